/*
 * Shows the user's messages as a paged SwipeRefreshListView fed from get_mymsg_list.php by a
 * lastid cursor. Pull-to-refresh resets the cursor to 0 and replaces the rows; load-more sends the
 * current cursor and appends. Each row shows an unread dot when unread is 1. Rows of type 1 or 2
 * are clickable and open Activity_MyTask or Activity_MyDoTask. getDataList and its callback share
 * req and lastid to skip overlapping calls and drop replies whose cursor is stale.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.my.GetMyMsg_List_Parse;
import com.quasalor.zhulihui.ui.my.MyMsgItem;
import com.quasalor.zhulihui.ui.my.MyMsgViewModel;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;
import java.util.List;

public class Activity_MyMsg extends AppCompatActivity {
    MyMsgViewModel myMsgViewModel;
    /**
     * Guards against overlapping later pages; cleared only when a response arrives.
     */
    boolean req = false;
    /**
     * Paging cursor: 0 means first page. After each non-empty reply it takes parse.lastid.
     */
    int lastid = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("我的消息");
        Util.setTRANSLUCENT_STATUS(this);

        myMsgViewModel = new ViewModelProvider(this).get(MyMsgViewModel.class);
        // On each change the observer only resets the bar title; the list rows never come from the
        // ViewModel.
        final Observer<List<MyMsgItem>> observer = new Observer<List<MyMsgItem>>() {
            @Override
            public void onChanged(List<MyMsgItem> s) {
                TextView tv_bar_title = findViewById(R.id.tv_bar_title);
                tv_bar_title.setText("我的消息");
            }
        };

        myMsgViewModel.getData().observe(this, observer);
        updateUI();
        lastid = 0;
        getDataList();
    }

    private void updateUI() {
        SwipeRefreshListView my_listview = findViewById(R.id.swipeRefreshListView);
        // Row layout and listeners are set once, before the first fetch in onCreate.
        my_listview.setItemViewLayoutId(R.layout.row_mymsg);
        my_listview.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //自带加载数据动画,若页面主数据为listview,需回调设置数据加载结束
                lastid = 0;
                // Resetting lastid to 0 lets this call pass the in-flight guard, and makes the
                // reply replace the list instead of appending.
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

                if (!(eachbean instanceof MyMsgItem)) return;
                final MyMsgItem tzz = (MyMsgItem) eachbean;

                TextView tv_title = holder.itemView.findViewById(R.id.tv_title);
                tv_title.setText(tzz.content);
                //type 1 跳转到我的任务, type 2 跳转到我的接单, type 0 和 3 不跳转
                int type = tzz.type;
                // Only unread equal to 1 shows the dot. Both branches set visibility because row
                // views are reused, and INVISIBLE keeps the dot's space so the text stays aligned.
                if (tzz.unread == 1) {
                    holder.itemView.findViewById(R.id.tv_dot).setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.findViewById(R.id.tv_dot).setVisibility(View.INVISIBLE);
                }
                TextView tv_distance_time = holder.itemView.findViewById(R.id.tv_distance_time);
                tv_distance_time.setText(tzz.createtime);

                TextView tv_rifht_arraw = holder.itemView.findViewById(R.id.tv_rifht_arraw);
                // Cleared on every bind since a reused row could carry a listener from an earlier
                // item.
                tv_rifht_arraw.setOnClickListener(null);
                // Types 0 and 3 get no arrow and a null row listener, so a reused row loses any
                // previous item's click target.
                if (tzz.type == 0 || tzz.type == 3) {
                    tv_rifht_arraw.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(null);
                } else {
                    tv_rifht_arraw.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is clickable for any type other than 0 and 3, but only 1 and
                            // 2 open a screen; other values show the arrow and do nothing on
                            // click.
                            if (tzz.type == 1) {
                                Intent intent = new Intent(Activity_MyMsg.this, Activity_MyTask.class);
                                startActivity(intent);
                            } else if (tzz.type == 2) {
                                Intent intent = new Intent(Activity_MyMsg.this, Activity_MyDoTask.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
    }

    private void getDataList() {
        // Ignore calls while a request is in flight. A refresh (lastid 0) still goes; the reply
        // of the page pending before it is then dropped.
        if (req && lastid != 0) return;
        req = true;
        // Captured so the reply can tell whether the cursor moved while it was pending.
        final int lastid_t = lastid;
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("lastid", "" + lastid);

        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                // Example: a refresh set lastid to 0 while the page for cursor 40 was out, so that
                // reply has lastid_t 40 and is ignored. req is left for the newer reply to clear.
                if (lastid_t != lastid) return;
                GetMyMsg_List_Parse parse = (GetMyMsg_List_Parse) result;
                SwipeRefreshListView my_listview = findViewById(R.id.swipeRefreshListView);
                my_listview.setItemViewLayoutId(R.layout.row_mymsg);
                req = false;
                if (parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(Activity_MyMsg.this, parse.message, Toast.LENGTH_LONG).show();
                }
                // The spinner stops even when the reply is empty; the old rows then stay and the
                // cursor stays 0.
                if (lastid == 0) {
                    my_listview.setStopRefreshLoading();
                    if (parse.list.size() > 0) {
                        lastid = parse.lastid;
                        my_listview.getAdapter().setDataList(parse.list);
                    }
                } else {
                    if (parse.list.size() > 0) {
                        lastid = parse.lastid;
                        my_listview.getAdapter().addDataList(parse.list);
                    }
                    // hasnextpage 0 marks the end of the list. An empty later page keeps the
                    // cursor unchanged.
                    my_listview.setLoadMoreComplete(parse.hasnextpage == 0);
                }
            }
        }, GetMyMsg_List_Parse.class).setBusiUrl("get_mymsg_list.php").setParas(paras).iExcute();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

}
