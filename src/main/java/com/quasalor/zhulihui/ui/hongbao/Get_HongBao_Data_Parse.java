/*
 * BaseParse result for the hongbao screen: an Adv list plus display strings, a vip flag and a
 * diamond count. Strings start empty except hongbao_rule_url, which starts null, and paiming,
 * which starts with preset rank text.
 */
package com.quasalor.zhulihui.ui.hongbao;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.ui.home.data.Adv;

import java.util.ArrayList;

public class Get_HongBao_Data_Parse extends BaseParse {
    public ArrayList<Adv> advs = new ArrayList<>();

    public String scrba1 = "";
    public String scrba2 = "";
    public String flashdes = "";
    public int isvip = 0;
    public String vip_tequan = "";
    public String hongbao = "";
    public String hongbao_rule_url;
    public int diamond = 0;
    public String paiming = "100外";
    public String hongbao_xiao ="";

}
