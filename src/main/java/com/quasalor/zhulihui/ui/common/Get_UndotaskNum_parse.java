/*
 * Gson reply type with two int counts that stay 0 when the reply omits them.
 */
package com.quasalor.zhulihui.ui.common;

import com.quasalor.zhulihui.net.BaseParse;

public class Get_UndotaskNum_parse extends BaseParse {

    public int nums = 0;//未完成数量
    public int nums_fahuo = 0;
}
