package com.quasalor.zhulihui.ui.my;

/**
 * One withdrawal amount box; is_check 1 is the preselected one, is_disable 1 can't be chosen.
 */
public class JindouToMoney_Item {
    public int productid = 0;
    public String desc = "";
    public int isshouci = 0;
    public int is_check = 0;
    public int is_disable = 0;
}
