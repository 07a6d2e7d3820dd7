package com.quasalor.zhulihui.ui.my;

import com.quasalor.zhulihui.net.BaseParse;

/**
 * Badge counts of the first two status tabs.
 */
public class Get_MyTask_Num_Daishenhe_Parse extends BaseParse {
    public int num_doing = 0;
    public int num_finish = 0;
}
