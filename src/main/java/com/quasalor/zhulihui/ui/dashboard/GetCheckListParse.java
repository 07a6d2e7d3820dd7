/*
 * Holds the check-in list reply: the task rows, totals, today's counts and a tip line.
 */
package com.quasalor.zhulihui.ui.dashboard;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class GetCheckListParse extends BaseParse {
    /**
     * Starts empty rather than null, so the adapter can always be given a list.
     */
    public ArrayList<CheckInData> list = new ArrayList<>();
    public int checkin_jindou=0;
    public int checkin_times=0;
    public String tips="";
    public int checkin_today_jindou=0;
    public int checkin_today_times=0;
}
