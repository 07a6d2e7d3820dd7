/*
 * Shows a web page with JavaScript enabled, titled and addressed by the intent extras. The static
 * task_id is a one-shot handoff: the caller sets it before starting the screen, and onCreate
 * copies it into taskid and resets it. A positive value shows the "去提交" button, whose click opens
 * Activity_DoTask for that task.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasalor.zhulihui.util.Util;

/**
 * An in-app web page (extras "title" and "url"). When a task's link is opened (task_id set), the
 * title bar offers to go on to that task.
 */
public class Activity_WebView extends AppCompatActivity {
    /**
     * Set by the caller before starting this activity and cleared in onCreate, so it applies to
     * one launch only.
     */
    public static int task_id = 0;
    private int taskid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Util.setTRANSLUCENT_STATUS(this);
        ((TextView) findViewById(R.id.tv_bar_title)).setText(getIntent().getStringExtra("title"));
        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
        taskid = task_id;
        // Cleared at once so that a later plain web page does not inherit the task button.
        task_id = 0;
        if (taskid > 0) {
            TextView tv_more = findViewById(R.id.tv_more);
            tv_more.setVisibility(View.VISIBLE);
            tv_more.setText("去提交");
        }
    }

    public void onBackClick(View v) {
        finish();
    }

    public void onMoreClick(View v) {
        Intent intent = new Intent(this, Activity_DoTask.class);
        intent.putExtra("taskid", taskid);
        startActivity(intent);
    }
}
