package com.quasalor.zhulihui.ui.my;

/**
 * The user's name, invite code and avatar path as the profile and "my" pages show them.
 */
public class UserInforItem {
    public String username = "";
    public String invitecode = "";
    public String imgurl = "";
}
