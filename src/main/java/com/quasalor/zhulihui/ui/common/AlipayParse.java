/*
 * Gson reply type that adds one text field, empty by default, to BaseParse's fields.
 */
package com.quasalor.zhulihui.ui.common;

import com.quasalor.zhulihui.net.BaseParse;

public class AlipayParse extends BaseParse {
    public String content="";//alipayconten
}
