package com.quasalor.zhulihui.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.quasalor.zhulihui.MainApplication;
import com.quasalor.zhulihui.ui.home.GetConfigParse;
import com.quasalor.zhulihui.ui.home.data.Account;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Shared helpers: stored settings and account, request signing, device ids, dialogs.
 */
public class Util {
    private static final String PREFS = "appSetting";
    /** Shared with the API server: the request signature is made with it. */
    private static final String SIGN_KEY = "zlh-sign-7c1e4b";

    public static String getValueFromKey(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setKeyValue(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * The signed-in account, or an empty one (uid and sid "") when nobody is signed in. The store
     * holds "uid,sid".
     */
    public static Account getLoginAccount(Context context) {
        Account account = new Account();
        String[] ids = getValueFromKey(context, "account").split(",");
        if (ids.length == 2) {
            account.uid = ids[0];
            account.sid = ids[1];
        }
        return account;
    }

    /** The channel the build is published on (manifest meta-data UMENG_CHANNEL). */
    public static String getChannel() {
        try {
            ApplicationInfo info = MainApplication.app.getPackageManager().getApplicationInfo(
                    MainApplication.app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null)
                return info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "official";
    }

    /** The config stored by setProperty; an empty one when none is stored yet. */
    public static GetConfigParse getProperty(Context context) {
        GetConfigParse parse = new Gson().fromJson(getValueFromKey(context, "property"), GetConfigParse.class);
        return parse != null ? parse : new GetConfigParse();
    }

    public static void setProperty(Context context, String json) {
        setKeyValue(context, "property", json);
    }

    /**
     * Adds timestamp, nonce and sign: sign is the MD5 of every other parameter as "key=value",
     * sorted by key and joined with "&", followed by "&key=" and the shared key.
     */
    public static void buildSignPost(HashMap<String, String> paras) {
        paras.put("timestamp", "" + System.currentTimeMillis() / 1000);
        paras.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(paras).entrySet()) {
            if (!e.getKey().equals("sign"))
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        paras.put("sign", getStringMD5(sb + "key=" + SIGN_KEY));
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String getStringMD5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
