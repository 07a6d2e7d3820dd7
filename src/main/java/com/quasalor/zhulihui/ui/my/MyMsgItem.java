package com.quasalor.zhulihui.ui.my;

/**
 * One message. type 1 leads to my published tasks, 2 to my accepted tasks, 0 and 3 to nothing;
 * unread 1 marks it unread.
 */
public class MyMsgItem {
    public String content = "";
    public int type = 0;
    public int unread = 0;
    public String createtime = "";
}
