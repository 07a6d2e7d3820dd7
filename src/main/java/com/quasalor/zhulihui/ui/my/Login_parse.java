package com.quasalor.zhulihui.ui.my;

import com.quasalor.zhulihui.net.BaseParse;

/**
 * Reply of login_phone.php and login_wecha.php: the session ids, stored as "uid,sid".
 */
public class Login_parse extends BaseParse {
    public String uid = "";
    public String sid = "";
}
