/*
 * Plain holder of five public string fields, each defaulting to empty.
 */
package com.quasalor.zhulihui.ui.home.data;

public class Account {
    public String account = "";
    public String pass = "";
    public String realname = "";
    public String uid = "";
    public String sid = "";

}
