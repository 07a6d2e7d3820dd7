/*
 * Holds an empty My_ShouZeng_Item list and three integers, lastid, hasnextpage and num_daichuli,
 * each zero by default.
 */
package com.quasalor.zhulihui.ui.kashi;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class GetMy_ShouZeng_ListParse extends BaseParse {
    public int lastid=0;
    public int hasnextpage=0;
    public int num_daichuli=0;
    public ArrayList<My_ShouZeng_Item> list=new ArrayList<>();
}
