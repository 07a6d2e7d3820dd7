/*
 * One record of GetTouZhuListParse.list, with every field kept as a string.
 */
package com.quasalor.zhulihui.ui.home;

public class TouZhuData {
    public String issue;
    public String content;
    public String kjnum;
    public String money;
    public String beishu;
    public String xdtime;
    public String status;
}
