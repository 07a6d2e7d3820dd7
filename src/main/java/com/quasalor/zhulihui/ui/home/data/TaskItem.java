/*
 * One row of GetTaskListParse.list; it mirrors several GetTaskParse fields, but taskid is an int
 * here rather than a string, and shouyi_lv starts at -1.
 */
package com.quasalor.zhulihui.ui.home.data;

public class TaskItem {
    public String uicon = "";
    public int is_you = 0;
    public String dotask_time = "";
    public int shouyi_lv = -1;
    public String price_m = "";
    public String tasktype = "";
    public String taskname = "";
    public int donum = 0;
    public int num = 0;
    public String price = "";
    public int taskid;
    public String tag = "";
    public int btntype = 0;
}
