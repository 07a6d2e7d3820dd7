/*
 * Holds the bean tree's watering history from a server reply as a list of date and time entries.
 */
package com.quasalor.zhulihui.ui.notifications;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

/**
 * The bean tree's watering history.
 */
public class GetZhongRecParse extends BaseParse {
    public ArrayList<DateItem> list = new ArrayList<>();

    public static class DateItem {
        public String date = "";
        public String time = "";
    }
}
