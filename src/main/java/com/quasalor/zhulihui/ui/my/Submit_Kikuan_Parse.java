package com.quasalor.zhulihui.ui.my;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

/**
 * Reply of a withdrawal: either a text (content_tips) or the steps, QR picture and kouling to
 * collect the money with.
 */
public class Submit_Kikuan_Parse extends BaseParse {
    public String content_tips = "";
    public String barcode = "";
    public String kouling = "";
    public ArrayList<String> list = new ArrayList<>();
}
