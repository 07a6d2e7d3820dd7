package com.quasalor.zhulihui.ui.my;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

/**
 * One page of submissions to my task; task_type tells how many proofs a submission has.
 */
public class GetMyTask_ShenHe_ListParse extends BaseParse {
    public ArrayList<MyTask_ShenHe_Item> list = new ArrayList<>();
    public int lastid = 0;
    public int hasnextpage = 0;
    public int task_type = 0;
}
