/*
 * Plain holder for one award entry: an angle span, index, title, probability, type and pid.
 */
package com.quasalor.zhulihui.ui.common;

public class Award {
    public float startangle;
    public float endangle;
    public int awardIdx;
    public String awardTitle;
    public int probability;
    public int type;
    public int pid;
}
