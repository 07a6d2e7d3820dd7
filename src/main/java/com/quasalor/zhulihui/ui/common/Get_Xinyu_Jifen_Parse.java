/*
 * Gson reply type with six int fields in two groups of value, rank and a third figure, each 0 when
 * absent.
 */
package com.quasalor.zhulihui.ui.common;

import com.quasalor.zhulihui.net.BaseParse;

//信誉度，积分查询解析
public class Get_Xinyu_Jifen_Parse extends BaseParse {
    public int xinyu = 0;
    public int xinyu_rank = 0;
    public int xinyu_pre = 0;
    public int jifen = 0;
    public int jifen_rank = 0;
    public int jifen_pre = 0;
}
