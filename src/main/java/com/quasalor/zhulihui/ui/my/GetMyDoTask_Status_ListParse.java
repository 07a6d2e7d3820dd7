package com.quasalor.zhulihui.ui.my;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

/**
 * One page of my accepted tasks of one status; viptype above 0 opens the review record.
 */
public class GetMyDoTask_Status_ListParse extends BaseParse {
    public ArrayList<DoTaskItem> list = new ArrayList<>();
    public int lastid = 0;
    public int hasnextpage = 0;
    public int viptype = 0;
    public String buttom_desc = "";
}
