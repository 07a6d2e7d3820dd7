/*
 * Holds two counts, num_daijiaohuo and num_jushoudan, both zero by default.
 */
package com.quasalor.zhulihui.ui.kashi;

import com.quasalor.zhulihui.net.BaseParse;

public class Get_My_YaoZeng_Daichuli_Num_Parse extends BaseParse {
    public int num_daijiaohuo=0;
    public int num_jushoudan=0;
}
