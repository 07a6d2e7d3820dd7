/*
 * BaseParse result of four integer time fields and a showjihui flag, all zero by default.
 */
package com.quasalor.zhulihui.ui.hongbao;

import com.quasalor.zhulihui.net.BaseParse;

public class Get_HongBao_Endtime_Parse extends BaseParse {
    public int sertime = 0;
    public int endtime_hb = 0;
    public int tehongendtime = 0;

    public int th_hold_endtime = 0;
    public int showjihui = 0;
}
