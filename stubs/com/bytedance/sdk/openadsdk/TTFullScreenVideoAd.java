// Stand-in for the ad service's SDK (see TTAdSdk): showing plays a one-second video, closed a
// second later.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    public void setDownloadListener(TTAppDownloadListener l) {
    }

    public void showFullScreenVideoAd(Activity activity) {
        // Without a listener nothing is shown in this stub, while the ad SDK shows the video
        // regardless.
        if (listener == null)
            return;
        TTAdNative.main.post(listener::onAdShow);
        TTAdNative.main.postDelayed(listener::onVideoComplete, 1000);
        TTAdNative.main.postDelayed(listener::onAdClose, 2000);
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String name) {
        showFullScreenVideoAd(activity);
    }
}
