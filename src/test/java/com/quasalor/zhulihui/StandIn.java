package com.quasalor.zhulihui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/**
 * Starts the API stand-in once per test JVM and points the app at it through its settings; waits for
 * replies by running the main looper.
 */
public final class StandIn {
    public static final ApiServer server;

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
}
