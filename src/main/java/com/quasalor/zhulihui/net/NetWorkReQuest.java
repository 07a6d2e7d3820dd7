/*
 * Builds a multipart form POST to host plus a path, sends it through one OkHttp client shared by
 * every instance, and returns the reply through NetWorkCalback. Callers chain setBusiUrl, setParas
 * and setFilePath, then call iExcute, which starts a thread that runs postdata. postdata adds the
 * login sid and uid to the parameters, signs them, adds files and enqueues the call. OkHttp's
 * callback parses the reply with Gson into cls, and both a parsed object and any fallback error
 * object are posted through a Handler, so NetWorkCalback runs on the thread that constructed the
 * request.
 */
package com.quasalor.zhulihui.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quasalor.zhulihui.ui.home.GetConfigParse;
import com.quasalor.zhulihui.ui.home.data.Account;
import com.quasalor.zhulihui.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetWorkReQuest {
    private static final String KEY_PICTURE = "picture";
    static final String Tag = "NetWorkReQuest";
    /** The API server; the setting zhulihui.api points it elsewhere (e.g. at the stand-in). */
    public static final String host = System.getProperty("zhulihui.api", "https://api.service.example/");
    /**
     * Built once and shared by all instances, so every request uses the same connection pool and
     * dispatcher.
     */
    static final OkHttpClient client = new OkHttpClient.Builder().build();
    private String busiUrl = "";
    private HashMap<String, String> reqdata = new HashMap<String, String>();
    private NetWorkCalback cb;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread running the
     * constructor; that thread must have one, and every result is delivered on it.
     */
    private Handler requestHandler = new Handler();
    private Context context;
    Class<?> cls;
    private String[] filepaths;

    /**
     * cls is the Gson target type; with null, a reply is never parsed and neither a reply nor a
     * network failure delivers anything.
     */
    public NetWorkReQuest(Context con, NetWorkCalback call, Class<?> cls) {
        this.context = con;
        this.cb = call;
        this.cls = cls;
    }

    public NetWorkReQuest setBusiUrl(String act) {
        this.busiUrl = act;
        return this;
    }

    /**
     * Keeps the caller's map itself, so the sid and uid that postdata adds, and anything the
     * signing step puts in, end up in that map.
     */
    public NetWorkReQuest setParas(HashMap<String, String> req) {
        this.reqdata = req;
        return this;
    }

    public NetWorkReQuest setFilePath(String[] filepaths) {
        this.filepaths = filepaths;
        return this;
    }

    private void postdata() {
        Account info = Util.getLoginAccount(context);
        // The login identity is attached only when uid and sid are both longer than two
        // characters; otherwise the form goes out without them.
        if (info != null && info.uid != null && info.uid.length() > 2
                && info.sid != null && info.sid.length() > 2) {
            this.reqdata.put("sid", info.sid);
            this.reqdata.put("uid", info.uid);
        }
        // Signing runs after sid and uid are added and before the form is built, so anything it
        // reads from the map includes them, and anything it puts into the map is sent.
        Util.buildSignPost(reqdata);
        Log.e("http url =", host + busiUrl);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM makes the body multipart/form-data, which lets text fields and file parts travel in
        // one request.
        builder.setType(MultipartBody.FORM);


        if (reqdata != null && reqdata.size() > 0) {
            for (Map.Entry<String, String> entry : reqdata.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                builder.addFormDataPart(key, val);
                // 会话标识不写入日志
                Log.e("key=val:", key + "=" + ("sid".equals(key) ? "***" : val));
            }
        }
        if (filepaths != null && filepaths.length > 0) {
            for (String path : filepaths) {
                // Null and empty paths are skipped without adding a part.
                if (path != null && path.length() >= 1) {
                    File f = new File(path);
                    // The suffix check matches only the listed spellings: a.png and b.JPEG both go
                    // out as an image part typed image/jpeg, while c.Jpg matches none and goes out
                    // as a file part.
                    if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("JPG") || path.endsWith("JPEG") || path.endsWith("png") || path.endsWith("PNG")) {
                        builder.addFormDataPart("image", f.getName(), okhttp3.RequestBody.create(f, MediaType.parse("image/jpeg")));
                    } else {
                        builder.addFormDataPart("file", f.getName(), okhttp3.RequestBody.create(f, MediaType.parse("file/*")));
                    }
                }
            }
        }
        RequestBody multipartBody = builder.build();

        final Request request_img = new Request.Builder()
                .url(host + this.busiUrl)
                .post(multipartBody)
                .build();

        // enqueue runs the call on OkHttp's own threads, so neither callback below runs on the
        // thread that started postdata.
        client.newCall(request_img).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String resp = response.body().string();
                if (resp != null) {
                    Log.e("net work Response=", resp);
                }
                // A reply of 10 characters or fewer, or one that is no JSON of cls (an error
                // page), counts as an error, and the callback gets the fallback object.
                Object parsed = null;
                try {
                    // For example, a body of {"a":1} has 7 characters and never reaches Gson, so
                    // it takes the fallback path.
                    if (resp != null && resp.length() > 10 && cls != null)
                        parsed = (new Gson()).fromJson(resp, cls);
                } catch (JsonParseException e) {
                    Log.e("net work parse=", "" + e.getMessage());
                }
                if (parsed != null) {
                    final Object result = parsed;
                    requestHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback runs first, and only afterwards is the raw reply text
                            // stored for a GetConfigParse result.
                            if (cb != null)
                                cb.uicallback(result);
                            if (result instanceof GetConfigParse) {
                                // Stores the raw reply text rather than the parsed object.
                                Util.setProperty(context, resp);
                            }
                        }
                    });
                } else {
                    requestHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This path builds the fallback only when a callback is set; the
                            // object comes from a fixed error reply carrying errorcode 1.
                            if (cb != null && cls != null) {
                                Object o = (new Gson()).fromJson("{\"errorcode\":\"1\",\"message\":返回错误}", cls);
                                if (cb != null)
                                    cb.uicallback(o);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception message is logged only when one exists.
                if (e != null && e.getMessage() != null) {
                    Log.e("net work onFailure=", e.getMessage());
                }
                // Connection failures also reach the callback, as the same fixed error object, on
                // the Handler's thread.
                requestHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cls != null) {
                            Object o = (new Gson()).fromJson("{\"errorcode\":\"1\",\"message\":返回错误}", cls);
                            if (cb != null)
                                cb.uicallback(o);
                        }
                    }
                });
            }
        });
    }


    /**
     * Each call starts one new thread; calling it twice on one object sends the request twice,
     * reusing the already modified parameter map.
     */
    public void iExcute() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                postdata();
            }
        };
        new Thread(runnable).start();
    }
}
