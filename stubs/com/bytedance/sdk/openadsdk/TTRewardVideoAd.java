// Stand-in for the ad service's SDK (see TTAdSdk): showing plays the video through and verifies
// the reward, then closes.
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
        TTAdNative.main.post(l::onVideoComplete);
        TTAdNative.main.post(() -> l.onRewardVerify(true, 1, slot.mediaExtra, 0, ""));
        TTAdNative.main.post(() -> l.onRewardArrived(true, 0, new Bundle()));
        TTAdNative.main.post(l::onAdClose);
    }
}
