package com.quasalor.zhulihui.ui.my;

import com.quasalor.zhulihui.net.BaseParse;

/**
 * Number of unread messages, shown as the badge of the "my" tab.
 */
public class Get_unread_msg_Parse extends BaseParse {
    public int unread = 0;
}
