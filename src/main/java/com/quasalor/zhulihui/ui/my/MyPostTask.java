package com.quasalor.zhulihui.ui.my;

/**
 * One task I published, as MyTaskFragment lists it: num orders in all, donum taken, num_daishenhe
 * submissions waiting for my review.
 */
public class MyPostTask {
    public int taskid = 0;
    public int btntype = 0;
    public String uicon = "";
    public String taskname = "";
    public String tasktype = "";
    public int num = 0;
    public int donum = 0;
    public String price = "";
    public String statusdes = "";
    public String createtime = "";
    public int num_daishenhe = 0;
}
