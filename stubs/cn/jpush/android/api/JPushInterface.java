// Stand-in for the push service's SDK (cn.jpush.android), a service that is not here: it keeps the
// settings the app makes and delivers no pushes.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    static boolean debugMode;
    static boolean initialized;
    static boolean smartPushEnabled = true;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
        smartPushEnabled = enable;
    }
}
