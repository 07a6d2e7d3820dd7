/*
 * Reply model filled through BaseParse for the invite-earnings screen. It holds share titles,
 * texts, links and an image URL, two string lists, a table of string rows, and three string
 * amounts that default to empty.
 */
package com.quasalor.zhulihui.ui.jitui;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class Get_Invite_Earn_Jindou_Parse extends BaseParse {
    public String share_title;
    public String share_content;
    public String share_url;
    public String share_img_url;

    public ArrayList<String> down_list = new ArrayList<>();
    public ArrayList<String> up_list = new ArrayList<>();
    public ArrayList<RowItem> table_list = new ArrayList<>();
    public String hongbao_jihui = "";
    public String doudou_fanli = "";
    public String doudou_kedui = "";
    public String share_content_weibo;//分享到微博的内容
    public String share_content_pyq;//分享到朋友圈的内容

    /**
     * Each RowItem is one table row; row_data keeps that row's cell strings in order.
     */
    public class RowItem {
        public ArrayList<String> row_data = new ArrayList<>();
    }
}
