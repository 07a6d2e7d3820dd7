/*
 * One row of Get_Hongbao_Tikuan_Parse.list; its strings start empty and its ints start at zero.
 */
package com.quasalor.zhulihui.ui.hongbao;

public class HongBao_Tikuan_Item {

    public String datetime = "";
    public String status = "";
    public String money = "";
    public int canzhihuan = 0;
    public int id = 0;
}
