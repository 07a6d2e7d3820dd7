package com.quasalor.zhulihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.my.Login_parse;
import com.quasalor.zhulihui.util.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/**
 * Starts the API stand-in once per test JVM and points the app at it through its settings; waits for
 * replies by running the main looper; signs new users in the way the app does.
 */
public final class StandIn {
    public static final ApiServer server;
    private static final AtomicInteger phones = new AtomicInteger();

    static {
        try {
            server = ApiServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("zhulihui.api", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    private StandIn() {
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sends one request through the app's NetWorkReQuest and waits for its reply. */
    @SuppressWarnings("unchecked")
    public static <T> T call(String busiUrl, Class<T> cls, String... keyValues) {
        HashMap<String, String> paras = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            paras.put(keyValues[i], keyValues[i + 1]);
        Object[] reply = new Object[1];
        new NetWorkReQuest(RuntimeEnvironment.getApplication(), r -> reply[0] = r, cls).setBusiUrl(busiUrl).setParas(paras).iExcute();
        until(() -> reply[0] != null);
        return (T) reply[0];
    }

    /** A new phone user, signed in as Activity_Login_Phone does it; the app's config is loaded. */
    public static String signIn() {
        String phone = "139" + String.format("%08d", phones.incrementAndGet());
        assertEquals(0, call("login_getverifycode.php", BaseParse.class, "phone", phone).errorcode);
        Login_parse login = call("login_phone.php", Login_parse.class, "phone", phone, "verifycode", server.smsCode(phone));
        assertEquals(0, login.errorcode);
        Util.setLoginAccount(RuntimeEnvironment.getApplication(), login.uid + "," + login.sid);
        FlashActivity.reLoadConfig(Robolectric.buildActivity(Activity.class).create().get());
        until(() -> MainApplication.getConfigParse().awards_small.size() > 0);
        return phone;
    }
}
