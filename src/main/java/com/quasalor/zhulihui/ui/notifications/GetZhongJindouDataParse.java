package com.quasalor.zhulihui.ui.notifications;

import com.quasalor.zhulihui.net.BaseParse;

/**
 * Bean tree state: btnidx 0 = can water, 1 = watered today, 2 = nothing to do; treeidx 0-5 = growth.
 */
public class GetZhongJindouDataParse extends BaseParse {
    public int btnidx = 0;
    public int treeidx = 0;
    public String enddesc = "";
    public String lineone = "";
    public String linetwo = "";
    public String btndes = "";
    public String faildesc = "";
    public String helpdesc = "";
}
