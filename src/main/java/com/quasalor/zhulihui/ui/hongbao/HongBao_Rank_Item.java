/*
 * One row of the rank list; Fragment_Hongbao_Rank reads rank, hongbao, username, icon and viptype
 * from it.
 */
package com.quasalor.zhulihui.ui.hongbao;

public class HongBao_Rank_Item {
    public String userid = "";
    public String rank = "";
    public String hongbao = "";
    public String username = "";
    public String icon = "";
    public int viptype = 0;
    public int xinyu = 0;
    public int jifen = 0;

}
