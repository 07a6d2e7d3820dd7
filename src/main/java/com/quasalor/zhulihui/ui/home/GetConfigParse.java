/*
 * Holds a configuration payload as public fields with starting values; nothing here parses or
 * checks data, so each field keeps its initializer until other code assigns it. HomeFragment reads
 * advs to fill the home banner and channellist to build one tab and one page per entry. It also
 * reads a channel's childs to fill the picker dialog of the last tab. The nested item classes
 * model tree-shaped lists in which an entry can carry its own childs of the same class.
 */
package com.quasalor.zhulihui.ui.home;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.ui.common.Award;
import com.quasalor.zhulihui.ui.home.data.Adv;
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.ui.home.data.Product_Price;

import java.util.ArrayList;

public class GetConfigParse extends BaseParse {

    public String csign_new_big;
    public String csign_new_small;

    /**
     * Channel entry read by HomeFragment: taskname becomes tab text, type goes to BlankFragment
     * and marks the picker tab, childs fill the picker dialog.
     */
    public class TaskItem_Pupup
    {
        /**
         * Passed as a string to BlankFragment.newInstance and, for a picked child, to updateList;
         * 999999 on the last channel turns its tab into the picker.
         */
        public int type = 0;
        public String taskname = "";
        /**
         * Starts empty, so a channel without children yields an empty picker dialog rather than a
         * null failure in the loop that reads it.
         */
        public ArrayList<TaskItem_Pupup> childs = new ArrayList<TaskItem_Pupup>();
        /**
         * Only the value 1 adds the hot icon to the dialog option; any other value leaves it
         * plain.
         */
        public int ishot = 0;
    }

    /**
     * Same tree shape as TaskItem_Pupup, with card_type and card_name in place of type and
     * taskname.
     */
    public class CardItem_Pupup
    {
        public int card_type = 0;
        public String card_name= "";
        public ArrayList<CardItem_Pupup> childs = new ArrayList<CardItem_Pupup>();
        public int ishot = 0;
    }

    /**
     * Flat entry with no childs, held in list_card.
     */
    public class HuoPinItem
    {
        public int card_type = 0;
        public String card_name= "";
        public String iconurl= "";
    }

    /**
     * Recursive entry: childs holds further TaskItem objects of the same shape.
     */
    public class TaskItem
    {
        public int needtaskname = 0;//是否需要任务名称
        public int type = 0;
        public int ptype = 0;
        public String taskname = "";
        public String iconurl = "";
        public int child_canpub = 0;
        public ArrayList<TaskItem> childs = new ArrayList<>();
        public int price_min;
        /**
         * Starts at -1, outside the 1 and 2 named beside it, so an unassigned item matches neither
         * case.
         */
        public int content_type = -1; //1不需要图文 2需要图文

        public String task_step_two_zyturl = "";
        public String task_step_one_pubdesc = "";
        public String task_step_two_farenwu_jiaocheng = "";
    }
    public int zhiding_price = 3000;
    public String pub_stepone_tips = "";
    public String zengdan_shuoming_url;

    public String user_rule;
    public String jiedan_tips;
    public String jiedanjiaocheng_url = "";
    public String task_fa_jiaocheng_url = "";

    public String help_url;
    public String help_dachang_url;
    public String tuikuan_desc;
    public String about_kefudesc;
    public String about_kefubarcode;
    public String taskshuoming_url;
    public String private_rule;

    public int isshenhe = 0;

    //dotask
    public String dotask_bikan_url;
    //chongzhi
    public String chongzhi_desc;

    public String chongshen_ti_hintdesc ="";
    public String chongshen_hintdesc ="";
    public String private_tips_content ="";
    public String hongbao_button_pos_visual ="";
    public String fangpian_url ="";
    /**
     * HomeFragment seeds its view model only when this list is non-empty, and hands it to the
     * banner adapter.
     */
    public ArrayList<Adv> advs = new ArrayList<Adv>();
    public ArrayList<Adv> advs_card = new ArrayList<Adv>();
    public ArrayList<Adv> fuli_adv = new ArrayList<Adv>();

    /**
     * Typed lists start empty, so readers can call size() without a null check.
     */
    public ArrayList<TaskItem> list = new ArrayList<TaskItem>();
    public ArrayList<HuoPinItem> list_card = new ArrayList<HuoPinItem>();
    public ArrayList<TaskItem_Pupup> channellist = new ArrayList<TaskItem_Pupup>();
    public ArrayList<CardItem_Pupup> channellist_card = new ArrayList<CardItem_Pupup>();

    public ArrayList<KeyValue> jubaos = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> jubaos_huopin = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> jubaos_shenhe = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> jubaos_shenhe_chongshen = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> shenhe_butongguo = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> prices = new ArrayList<KeyValue>();
    public String tips_butongguo ="";//不通过描述
    public ArrayList<KeyValue> appmarket = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> times = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> times_dotask = new ArrayList<KeyValue>();
    //taskstatus
    public ArrayList<KeyValue> mydotask_status = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> my_shouzheng_status = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> mytask_status = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> my_yaozeng_status = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> mytask_shenhe_status = new ArrayList<KeyValue>();//发布的任务
    public ArrayList<KeyValue> my_yaozeng_shenhe_status = new ArrayList<KeyValue>();//接的任务
    public ArrayList<Award> awards = new ArrayList<Award>();
    public ArrayList<Award> awards_big = new ArrayList<Award>();
    public ArrayList<Award> awards_small = new ArrayList<Award>();
    public ArrayList<Product_Price> product_price = new ArrayList<Product_Price>();
    public String kfcontact ="";
    /**
     * Default message, kept unless other code assigns a new one.
     */
    public String chongzhi_success_tip ="支付成功，请不要重复支付！有问题请联系QQ客服";

    /**
     * Each VipData holds one row of string cells.
     */
    public ArrayList<VipData> vip_quanyi = new ArrayList<>();
    public ArrayList<VipData> vip_qita = new ArrayList<>();
    public String vip_desc ="说明：\n1、开通后不能退款，请谨慎操作；2、\n如当前为银牌，继续开通金牌将导致银牌所剩使用期失效。";
    /**
     * Each VipItem groups its Vip month options under one viptype.
     */
    public ArrayList<VipItem> vip_month = new ArrayList<>();
}
