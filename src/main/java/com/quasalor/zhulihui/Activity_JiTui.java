/*
 * Shows a task list fetched from get_jitui_page.php, together with a reward badge and several
 * shortcut buttons. onCreate wires the static views and calls updateUI, which sets up how list
 * rows are bound and clicked. The data itself is loaded by getDataList, which runs from onResume
 * and from pull-to-refresh. The response refreshes the list and the badge. It also overwrites the
 * wecha, hot_tips and gonglue_zjd fields, which the click handlers read only when tapped, so they
 * always use the most recently loaded values. The req flag lets only one page request be in flight
 * at a time.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.home.data.TaskItem;
import com.quasalor.zhulihui.ui.jitui.Get_JiTui_PageParse;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

/**
 * 鸡腿首页
 */

public class Activity_JiTui extends AppCompatActivity {
    /**
     * Default used until the first response replaces it; the copy button in the tip dialog copies
     * whatever this holds at tap time.
     */
    public String wecha = "example_wechat";
    /**
     * Read by the guide link's click handler at tap time, so after a load the server-supplied
     * address is opened instead of this default.
     */
    public String gonglue_zjd = "http://app.example/gonglue_zhuanjindou.html";
    /**
     * Body text of the tip dialog; replaced by the server value on each successful load.
     */
    public String hot_tips = "请备注“我要上热门严选任务”，联系QQ客服";
    /**
     * True while a page request is in flight; getDataList drops new calls until the callback
     * clears it.
     */
    boolean req = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jitui);
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("鸡腿");

        Util.setTRANSLUCENT_STATUS(this);

        ImageView iv_go = (ImageView) findViewById(R.id.iv_go);
        // The animation is attached to iv_go and started at once; iv_go also shares the start-run
        // click handler with iv_go_p.
        Animation small_anim = AnimationUtils.loadAnimation(this,R.anim.bigsmall_anim);
        iv_go.setAnimation(small_anim);
        small_anim.start();


        //鸡腿红包
        TextView tv_jituihb_num = (TextView) findViewById(R.id.tv_jituihb_num);
        // The count text and the icon below both open the same reward screen, so either tap target
        // works.
        tv_jituihb_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_JiTui.this,Activity_JiTui_Hongbao.class);
                startActivity(intent);
            }
        });
        tv_jituihb_num.getPaint().setFakeBoldText(true);
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_jitui_icon);
        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_JiTui.this,Activity_JiTui_Hongbao.class);
                startActivity(intent);
            }
        });



        //攻略
        TextView tv_des = (TextView) findViewById(R.id.tv_zjdgl);
        tv_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gonglue_zjd is read inside the handler rather than captured at setup, so a later
                // load changes where this link goes.
                Util.OpenBrowView(Activity_JiTui.this,"赚豆豆攻略",gonglue_zjd);

            }
        });

        //上热门
        TextView tv_shangremen = (TextView) findViewById(R.id.tv_shangremen);
        tv_shangremen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog body is hot_tips as it stands at tap time. Its button copies wecha
                // and shows the toast only when Util.copyText reports success.
                Util.showCommon_Text_Left_Dialog(Activity_JiTui.this, "温馨提示", null, null,"复制微信号", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Util.copyText(Activity_JiTui.this,wecha)){
                            Toast.makeText(Activity_JiTui.this,"已经复制,请打开微信粘贴搜索。",Toast.LENGTH_LONG).show();
                        }
                    }
                }, hot_tips);
            }
        });

        //点击开跑
        View.OnClickListener onClickListener_startrun = new View.OnClickListener() {
            // One listener instance is shared by iv_go and iv_go_p, so both open the same screen.
            @Override
            public void onClick(View v) {
                Intent intend = new Intent(Activity_JiTui.this,Activity_Invite_Earn_Jindou.class);
                startActivity(intend);
            }
        };

        ImageView iv_go_p = (ImageView) findViewById(R.id.iv_go_p);
        iv_go_p.setOnClickListener(onClickListener_startrun);
        iv_go.setOnClickListener(onClickListener_startrun);

        // Only configures the list; the first data load happens in onResume, which runs after
        // onCreate.
        updateUI();
    }
    private void updateUI(){
        // The pull-to-refresh callback reloads the page, while the load-more callback is empty, so
        // only a full refresh changes the rows.
        SwipeRefreshListView swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.swipeRefreshListView);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_task);
        swipeRefreshListView.setShowEndTip(false);
        swipeRefreshListView.setLoadMoreComplete(true);
        swipeRefreshListView.setStopRefreshLoading();
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataList();
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {

            }
        });


        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews viewHolder_itemViews, Object o) {
                // Rows bind only TaskItem values; any other object leaves the row as it is. The
                // remaining-count cell shows num minus donum and the max cell shows "/" plus num:
                // for example, num 50 and donum 12 display "38" and "/50".
                if(o instanceof TaskItem) {
                    TaskItem item = (TaskItem)o;
                    ImageView_Circle iv_touxiang = (ImageView_Circle) viewHolder_itemViews.itemView.findViewById(R.id.iv_touxiang);
                    // A null or empty uicon falls back to the gray placeholder. Both branches set
                    // an image, so a row never keeps an avatar from an earlier binding.
                    if(item.uicon != null && item.uicon.length() > 0){
                        Util.showImageView(Activity_JiTui.this,item.uicon,iv_touxiang);
                    }else {
                        iv_touxiang.setImageResource(R.drawable.round_cicle_gray);
                    }

                    // Only the exact value 1 shows the marker; every other value hides it.
                    if(item.is_you == 1){
                        viewHolder_itemViews.itemView.findViewById(R.id.iv_you).setVisibility(View.VISIBLE);
                    }else {
                        viewHolder_itemViews.itemView.findViewById(R.id.iv_you).setVisibility(View.GONE);
                    }


                    ((TextView) viewHolder_itemViews.itemView.findViewById(R.id.tv_taskname)).setText(item.taskname);
                    TextView tv_tastype = (TextView) viewHolder_itemViews.itemView.findViewById(R.id.tv_tastype);
                    // A null or empty tasktype removes the label with GONE, so it takes no space.
                    if(item.tasktype != null && item.tasktype.length() > 0) {
                        tv_tastype.setText(item.tasktype);
                        tv_tastype.setVisibility(View.VISIBLE);
                    }else {
                        tv_tastype.setVisibility(View.GONE);
                    }



                    ((TextView) viewHolder_itemViews.itemView.findViewById(R.id.tv_shengyunum)).setText(""+(item.num - item.donum));
                    ((TextView) viewHolder_itemViews.itemView.findViewById(R.id.tv_tastnum_max)).setText("/"+item.num);
                    ((TextView) viewHolder_itemViews.itemView.findViewById(R.id.tv_task_per)).setText(item.price);

                    ImageView  tv_task_right_tag  = (ImageView) viewHolder_itemViews.itemView.findViewById(R.id.tv_task_right_tag);
                    // Tag "2" shows the hot icon and "3" shows the other icon. Any other value, or
                    // a null or empty tag, hides the image.
                    if(item.tag != null && item.tag.length() >= 1) {
                        if(item.tag.equals("2")){//热门
                            tv_task_right_tag.setVisibility(View.VISIBLE);
                            tv_task_right_tag.setImageResource(R.mipmap.tag_home_hot);
                        }else if(item.tag.equals("3")){
                            tv_task_right_tag.setVisibility(View.VISIBLE);
                            tv_task_right_tag.setImageResource(R.mipmap.btn_dtj);
                        }else {
                            tv_task_right_tag.setVisibility(View.GONE);
                        }
                    }else{
                        tv_task_right_tag.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The row's click listener captures its own TaskItem, so each row opens Activity_DoTask
        // with that item's taskid and btntype extras.
        swipeRefreshListView.onBindViewActionListener(new SwipeRefreshListView.OnBindViewActionListener() {
            @Override
            public void onBindViewActionListener(SwipeRefreshListView.ViewHolder_ItemViews viewHolder_itemViews, Object o) {
                if(o instanceof TaskItem) {
                    final TaskItem tzz = (TaskItem)o;
                    viewHolder_itemViews.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent =new Intent();
                            intent.setClass(Activity_JiTui.this,Activity_DoTask.class);
                            intent.putExtra("taskid",tzz.taskid);
                            intent.putExtra("btntype",tzz.btntype);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    private void getDataList(){
        // Pull-to-refresh and every onResume both call here; while a request is pending, later
        // calls return without doing anything.
        if(req){
            return;
        }
        req = true;
        HashMap<String, String> map = new HashMap<String, String>();
        NetWorkCalback netWorkCalback = new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                // Once the activity is finishing, the response is ignored and no view is touched.
                if(Activity_JiTui.this.isFinishing()){
                    return;
                }
                // The cast matches the parse class passed to NetWorkReQuest below.
                Get_JiTui_PageParse get_Aim_RankPageParse = (Get_JiTui_PageParse)result;
                SwipeRefreshListView swipeRefreshListView =(SwipeRefreshListView) findViewById(R.id.swipeRefreshListView);
                swipeRefreshListView.setItemViewLayoutId(R.layout.row_task);

                req = false;
                // Overwriting these fields is what makes the click handlers set up in onCreate
                // pick up server values.
                wecha = get_Aim_RankPageParse.wecha;
                hot_tips = get_Aim_RankPageParse.hot_tips;
                gonglue_zjd =get_Aim_RankPageParse.gonglue_zjd;

                TextView tv_jituihb_num = (TextView)findViewById(R.id.tv_jituihb_num);
                FrameLayout fl_badage_jituihb_num = (FrameLayout) findViewById(R.id.fl_badage_jituihb_num);
                // A fresh badge is built on every response. With jitui_hb_num 3, the badge shows
                // "3" anchored to the count text inside the frame. With 0 or less, the frame's
                // foreground is cleared, which removes any earlier badge.
                BadgeDrawable badgeDrawable = BadgeDrawable.create(Activity_JiTui.this);
                badgeDrawable.setBackgroundColor(Color.parseColor("#FA3C3F"));
                if(get_Aim_RankPageParse.jitui_hb_num > 0) {
                    badgeDrawable.setVisible(true);
                    badgeDrawable.setNumber(get_Aim_RankPageParse.jitui_hb_num);
                    badgeDrawable.setBadgeTextColor(Color.WHITE);
                    badgeDrawable.updateBadgeCoordinates(tv_jituihb_num, fl_badage_jituihb_num);
                    fl_badage_jituihb_num.setForeground(badgeDrawable);
                }else {
                    badgeDrawable.setVisible(false);
                    fl_badage_jituihb_num.setForeground(null);
                }



                // The server message is toasted only when it is non-empty.
                if(get_Aim_RankPageParse.message != null && get_Aim_RankPageParse.message.length() > 0){
                    Toast.makeText(Activity_JiTui.this,get_Aim_RankPageParse.message,Toast.LENGTH_LONG).show();
                }
                swipeRefreshListView.setStopRefreshLoading();
                // An empty list leaves the rows from the previous load in place.
                if(get_Aim_RankPageParse.list.size() > 0) {
                    swipeRefreshListView.getAdapter().setDataList(get_Aim_RankPageParse.list);
                }

            }
        };
        NetWorkReQuest netWorkReQuest = new NetWorkReQuest(this,netWorkCalback, Get_JiTui_PageParse.class);
        // The map is sent empty; this endpoint gets no extra parameters.
        netWorkReQuest.setBusiUrl("get_jitui_page.php").setParas(map).iExcute();
    }

    public void onBackClick(View view) {
        this.finish();
    }

    /**
     * Behaves exactly like the back button.
     */
    public void onMoreClick(View view) {

        this.finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, so counts and the badge reflect
        // changes made on other screens.
        getDataList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
