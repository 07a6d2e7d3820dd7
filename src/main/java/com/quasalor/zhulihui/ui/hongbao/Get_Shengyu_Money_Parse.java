/*
 * BaseParse result holding a ShengYu_Money_Item list and a hongbao_sy string, both non-null
 * initially.
 */
package com.quasalor.zhulihui.ui.hongbao;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class Get_Shengyu_Money_Parse extends BaseParse {
    public ArrayList<ShengYu_Money_Item> list = new ArrayList<>();
    public String hongbao_sy = "";
}
