/*
 * BaseParse result carrying a single task_url string, empty by default.
 */
package com.quasalor.zhulihui.ui.home.data;

import com.quasalor.zhulihui.net.BaseParse;

public class Get_Task_Link_Times_Parse extends BaseParse {
   public String task_url = "";
}
