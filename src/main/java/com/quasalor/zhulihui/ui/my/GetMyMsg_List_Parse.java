package com.quasalor.zhulihui.ui.my;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

/**
 * One page of messages; lastid is the cursor for the next page, hasnextpage 0 ends the list.
 */
public class GetMyMsg_List_Parse extends BaseParse {
    public ArrayList<MyMsgItem> list = new ArrayList<>();
    public int lastid = 0;
    public int hasnextpage = 0;
}
