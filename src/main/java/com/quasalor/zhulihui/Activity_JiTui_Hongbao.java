/*
 * Lists reward items from get_jitui_page_mingxi.php and lets the user claim one through a
 * confirmation dialog that posts to submit_hongbao_jitui.php. onCreate configures row binding.
 * reqData loads the description text and the list, and runs on every onResume and pull-to-refresh.
 * One req flag is shared by the list load and the claim request, so neither can start while the
 * other is pending. A successful claim plays a sound, shows the amount, and reloads the list.
 */
package com.quasalor.zhulihui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.CheckInJindouParse;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.jitui.Get_JiTui_MingXi_Parse;
import com.quasalor.zhulihui.ui.jitui.JituiHongbaoData;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Activity_JiTui_Hongbao extends AppCompatActivity {
    /**
     * Kept as fields because reqData's callback updates both views after onCreate has returned.
     */
    SwipeRefreshListView swipeRefreshListView;
    TextView tv_contentdes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jitui_hongbao);
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("奖励鸡腿");
        tv_contentdes = (TextView) findViewById(R.id.tv_contentdes);
        Util.setTRANSLUCENT_STATUS(this);
        swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.swipeRefreshListView);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_jitui);

        swipeRefreshListView.setShowEndTip(false);
        swipeRefreshListView.setLoadMoreComplete(true);

        // Pull-to-refresh reloads through reqData; the load-more callback does nothing.
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqData();
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {


            }
        });



        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews viewHolder_itemViews, Object o) {
                // Binds name, the diamond amount and num. When num is above 0, the count is shown
                // next to one image. Otherwise the other image appears and the count becomes
                // INVISIBLE, which keeps its space in the layout.
                if(o instanceof JituiHongbaoData){
                    final JituiHongbaoData temp = (JituiHongbaoData)o;

                    //用户名称
                    ((TextView) viewHolder_itemViews.itemView.findViewById(R.id.tv_name)).setText(temp.name);

                    //金豆数量
                    ((TextView)viewHolder_itemViews.itemView.findViewById(R.id.tv_jindou)).setText(""+temp.diamond);

                    //鸡腿数量
                    ImageView iv_jitui = (ImageView)viewHolder_itemViews.itemView.findViewById(R.id.iv_jitui);
                    TextView iv_jitui_num = (TextView) viewHolder_itemViews.itemView.findViewById(R.id.iv_jitui_num);
                    if(temp.num > 0){
                        iv_jitui_num.setText(""+temp.num);
                        iv_jitui_num.setVisibility(View.VISIBLE);
                        iv_jitui.setImageResource(R.mipmap.jitui_hb_f);
                    }else{
                       iv_jitui.setImageResource(R.mipmap.jitui_bh_l);
                        iv_jitui_num.setVisibility(View.INVISIBLE);
                    }
                    //点击事件
                    FrameLayout fl_badage_jitui = (FrameLayout)viewHolder_itemViews.itemView.findViewById(R.id.fl_badage_jitui);
                    // The item is stored on the view so the click handler reads it from the view
                    // that was tapped.
                    fl_badage_jitui.setTag(temp);
                    fl_badage_jitui.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final JituiHongbaoData item = (JituiHongbaoData)v.getTag();
                            // Items with num of 0 or less only toast and never open the dialog.
                            if(item.num <= 0){
                                Toast.makeText(Activity_JiTui_Hongbao.this,"没鸡腿了，快去接单加个鸡腿！",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Activity_JiTui_Hongbao.this);
                            // 获取布局
                            View tipsView = LayoutInflater.from(Activity_JiTui_Hongbao.this).inflate(R.layout.dialog_graptips,null);
                            FrameLayout ll_contain =  tipsView.findViewById(R.id.ll_contain);
                            ImageView  iv_close =  tipsView.findViewById(R.id.iv_close);
                            TextView tv_grapclick =  tipsView.findViewById(R.id.tv_grapclick);

                            // Not cancelable, so the dialog closes only through its own close
                            // views or the claim button.
                            final AlertDialog alertDialog=builder.create();
                            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            alertDialog.setCancelable(false);
                            alertDialog.setView(new EditText(Activity_JiTui_Hongbao.this));
                            alertDialog.show();
                            // The custom layout is installed on the window only after show(). It
                            // replaces the content that setView supplied.
                            alertDialog.getWindow().setContentView(tipsView);


                           // The dialog is dismissed before the req check, so a tap while another
                           // request is pending just closes it. The claim posts the item's type.
                           // When the result has errorcode 0 and a positive diamond, the sound
                           // plays, the amount is shown (diamond 20 shows "+20"), and the list
                           // reloads.
                           tv_grapclick.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   alertDialog.dismiss();
                                   if(req) {
                                       return;
                                   }
                                   req = true;
                                   HashMap<String, String> map = new HashMap<String, String>();
                                   map.put("type", item.type);
                                   NetWorkReQuest netWorkReQuest = new NetWorkReQuest(Activity_JiTui_Hongbao.this, new NetWorkCalback() {
                                       @Override
                                       public void uicallback(Object result) {
                                           CheckInJindouParse checkInJindouParse = (CheckInJindouParse) result;
                                           // The flag is cleared before reqData runs; otherwise
                                           // the reload would hit the req guard and return without
                                           // loading.
                                           req = false;
                                           if (checkInJindouParse.errorcode == 0&& checkInJindouParse.diamond > 0) {
                                               hitRedpack();
                                               Util.showJiTuiHongBao_Dialog_Djs(Activity_JiTui_Hongbao.this,"+"+checkInJindouParse.diamond);
                                               reqData();
                                           }


                                           // The message is toasted whether or not the claim
                                           // succeeded.
                                           if (checkInJindouParse.message != null && checkInJindouParse.message.length() > 0) {
                                               Toast.makeText(Activity_JiTui_Hongbao.this, checkInJindouParse.message, Toast.LENGTH_SHORT).show();
                                           }
                                       }
                                   }, CheckInJindouParse.class);
                                   netWorkReQuest.setBusiUrl("submit_hongbao_jitui.php").setParas(map).iExcute();
                               }
                           });

                            // The close icon and the outer container both just dismiss the dialog.
                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                            ll_contain.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                        }
                    });
                }

            }
        });


    }

    /**
     * Shared by reqData and the claim request in the dialog, so only one of the two requests runs
     * at a time.
     */
    boolean req ;
    public void reqData(){
        if(req){
            // A refresh during a claim stops its spinner; the claim reloads on success.
            swipeRefreshListView.setStopRefreshLoading();
            return;
        }

        req = true;
        HashMap<String, String> map = new HashMap<String, String>();
        NetWorkCalback netWorkCalback = new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                // The flag is cleared before the finishing check, so a late response still
                // releases it.
                req = false;
                if(Activity_JiTui_Hongbao.this.isFinishing()){
                    return;
                }
                Get_JiTui_MingXi_Parse get_jitui_mingxi_parse = (Get_JiTui_MingXi_Parse)result;

                SpannableStringBuilder style=new SpannableStringBuilder();



                //设置文字
                style.append(get_jitui_mingxi_parse.jitui_desc);
                // indexOf returns -1 when the phrase is absent. The span length of 5 covers the
                // phrase with its two quotation marks: in a description where the phrase starts at
                // index 2, the span runs from 2 to 7, with 7 excluded.
                int aim = get_jitui_mingxi_parse.jitui_desc.indexOf("“抢红包”");
                //设置部分文字点击事件
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent =new Intent(Activity_JiTui_Hongbao.this,Activity_HongBao.class);
                        startActivity(intent);
                    }
                };
                // only mark the phrase when the description contains it
                if (aim >= 0) {
                    style.setSpan(clickableSpan, aim,aim+5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
                    style.setSpan(foregroundColorSpan,aim,aim+5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Without LinkMovementMethod, the ClickableSpan would not receive taps.
                tv_contentdes.setMovementMethod(LinkMovementMethod.getInstance());
                tv_contentdes.setText(style);

                // The list is replaced on every response, even an empty one.
                swipeRefreshListView.getAdapter().setDataList(get_jitui_mingxi_parse.list);
                if (get_jitui_mingxi_parse.message != null && get_jitui_mingxi_parse.message.length() > 0) {
                    Toast.makeText(Activity_JiTui_Hongbao.this, get_jitui_mingxi_parse.message, Toast.LENGTH_SHORT).show();
                }
                swipeRefreshListView.setStopRefreshLoading();


            }
        };
        NetWorkReQuest netWorkReQuest = new NetWorkReQuest(this,netWorkCalback, Get_JiTui_MingXi_Parse.class);
        netWorkReQuest.setBusiUrl("get_jitui_page_mingxi.php").setParas(map).iExcute();
    }

    public void onBackClick(View view) {
        this.finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the foreground.
        reqData();
    }



    private void hitRedpack() {
        // Called only from the claim callback, after a successful claim.
        Util.playHitSound(this);
    }
}
