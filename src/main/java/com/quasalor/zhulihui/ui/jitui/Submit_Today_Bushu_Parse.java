/*
 * Holds three integer results, jindou_kdh, bushu_kdh and jindou, each zero by default.
 */
package com.quasalor.zhulihui.ui.jitui;

import com.quasalor.zhulihui.net.BaseParse;

public class Submit_Today_Bushu_Parse extends BaseParse {
    public int jindou_kdh=0;
    public int bushu_kdh=0;
    public int jindou=0;
}
