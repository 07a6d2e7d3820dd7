/*
 * Plain pair of image-url and link strings, both defaulting to empty.
 */
package com.quasalor.zhulihui.ui.home.data;

public class BannerData {
    public String imgurl = "";
    public String link = "";
}
