/*
 * Gson reply type holding a list of FinisTaskTip entries, empty rather than null when the reply
 * omits it.
 */
package com.quasalor.zhulihui.ui.common;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.ui.home.data.FinisTaskTip;

import java.util.ArrayList;

public class Get_Dotask_Tips_parse extends BaseParse {

    public ArrayList<FinisTaskTip> list = new ArrayList<>();
}
