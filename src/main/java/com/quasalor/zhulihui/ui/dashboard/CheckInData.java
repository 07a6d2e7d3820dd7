/*
 * Holds one check-in task row from the list reply, with every field defaulting to zero.
 */
package com.quasalor.zhulihui.ui.dashboard;

public class CheckInData {
    public int id=0;
    public int checkin_today_num=0;
    public int status=0;
    public int endtime=0;
    public int sertime=0;
    public int jindou=0;
}
