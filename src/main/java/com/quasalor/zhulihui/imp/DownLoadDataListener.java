/*
 * Single-method callback that delivers a response to its receiver as a raw byte array.
 */
package com.quasalor.zhulihui.imp;

public interface DownLoadDataListener {
    void onRespone(byte [] data);
}
