/*
 * Base Gson reply type: a message text and an errorcode that stays 0 when the reply omits it.
 */
package com.quasalor.zhulihui.net;

public class BaseParse {
    public String message;
    public int errorcode=0;
}
