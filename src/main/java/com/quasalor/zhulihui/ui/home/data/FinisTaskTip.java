/*
 * Plain pair of tip text and icon strings, both defaulting to empty.
 */
package com.quasalor.zhulihui.ui.home.data;

public class FinisTaskTip {
    public String tips = "";
    public String icon = "";

}
