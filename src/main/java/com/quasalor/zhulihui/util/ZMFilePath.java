package com.quasalor.zhulihui.util;

import android.os.Build;

import com.quasalor.zhulihui.MainApplication;

import java.io.File;

/**
 * A file path under the app's storage, built from folder nodes and a file name; urlToFilename gives
 * the cache name of a downloaded picture.
 */
public class ZMFilePath {
    private final StringBuilder path = new StringBuilder(MainApplication.app.getFilesDir().getAbsolutePath());

    public void pushPathNode(String node) {
        path.append(File.separator).append(node);
        new File(path.toString()).mkdirs();
    }

    public void addFileName(String name) {
        path.append(File.separator).append(name);
    }

    @Override
    public String toString() {
        return path.toString();
    }

    /** A stable file name for a URL: its MD5, keeping a picture extension. */
    public static String urlToFilename(String url) {
        String ext = url.replaceFirst(".*(\\.(jpg|jpeg|png|gif|webp))$", "$1");
        return Util.getStringMD5(url) + (ext.equals(url) ? ".jpg" : ext);
    }

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
