/*
 * Element type of Get_HongBao_Data_Parse.advs; title starts null, pic and url start empty.
 */
package com.quasalor.zhulihui.ui.home.data;

public class Adv {
    public String pic = "";
    public String title;
    public String url = "";
}
