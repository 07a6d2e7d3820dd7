/*
 * Builds the invite-to-earn page ("收徒赚") from server data. Each onResume calls reqData, whose
 * callback stores the share texts and the share image URL in fields. The same callback rebuilds
 * three containers: an upper list of HTML text lines, a table whose cells are sized by getTRLP,
 * and a lower list. The share button hands share_img_url to a share dialog, so before the first
 * response the dialog gets the initial value. The title-bar button opens the invite record list.
 */
package com.quasalor.zhulihui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.jitui.Get_Invite_Earn_Jindou_Parse;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Activity_Invite_Earn_Jindou extends AppCompatActivity {
     /**
      * Set by reqData before it sends a request; while it is true, reqData returns without sending
      * another.
      */
     boolean req;
    String share_url, title, content, share_content_pyq, share_content_weibo;
     /**
      * Starts non-null so the share dialog receives a string even before any response arrives.
      */
     String share_img_url = "";
    //返回按钮
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_earn_jindou);
        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("收徒赚");

        TextView tv_more = findViewById(R.id.tv_more);
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setText("邀请记录");
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(Activity_Invite_Earn_Jindou.this, Activity_Invite_MingXi.class);
                startActivity(intent);
            }
        });
        Util.setTRANSLUCENT_STATUS(this);
    }


    public void onShareToFriend(View view) {
        Util.showShareTypeDialog_img(this, share_img_url);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void onVipClick(View v) {
        Util.showBuyVip_Dialog(this);
    }


    public void reqData() {
        if (req == true)
            return;
        req = true;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        NetWorkCalback netWorkCalback = new NetWorkCalback() {
            @Override
            public void uicallback(Object object) {
                // The response may arrive after the activity has started finishing; its views are
                // then left alone.
                if (isFinishing())
                    return;
                Get_Invite_Earn_Jindou_Parse parse = (Get_Invite_Earn_Jindou_Parse) object;
                title = parse.share_title;
                content = parse.share_content;
                share_content_pyq = parse.share_content_pyq;
                share_content_weibo = parse.share_content_weibo;
                share_url = parse.share_url;
                share_img_url = parse.share_img_url;

                LinearLayout ll_up = findViewById(R.id.ll_up);
                // Each container is emptied before it is refilled, so a later response replaces
                // the rows instead of duplicating them.
                ll_up.removeAllViews();
                for (int i = 0; i < parse.up_list.size(); i++) {
                    String text = parse.up_list.get(i);
                    TextView tv_temp = new TextView(Activity_Invite_Earn_Jindou.this);
                    tv_temp.setTextSize(14);
                    tv_temp.setText(Html.fromHtml(text));
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Leaves 2dp below each line, converted to pixels for the screen density.
                    llp.bottomMargin = Util.dip2px(Activity_Invite_Earn_Jindou.this, 2);
                    ll_up.addView(tv_temp, llp);
                }

                TableLayout tl_middel = findViewById(R.id.tl_middel);
                tl_middel.removeAllViews();
                for (int i = 0; i < parse.table_list.size(); i++) {
                    TableRow table_row_temp = new TableRow(Activity_Invite_Earn_Jindou.this);
                    // Each entry of row_data becomes one centered white cell. The first cell (j ==
                    // 0) gets no left margin and later cells get 0.5dp, so a thin gap separates
                    // neighbouring cells.
                    for (int j = 0; j < parse.table_list.get(i).row_data.size(); j++) {
                        TextView tv_temp = new TextView(Activity_Invite_Earn_Jindou.this);
                        tv_temp.setBackgroundColor(Color.WHITE);
                        tv_temp.setGravity(Gravity.CENTER);
                        tv_temp.setPadding(0, Util.dip2px(Activity_Invite_Earn_Jindou.this, 5), 0, Util.dip2px(Activity_Invite_Earn_Jindou.this, 5));
                        tv_temp.setTextColor(Color.parseColor("#333333"));
                        tv_temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tv_temp.setText(parse.table_list.get(i).row_data.get(j));
                        // Html.fromHtml renders any markup in the cell text and replaces the plain
                        // text set just before.
                        tv_temp.setText(Html.fromHtml(parse.table_list.get(i).row_data.get(j)));
                        table_row_temp.addView(tv_temp, getTRLP(0.25f, j != 0, Activity_Invite_Earn_Jindou.this));
                    }
                    TableLayout.LayoutParams tllp_temp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    // A 1dp top margin leaves a thin gap between rows.
                    tllp_temp.topMargin = Util.dip2px(Activity_Invite_Earn_Jindou.this, 1);
                    tl_middel.addView(table_row_temp, tllp_temp);
                }
                LinearLayout ll_down = findViewById(R.id.ll_down);
                ll_down.removeAllViews();
                for (int i = 0; i < parse.down_list.size(); i++) {
                    String text = parse.down_list.get(i);
                    TextView tv_temp = new TextView(Activity_Invite_Earn_Jindou.this);
                    tv_temp.setTextSize(14);
                    tv_temp.setText(Html.fromHtml(text));
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llp.bottomMargin = Util.dip2px(Activity_Invite_Earn_Jindou.this, 2);
                    ll_down.addView(tv_temp, llp);
                }
                LinearLayout ll_btn = findViewById(R.id.ll_btn);
                // The button area is only ever made visible here, never hidden. It appears once
                // any of the three lists has content, for example an up_list with 2 lines while
                // the table and down lists are empty.
                if (parse.down_list.size() > 0 || parse.up_list.size() > 0 || parse.table_list.size() > 0) {
                    ll_btn.setVisibility(View.VISIBLE);
                }
            }
        };
        NetWorkReQuest netWorkReQuest = new NetWorkReQuest(Activity_Invite_Earn_Jindou.this, netWorkCalback, Get_Invite_Earn_Jindou_Parse.class);
        netWorkReQuest.setBusiUrl("get_invite_earn_jindou_new.php").setParas(hashMap).iExcute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the page each time the activity comes back to the foreground, subject to the
        // req guard.
        reqData();
    }

    /**
     * A width of 0 with a weight makes the row split its width by weight. With four cells at 0.25
     * each, every cell takes a quarter; with three, each takes a third, since weights are
     * relative. isleft adds a 0.5dp left margin, and gravity centers the cell within the row.
     */
    public TableRow.LayoutParams getTRLP(float weight, boolean isleft, final Context ctx) {
        TableRow.LayoutParams trlp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        if (isleft) {
            trlp.leftMargin = Util.dip2px(ctx, 0.5f);
        }
        trlp.gravity = Gravity.CENTER;
        trlp.weight = weight;
        return trlp;
    }

    @Override
    public void onNewIntent(@NonNull final Intent intent) {
        super.onNewIntent(intent);
    }

}
