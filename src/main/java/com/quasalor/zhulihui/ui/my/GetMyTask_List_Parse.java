package com.quasalor.zhulihui.ui.my;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

/**
 * One page of the tasks I published.
 */
public class GetMyTask_List_Parse extends BaseParse {
    public ArrayList<MyPostTask> list = new ArrayList<>();
    public int lastid = 0;
    public int hasnextpage = 0;
}
