/*
 * Reply for the withdrawal screen: the list of amount boxes to choose from, plus the string fields
 * the screen shows as sent.
 */
package com.quasalor.zhulihui.ui.my;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class Get_Jindou_Money_List_Parse extends BaseParse {
    public String disable_desc = "";
    public String yue = "";
    public String hyjdfl = "";
    public String tikuan_des = "";
    public ArrayList<JindouToMoney_Item> list = new ArrayList<>();
}
