// Stand-in for the ad service's SDK (com.bytedance.sdk.openadsdk), which no registry serves: a
// plain replacement whose loads succeed and whose ads play through their listener calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;
    private static TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        config = adConfig;
        manager = new TTAdManager(context.getApplicationContext());
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    /** Keeps the latest settings (e.g. personal_ads_type) as the real SDK does. */
    public static void updateAdConfig(TTAdConfig adConfig) {
        config = adConfig;
    }
}
