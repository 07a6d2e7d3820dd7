package com.quasalor.zhulihui;

/**
 * Holder of the app's update download, kept by MainActivity; the update itself is fetched by the
 * browser from the link of the new-version dialog.
 */
public class AppDownloadManager {
}
