/*
 * Result holder of string fields and an int type; strings start empty, so unset values are never
 * null.
 */
package com.quasalor.zhulihui.ui.home;

import com.quasalor.zhulihui.net.BaseParse;

public class Get_Zuanshi_Libao_Parse extends BaseParse {
    public String title = "";
    public String content = "";
    public int type = 0;
    public String buttondes = "";
    public String content_double = "";
}
