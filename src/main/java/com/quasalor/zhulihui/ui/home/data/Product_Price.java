/*
 * Plain holder of a product id and three description strings, all empty by default.
 */
package com.quasalor.zhulihui.ui.home.data;

public class Product_Price {
    public String productid = "";
    public String money_des = "";
    public String jindou_des = "";
    public String diamond_des = "";

}
