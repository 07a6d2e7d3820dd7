/*
 * Parsed upload response carrying one image path, empty by default.
 */
package com.quasalor.zhulihui.ui.common;

import com.quasalor.zhulihui.net.BaseParse;

public class Upload_PictureParse extends BaseParse {
    public String imgpath = "";
}
