/*
 * BaseParse result with a HongBao_Tikuan_Item list and two description strings, all non-null by
 * default.
 */
package com.quasalor.zhulihui.ui.hongbao;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class Get_Hongbao_Tikuan_Parse extends BaseParse {
    public ArrayList<HongBao_Tikuan_Item> list = new ArrayList<>();
    public String tips_duihuan = "";
    public String tikuan_des = "";
}
