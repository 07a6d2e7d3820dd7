/*
 * One invite-list row: creation time, jindou amount and nickname, all kept as strings.
 */
package com.quasalor.zhulihui.ui.jitui;

public class InviteData {
    public String createtime;
    public String jindou;
    public String nickname;
}
