/*
 * Initialises the ad SDK and records in the static sInit whether initialisation succeeded. get()
 * returns the SDK's ad manager.
 */
package com.quasalor.zhulihui.chuanshanjia;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once; sInit tells the ad code whether it may load ads.
 */
public class TTAdManagerHolder {
    /**
     * Set only by the init callbacks, so it stays false until the SDK reports success and turns
     * false again after a failure.
     */
    public static boolean sInit = false;

    public static void init(Context context) {
        // Skips only once success has been reported; calls made before the callback arrives start
        // another init.
        if (sInit)
            return;
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("YOUR_AD_APP_ID").build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                sInit = true;
            }

            @Override
            public void fail(int code, String msg) {
                sInit = false;
            }
        });
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
