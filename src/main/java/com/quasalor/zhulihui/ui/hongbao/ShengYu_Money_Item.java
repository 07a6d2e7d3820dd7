/*
 * One row of Get_Shengyu_Money_Parse.list; type starts at 2, not zero.
 */
package com.quasalor.zhulihui.ui.hongbao;

public class ShengYu_Money_Item {
    public String username = "";
    public String hongbao = "";
    public int type = 2;
}
