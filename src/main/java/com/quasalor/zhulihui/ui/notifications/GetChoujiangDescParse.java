package com.quasalor.zhulihui.ui.notifications;

import com.quasalor.zhulihui.net.BaseParse;

/**
 * Lucky wheel state: spins used today (chounum) of allnum_new; big_small 1 = the big awards.
 */
public class GetChoujiangDescParse extends BaseParse {
    public int chounum = 0;
    public int allnum_new = 0;
    public int big_small = 0;
    public int showbanneradv = 0;
    public String dzp_desc = "";
    public String tips = "";
}
