/*
 * Holds the app ID passed to WXAPIFactory.createWXAPI when the entry activity is created.
 */
package com.quasalor.zhulihui.wxapi;

public class WeCha_Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
