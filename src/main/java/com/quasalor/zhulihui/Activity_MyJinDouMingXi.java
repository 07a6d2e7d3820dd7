/*
 * Shows a paged list of bean records in a SwipeRefreshListView, fetched from get_jindou_list.php
 * with a lastid cursor. Pull-to-refresh resets the cursor to 0 and replaces the rows. Load-more
 * sends the current cursor and appends. getDataList and its callback share req and lastid, which
 * they use to skip overlapping requests and drop stale replies. The ViewModel is observed, but its
 * callback does nothing, so rows come only from the network reply.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.my.GetMyJinDou_List_Parse;
import com.quasalor.zhulihui.ui.my.MyJinDouItem;
import com.quasalor.zhulihui.ui.my.MyJinDouMingXiViewModel;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;
import java.util.List;

public class Activity_MyJinDouMingXi extends AppCompatActivity {
    MyJinDouMingXiViewModel myJinDouMingXiViewModel;
    /**
     * True while a request is out. Set before sending and cleared only in the response callback,
     * so overlapping load-more calls are dropped; a refresh still goes.
     */
    boolean req = false;
    /**
     * Paging cursor sent as "lastid": 0 asks for the first page. After each non-empty reply it
     * takes parse.lastid, and an empty reply leaves it unchanged.
     */
    int lastid = 0;

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("豆豆明细");
        Util.setTRANSLUCENT_STATUS(this);

        myJinDouMingXiViewModel = new ViewModelProvider(this).get(MyJinDouMingXiViewModel.class);
        final Observer<List<MyJinDouItem>> observer = new Observer<List<MyJinDouItem>>() {
            @Override
            public void onChanged(List<MyJinDouItem> s) {
            }
        };

        myJinDouMingXiViewModel.getData().observe(this, observer);
        updateUI();
        lastid = 0;
        getDataList();
    }

    private void updateUI() {
        // Sets the row layout and the refresh, more and bind listeners once in onCreate, before
        // the first fetch, so the first reply has an adapter to fill.
        SwipeRefreshListView my_listview = findViewById(R.id.swipeRefreshListView);
        my_listview.setItemViewLayoutId(R.layout.row_myjindou);
        my_listview.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //自带加载数据动画,若页面主数据为listview,需回调设置数据加载结束
                lastid = 0;
                // lastid is back at 0, so the response replaces the list. It goes even while a
                // later page is in flight, whose reply is then dropped.
                getDataList();
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                //继续扩展内容
                getDataList();
            }
        });

        my_listview.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(final SwipeRefreshListView.ViewHolder_ItemViews holder, Object eachbean) {

                // Any bean that is not a MyJinDouItem is left unbound.
                if (!(eachbean instanceof MyJinDouItem)) return;
                final MyJinDouItem tzz = (MyJinDouItem) eachbean;

                TextView tv_title = holder.itemView.findViewById(R.id.tv_title);
                tv_title.setText(tzz.name);

                TextView tv_distance_time = holder.itemView.findViewById(R.id.tv_distance_time);
                tv_distance_time.setText(tzz.createtime);

                TextView tv_jindou = holder.itemView.findViewById(R.id.tv_jindou);
                tv_jindou.setText(tzz.jindou);
            }
        });
    }

    private void getDataList() {
        // Example: while the page after cursor 20 is in flight, a second onMore returns here at
        // once. A refresh has already set lastid to 0, so it passes.
        if (req && lastid != 0) return;
        req = true;
        // The cursor at send time is kept so the reply can be checked against the current one.
        final int lastid_t = lastid;
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("lastid", "" + lastid);

        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                // If a refresh reset lastid to 0 while the page for cursor 20 was pending, that
                // page's lastid_t is 20. Its reply is dropped and req stays set until the refresh
                // reply clears it.
                if (isFinishing() || lastid_t != lastid) return;
                GetMyJinDou_List_Parse parse = (GetMyJinDou_List_Parse) result;
                SwipeRefreshListView my_listview = findViewById(R.id.swipeRefreshListView);
                my_listview.setItemViewLayoutId(R.layout.row_myjindou);
                req = false;
                if (parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(Activity_MyJinDouMingXi.this, parse.message, Toast.LENGTH_LONG).show();
                }
                // A cursor of 0 means this reply answers a first load or refresh: rows are
                // replaced and the spinner stops. An empty reply keeps the old rows and leaves
                // lastid at 0.
                if (lastid == 0) {
                    if (parse.list.size() > 0) {
                        lastid = parse.lastid;
                        my_listview.getAdapter().setDataList(parse.list);
                    }
                    my_listview.setStopRefreshLoading();
                } else {
                    // An empty later page appends nothing and keeps the cursor, so the next
                    // load-more asks again from the same point.
                    if (parse.list.size() > 0) {
                        lastid = parse.lastid;
                        my_listview.getAdapter().addDataList(parse.list);
                    }
                    // hasnextpage 0 tells the list there are no more pages to load.
                    my_listview.setLoadMoreComplete(parse.hasnextpage == 0);
                }
            }
        }, GetMyJinDou_List_Parse.class).setBusiUrl("get_jindou_list.php").setParas(paras).iExcute();
    }


}
