/*
 * Plain public-field holder for a name, a zero-default count and three string values.
 */
package com.quasalor.zhulihui.ui.jitui;

public class JituiHongbaoData {
    public String name;
    public int num=0;
    public String jindou;
    public String diamond;
    public String type;
}
