/*
 * Gathers the app's static helpers: settings and the signed-in account kept in one private
 * SharedPreferences file, request signing with an MD5 over sorted parameters, screen and time
 * formatting, Glide picture loading with a local copy, WeChat sharing, and the app's dialogs. Most
 * dialogs are built by the private CommonDialog on one shared layout: dialog() shows it, and
 * chained calls then set its buttons, options, close icon and countdown. Several dialog helpers
 * first query the server through NetWorkReQuest and build the dialog only in the reply callback.
 * The loading dialog is the only dialog kept in static state, and ShowLoadingDialog closes any
 * earlier one before showing a new one.
 */
package com.quasalor.zhulihui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.alipay.sdk.app.PayTask;
import com.quasalor.zhulihui.Activity_BuyJindou;
import com.quasalor.zhulihui.Activity_Login;
import com.quasalor.zhulihui.Activity_WebView;
import com.quasalor.zhulihui.MainActivity;
import com.quasalor.zhulihui.MainApplication;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.alizhifu.PayResult;
import com.quasalor.zhulihui.chuanshanjia.AdvUtils;
import com.quasalor.zhulihui.imp.OnDialogConfirmListener;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.AlipayParse;
import com.quasalor.zhulihui.ui.common.CheckInJindouParse;
import com.quasalor.zhulihui.ui.common.Common_Parse;
import com.quasalor.zhulihui.ui.home.GetConfigParse;
import com.quasalor.zhulihui.ui.home.Vip;
import com.quasalor.zhulihui.ui.home.VipData;
import com.quasalor.zhulihui.ui.home.VipItem;
import com.quasalor.zhulihui.ui.home.data.Account;
import com.quasalor.zhulihui.ui.home.data.NewVersionParse;
import com.quasalor.zhulihui.ui.hongbao.Get_Hongbao_Tikuan_Parse;
import com.quasalor.zhulihui.ui.hongbao.Get_djs_vedio_to_diamond_times_Parse;
import com.quasalor.zhulihui.ui.hongbao.HongBao_Tikuan_Item;
import com.quasalor.zhulihui.ui.my.DoTaskItem;
import com.quasalor.zhulihui.wxapi.WeCha_Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Shared helpers: stored settings and account, request signing, device ids, pictures, sharing and
 * the app's dialogs.
 */
public class Util {
    /**
     * Every stored value below lives in this one private preferences file.
     */
    private static final String PREFS = "appSetting";
    /** Shared with the API server: the request signature is made with it. */
    private static final String SIGN_KEY = "zlh-sign-7c1e4b";
    /** Where server-relative picture paths are fetched from (and the cache name is made of). */
    private static final String IMAGE_HOST = "http://images.example/";
    /** The reward amount of the last reward video, read when the video closes. */
    public static String tempmess;
    /**
     * The loading dialog now on screen, replaced by ShowLoadingDialog and cleared by
     * CloseLoadingDialog.
     */
    private static AlertDialog loadingDialog;

    // ---- stored settings and the account ----

    public static String getValueFromKey(Context context, String key) {
        // An absent key comes back as the empty string, never null, so callers test length()
        // rather than null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setKeyValue(Context context, String key, String value) {
        // commit() writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * The signed-in account, or an empty one (uid and sid "") when nobody is signed in. The store
     * holds "uid,sid".
     */
    public static Account getLoginAccount(Context context) {
        Account account = new Account();
        // An empty store splits to [""] of length 1, and String.split drops trailing empty parts,
        // so "u42," gives one part; both leave the empty account. Example: "u42,s9" gives uid
        // "u42" and sid "s9".
        String[] ids = getValueFromKey(context, "account").split(",");
        if (ids.length == 2) {
            account.uid = ids[0];
            account.sid = ids[1];
        }
        return account;
    }

    /** Stores the account given as "uid,sid". */
    public static void setLoginAccount(Context context, String uidSid) {
        // The caller passes the joined form; a value that does not split into exactly two parts
        // reads back as signed out.
        setKeyValue(context, "account", uidSid);
    }

    public static boolean clearLoginAccount(Context context) {
        // Answers whether the removal was written; the other stored keys stay.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("account").commit();
    }

    public static boolean isLogin(Context context) {
        // Only the sid is tested: a stored ",s9" counts as signed in with an empty uid.
        return getLoginAccount(context).sid.length() > 0;
    }

    /** Not signed in: opens the login screen (request 1010) and answers true. */
    public static boolean isJumpLogin(Activity activity) {
        if (isLogin(activity))
            return false;
        // The caller's onActivityResult sees the login screen's outcome under
        // Activity_Login.RequestCode_Close.
        activity.startActivityForResult(new Intent(activity, Activity_Login.class), Activity_Login.RequestCode_Close);
        return true;
    }

    /** The channel the build is published on (manifest meta-data UMENG_CHANNEL). */
    public static String getChannel() {
        try {
            ApplicationInfo info = MainApplication.app.getPackageManager().getApplicationInfo(
                    MainApplication.app.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or a missing key falls back to "official" below.
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null)
                return info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "official";
    }

    public static String getVersionName_AS() {
        try {
            return MainApplication.app.getPackageManager().getPackageInfo(MainApplication.app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty version instead of an exception.
            return "";
        }
    }

    /** The config stored by setProperty; an empty one when none is stored yet. */
    public static GetConfigParse getProperty(Context context) {
        // Gson answers null for the empty string read before any setProperty, which is why a
        // default config is made here.
        GetConfigParse parse = new Gson().fromJson(getValueFromKey(context, "property"), GetConfigParse.class);
        return parse != null ? parse : new GetConfigParse();
    }

    public static void setProperty(Context context, String json) {
        setKeyValue(context, "property", json);
    }

    /** The do-task screen's first-use mask has been shown. */
    public static boolean get_Do_Task_First(Context context) {
        // Any non-empty stored value means shown; the matching setter stores "1".
        return getValueFromKey(context, "dotask_first").length() > 0;
    }

    public static void set_Do_Task_First_over(Context context) {
        setKeyValue(context, "dotask_first", "1");
    }

    /** The first-submit tips of the do-task screen have been shown. */
    public static boolean get_Do_Task_ClickSubmit(Context context) {
        return getValueFromKey(context, "dotask_clicksubmit").length() > 0;
    }

    public static void set_Do_Task_First_ClickSubmit(Context context) {
        setKeyValue(context, "dotask_clicksubmit", "1");
    }

    /** The review tips of the review screen have been shown. */
    public static boolean get_Shenhe_Task_ClickSubmit(Context context) {
        return getValueFromKey(context, "shenhe_clicksubmit").length() > 0;
    }

    public static void set_Shenhe_Task_First_ClickSubmit(Context context) {
        setKeyValue(context, "shenhe_clicksubmit", "1");
    }

    // ---- requests and device ----

    /**
     * Adds timestamp, nonce and sign: sign is the MD5 of every other parameter as "key=value",
     * sorted by key and joined with "&", followed by "&key=" and the shared key.
     */
    public static void buildSignPost(HashMap<String, String> paras) {
        // Seconds since the epoch, not milliseconds.
        paras.put("timestamp", "" + System.currentTimeMillis() / 1000);
        // A 32-character hex nonce: the UUID with its four dashes removed.
        paras.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts the keys in natural String order, so the signed text does not
        // depend on HashMap order; a sign entry left by an earlier call on the same map is
        // skipped.
        for (Map.Entry<String, String> e : new TreeMap<>(paras).entrySet()) {
            if (!e.getKey().equals("sign"))
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // Example: {a=1, b=2} signs "a=1&b=2&nonce=…&timestamp=…&key=" followed by the shared key,
        // because the loop leaves a trailing "&" that joins the key part.
        paras.put("sign", getStringMD5(sb + "key=" + SIGN_KEY));
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String getStringMD5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // String.valueOf turns a null text into "null" before hashing, so null does not throw
            // here.
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            // "%02x" keeps leading zeros, so each byte gives two characters and the digest gives
            // 32.
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "" so request parameters do not hold null.
        return id == null ? "" : id;
    }

    /** Apps can no longer read the MAC address; Android answers this fixed value. */
    public static String getMac(Context context) {
        // Every call answers the same value, so this cannot tell devices apart.
        return "02:00:00:00:00:00";
    }

    /** Apps can no longer read the IMEI; sent empty. */
    public static String getImei(Context context) {
        return "";
    }

    // ---- screen ----

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dip(Context context, float px) {
        // The result is not rounded: 28 px at density 2.75 gives about 10.18 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static void setTRANSLUCENT_STATUS(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS lets the window's content draw under the status bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        // getIdentifier answers 0 when the platform lacks the resource, which is read here as no
        // navigation bar.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    public static int getVirtualBarHeigh(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // A missing resource gives height 0 rather than an exception.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideInputMethod(View view, Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** "HH:MM:SS". */
    public static String getTimeString(int seconds) {
        // Negative input is clamped, so an expired countdown shows 00:00:00.
        seconds = Math.max(0, seconds);
        // Example: 3725 s gives 01:02:05; hours are not wrapped, so 90000 s gives 25:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** "MM:SS". */
    public static String getTimeString_fen(int seconds) {
        seconds = Math.max(0, seconds);
        // Minutes are not wrapped: 3725 s gives 62:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A countdown: "N天HH:MM:SS" from a day on, else "HH:MM:SS". */
    public static String secondToTime(int seconds) {
        // Example: 90061 s gives 1天01:01:01, because 90061 − 86400 = 3661 s is 01:01:01; below
        // 86400 s the day part is left out.
        return seconds >= 86400 ? seconds / 86400 + "天" + getTimeString(seconds % 86400) : getTimeString(seconds);
    }

    public static boolean copyText(Context context, String text) {
        // A null text leaves the clipboard untouched and answers false; an empty string is still
        // copied.
        if (text == null)
            return false;
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /** Opens a page in the app's web view. */
    public static void OpenBrowView(Context context, String title, String url) {
        // A null or empty URL opens nothing.
        if (url == null || url.length() == 0)
            return;
        context.startActivity(new Intent(context, Activity_WebView.class).putExtra("title", title).putExtra("url", url));
    }

    public static void openBrowser_out(Context context, String url) {
        try {
            // When no app handles ACTION_VIEW for the URI, the platform throws, and the catch
            // answers with a toast.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(context, "无法打开链接", Toast.LENGTH_LONG).show();
        }
    }

    public static void openOtherApp(Context context, String packageName) {
        // A null package name and an app without a launch intent are treated alike: only a toast
        // is shown.
        Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            Toast.makeText(context, "未安装该应用，请先下载安装", Toast.LENGTH_LONG).show();
        else
            context.startActivity(intent);
    }

    // ---- pictures ----

    private static boolean gone(Context context) {
        // Glide.with refuses a destroyed activity, so loads for such a screen are skipped; a
        // context that is not an activity is never treated as gone.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    /**
     * Shows a picture (a server-relative path comes from the image host), never larger than its
     * own size, so a wrap_content view leaves room for what follows it, and keeps a copy as
     * tmppic/urlToFilename(url), where previews, saving and sharing read it.
     */
    public static void showImageView(Context context, String path, ImageView imageView) {
        if (path == null || path.length() == 0 || gone(context))
            return;
        // A path that does not start with "http" is taken as relative to IMAGE_HOST; "https" URLs
        // also pass the test.
        String url = path.startsWith("http") ? path : IMAGE_HOST + path;
        ZMFilePath cache = new ZMFilePath();
        cache.pushPathNode("tmppic");
        cache.addFileName(ZMFilePath.urlToFilename(url));
        // CENTER_INSIDE only scales down, so a small picture keeps its size and a large one is
        // reduced to fit the view.
        Glide.with(context).asBitmap().load(url).downsample(DownsampleStrategy.CENTER_INSIDE).into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(bitmap);
                // The copy is written on the main thread inside the callback; a write failure is
                // only printed, and the picture already shown stays.
                try (OutputStream out = new FileOutputStream(cache.toString())) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed load leaves whatever the view showed before; no error picture is set.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** An icon above a TextView's text. */
    public static void showTextView(Context context, String path, TextView textView) {
        if (path == null || path.length() == 0 || gone(context))
            return;
        // The icon is requested 36 dp square, for example 99 px at density 2.75.
        int size = dip2px(context, 36);
        Glide.with(context).load(path.startsWith("http") ? path : IMAGE_HOST + path).override(size, size).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                // The WithIntrinsicBounds form sizes the drawable itself, so no setBounds call is
                // needed.
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Plays the grab sound from assets. Any media error is only printed, so the result dialog or
     * claim flow that follows goes on. openFd needs the asset stored uncompressed; the player is
     * released once the sound has played.
     */
    public static void playHitSound(Context context) {
        try {
            MediaPlayer mp = new MediaPlayer();
            AssetFileDescriptor afd = context.getAssets().openFd("hitsound.mp3");
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The asset descriptor can be closed once setDataSource has taken it.
            afd.close();
            mp.prepare();
            // seekTo() needs a prepared player.
            mp.seekTo(0);
            // Releasing on completion frees the player without the caller keeping a reference to
            // it.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies a picture into the gallery (Pictures/Zhulihui). */
    public static boolean saveImageToGallery(Context context, String path) {
        File file = new File(path);
        // A missing source file answers false before any gallery entry is made.
        if (!file.exists())
            return false;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH is a MediaStore column of Android 10 and later, which places the copy
        // under Pictures/Zhulihui.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Zhulihui");
        try {
            // Any failure in the insert or in the copy below ends in the catch and answers false.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Try-with-resources closes both streams before true is returned.
            try (InputStream in = new FileInputStream(file); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; )
                    out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- WeChat ----

    private static IWXAPI wechat(Context context) {
        // Each send builds a new API object and registers the app id again before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeCha_Constants.APP_ID, false);
        api.registerApp(WeCha_Constants.APP_ID);
        return api;
    }

    /**
     * Shares a picture to WeChat: scene 0 a chat, 1 the timeline. A share with a reward names its
     * transaction "session…"/"timeline…", which WXEntryActivity rewards; others "exist_…".
     */
    public static void shareToWecha(Context context, int scene, Bitmap bitmap, boolean reward) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Example: a reward share to the timeline at time t is named "timeline" + t; without a
        // reward, both scenes use "exist_" + t.
        req.transaction = (reward ? scene == 0 ? "session" : "timeline" : "exist_") + System.currentTimeMillis();
        req.message = new WXMediaMessage(new WXImageObject(bitmap));
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wechat(context).sendReq(req);
    }

    public static void shareTextToWecha(Context context, int scene, String text) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "exist_" + System.currentTimeMillis();
        req.message = new WXMediaMessage(new WXTextObject(text));
        req.message.description = text;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wechat(context).sendReq(req);
    }

    /** Lets the user pick a chat or the timeline, then shares the picture at imgUrl there. */
    public static void showShareTypeDialog_img(Activity activity, String imgUrl) {
        // Relative paths here are resolved against the app host, not IMAGE_HOST as in
        // showImageView.
        String url = imgUrl.startsWith("http") ? imgUrl : "http://app.example/" + imgUrl;
        // The tapped option's tag (0 chat, 1 timeline) picks the scene; each tap starts a new
        // download and shares without a reward.
        View.OnClickListener share = v -> new DownloadDataTask(data -> {
            if (data != null && data.length > 0)
                shareToWecha(activity, (int) v.getTag(), BitmapFactory.decodeByteArray(data, 0, data.length), false);
            else
                Toast.makeText(activity, "图片下载失败", Toast.LENGTH_LONG).show();
        }).execute(url);
        // dialog() has already shown it; options added afterwards appear in the open dialog, and
        // choosing one dismisses it before the download starts.
        CommonDialog d = dialog(activity, "分享到", null, true);
        d.option("微信好友", 0, share);
        d.option("朋友圈", 1, share);
    }

    // ---- dialogs ----

    /** A dialog of the dialog_common layout: title, content, options, two buttons, close icon. */
    private static class CommonDialog {
        final AlertDialog dialog;
        final View root;

        CommonDialog(Context context, String title, String content, boolean centered) {
            root = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            dialog = new AlertDialog.Builder(context).setView(root).create();
            // The window background is made transparent so only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            text(R.id.tv_title, title);
            text(R.id.tv_content, content);
            ((TextView) root.findViewById(R.id.tv_content)).setGravity(centered ? Gravity.CENTER : Gravity.START);
            // The close icon only dismisses; no button listener runs.
            root.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        }

        private void text(int id, String text) {
            TextView tv = root.findViewById(id);
            // A null text hides the view, while an empty string keeps it visible and blank.
            tv.setVisibility(text == null ? View.GONE : View.VISIBLE);
            tv.setText(text);
        }

        /** A button: null text hides it; a tap dismisses the dialog (when asked) and runs the listener. */
        CommonDialog button(int id, String text, View.OnClickListener listener, boolean dismiss) {
            text(id, text);
            // Each call replaces the view's earlier click listener, so a later button() for the
            // same id wins over the defaults set by dialog().
            root.findViewById(id).setOnClickListener(v -> {
                if (dismiss)
                    dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            });
            return this;
        }

        /** A row of the option list; its tag is given to the listener. */
        TextView option(String text, Object tag, View.OnClickListener listener) {
            // Inflated against the options container for its layout params, then attached by the
            // addView below.
            TextView tv = (TextView) LayoutInflater.from(root.getContext()).inflate(R.layout.row_dialog_option, root.findViewById(R.id.ll_options), false);
            tv.setText(text);
            tv.setTag(tag);
            tv.setOnClickListener(v -> {
                // An option tap always dismisses before its listener runs, so the listener may
                // open another dialog.
                dialog.dismiss();
                listener.onClick(v);
            });
            ((LinearLayout) root.findViewById(R.id.ll_options)).addView(tv);
            return tv;
        }

        CommonDialog closable(boolean closable) {
            root.findViewById(R.id.iv_close).setVisibility(closable ? View.VISIBLE : View.GONE);
            // When not closable, Back is ignored too, so only a button can close the dialog.
            dialog.setCancelable(closable);
            return this;
        }

        /** The button is enabled once the countdown ends ("text(3)", "text(2)", ...). */
        CommonDialog countdown(int id, String text, int seconds) {
            // This only disables the view and rewrites its text; button() has to be called first
            // to give it a listener.
            TextView button = root.findViewById(id);
            button.setEnabled(false);
            new CountDownTimer(seconds * 1000L, 1000) {
                @Override
                public void onTick(long left) {
                    // (left + 999) / 1000 rounds up, so 2400 ms left shows "text(3)" rather than
                    // "text(2)".
                    button.setText(text + "(" + (left + 999) / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    button.setText(text);
                    button.setEnabled(true);
                }
            }.start();
            return this;
        }
    }

    private static CommonDialog dialog(Context context, String title, String content, boolean centered) {
        CommonDialog d = new CommonDialog(context, title, content, centered);
        // Both buttons start hidden and the close icon shown, so each caller reveals only the
        // buttons it passes text for.
        d.button(R.id.btn_left, null, null, true).button(R.id.btn_right, null, null, true).closable(true);
        d.dialog.show();
        return d;
    }

    /** Text dialog: a null button text hides that button; a tap dismisses, then runs the listener. */
    public static void showCommon_Text_Left_Dialog(Context context, String title, String leftText, View.OnClickListener left,
                                                   String rightText, View.OnClickListener right, String content) {
        // With no button text at all, the close icon and Back stay; otherwise they are turned off,
        // and a visible button that dismisses is the way out.
        dialog(context, title, content, false).button(R.id.btn_left, leftText, left, true).button(R.id.btn_right, rightText, right, true)
                .closable(leftText == null && rightText == null);
    }

    public static void showCommon_Text_Center_Dialog(Context context, String title, String leftText, View.OnClickListener left,
                                                     String rightText, View.OnClickListener right, String content) {
        dialog(context, title, content, true).button(R.id.btn_left, leftText, left, true).button(R.id.btn_right, rightText, right, true)
                .closable(leftText == null && rightText == null);
    }

    /** As showCommon_Text_Left_Dialog, with the close icon; the buttons close the dialog only when dismissOnClick. */
    public static void showCommon_Text_Left_Dialog_Close(Context context, String title, String leftText, View.OnClickListener left,
                                                         String rightText, View.OnClickListener right, String content, boolean dismissOnClick) {
        // closable stays true from dialog(), so the close icon and Back remain next to the
        // buttons.
        dialog(context, title, content, false).button(R.id.btn_left, leftText, left, dismissOnClick)
                .button(R.id.btn_right, rightText, right, dismissOnClick);
    }

    /** A tips dialog whose one button is enabled after a 5 s countdown. */
    public static void showCommon_Text_Dialog_Djs(Context context, String title, String buttonText, View.OnClickListener listener, String content) {
        // Example with text "OK": the button reads "OK(5)" down to "OK(1)", then "OK", and is
        // enabled; with the close icon and Back off, it is the only way out.
        dialog(context, title, content, false).button(R.id.btn_right, buttonText, listener, true).closable(false)
                .countdown(R.id.btn_right, buttonText, 5);
    }

    public static void showCommon_Text_Dialog_Djs_Close(Context context, String title, String buttonText, View.OnClickListener listener, String content) {
        // Unlike the Djs variant, the close icon and Back stay usable during the countdown.
        dialog(context, title, content, false).button(R.id.btn_right, buttonText, listener, true).countdown(R.id.btn_right, buttonText, 5);
    }

    public static void showExist_Dialog(Activity activity, String content, View.OnClickListener ok) {
        // Cancel only dismisses; confirm dismisses, then runs ok.
        showCommon_Text_Center_Dialog(activity, "温馨提示", "取消", null, "确定", ok, content);
    }

    public static void ShowTipsDialog(Context context, String content) {
        // A single right button with text, so the close icon and Back are turned off.
        showCommon_Text_Left_Dialog(context, "温馨提示", null, null, "知道了", null, content);
    }

    public static void ShowLoadingDialog(Context context, String message) {
        CloseLoadingDialog();
        // closable(false) removes the close icon and ignores Back, so only CloseLoadingDialog
        // removes it; the null title hides the title row.
        loadingDialog = dialog(context, null, message, true).closable(false).dialog;
    }

    public static void CloseLoadingDialog() {
        // With no dialog, or one already dismissed, this only clears the field.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * A dialog of the caller's layout, whose btn_right confirms (onConfirm; dismissed when it
     * answers true) and btn_left cancels (onClose); content, when given, goes to tv_content.
     */
    public static void showCommonDialog(Activity activity, int layout, String okText, String cancelText, OnDialogConfirmListener listener, String content) {
        View root = LayoutInflater.from(activity).inflate(layout, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(root).create();
        // Unlike CommonDialog, the caller's layout must hold btn_right and btn_left.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView ok = root.findViewById(R.id.btn_right), cancel = root.findViewById(R.id.btn_left);
        ok.setText(okText);
        ok.setOnClickListener(v -> {
            // The listener decides: answering false keeps the dialog open, for example to let the
            // user fix input read from root.
            if (listener.onConfirm(root))
                dialog.dismiss();
        });
        // A null cancelText hides the cancel view.
        cancel.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClose(root);
        });
        // Layouts without tv_content are allowed; content is then ignored.
        if (content != null && root.findViewById(R.id.tv_content) != null)
            ((TextView) root.findViewById(R.id.tv_content)).setText(content);
        dialog.show();
    }

    public static void showNotJindou_Dialog(Context context, int need, int have) {
        showCommon_Text_Center_Dialog(context, "豆豆不足", "取消", null, "去购买",
                v -> context.startActivity(new Intent(context, Activity_BuyJindou.class)),
                "本次需要" + need + "豆豆，您当前只有" + have + "豆豆。");
    }

    public static void showNewVersionDialog(Activity activity, NewVersionParse parse) {
        // The update button opens parse.url outside the app; "以后再说" only dismisses.
        showCommon_Text_Left_Dialog(activity, "发现新版本", "以后再说", null, "立即更新",
                v -> openBrowser_out(activity, parse.url), parse.content);
    }

    /** A reward: "恭喜您获得N" beans. */
    public static void showEarnJindou_Dialog(Context context, String text, int type) {
        if (context == null || gone(context))
            return;
        // Returns without a dialog when the context is null or a destroyed activity; the text gets
        // "豆豆" appended.
        dialog(context, null, text + "豆豆", true).button(R.id.btn_right, "知道了", null, true);
    }

    /**
     * A check-in or steps reward; with countdown the button waits 3 s. After the daily check-in
     * (code -23) it offers the day's check-in list.
     */
    public static void showCheckJindou_Dialog_Djs(Activity activity, int jindou, int code, boolean countdown) {
        if (activity == null || gone(activity))
            return;
        // Code -57 titles the dialog as an exchange; every other code, as a check-in.
        CommonDialog d = dialog(activity, code == -57 ? "兑换成功" : "签到成功", "恭喜您获得" + jindou + "豆豆", true)
                .button(R.id.btn_right, "知道了", null, true);
        // The left button moves the main screen's navigation to the dashboard destination; outside
        // MainActivity, or for other codes, it stays hidden.
        if (code == -23 && activity instanceof MainActivity)
            d.button(R.id.btn_left, "更多签到", v -> Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.navigation_dashboard), true);
        // With countdown, the close icon and Back are turned off and "知道了" waits 3 s.
        if (countdown)
            d.closable(false).countdown(R.id.btn_right, "知道了", 3);
    }

    public static void showJiTuiHongBao_Dialog_Djs(Activity activity, String diamond) {
        // Like the check-in countdown: 3 s, no close icon, Back ignored.
        dialog(activity, "鸡腿红包", diamond + "钻石", true).button(R.id.btn_right, "知道了", null, true).closable(false)
                .countdown(R.id.btn_right, "知道了", 3);
    }

    /** The lucky wheel's result: the given layout, with the text (when given) in its tv_content. */
    public static void showDaZhuanpanDialog(Activity activity, int layout, String text) {
        View root = LayoutInflater.from(activity).inflate(layout, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(root).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // When text is given, the layout must hold tv_content; btn_right is needed in every case.
        if (text != null)
            ((TextView) root.findViewById(R.id.tv_content)).setText(text);
        root.findViewById(R.id.btn_right).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public static void showImg(Activity activity, int drawable) {
        ImageView image = new ImageView(activity);
        image.setImageResource(drawable);
        // adjustViewBounds keeps the drawable's aspect ratio; tapping the picture closes the
        // dialog.
        image.setAdjustViewBounds(true);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(image).create();
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public static void showFinishTask_Dialog(Activity activity, View.OnClickListener next, String taskid) {
        // The right button dismisses, then runs next to start another order.
        showCommon_Text_Center_Dialog(activity, "提交成功", "关闭", null, "再做一单", next,
                "任务" + taskid + "的验证图已提交，等待发布人审核，审核通过后豆豆自动到账。");
    }

    public static void showFinish_XiaDing_Task_Dialog(Activity activity, View.OnClickListener next) {
        showCommon_Text_Center_Dialog(activity, "下订成功", "关闭", null, "继续下订", next,
                "货主将在交货期限内交货，请留意“我的受赠”。");
    }

    /** Asks the helper's nickname; the right button gets the text as its tag before its listener runs. */
    public static void show_input_zhuli_nickname_Dialog(Activity activity, String title, String leftText, View.OnClickListener left,
                                                        String rightText, View.OnClickListener right) {
        // A null title falls back to the default prompt; the input field is hidden in the shared
        // layout until shown here.
        CommonDialog d = dialog(activity, title == null ? "请输入助力的昵称" : title, null, true).button(R.id.btn_left, leftText, left, true);
        EditText input = d.root.findViewById(R.id.et_input);
        input.setVisibility(View.VISIBLE);
        d.button(R.id.btn_right, rightText, v -> {
            // The trimmed input is carried on the clicked view's tag, so right reads it with
            // v.getTag(); the dialog is already dismissed when right runs.
            v.setTag(input.getText().toString().trim());
            right.onClick(v);
        }, true);
    }

    /** The reasons to cancel an order; the tapped row's tag is its cancletype. */
    public static void show_quxiaodingzeng_Dialog(Activity activity, View.OnClickListener listener) {
        CommonDialog d = dialog(activity, "选择取消原因", null, true);
        String[] reasons = {"货品缺货", "受赠人信息有误", "其他原因"};
        // Tags are "1", "2", "3" in list order; for example, "受赠人信息有误" gives "2".
        for (int i = 0; i < reasons.length; i++)
            d.option(reasons[i], "" + (i + 1), listener);
    }

    public static void showChongShen_JiLu_Dialog(Activity activity, DoTaskItem item) {
        StringBuilder sb = new StringBuilder();
        // One record per line; trim drops the last newline, and an empty list gives empty content.
        for (String line : item.shenhe_jl)
            sb.append(line).append('\n');
        showCommon_Text_Left_Dialog(activity, "审核记录", null, null, "关闭", null, sb.toString().trim());
    }

    /** The membership options of the config; a choice is paid through Alipay. */
    public static void showBuyVip_Dialog(Context context) {
        // The config comes from MainApplication, not from getProperty.
        GetConfigParse config = MainApplication.getConfigParse();
        StringBuilder sb = new StringBuilder();
        // Each row's items are joined with two spaces, one row per line, and vip_desc follows the
        // last row.
        for (VipData row : config.vip_quanyi)
            sb.append(String.join("  ", row.rowitem)).append('\n');
        CommonDialog d = dialog(context, "开通会员", sb.append(config.vip_desc).toString(), false);
        // viptype 2 is labelled 金牌 and any other value 银牌; each option's tag is the product id
        // that pay sends.
        for (VipItem item : config.vip_month)
            for (Vip month : item.months)
                d.option((item.viptype == 2 ? "金牌" : "银牌") + month.month + "个月  " + month.money + "元（原价" + month.srcmoney + "元）",
                        month.productid, v -> pay(context, "chongzhi/getalipayorderinfor_vip.php", (String) v.getTag()));
    }

    /** Orders a product and pays it through Alipay; the result is shown. */
    private static void pay(Context context, String busiUrl, String productid) {
        HashMap<String, String> paras = new HashMap<>();
        paras.put("productid", productid);
        // The order reply comes through the callback; a non-zero errorcode only shows the server
        // message.
        new NetWorkReQuest(context, res -> {
            AlipayParse order = (AlipayParse) res;
            if (order.errorcode != 0) {
                Toast.makeText(context, order.message, Toast.LENGTH_LONG).show();
                return;
            }
            // payV2 blocks until the Alipay flow returns, so it runs on its own thread and the
            // result is shown back on the UI thread; the context must be an Activity.
            new Thread(() -> {
                Map<String, String> result = new PayTask((Activity) context).payV2(order.content, true);
                ((Activity) context).runOnUiThread(() -> {
                    String status = new PayResult(result).getResultStatus();
                    // Only status "9000" counts as success; any other status shows the failure
                    // text with its code.
                    ShowTipsDialog(context, "9000".equals(status) ? "开通成功，会员权益已生效" : "支付宝支付失败，状态码：" + status);
                });
            }).start();
        }, AlipayParse.class).setBusiUrl(busiUrl).setParas(paras).iExcute();
    }

    /** Pin-to-top: its price and the beans held; paying pins the task and then runs onConfirm. */
    public static void show_ZhiDing_Dialog(Activity activity, String taskid, OnDialogConfirmListener listener) {
        // The same map, holding taskid, is sent to both the price request and the submit request.
        HashMap<String, String> paras = new HashMap<>();
        paras.put("taskid", taskid);
        new NetWorkReQuest(activity, res -> {
            Common_Parse data = (Common_Parse) res;
            // A reply that arrives while the screen is finishing builds no dialog.
            if (activity.isFinishing())
                return;
            if (data.errorcode != 0) {
                Toast.makeText(activity, data.message, Toast.LENGTH_LONG).show();
                return;
            }
            CommonDialog d = dialog(activity, "置顶推荐", "立即置顶：" + data.zhiding_danci_desc + "\n您当前有" + data.my_doudou + "豆豆", false);
            // dismiss is false, so the dialog stays open during the submit and closes only when
            // the task is pinned and onConfirm answers true.
            d.button(R.id.btn_right, "立即置顶", v -> new NetWorkReQuest(activity, r -> {
                Common_Parse done = (Common_Parse) r;
                // Error 1005 opens the not-enough-beans dialog with need_doudou_danci and
                // my_doudou from the first reply.
                if (done.errorcode == 1005) {
                    showNotJindou_Dialog(activity, data.need_doudou_danci, data.my_doudou);
                } else if (done.errorcode != 0) {
                    Toast.makeText(activity, done.message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, done.message, Toast.LENGTH_LONG).show();
                    if (listener.onConfirm(d.root))
                        d.dialog.dismiss();
                }
            }, Common_Parse.class).setBusiUrl("submit_zhiding.php").setParas(paras).iExcute(), false);
        }, Common_Parse.class).setBusiUrl("get_zhiding_data.php").setParas(paras).iExcute();
    }

    /** Red-packet cash-out: the amounts the balance covers; done gets a view tagged with the new balance. */
    public static void show_hongbao_tikuan_Dialog(Activity activity, String current, View.OnClickListener done) {
        new NetWorkReQuest(activity, res -> {
            Get_Hongbao_Tikuan_Parse parse = (Get_Hongbao_Tikuan_Parse) res;
            if (activity.isFinishing())
                return;
            CommonDialog d = dialog(activity, "红包提现", "当前红包余额" + current + "元\n" + parse.tikuan_des, false);
            for (HongBao_Tikuan_Item item : parse.list) {
                // The item id is the option's tag and the id sent; the option dismisses the dialog
                // first, and on success the same view is retagged with the new balance before done
                // runs.
                TextView option = d.option("提现" + item.money, item.id, v -> {
                    HashMap<String, String> paras = new HashMap<>();
                    paras.put("id", "" + v.getTag());
                    new NetWorkReQuest(activity, r -> {
                        Common_Parse result = (Common_Parse) r;
                        Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
                        if (result.errorcode == 0) {
                            v.setTag(result.hongbao);
                            done.onClick(v);
                        }
                    }, Common_Parse.class).setBusiUrl("submit_hongbao_tikuan.php").setParas(paras).iExcute();
                });
                // Amounts whose canzhihuan is not 1 are listed but disabled.
                option.setEnabled(item.canzhihuan == 1);
            }
        }, Get_Hongbao_Tikuan_Parse.class).setBusiUrl("get_hongbao_tikuan_list.php").setParas(new HashMap<>()).iExcute();
    }

    /** How to get diamonds; a reward video gives some when the countdown allows. */
    public static void show_diamond_from_Dialog(Activity activity) {
        new NetWorkReQuest(activity, res -> {
            Get_djs_vedio_to_diamond_times_Parse parse = (Get_djs_vedio_to_diamond_times_Parse) res;
            if (activity.isFinishing())
                return;
            // Example: status 0 with endtime 1000 s after sertime appends the tip and " 00:16:40";
            // status 1 adds nothing.
            String wait = parse.status == 1 ? "" : "\n" + parse.clicktip + (parse.endtime > parse.sertime ? " " + getTimeString(parse.endtime - parse.sertime) : "");
            dialog(activity, "获取钻石", "1、看视频赚钻石：" + parse.desc + wait + "\n2、完成任务得鸡腿，鸡腿开红包得钻石\n3、每日钻石礼包", false)
                    .button(R.id.btn_right, "看视频赚钻石", v -> {
                        // The button checks status again, so a tap while waiting only repeats the
                        // tip; the button has already dismissed the dialog either way.
                        if (parse.status != 1) {
                            Toast.makeText(activity, parse.clicktip, Toast.LENGTH_LONG).show();
                            return;
                        }
                        AdvUtils.isShowClick = true;
                        AdvUtils.LoadRewardVideo(activity, 1, "YOUR_REWARD_VIDEO_CODE_ID", 1, (status, msg) -> {
                            // Only callback status 3 claims the diamonds from the server, and the
                            // reply's message is shown.
                            if (status == 3)
                                new NetWorkReQuest(activity, r -> Toast.makeText(activity, ((CheckInJindouParse) r).message, Toast.LENGTH_LONG).show(),
                                        CheckInJindouParse.class).setBusiUrl("reward_video_todiamond.php").setParas(new HashMap<>()).iExcute();
                        });
                    }, true);
        }, Get_djs_vedio_to_diamond_times_Parse.class).setBusiUrl("get_djs_vedio_to_diamond_times.php").setParas(new HashMap<>()).iExcute();
    }

    /**
     * The step editor of the DIY publishing screen. type picks the fields: 0 kouling, 1/4 link, 2/5
     * QR picture, 6 market and app name, 7 icon, 8 QR picture and kouling, 3/43/44/45/77/78 a
     * verification picture; each with a description but 7. A picked picture's local path is the tag
     * of iv_yanzhengtu. Confirm asks onConfirm(root), which answers whether to close.
     */
    public static void ShowTaskStepInputDialog(Activity activity, int type, String defDesc, String defContent, OnDialogConfirmListener listener) {
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_task_step_input, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(root).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // picture is true for every type outside 0, 1, 4 and 6 (so 2, 3, 5, 7 and the others) and
        // for 8, the only type that has both fields.
        boolean text = type == 0 || type == 1 || type == 4 || type == 8;
        boolean picture = !text && type != 6 || type == 8;
        EditText desc = root.findViewById(R.id.et_step_desc), content = root.findViewById(R.id.et_step_content);
        desc.setVisibility(type == 7 ? View.GONE : View.VISIBLE);
        desc.setText(defDesc);
        content.setVisibility(text ? View.VISIBLE : View.GONE);
        // Types 1 and 4 ask for a web address; every other text type asks for a kouling.
        content.setHint(type == 1 || type == 4 ? "请输入http://或https://开头的网址" : "请输入口令");
        root.findViewById(R.id.ll_market).setVisibility(type == 6 ? View.VISIBLE : View.GONE);
        ImageView image = root.findViewById(R.id.iv_yanzhengtu);
        image.setVisibility(picture ? View.VISIBLE : View.GONE);
        // Type 6 keeps market and app name as "market;app": "Store;Demo" fills "Store" and "Demo",
        // and the limit of 2 leaves any later semicolons in the app name.
        if (type == 6 && defContent != null && defContent.contains(";")) {
            ((EditText) root.findViewById(R.id.et_appmarket_name)).setText(defContent.split(";", 2)[0]);
            ((EditText) root.findViewById(R.id.et_appname)).setText(defContent.split(";", 2)[1]);
        } else if (picture && defContent != null && new File(defContent).exists()) {
            // A default picture is used only when its path exists on disk, and the path becomes
            // the tag read on confirm.
            image.setTag(defContent);
            image.setImageBitmap(BitmapFactory.decodeFile(defContent));
        } else if (text) {
            // For type 8, a default that is not an existing file lands here and is shown as the
            // kouling.
            content.setText(defContent);
        }
        // One compressed picture in single mode; a cancel or an empty result keeps the earlier
        // picture and tag.
        image.setOnClickListener(v -> PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine()).isWeChatStyle(true).maxSelectNum(1).isCompress(true)
                .selectionMode(PictureConfig.SINGLE).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result == null || result.isEmpty())
                            return;
                        // ZMFilePath.isAndroidQ() picks which of the picker's paths is used; that
                        // path is both decoded for display and kept as the tag.
                        String path = ZMFilePath.isAndroidQ() ? result.get(0).getAndroidQToPath() : result.get(0).getPath();
                        image.setTag(path);
                        image.setImageBitmap(BitmapFactory.decodeFile(path));
                    }

                    @Override
                    public void onCancel() {
                    }
                }));
        root.findViewById(R.id.btn_right).setOnClickListener(v -> {
            // onConfirm reads the fields and iv_yanzhengtu's tag from root; answering false keeps
            // the dialog open.
            if (listener.onConfirm(root))
                dialog.dismiss();
        });
        root.findViewById(R.id.btn_left).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClose(root);
        });
        dialog.show();
    }
}
