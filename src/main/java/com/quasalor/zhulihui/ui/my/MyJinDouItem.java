package com.quasalor.zhulihui.ui.my;

/**
 * One line of the beans ledger; jindou is the signed amount as text.
 */
public class MyJinDouItem {
    public String name = "";
    public String createtime = "";
    public String jindou = "";
}
