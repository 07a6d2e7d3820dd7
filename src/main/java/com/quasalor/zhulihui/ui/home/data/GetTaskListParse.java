/*
 * BaseParse result holding a list of TaskItem rows; lastid and hasnextpage both start at zero.
 */
package com.quasalor.zhulihui.ui.home.data;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class GetTaskListParse extends BaseParse {
    public ArrayList<TaskItem> list = new ArrayList<>();
    public int lastid = 0;
    public int hasnextpage = 0;
}
