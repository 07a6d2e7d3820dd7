// Stand-in for the ad service's SDK (see TTAdSdk): rendering shows a placeholder ad view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private final Context context;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener l) {
    }

    public void render() {
        View view = TTAdNative.adView(context, "广告");
        view.setOnClickListener(v -> {
            if (listener != null)
                listener.onAdClicked(v, getInteractionType());
        });
        TTAdNative.main.post(() -> {
            if (listener == null)
                return;
            // Width and height are reported as 0 in this stub, while the ad SDK reports the
            // rendered ad's size.
            listener.onRenderSuccess(view, 0, 0);
            listener.onAdShow(view, getInteractionType());
        });
    }
}
