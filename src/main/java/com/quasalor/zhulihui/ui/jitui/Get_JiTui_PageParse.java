/*
 * Reply model for a task page: a TaskItem list, several tip and link strings, an int count
 * defaulting to 0, and a limit string.
 */
package com.quasalor.zhulihui.ui.jitui;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.ui.home.data.TaskItem;

import java.util.ArrayList;

public class Get_JiTui_PageParse extends BaseParse {
    public ArrayList<TaskItem> list = new ArrayList<>();
    public String hot_tips;
    public String wecha;
    public String gonglue_zjd;
    public int jitui_hb_num = 0;
    public String limit_duihuan="";//要换取米,要有多少积累任务币
}
