package com.quasalor.zhulihui.ui.my;

import com.quasalor.zhulihui.net.BaseParse;

/**
 * The signed-in user as the "my" page shows it; tuikuan_money is what may still be refunded.
 */
public class Get_UserInfor_Parse extends BaseParse {
    public String username = "";
    public String invitecode = "";
    public String imgurl = "";
    public int jindou = 0;
    public int diamond = 0;
    public String hongbao = "";
    public int viptype = 0;
    public float tuikuan_money = 0f;
}
