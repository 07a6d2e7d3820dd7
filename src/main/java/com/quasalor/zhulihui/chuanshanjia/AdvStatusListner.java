/*
 * Callback through which the ad helpers report an ad's progress as an integer status.
 */
package com.quasalor.zhulihui.chuanshanjia;

public interface AdvStatusListner
{
  void onStatus(int status,String param);
}
