/*
 * Gson reply type of int counters that stay 0 when absent, plus a text that stays null when
 * absent.
 */
package com.quasalor.zhulihui.ui.common;

import com.quasalor.zhulihui.net.BaseParse;

public class CheckInJindouParse extends BaseParse {
    public int jindou = 0;
    public int diamond = 0;
    public int jiaoshuistatus = 0;//是否教授新手
    public int chounum = 0;//抽奖数量
    public int big_small = 0;//大小
    public int dotask_finish_num = 0;//今日提交任务完成数
    public String content;//提示

}
