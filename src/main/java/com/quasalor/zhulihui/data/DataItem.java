/*
 * Plain holder that pairs an int id, any object, a text that defaults to empty and a float value.
 */
package com.quasalor.zhulihui.data;

public class DataItem {
    public int id;
    public Object ins;
    public String content="";
    public float value;
}
