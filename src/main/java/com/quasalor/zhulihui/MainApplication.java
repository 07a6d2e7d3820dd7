/*
 * Keeps static handles to the application and its context, pre-initializes UMConfigure at startup,
 * and caches the config parse.
 */
package com.quasalor.zhulihui;

import android.app.Application;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.quasalor.zhulihui.ui.home.GetConfigParse;
import com.quasalor.zhulihui.util.Util;

public class MainApplication extends Application {

    public static MainApplication app;
    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        context = getApplicationContext();
        UMConfigure.preInit(this,"YOUR_UMENG_APP_KEY",Util.getChannel());
    }

    private static  GetConfigParse config;
    private static Context context;
    /**
     * A cached config is used only if its list is non-empty; otherwise Util.getProperty reloads it
     * on every call.
     */
    public static GetConfigParse getConfigParse() {
        if(config != null && config.list != null && config.list.size() != 0 )
            return config;
        return  Util.getProperty(context);
    }

    public static void setConfigParse(GetConfigParse config1) {
        config = config1;
    }
}
