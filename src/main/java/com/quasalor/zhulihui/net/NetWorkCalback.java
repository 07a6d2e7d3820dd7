/*
 * Single-method callback through which NetWorkReQuest hands its parsed reply object to the caller.
 */
package com.quasalor.zhulihui.net;

public interface NetWorkCalback {
    void uicallback(Object data);
}
