/*
 * Lists recent jiaoshui records, each row showing a date and a time, in a SwipeRefreshListView.
 * getDataList fetches the list from getjiaoshuihis.php with no parameters. It runs on every resume
 * and on every pull-down, and replaces the adapter's list or clears it when the result is empty.
 * Load-more is switched off: setLoadMoreComplete(true) is set and onMore is empty. The req flag
 * drops a fetch requested while another is still pending.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.notifications.GetZhongRecParse;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Activity_ZhongJindou_MingXi extends AppCompatActivity {
    @Override
    public void onResume() {
        super.onResume();
        getDataList();
    }
    @Override
    public void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);
    }
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }
    public void onBackClick(View view) {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        TextView tv_bar_title= (TextView)findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("最近20次浇水记录");
        Util.setTRANSLUCENT_STATUS(this);
        swipeRefreshListView=(SwipeRefreshListView)this.findViewById(R.id.swipeRefreshListView);
        // Each row is inflated from row_jiaoshui, which holds the tv_date and tv_time views bound
        // below.
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_jiaoshui);
        swipeRefreshListView.setShowEndTip(false);
        swipeRefreshListView.setLoadMoreComplete(true);
        // Stops any initial spinner; the first fetch from onResume runs without one.
        swipeRefreshListView.setStopRefreshLoading();
        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener(){
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews v, Object obj) {
                // Only DateItem entries are bound; any other object leaves the row as inflated.
                if (obj instanceof GetZhongRecParse.DateItem) {
                    GetZhongRecParse.DateItem dateItem= (GetZhongRecParse.DateItem)obj;
                    TextView tv_date = (TextView)v.itemView.findViewById(R.id.tv_date);
                    tv_date.setText(dateItem.date);
                    TextView tv_time = (TextView)v.itemView.findViewById(R.id.tv_time);
                    tv_time.setText(dateItem.time);
                }
            }
        });
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override //下拉
            public void onRefresh() {
                getDataList();
            }
        }, new  SwipeRefreshListView.OnMoreListener(){
            @Override //上拉
            public void onMore() {
            }
        });
    }
    /**
     * Assigned in onCreate, which runs before the first onResume, so getDataList's callback can
     * use it.
     */
    SwipeRefreshListView swipeRefreshListView;
    boolean req=false;
    private void getDataList() {
        // A pull-down during a pending fetch is ignored; the running request's callback still
        // stops the spinner.
        if (req) return;
        req=true;
        HashMap<String, String> paras = new HashMap<String, String>();
        new NetWorkReQuest(this, new NetWorkCalback(){
                public void uicallback(Object result) {
                    GetZhongRecParse jiaoshuiParse = (GetZhongRecParse)result;
                    // Cleared before the list is updated, so the next resume or pull-down can
                    // fetch again.
                    req=false;
                    swipeRefreshListView.setStopRefreshLoading();
                    // An empty result calls removeDataList, so rows from an earlier fetch do not
                    // stay on screen.
                    if (jiaoshuiParse.list.size()>0) {
                        swipeRefreshListView.getAdapter().setDataList(jiaoshuiParse.list);
                    } else {
                        swipeRefreshListView.getAdapter().removeDataList();
                    }
                } }, GetZhongRecParse.class).setBusiUrl("getjiaoshuihis.php").setParas(paras).iExcute();
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
