// Stand-in for the ad service's SDK (see TTAdSdk): the splash shows a placeholder view and ends
// after three seconds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final View view;

    TTSplashAd(Context context) {
        view = TTAdNative.adView(context, "开屏广告");
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        TTAdNative.main.post(() -> l.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER));
        TTAdNative.main.postDelayed(l::onAdTimeOver, 3000);
    }
}
