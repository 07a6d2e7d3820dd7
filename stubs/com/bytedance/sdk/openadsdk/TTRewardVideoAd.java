// Stand-in for the ad service's SDK (see TTAdSdk): showing plays a one-second video through and
// verifies the reward; the viewer closes it a second later.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void setDownloadListener(TTAppDownloadListener l) {
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String name) {
        RewardAdInteractionListener l = listener;
        if (l == null)
            return;
        TTAdNative.main.post(l::onAdShow);
        TTAdNative.main.postDelayed(() -> {
            l.onVideoComplete();
            // Always verified here, with amount 1 and the slot's media extra as the name; the ad
            // SDK takes both from its server's answer.
            l.onRewardVerify(true, 1, slot.mediaExtra, 0, "");
            l.onRewardArrived(true, 0, new Bundle());
        }, 1000);
        TTAdNative.main.postDelayed(l::onAdClose, 2000);
    }
}
