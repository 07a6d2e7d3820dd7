/*
 * BaseParse result with a Day_Lucky_Item list from the jitui package; both strings start null,
 * unlike the list.
 */
package com.quasalor.zhulihui.ui.hongbao;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.ui.jitui.Day_Lucky_Item;

import java.util.ArrayList;

public class Get_Hongbao_Day_Lucky_Parse extends BaseParse {
    public String hongbao_sy;
    public String hongbao_rank_desc_url;
    public ArrayList<Day_Lucky_Item> list = new ArrayList<>();
}
