/*
 * BaseParse result whose flag, content and url start at zero or null.
 */
package com.quasalor.zhulihui.ui.home.data;

import com.quasalor.zhulihui.net.BaseParse;

public class NewVersionParse extends BaseParse {
    public int flag;
    public String content;
    public String url;
}
