/*
 * One page of My_YaoZeng_ShenHe_Item rows, with lastid and hasnextpage integers that default to
 * zero.
 */
package com.quasalor.zhulihui.ui.kashi;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class Get_My_YaoZeng_ShenHe_Status_List_Parse extends BaseParse {
    public int lastid=0;
    public int hasnextpage=0;
    public ArrayList<My_YaoZeng_ShenHe_Item> list=new ArrayList<>();
}
