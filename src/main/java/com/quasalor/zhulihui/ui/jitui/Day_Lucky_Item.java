/*
 * Plain holder for one daily entry: user id, name, icon, a hongbao string, an int viptype and a
 * time, all with empty or zero defaults.
 */
package com.quasalor.zhulihui.ui.jitui;

public class Day_Lucky_Item {
    public String userid = "";
    public String hongbao = "";
    public String username = "";
    public String icon = "";
    public int viptype = 0;
    public String datetime = "";
}
