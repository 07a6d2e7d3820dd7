/*
 * Callback that receives an int status and a message, with four int constants declared here as the
 * status values.
 */
package com.quasalor.zhulihui.imp;

public interface DownLoadInstalListner {
    int Click=1;
    int downFail=2;
    int downSucess=3;
    int installSucess=4;
    void onStatus(int status,String msg);
}
