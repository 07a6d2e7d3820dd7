/*
 * Carries the same row fields as DingZengItem plus xiading_desc, a shouhuo_id list of KeyValue
 * entries, phone, alipay_tips and dingqian_bikan_url. Strings default to empty, except
 * jiaohuo_qixian, which stays null unless set.
 */
package com.quasalor.zhulihui.ui.kashi;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.ui.home.data.KeyValue;

import java.util.ArrayList;

public class Get_DingZeng_Item_Parse extends BaseParse {
    public   String uicon="";
    public   String card_type_name="";
    public   String product_name="";
    public   String daizeng_num="";
    public   int num=0;
    public   String price="";
    public   int cm_id=0;
    public   String xiading_desc="";
    public ArrayList<KeyValue> shouhuo_id=new ArrayList<>();
    public    String phone="";
    public    String alipay_tips="";
    public    String dingqian_bikan_url="";
    public String jiaohuo_qixian;
}
