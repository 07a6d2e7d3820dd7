package com.quasalor.zhulihui.ui.my;

/**
 * One withdrawal or refund record; status_t 0 means the kouling can still be copied.
 */
public class MyTikuanItem {
    public String createtime = "";
    public String money = "";
    public String kouling = "";
    public String status = "";
    public int status_t = 0;
}
