/*
 * Reply of the earn-beans tab: the advert entries, the list of ways to earn, and an image URL for
 * sharing.
 */
package com.quasalor.zhulihui.ui.notifications;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.ui.home.data.Adv;

import java.util.ArrayList;

public class GetEarnJindouListParse extends BaseParse {
    public ArrayList<Adv> advs = new ArrayList<>();
    public ArrayList<EarnJindouItem> list = new ArrayList<>();
    public String share_img_url = "";
}
