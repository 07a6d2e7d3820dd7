/*
 * Plain holder for one list row: cm_id, product name, counts shown as numbers, card image, name
 * and time strings, and isfahuo and isxiajia, which enable the row's two buttons when above zero.
 */
package com.quasalor.zhulihui.ui.kashi;

public class My_YaoZeng_Item {
    public int cm_id=0;
    public String product_name="";
    public int num_undo=0;
    public int nums=0;
    public int num_yixiadan=0;
    public int num_daijiaohuo=0;
    public int num_daishouhuo=0;
    public int num_yishouhuo=0;
    public int num_jushouhuo=0;
    public int num_dingdanquxiao=0;
    public int num_quxiaozhong=0;
    public int num_chaoshiweijiaohuo=0;
    public int num_jiufendan=0;
    public String card_type_img;
    public String card_type_name;
    public String createtime;
    public int isfahuo=0;
    public int isxiajia=0;
}
