/*
 * One month option inside VipItem.months; amounts are held as strings.
 */
package com.quasalor.zhulihui.ui.home;

public class Vip {
    public String month = "";
    public String money  = "";
    public String srcmoney = "";
    public String productid = "";
}
