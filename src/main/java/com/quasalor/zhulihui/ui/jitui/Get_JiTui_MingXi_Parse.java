/*
 * Reply model holding a list of JituiHongbaoData records and a jitui_desc string, read through
 * BaseParse.
 */
package com.quasalor.zhulihui.ui.jitui;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class Get_JiTui_MingXi_Parse extends BaseParse {
    public ArrayList<JituiHongbaoData> list = new ArrayList<JituiHongbaoData>();

    public String jitui_desc;
}
