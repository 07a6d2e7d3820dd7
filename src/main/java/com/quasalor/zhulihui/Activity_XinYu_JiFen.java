/*
 * Shows the user's jifen and xinyu figures above a web page loaded into a WebView. onCreate loads
 * the page once after initWebViewSettings has configured the WebView. onResume calls reqData each
 * time, which fetches both figures and fills the text views and badge icons from them. Two click
 * handlers open the jifen and xinyu rank screens; returning from either resumes this screen and
 * triggers another fetch. The req flag keeps only one fetch running at a time.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Get_Xinyu_Jifen_Parse;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Activity_XinYu_JiFen  extends AppCompatActivity {
    WebView webview;
    /**
     * Set when a fetch starts and cleared in its callback, so repeated resumes do not stack
     * requests.
     */
    boolean req;
    public void onBackClick(View view) {
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinyu_jifen);
        TextView tv_bar_title= (TextView)findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("信誉与积分");
        webview = (WebView) findViewById(R.id.webview);
        initWebViewSettings();
        // Loaded once per creation. The figures below are refreshed on every resume instead.
        webview.loadUrl("http://app.example/xinyujifen.html");
        Util.setTRANSLUCENT_STATUS(this);
    }
    public void onJifenRank(View view) {
        Intent intent = new Intent(this, Activity_JiFen_Rank.class);
        startActivity(intent);
    }
    public void onXinYuRank(View view) {
        Intent intent = new Intent(this, Activity_XinYu_Rank.class);
        startActivity(intent);
    }
    private void initWebViewSettings() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持与JS交互
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);//不允许访问本地文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持自动适配
        webSettings.setSupportZoom(true);//设置可以支持缩放
        webSettings.setBuiltInZoomControls(false);//设置是否出现缩放工具
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setSupportMultipleWindows(true);//支持多窗口
        webSettings.setAppCacheEnabled(true);//设置应用可以缓存
        webSettings.setDomStorageEnabled(true);//设置DOM storage API可用

        webSettings.setGeolocationEnabled(true);//设置启用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // LOAD_NO_CACHE makes each load go to the network, despite the app-cache settings above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

        // Appends a "zlhinstalled" marker to the WebView's user agent so pages it loads see it. If
        // the default user agent is null or empty, the marker alone is used.
        String ua = webSettings.getUserAgentString();
        if (ua!=null && ua.length()>0) {
            webSettings.setUserAgentString(ua+"; zlhinstalled");
        } else {
            webSettings.setUserAgentString("; zlhinstalled");
        }

        //webview页面编码
        webSettings.setDefaultTextEncodingName("UTF-8");

        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.setWebViewClient(new WebViewClient() {

            //重写此方法表明点击网页里面的链接还是在当前的WebView里跳转，不跳到浏览器那边 true代表点击链接之后仅从当前页面跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked link in this same WebView and returns true so the system
                // does not hand it to a browser.
                view.loadUrl(url);
                return true;
            }
        });
    }
    public void reqData() {
        if (req) return;
        req=true;
        HashMap<String, String> paras = new HashMap<String, String>();
        new NetWorkReQuest(this, new NetWorkCalback(){
            public void uicallback(Object result) {
                // If the activity is finishing the callback returns before touching views. The req
                // flag stays set, but no further resume follows.
                if (Activity_XinYu_JiFen.this.isFinishing()) return;
                req=false;
                Get_Xinyu_Jifen_Parse model=(Get_Xinyu_Jifen_Parse)result;

                TextView tv_jifen = (TextView)findViewById(R.id.tv_jifen);
                TextView tv_jifen_rank = (TextView)findViewById(R.id.tv_jifen_rank);
                TextView tv_jifen_rank_pre = (TextView)findViewById(R.id.tv_jifen_rank_pre);
                ImageView iv_jifen_icon = (ImageView)findViewById(R.id.iv_jifen_icon);
                tv_jifen.setText("周积分："+model.jifen);
                // A rank above 100 is shown as outside the top hundred; rank 100 itself is shown
                // as a number.
                if (model.jifen_rank>100) {
                    tv_jifen_rank.setText("周积分排名：百名外");
                } else {
                    tv_jifen_rank.setText("周积分排名："+model.jifen_rank);
                }
                tv_jifen_rank_pre.setText("（距前一名"+model.jifen_pre+"积分）");
                // Picks the jifen badge by band: 0–100, 101–300, 301–600, 601–1000 and 1001–1500.
                // Anything else, above 1500 or negative, falls to xuanzhang_e. For example, 450
                // gives xuanzhang_b.
                if (model.jifen>=0 && model.jifen<=100) {
                    iv_jifen_icon.setImageResource(R.mipmap.xuanzhang_hui);
                } else if (model.jifen>=101 && model.jifen<=300) {
                    iv_jifen_icon.setImageResource(R.mipmap.xuanzhang_a);
                } else if (model.jifen>=301 && model.jifen<=600) {
                    iv_jifen_icon.setImageResource(R.mipmap.xuanzhang_b);
                } else if (model.jifen>=601 && model.jifen<=1000) {
                    iv_jifen_icon.setImageResource(R.mipmap.xuanzhang_c);
                } else if (model.jifen>=1001 && model.jifen<=1500) {
                    iv_jifen_icon.setImageResource(R.mipmap.xuanzhang_d);
                } else {
                    iv_jifen_icon.setImageResource(R.mipmap.xuanzhang_e);
                }


                TextView tv_xinyu = (TextView)findViewById(R.id.tv_xinyu);
                TextView tv_xinyu_rank = (TextView)findViewById(R.id.tv_xinyu_rank);
                TextView tv_xinyu_rank_pre = (TextView)findViewById(R.id.tv_xinyu_rank_pre);
                ImageView iv_xinyu_icon = (ImageView)findViewById(R.id.iv_xinyu_icon);
                tv_xinyu.setText("周信誉值："+model.xinyu);
                tv_xinyu_rank.setText("排名："+model.xinyu_rank);
                tv_xinyu_rank_pre.setText("（距前一名"+model.xinyu_pre+"信誉值）");

                // Only ranks 1 through 20 get the coloured xinyu icon. Rank 21, or 0, gets
                // xinyu_hui.
                if (model.xinyu_rank<=20 && model.xinyu_rank>0) {
                    iv_xinyu_icon.setImageResource(R.mipmap.xinyu);
                } else {
                    iv_xinyu_icon.setImageResource(R.mipmap.xinyu_hui);
                }
            } }, Get_Xinyu_Jifen_Parse.class).setBusiUrl("get_xinyu_jifen_data.php").setParas(paras).iExcute();
    }
    @Override
    public void onResume(){
        super.onResume();
        // Fetching here rather than in onCreate refreshes the figures each time the screen comes
        // back into view.
        reqData();
    }
}
