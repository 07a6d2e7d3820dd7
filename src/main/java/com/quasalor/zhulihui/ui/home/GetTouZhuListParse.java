/*
 * Carries a TouZhuData list plus yingkui, lastid and hasnextpage, all starting empty or zero.
 */
package com.quasalor.zhulihui.ui.home;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class GetTouZhuListParse extends BaseParse {
    public ArrayList<TouZhuData> list = new ArrayList<>();
    public String yingkui ="";
    public int lastid = 0;
    public int hasnextpage = 0;
}
