/*
 * Static helpers that request ads through the ad SDK and either place them in a caller's ViewGroup
 * or play them full screen. Each helper gets a fresh TTAdNative from TTAdManagerHolder bound to
 * the given Activity. Most helpers return early unless TTAdManagerHolder.sInit is set and adpt is
 * 1. Video ads are split into a load step and a show step that share static fields, so
 * LoadRewardVideo must run before ShowRewardVideo, and loadFullVideoAd before showFullVideoAd.
 * Callers learn progress through AdvStatusListner: 0 shown, 1 clicked, 2 closed, 3 completed or
 * rewarded, 4 skipped, and 5 for any end of a splash ad.
 */
package com.quasalor.zhulihui.chuanshanjia;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.quasalor.zhulihui.MainApplication;
import com.quasalor.zhulihui.util.Util;

import java.util.List;

public class AdvUtils
{
    /**
     * Reset to false at the start of each LoadRewardVideo and set to true when the ad object
     * arrives. ShowRewardVideo needs it together with a non-null mttRewardVideoAd.
     */
    static boolean adLoaded =false;//视频是否加载完成
    /**
     * Set by either reward "cached" callback and reset at the start of each LoadRewardVideo.
     */
    static boolean videoCached =false;//视频是否缓存完成
    /**
     * Holds the loaded reward ad until it is shown. It is cleared on show and on each new load, so
     * a loaded ad plays at most once.
     */
    static TTRewardVideoAd mttRewardVideoAd =null;

    /**
     * Loads a full-screen video for a fixed slot id and plays it as soon as its media is cached,
     * with no separate show step. The reward ad's close callback also calls it, so a full-screen
     * video can follow a reward video.
     */
    public static void showInsertAd(final Activity conxt)
    {
        if(! TTAdManagerHolder.sInit)return;
        // Skips the ad unless the app config field isshenhe is exactly 0, so any other value turns
        // this ad off.
        if(MainApplication.getConfigParse().isshenhe != 0)return;
        TTAdNative mTTAdNative =TTAdManagerHolder.get().createAdNative(conxt);
        // Unlike the other slots, this one uses a hardcoded code id and a 500 by 500 express size
        // instead of a caller-supplied id.
        AdSlot adSlot=new AdSlot.Builder().setCodeId("948032552")
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                // 请勿修改
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad)
            {
                // 请勿修改
            }

            // Playing from the cached callback instead of the load callback means the video starts
            // only after its media is stored locally.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad)
            {
                if(ad!=null)
                {
                    //设置全屏视频广告交互回调
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener()
                    {

                        @Override
                        public void onAdShow()
                        {
                        }

                        @Override
                        public void onAdVideoBarClick()
                        {
                        }

                        @Override
                        public void onAdClose()
                        {
                        }

                        @Override
                        public void onVideoComplete()
                        {
                        }

                        @Override
                        public void onSkippedVideo()
                        {
                        }
                    });
                    // Plays with the GAME_GIFT_BONUS scene and no custom scene name.
                    ad.showFullScreenVideoAd(conxt, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                } else
                {
                    // A null cached ad ends the request with only a toast to the user.
                    TToast.show(conxt, "请先加载广告");
                }
            }

            @Override
            public void onFullScreenVideoCached()
            {
            }
        });

    }
    /**
     * Timeout passed only to loadSplashAd; when it runs out, onTimeout reports status 5.
     */
    private static final int AD_TIME_OUT = 3500;
    /**
     * Loads one native express ad sized to the screen width and puts it in mExpressContainer once
     * it has rendered. Nothing is requested unless adpt is 1, and jinPadding narrows the requested
     * width only when it is positive.
     */
    public static void ShowFeedAD(final Activity conxt,final ViewGroup mExpressContainer, int adpt, final String codeid, final int advidx, final AdvStatusListner listner, int jinPadding)
    {
        if(! TTAdManagerHolder.sInit)return;
        if(adpt!= 1)return;

        TTAdNative mTTAdNative =TTAdManagerHolder.get().createAdNative(conxt);

        // Clears the container before the request so an old ad is not left showing, and so a
        // failed or empty load leaves the container empty.
        mExpressContainer.removeAllViews();

        DisplayMetrics dm = new DisplayMetrics();
        conxt.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is taken from the display in pixels and passed to the SDK as dp. A positive
        // jinPadding is then subtracted from it, so a width of 360 with jinPadding 20 requests
        // 340.
        float expressViewWidth = Util.px2dip(conxt,dm.widthPixels);//以dp为单位;
        if(jinPadding>0)
           expressViewWidth-=jinPadding;

        // Only the width is fixed; the height argument is 0.
        mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                        .setCodeId(codeid)
                        .setSupportDeepLink(true)
                        .setAdCount(1) //请求广告数量为1到3条
                        .setExpressViewAcceptedSize(expressViewWidth,0) //期望模板广告view的size,单位dp
                        .setImageAcceptedSize(640,320)//这个参数设置即可，不影响模板广告的size
                        .build(),
                new TTAdNative.NativeExpressAdListener()
                {
                    @Override
                    public void onError(int code, String message)
                    {
                        mExpressContainer.removeAllViews();
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
                    {
                        // With no ad returned, the container stays empty, as it was cleared before
                        // the request.
                        if (ads == null || ads.size() == 0)
                        {
                            return;
                        }
                        // Only the first ad is used, matching the request count of 1.
                        TTNativeExpressAd mTTAd = ads.get(0);
                        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener()
                        {
                            @Override
                            public void onAdClicked(View view, int type)
                            {
                                // Status 1 marks a click and 0 a show. Here the SDK's interaction
                                // type is passed as the second argument.
                                tongjiAdv(1, type, codeid, advidx);
                            }

                            @Override
                            public void onAdShow(View view, int type)
                            {
                                tongjiAdv(0, type, codeid, advidx);
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code)
                            {
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height)
                            {
                                // The rendered view replaces whatever the container holds, and the
                                // container is made visible in case it was hidden.
                                mExpressContainer.setVisibility(View.VISIBLE);
                                mExpressContainer.removeAllViews();
                                mExpressContainer.addView(view);
                            }
                        });
                        mTTAd.setDislikeCallback(conxt, new TTAdDislike.DislikeInteractionCallback()
                        {
                            @Override
                            public void onShow()
                            {
                            }

                            @Override
                            public void onSelected(int position, String value,boolean enforce)
                            {
                                // Picking any dislike reason removes the ad from the container
                                // right away.
                                mExpressContainer.removeAllViews();
                            }

                            @Override
                            public void onCancel()
                            {
                            }
                        });
                        //判断模板广告是否是下载类广告，下载类广告的交互类型才为4
                        if(mTTAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
                        {
                            mTTAd.setDownloadListener(new TTAppDownloadListener()
                            {
                                @Override
                                public void onIdle()
                                {
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
                                {
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
                                {
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
                                {
                                }

                                @Override
                                public void onInstalled(String fileName, String appName)
                                {

                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName)
                                {
                                }
                            });
                        }
                        //调用render方法开始渲染广告
                        mTTAd.render();
                    }
                });
    }

    /**
     * Same flow as ShowFeedAD but through loadBannerExpressAd. It has no padding, no dislike
     * handling and no change to the container's visibility.
     */
    public static void ShowBannerAD(final Activity conxt,final ViewGroup mContainer, int adpt, final String codeid, final int advidx, final AdvStatusListner listner)
    {
        if(! TTAdManagerHolder.sInit)return;
        if(adpt!= 1)return;
        TTAdNative mTTAdNative =TTAdManagerHolder.get().createAdNative(conxt);

        mContainer.removeAllViews();

        DisplayMetrics dm = new DisplayMetrics();
        conxt.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses 350 when the display reports a width of 0 pixels; otherwise the converted screen
        // width.
        float expressViewWidth = dm.widthPixels > 0 ? Util.px2dip(conxt,dm.widthPixels) : 350;//以dp为单位;

        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                        .setCodeId(codeid)
                        .setSupportDeepLink(true)
                        .setAdCount(1) //请求广告数量为1到3条
                        .setExpressViewAcceptedSize(expressViewWidth,0) //期望模板广告view的size,单位dp
                        .setImageAcceptedSize(640,320)//这个参数设置即可，不影响模板广告的size
                        .build(),
                new TTAdNative.NativeExpressAdListener()
                {
                    @Override
                    public void onError(int code, String message)
                    {
                        mContainer.removeAllViews();
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
                    {
                        if (ads == null || ads.size() == 0)
                        {
                            return;
                        }
                        TTNativeExpressAd mTTAd = ads.get(0);
                        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener()
                        {
                            @Override
                            public void onAdClicked(View view, int type)
                            {
                                // Unlike ShowFeedAD, this passes adpt (always 1 here) as the
                                // second argument, not the SDK's interaction type.
                                tongjiAdv(1 ,adpt, codeid, advidx);
                            }

                            @Override
                            public void onAdShow(View view, int type)
                            {
                                tongjiAdv(0 ,adpt, codeid, advidx);
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code)
                            {
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height)
                            {
                                //返回view的宽高 单位 dp
                                mContainer.removeAllViews();
                                // The view is added only after a successful render; a render
                                // failure leaves the container empty.
                                mContainer.addView(view);
                            }
                        });
                        //判断模板广告是否是下载类广告，下载类广告的交互类型才为4
                        if(mTTAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
                        {
                            mTTAd.setDownloadListener(new TTAppDownloadListener()
                            {
                                @Override
                                public void onIdle()
                                {
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
                                {
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
                                {
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
                                {
                                }

                                @Override
                                public void onInstalled(String fileName, String appName)
                                {

                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName)
                                {
                                }
                            });
                        }
                        //调用render方法开始渲染广告
                        mTTAd.render();
                    }
                });

    }

    /**
     * Loads a splash ad into contaner and reports status 5 on every way the splash can end: error,
     * timeout, failure to attach, skip and time over. A caller can therefore treat 5 as the signal
     * to move on.
     */
    public static void ShowSplashAD(final Activity conxt,final ViewGroup contaner, int adpt, String codeid, final int advidx, final AdvStatusListner listner)
    {
        if(! TTAdManagerHolder.sInit)return;
        if(adpt!= 1)return;
        TTAdNative mTTAdNative =TTAdManagerHolder.get().createAdNative(conxt);
        // Requests a 1080 by 1920 image; the request fails or times out after AD_TIME_OUT.
        AdSlot adSlot=new AdSlot.Builder().setCodeId(codeid)
                .setImageAcceptedSize(1080, 1920)
                .build();

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                if(listner!=null)
                    listner.onStatus(5, null);
            }

            @Override
            public void onTimeout()
            {
                if(listner!=null)
                    listner.onStatus(5,null);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad)
            {
                // A null ad returns without a status, so the listener hears nothing for this case.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View splashView = ad.getSplashView();
                //把SplashView 添加到ViewGroup中
                if(splashView!=null&&contaner!=null&&! conxt.isFinishing())
                {
                    contaner.removeAllViews();
                    contaner.addView(splashView);
                }else
                {
                    if(listner!=null)
                        listner.onStatus(5, null);
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener()
                {
                    @Override
                    public void onAdClicked(View view, int type)
                    {

                    }

                    @Override
                    public void onAdShow(View view, int type)
                    {

                    }

                    @Override
                    public void onAdSkip()
                    {
                        if(listner!=null)
                            listner.onStatus(5, null);
                    }

                    @Override
                    public void onAdTimeOver()
                    {
                        if(listner!=null)
                            listner.onStatus(5, null);
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    /**
     * Holds the ad stored by loadFullVideoAd until showFullVideoAd plays and clears it.
     */
    private static TTFullScreenVideoAd mttFullVideoAd = null;
    /**
     * Plays the stored full-screen ad once and clears the reference, so the next show needs a new
     * load. Without a stored ad it only shows a toast.
     */
    public static void showFullVideoAd(Activity conxt,int adpt)
    {
        if(! TTAdManagerHolder.sInit)return;
        if(adpt!= 1)return;
        if(mttFullVideoAd!=null)
        {
            mttFullVideoAd.showFullScreenVideoAd(conxt);
            mttFullVideoAd =null;
        } else
        {
            TToast.show(conxt, "请先加载广告");
        }

    }

    /**
     * Requests a vertical full-screen video for codeid and stores it for showFullVideoAd. Playback
     * events are reported through the listener and tongjiAdv with statuses 0 to 4, along with
     * toasts.
     */
    public  static void loadFullVideoAd(final Activity conxt, int adpt, final String codeid, final int advidx, final AdvStatusListner listner)
    {
        if(adpt!= 1)return;
        TTAdNative mTTAdNative =TTAdManagerHolder.get().createAdNative(conxt);

        AdSlot adSlot=new AdSlot.Builder().setCodeId(codeid).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setOrientation(TTAdConstant.VERTICAL).build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                // The SDK's error message is shown to the user as a toast; the listener gets no
                // status.
                TToast.show(conxt, message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onFullScreenVideoCached()
            {
                TToast.show(conxt, "FullVideoAd video cached");
            }

            //视频广告素材加载到内存的回调
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd)
            {

            }

            //视频广告加载完成的回调
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad)
            {
                // Stored when the ad object arrives, not when its media is cached. showFullVideoAd
                // checks only that this is non-null.
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener()
                {

                    // Status numbers here match those of the reward ad: 0 show, 1 bar click, 2
                    // close, 3 video complete, 4 skipped. The same number goes to tongjiAdv.
                    @Override
                    public void onAdShow()
                    {
                        TToast.show(conxt, "FullVideoAd show");
                        if(listner!=null)
                            listner.onStatus(0, null);
                        tongjiAdv(0 ,adpt, codeid, advidx);
                    }

                    @Override
                    public void onAdVideoBarClick()
                    {
                        TToast.show(conxt, "FullVideoAd bar click");
                        if(listner!=null)
                            listner.onStatus(1, null);
                        tongjiAdv(1 ,adpt, codeid, advidx);
                    }

                    @Override
                    public void onAdClose()
                    {
                        TToast.show(conxt, "FullVideoAd close");
                        if(listner!=null)
                            listner.onStatus(2, null);
                        tongjiAdv(2 ,adpt, codeid, advidx);

                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete()
                    {
                        TToast.show(conxt, "FullVideoAd complete");
                        if(listner!=null)
                            listner.onStatus(3, null);
                        tongjiAdv(3 ,adpt, codeid, advidx);
                    }

                    @Override
                    public void onSkippedVideo()
                    {
                        TToast.show(conxt, "FullVideoAd skipped");
                        if(listner!=null)
                            listner.onStatus(4, null);
                        tongjiAdv(4 ,adpt, codeid, advidx);
                    }

                });
                // Each download state produces only a toast; nothing here changes state.
                ad.setDownloadListener(new TTAppDownloadListener()
                {
                    @Override
                    public void onIdle()
                    {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
                    {
                        TToast.show(conxt, "下载中，点击下载区域暂停", 1);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
                    {
                        TToast.show(conxt, "下载暂停，点击下载区域继续", 1);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
                    {
                        TToast.show(conxt, "下载失败，点击下载区域重新下载", 1);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName)
                    {
                        TToast.show(conxt, "下载完成，点击下载区域重新下载", 1);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName)
                    {
                        TToast.show(conxt, "安装完成，点击下载区域打开", 1);
                    }
                });

            }
        });

    }
    /**
     * Set to true by the first active-download callback of a reward ad and back to false when the
     * download goes idle.
     */
    static boolean mHasShowDownloadActive_reward = false;
    /**
     * Requests one vertical reward video for the logged-in user and stores it for ShowRewardVideo.
     * If a show was already asked for, it plays the ad as soon as the ad arrives. It returns
     * without loading unless the SDK is initialised and adpt is 1.
     */
    public static void LoadRewardVideo(final Activity conxt, int adpt, final String codeid, final int advidx, final AdvStatusListner listner)
    {
        if(! TTAdManagerHolder.sInit)return;
        if(adpt!= 1)return;
        // Clearing the shared state first means a ShowRewardVideo during this load cannot play the
        // previous ad; it waits through isShowClick instead.
        adLoaded=false;
        videoCached=false;
        mttRewardVideoAd =null;
        TTAdNative mTTAdNative =TTAdManagerHolder.get().createAdNative(conxt);

        // The user id is the uid of the login account turned into a string, for example uid 1024
        // gives "1024". The media extra is the fixed text "media_extra".
        AdSlot adSlot=new AdSlot.Builder().setCodeId(codeid).setAdCount(1).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setUserID(""+ Util.getLoginAccount(conxt).uid).setMediaExtra("media_extra").setOrientation(TTAdConstant.VERTICAL).build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                // A show already asked for is told of the failure, and the next load no longer
                // shows at once.
                if(isShowClick)
                {
                    isShowClick=false;
                    Toast.makeText(conxt, "视频加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad)
            {
                // Both the ad reference and adLoaded are set before the pending-show check below,
                // because ShowRewardVideo requires both.
                mttRewardVideoAd =ad;
                adLoaded=true;

                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener()
                {

                    @Override
                    public void onAdShow()
                    {
                        if(listner!=null)
                            listner.onStatus(0, null);
                        tongjiAdv(0 ,adpt, codeid, advidx);
                    }

                    @Override
                    public void onAdVideoBarClick()
                    {
                        if(listner!=null)
                            listner.onStatus(1, null);
                        tongjiAdv(1 ,adpt, codeid, advidx);
                    }

                    // After reporting the close, this starts the full-screen video of
                    // showInsertAd, which runs only if that method's own checks pass.
                    @Override
                    public void onAdClose()
                    {
                        if(listner!=null)
                            listner.onStatus(2, null);
                        tongjiAdv(2 , adpt, codeid, advidx);

                        showInsertAd(conxt);

                    }

                    @Override
                    public void onVideoComplete()
                    {
                    }

                    @Override
                    public void onVideoError()
                    {
                        TToast.show(conxt, "rewardVideoAd error");
                    }

                    //奖励验证回调
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName ,int errorCode, String errorMsg)
                    {
                        // Status 3 is sent only when the reward is verified. onVideoComplete
                        // reports nothing, so for the reward ad 3 means the reward was granted.
                        if(rewardVerify)
                        {
                            if(listner!=null)
                                listner.onStatus(3, null);
                            tongjiAdv(3 ,adpt, codeid, advidx);
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo)
                    {

                    }

                    @Override
                    public void onSkippedVideo()
                    {
                        if(listner!=null)
                            listner.onStatus(4, null);
                        tongjiAdv(4 ,adpt, codeid, advidx);
                    }

                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener()
                {
                    @Override
                    public void onIdle()
                    {
                        mHasShowDownloadActive_reward = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
                    {
                        // The flag only records that an active download was seen; repeated
                        // progress callbacks do nothing more.
                        if (!mHasShowDownloadActive_reward)
                        {
                            mHasShowDownloadActive_reward = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
                    {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
                    {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName)
                    {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName)
                    {
                    }
                });
                // Fulfils a show that ShowRewardVideo asked for while loading. ShowRewardVideo
                // then clears isShowClick.
                if(isShowClick)
                {
                    ShowRewardVideo(conxt, adpt);
                }

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad)
            {
                // Both cached overloads set videoCached, so either form of the SDK callback
                // counts.
                videoCached=true;
            }

            @Override
            public void onRewardVideoCached()
            {
                TToast.show(conxt, "rewardVideoAd video cached");
                videoCached=true;
            }
        });

    }
    /**
     * Set by ShowRewardVideo when a show is requested before the ad is ready. Cleared when an ad is
     * actually shown or its load fails, so a pending request survives until the next load ends.
     */
    public static boolean isShowClick=false;
    /**
     * Plays the loaded reward ad if there is one. Otherwise it records a pending request that the
     * load callback will fulfil. It never starts a load itself, so a LoadRewardVideo call must
     * already be running or come later.
     */
    public static void ShowRewardVideo(Activity conxt, int adpt)
    {
        if(! TTAdManagerHolder.sInit)return;
        if(adpt!= 1)return;
        if(adLoaded&&mttRewardVideoAd !=null)
        {
            // Plays with the custom scene constant and the matching scene name. Clearing the
            // reference afterwards means a second call needs a fresh LoadRewardVideo.
            mttRewardVideoAd.showRewardVideoAd(conxt, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "CUSTOMIZE_SCENES");
            mttRewardVideoAd =null;
            isShowClick=false;
        } else
        {
            // First tap while loading: isShowClick becomes true and a "please wait" toast appears.
            // Later taps only show a shorter toast. When the load finishes the ad plays; if the
            // load fails, onError clears the flag and reports the failure.
            if (!isShowClick)
            {
                isShowClick = true;
                Toast.makeText(conxt, "视频加载中，请稍候...", Toast.LENGTH_LONG).show();
            }
            else
                Toast.makeText(conxt, "广告加载中...", Toast.LENGTH_LONG).show();


        }

    }
    /**
     * Called from the interaction callbacks with the status number also sent to listeners, plus
     * adpt, the slot code id and advidx.
     */
    public static void tongjiAdv(int status, int adpt,final String codeid, final int advidx)
    {
    }
}
