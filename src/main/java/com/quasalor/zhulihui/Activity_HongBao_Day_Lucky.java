/*
 * Shows a daily list of lucky red-envelope winners ("每日手气皇") in a SwipeRefreshListView. onCreate
 * sets up the list through updateUI, then fetches data with getDataList. Pull-to-refresh and
 * load-more both call getDataList again. Each response replaces the whole list content. The req
 * flag, shared by getDataList and its callback, keeps a second request from starting while one is
 * still pending.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.hongbao.Get_Hongbao_Day_Lucky_Parse;
import com.quasalor.zhulihui.ui.jitui.Day_Lucky_Item;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

/**
 * 列表
 *
 */

public class Activity_HongBao_Day_Lucky extends AppCompatActivity {
    String rank_url = null;
    /**
     * True from the moment getDataList sends a request until its callback runs; while it is true,
     * any further getDataList call returns at once without sending anything.
     */
    boolean req = false;
    int lastid = 0;


    //变量序列化
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //变量恢复
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    //返回按钮
    public void onBackClick(View view) {
        finish();
    }

    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        //标题
        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("每日手气皇");
        Util.setTRANSLUCENT_STATUS(this);
        // The list is configured before the first fetch so that rows delivered by the callback
        // already have a row layout and a bind listener.
        updateUI();
        lastid = 0;
        getDataList();
        TextView tv_more = findViewById(R.id.tv_more);
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setText("奖皇者1万钻石");
    }

    /**
     * 页面初始化，更新
     */
    private void updateUI() {
       //刷新控件
        SwipeRefreshListView srlv = findViewById(R.id.swipeRefreshListView);
        //不显示列表结束提示
        srlv.setShowEndTip(false);
        //设置列表样式
        srlv.setItemViewLayoutId(R.layout.row_hongbao_day_lucky);
        //滚动条隐藏，更新状态->更新完成
        srlv.setLoadMoreComplete(true);
        srlv.setStopRefreshLoading();
        // Both listeners request the same single result. Because the callback clears the adapter
        // before adding, load-more ends up showing the fresh result rather than appending a
        // further page.
        srlv.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataList();
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                getDataList();
            }
        });

        //设置列表数据绑定监听
        srlv.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(final SwipeRefreshListView.ViewHolder_ItemViews holders, Object item) {
                // Items of any other type are skipped, leaving the row's views as they were.
                if (item instanceof Day_Lucky_Item) {
                    //数据项转型
                    Day_Lucky_Item aitem = (Day_Lucky_Item) item;
                    //设置头像
                    ImageView_Circle usericon_iv=holders.itemView.findViewById(R.id.usericon_iv);
                    // An icon that is null or empty gets the gray circle placeholder instead of an
                    // image load.
                    if (aitem.icon != null && aitem.icon.length() > 0) {
                        Util.showImageView(Activity_HongBao_Day_Lucky.this, aitem.icon, usericon_iv);
                    } else {
                        usericon_iv.setImageResource(R.drawable.round_cicle_gray);
                    }
                    TextView tv_hongbao = holders.itemView.findViewById(R.id.tv_hongbao);
                    tv_hongbao.setText(aitem.hongbao);
                    TextView tv_username = holders.itemView.findViewById(R.id.tv_username);
                    tv_username.setText(aitem.username);
                    TextView tv_date = holders.itemView.findViewById(R.id.tv_date);
                    tv_date.setText(aitem.datetime);

                    ImageView iv_viptype = holders.itemView.findViewById(R.id.iv_viptype);
                    // Only viptype 0, 2 and 3 set a badge; any other value, for example 1, leaves
                    // whatever image the view already had.
                    if (aitem.viptype == 0) {
                        iv_viptype.setImageResource(R.mipmap.novip);
                    } else if (aitem.viptype == 2) {
                        iv_viptype.setImageResource(R.mipmap.gold);
                    } else if (aitem.viptype == 3) {
                        iv_viptype.setImageResource(R.mipmap.silver);
                    }

                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }
    /**
     * 列表获取
     */
    private void getDataList() {
        if(req==true)
            return;
        req=true;
        HashMap<String,String> hashMap=new HashMap<String,String>();
        NetWorkCalback netWorkCalback=new NetWorkCalback() {
            @Override
            public void uicallback(Object object) {
                Get_Hongbao_Day_Lucky_Parse parse=(Get_Hongbao_Day_Lucky_Parse)object;
                SwipeRefreshListView srlv = findViewById(R.id.swipeRefreshListView);
                // Old rows are removed first so that each response replaces the list instead of
                // adding to it.
                srlv.getAdapter().removeDataList();
                rank_url=parse.hongbao_rank_desc_url;
                // The guard is cleared here, inside the callback, so a refresh or load-more can
                // only start after the previous response has been handled.
                req=false;
                // The server message is shown as a long toast only when it is non-null and
                // non-empty.
                if(parse.message!=null&&parse.message.length()>0)
                    Toast.makeText(Activity_HongBao_Day_Lucky.this,parse.message, Toast.LENGTH_LONG).show();
                // Ends the refresh spinner before the new rows are added.
                srlv.setStopRefreshLoading();
                srlv.getAdapter().addDataList(parse.list);
            }
        };
        NetWorkReQuest request=new NetWorkReQuest(this,netWorkCalback,Get_Hongbao_Day_Lucky_Parse.class);
        request.setBusiUrl("get_hongbao_day_lucky.php").setParas(hashMap).iExcute();
    }

    /**
     * 更多按钮点击
     * @param view
     */
    public void onMoreClick(View view) {

    }
}
