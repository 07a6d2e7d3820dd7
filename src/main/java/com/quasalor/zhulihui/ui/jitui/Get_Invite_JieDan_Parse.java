/*
 * Paged invite-list reply: rows, a hasnextpage flag where 0 ends paging, and the lastid cursor.
 */
package com.quasalor.zhulihui.ui.jitui;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class Get_Invite_JieDan_Parse extends BaseParse {
    public ArrayList<InviteData> list = new ArrayList<InviteData>();
    public int hasnextpage;
    public int lastid = 0;
}
