package com.quasalor.zhulihui.ui.kashi;

/**
 * One order on a listing, as My_YaoZeng_ShenHe_Fragment shows it. do_id is a String because the
 * appeal screens read it with getStringExtra; the can_* flags (1 = allowed) enable the row's actions.
 */
public class My_YaoZeng_ShenHe_Item {
    public String do_id = "";
    public String icon = "";
    public String username = "";
    public String xiading_num = "";
    public String createtime = "";
    public String shouhuo_id = "";
    public String copy_id = "";
    public String status_zd = "";
    public int time_end_second = 0;
    /**
     * When the countdown ends, in SystemClock.elapsedRealtime() seconds; set at the first bind.
     */
    public long time_end = 0;
    public int can_jiaohuo = 0;
    public int can_quxiao_dingdan = 0;
    public int can_wufajiaohuo_shensu = 0;
    public int can_jushou_shensu = 0;
}
