/*
 * Checks which of a screen's permissions are still missing, asks the system only for those, and
 * reports pass or refusal to a callback. The activity has to forward its
 * onRequestPermissionsResult here, where the stored callback is answered. One shared instance
 * holds the pending callback between the two calls, so a second request made before the answer
 * replaces the first callback.
 */
package com.quasalor.zhulihui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions a screen needs and tells the screen whether all were granted.
 */
public class PermissionsUtils {
    private static final int REQUEST_CODE = 100;
    private static final PermissionsUtils instance = new PermissionsUtils();
    private IPermissionsResult result;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    public static PermissionsUtils getInstance() {
        return instance;
    }

    public static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions)
            if (lacksPermission(activity, p))
                missing.add(p);
        // When nothing is missing, including an empty array, the callback passes at once and no
        // system request is made.
        if (missing.isEmpty()) {
            result.passPermissons();
            return;
        }
        this.result = result;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || result == null)
            return;
        IPermissionsResult r = result;
        // The field is cleared before the callback runs, so a repeated or stray result with code
        // 100 is ignored.
        result = null;
        // A single refused permission is enough to forbid; an empty grantResults array counts as
        // passed.
        for (int g : grantResults)
            if (g != PackageManager.PERMISSION_GRANTED) {
                r.forbitPermissons();
                return;
            }
        r.passPermissons();
    }
}
