/*
 * One page of withdrawal and refund records, paged by lastid. hasnextpage 0 ends the list.
 */
package com.quasalor.zhulihui.ui.my;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class GetMyTikuan_List_Parse extends BaseParse {
    public ArrayList<MyTikuanItem> list = new ArrayList<>();
    public int lastid = 0;
    public int hasnextpage = 0;
}
