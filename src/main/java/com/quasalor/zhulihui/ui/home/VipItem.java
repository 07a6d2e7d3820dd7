/*
 * Groups Vip month options under one viptype, listed in GetConfigParse.vip_month.
 */
package com.quasalor.zhulihui.ui.home;

import java.util.ArrayList;

public class VipItem {
    public int viptype = 0;
    public ArrayList<Vip> months = new ArrayList<>();
}
