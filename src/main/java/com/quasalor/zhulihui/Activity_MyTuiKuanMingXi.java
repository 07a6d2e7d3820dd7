/*
 * Lists the user's refund records in a SwipeRefreshListView, paged by the lastid cursor the server
 * returns. The reply is parsed into the same GetMyTikuan_List_Parse and MyTikuanItem types the
 * withdrawal screen uses, but it comes from get_mytuikuan_list.php. onCreate calls updateUI to set
 * the row layout, listeners and binder, then loads the first page. Refresh resets the cursor to 0,
 * and load-more sends the current cursor and appends. Each row shows time, amount and status only.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.my.GetMyTikuan_List_Parse;
import com.quasalor.zhulihui.ui.my.MyTikuanItem;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

// 我的退款列表
public class Activity_MyTuiKuanMingXi extends AppCompatActivity {


    /**
     * req allows only one later-page request at a time. lastid is the paging cursor, where 0 means the
     * first page.
     */
    boolean req = false;
    int lastid = 0;

    public void onBackClick(View v) {

        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tuikuanlist);

        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("退款明细");

        /**
         * 顶部状态栏 透明方法
         */
        Util.setTRANSLUCENT_STATUS(this);

        // The row layout and binder must be set before the first page arrives and the adapter
        // binds rows.
        updateUI();

        // Starting from 0 makes the first request a first-page load that replaces the list and
        // ignores the req guard.
        lastid = 0;
        getDataList();


    }

    private void updateUI() {
        final SwipeRefreshListView swipeRefreshListView = findViewById(R.id.swipeRefreshListView);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_tuikuan);
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the cursor at 0, getDataList sends even if a load-more is still pending,
                // and the pending reply is discarded when it arrives.
                lastid = 0;
                getDataList();
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                getDataList();
            }
        });
        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews viewholder, final Object o) {
                // Only MyTikuanItem objects are bound; any other object leaves the row's views as
                // they were.
                if (o instanceof MyTikuanItem) {
                    final MyTikuanItem item = (MyTikuanItem) o;

                    TextView tv_time = (TextView) viewholder.itemView.findViewById(R.id.tv_time);
                    tv_time.setText(item.createtime);

                    TextView tv_cash = (TextView) viewholder.itemView.findViewById(R.id.tv_cash);
                    tv_cash.setText(item.money);
                    TextView tv_status = (TextView) viewholder.itemView.findViewById(R.id.tv_status);
                    tv_status.setText(item.status);
                }

            }
        });
    }


    // 获得 退款列表
    private void getDataList() {
        // A load-more triggered while a request is pending is dropped, not queued. A refresh
        // (lastid 0) still goes; the reply of the page pending before it is then dropped.
        if (req && lastid != 0) return;
        req = true;
        // The cursor sent is captured for the staleness check in the callback. A reply for lastid
        // 40 that arrives after a refresh has set lastid to 0 is ignored.
        final int lastid_t = lastid;
        HashMap<String, String> post_vars = new HashMap<>();
        post_vars.put("lastid", lastid + "");

        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                if (isFinishing() || lastid_t != lastid) return;

                GetMyTikuan_List_Parse getMyTikuanListParse = (GetMyTikuan_List_Parse) obj;
                final SwipeRefreshListView swipeRefreshListView = findViewById(R.id.swipeRefreshListView);
                swipeRefreshListView.setItemViewLayoutId(R.layout.row_tuikuan);
                // Only a reply that passes the staleness check clears req.
                req = false;
                if (getMyTikuanListParse.message != null && getMyTikuanListParse.message.length() > 0) {
                    Toast.makeText(Activity_MyTuiKuanMingXi.this, getMyTikuanListParse.message, Toast.LENGTH_LONG).show();
                }
                // With an empty first page the rows and the 0 cursor stay unchanged. A page of 20
                // rows with lastid 120 replaces the list and sets the cursor to 120.
                if (lastid == 0) {
                    if (getMyTikuanListParse.list.size() > 0) {
                        lastid = getMyTikuanListParse.lastid;
                        swipeRefreshListView.getAdapter().setDataList(getMyTikuanListParse.list);
                    }
                    swipeRefreshListView.setStopRefreshLoading();
                } else {
                    // Non-empty later pages append and advance the cursor. setLoadMoreComplete
                    // gets true only when hasnextpage is 0, even if this page was empty.
                    if (getMyTikuanListParse.list.size() > 0) {
                        lastid = getMyTikuanListParse.lastid;
                        swipeRefreshListView.getAdapter().addDataList(getMyTikuanListParse.list);
                    }
                    swipeRefreshListView.setLoadMoreComplete((getMyTikuanListParse.hasnextpage == 0));
                }

            }
        }, GetMyTikuan_List_Parse.class).setBusiUrl("get_mytuikuan_list.php").setParas(post_vars).iExcute();

    }


}
