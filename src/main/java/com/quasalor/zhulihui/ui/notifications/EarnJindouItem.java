package com.quasalor.zhulihui.ui.notifications;

/**
 * One way to earn beans on the earn-beans tab. type picks the action; isfinish 1 = done today;
 * miaoshu_djs = seconds until a finished video task (type 1) can be done again.
 */
public class EarnJindouItem {
    public int type = 0;
    public int isfinish = 0;
    public int miaoshu_djs = 0;
    public String icon = "";
    public String name = "";
    public String des = "";
    public String jindou = "";
    public String btn = "";
}
