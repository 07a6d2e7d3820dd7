/*
 * One list row, filled from the list reply and bound by the fragment. Each can_ flag above zero
 * shows a button, and daojishi above zero shows a countdown.
 */
package com.quasalor.zhulihui.ui.kashi;

public class My_ShouZeng_Item {
    public int cm_id = 0;
    public String do_id = "";

    public String username = "";
    public String cancle_type = "";
    public String xiading_num = "";

    public String icon = "";

    public String card_type;
    public String product_name;

    public String createtime = "";

    public String jindou;
    public String status_shouzeng;

    /**
     * Seconds left when the row was loaded.
     */
    public int daojishi = 0;
    /**
     * When the countdown ends, in SystemClock.elapsedRealtime() seconds; set at the first bind.
     */
    public long daojishi_end = 0;
    public int can_tongyiquxiaodingdan = 0;
    public int can_butongyiquxiao = 0;
    public int can_querenshouhuo = 0;
    public int can_jujueshouhuo = 0;
}
