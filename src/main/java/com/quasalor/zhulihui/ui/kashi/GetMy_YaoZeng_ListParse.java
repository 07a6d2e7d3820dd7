/*
 * Holds an empty My_YaoZeng_Item list and the integers lastid, hasnextpage and undonum, each zero
 * by default.
 */
package com.quasalor.zhulihui.ui.kashi;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class GetMy_YaoZeng_ListParse extends BaseParse {
    public int lastid=0;
    public int hasnextpage=0;
    public int undonum=0;
    public ArrayList<My_YaoZeng_Item> list=new ArrayList<>();
}
