/*
 * Fetches the first URL passed to execute on a background thread, reads the whole body into
 * memory, and gives the bytes to the listener on the main thread through onPostExecute. A status
 * other than 200, or any exception (a bad URL or a network error), yields null, so the listener
 * has to handle null.
 */
package com.quasalor.zhulihui.util;

import android.os.AsyncTask;

import com.quasalor.zhulihui.imp.DownLoadDataListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL in the background and hands the bytes (null on failure) to the listener on the
 * main thread.
 */
public class DownloadDataTask extends AsyncTask<String, Void, byte[]> {
    private final DownLoadDataListener listener;

    public DownloadDataTask(DownLoadDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected byte[] doInBackground(String... urls) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(urls[0]).openConnection();
            if (c.getResponseCode() != 200)
                return null;
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // Loops until read reports end of stream with -1, copying each filled part of the
                // buffer.
                for (int n; (n = in.read(buf)) > 0; )
                    out.write(buf, 0, n);
                return out.toByteArray();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] data) {
        listener.onRespone(data);
    }
}
