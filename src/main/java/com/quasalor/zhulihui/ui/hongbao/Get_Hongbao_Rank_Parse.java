/*
 * Response type Fragment_Hongbao_Rank reads from get_hongbao_rank.php; rank_prize_url starts null,
 * and my_item starts as a default item.
 */
package com.quasalor.zhulihui.ui.hongbao;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class Get_Hongbao_Rank_Parse extends BaseParse {
    public String rank_prize_url;
    public ArrayList<HongBao_Rank_Item> list = new ArrayList<>();
    public HongBao_Rank_Item my_item = new HongBao_Rank_Item();
}
