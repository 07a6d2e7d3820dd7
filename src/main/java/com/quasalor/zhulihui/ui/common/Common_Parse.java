/*
 * Gson reply type shared by several requests, adding many optional numeric and text fields to
 * BaseParse's fields.
 */
package com.quasalor.zhulihui.ui.common;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

//通用接口返回解析
public class Common_Parse extends BaseParse {

    public int jindou_need = 0;//需要豆豆
    public int jindouyue = 0;//持有豆豆
    public int iskt = 0;//是否可提现
    public int zhiding_price;
    public String jindou = "";
    public int jindou_xh = 0;//提现要扣除的豆豆
    public String diamond = "";
    public String hongbao = "";//提现红包
    public String hitdes = "";
    public String zhiding_danjia_desc;
    /**
     * These two texts keep their defaults when the reply omits them, because Gson runs the no-arg
     * constructor and keeps its initial values.
     */
    public String zhiding_danci_desc = "2000豆豆/次";
    public String zhiding_time_desc = "800豆豆/次\n最少10次起\n间隔固定时长自动置顶";
    public String content;//更新说明
    public int endtime_zhiding;//置顶截止时间
    public int times_sy = 0;//剩余次数
    public int time_jiange = 0;//定时置顶间隔时长
    public int time_all = 0;//定时次数
    /**
     * Raw lists, so Gson fills them with its generic types, such as Double for numbers and maps
     * for objects.
     */
    public ArrayList list_cishu = new ArrayList();//次数列表
    public ArrayList list_shichang = new ArrayList();//时长列表
    public int need_doudou_danci = 0;//立即置顶只1次需要多少豆
    public int need_doudou_dingshi = 0;//定时置顶需要多少豆
    public int my_doudou = 0;//持有豆豆数量
    public String dijida;
    public String shuoming_desc;//置顶说明
    public String line_xiaohao_desc;
    public String beatnum;
    public int viptype = 0;//vip类型（0普通会员1豪华会员）
    public int hongbao_xiao_num;
}
