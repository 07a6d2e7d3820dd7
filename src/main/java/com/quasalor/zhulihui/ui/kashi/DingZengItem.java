/*
 * One row of the list that Blank_CardFragment shows; jiaohuo_qixian alone stays null unless it is
 * set.
 */
package com.quasalor.zhulihui.ui.kashi;

public class DingZengItem {
  public   String uicon="";
  public   String card_type_name="";
  public   String product_name="";
  public   String daizeng_num="";
  public   int num=0;
  public   String price="";
  public   int cm_id=0;
    public   String jiaohuo_qixian;
}
