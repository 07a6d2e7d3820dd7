/*
 * Shows a Toast, short by default.
 */
package com.quasalor.zhulihui.chuanshanjia;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the ad code.
 */
public class TToast {
    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        // The application context keeps the toast from holding on to an activity that may finish
        // before the toast disappears.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
