package com.quasalor.zhulihui.ui.notifications;

import com.quasalor.zhulihui.net.BaseParse;

/**
 * The public account to follow and the kouling to send it for a red packet, with the text that
 * explains it.
 */
public class Get_KoulingHB_Wumenkan_Parse extends BaseParse {
    public String gongzhonghao = "";
    public String kouling = "";
    public String content = "";
}
