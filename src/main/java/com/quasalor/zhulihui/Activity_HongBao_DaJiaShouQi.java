/*
 * Lists everyone's red-envelope draws from get_hongbao_dajiashouqi.php in a SwipeRefreshListView.
 * onCreate sets up the list's refresh, load-more and row-binding callbacks, then makes the first
 * fetch. Pull-to-refresh and load-more both call getDataList, which sends no parameters and
 * replaces the whole list with the response. It also shows the remaining red-envelope amount. A
 * req flag keeps only one fetch pending.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Activity_HongBao_DaJiaShouQi extends AppCompatActivity {



    /**
     * Set while getDataList's request is pending and cleared in its callback, unless the activity
     * is finishing.
     */
    boolean req =false;
    int lastid =0;

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onBackClick(View v){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_dajiashouqi);
        TextView tv_bar_title = (TextView)findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("大家的手气");
        Util.setTRANSLUCENT_STATUS(this);
        // The list's callbacks and row binder are set up before the first fetch, so rows from that
        // response are bound.
        updateUI();
        lastid=0;
        getDataList();
    }




    private void updateUI(){

        SwipeRefreshListView swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.swipeRefreshListView);

        swipeRefreshListView.setShowEndTip(false);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_hongbao_day_lucky);

        // Enables load more.
        swipeRefreshListView.setLoadMoreComplete(true);//设置能加载更多
        swipeRefreshListView.setStopRefreshLoading();
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                getDataList();
            }

        },
                new SwipeRefreshListView.OnMoreListener(){
                    @Override
                    public void onMore(){
                        // Load-more makes the same request as refresh, and the callback clears the
                        // list first, so it replaces the rows rather than appending to them.
                        getDataList();
                    }
                });

        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener(){
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews v,Object obj){

                // Only Day_Lucky_Item objects are bound; anything else leaves the row as it is.
                if(obj instanceof Day_Lucky_Item){
                    Day_Lucky_Item item = (Day_Lucky_Item)obj;
                    ImageView_Circle imageView = (ImageView_Circle)v.itemView.findViewById(R.id.usericon_iv);
                    if(item.icon!=null&&item.icon.length()>0)Util.showImageView(Activity_HongBao_DaJiaShouQi.this,item.icon,imageView);
                    else imageView.setImageResource(R.drawable.round_cicle_gray);
                    TextView tv_hongbao = (TextView)v.itemView.findViewById(R.id.tv_hongbao);
                    tv_hongbao.setText(item.hongbao);
                    TextView tv_username = (TextView)v.itemView.findViewById(R.id.tv_username);
                    tv_username.setText(item.username);
                    TextView tv_date = (TextView)v.itemView.findViewById(R.id.tv_date);
                    tv_date.setText(item.datetime);
                    ImageView iv_viptype = (ImageView)v.itemView.findViewById(R.id.iv_viptype);
                    // Only viptype 0, 2 and 3 set an image; any other value leaves the image the
                    // row already had.
                    if(item.viptype==0)iv_viptype.setImageResource(R.mipmap.novip);
                    else if(item.viptype==2)iv_viptype.setImageResource(R.mipmap.gold);
                    else if(item.viptype==3)iv_viptype.setImageResource(R.mipmap.silver);

                }
            }
        });



    }


    private void getDataList(){
        if(req)return;
        req =true;
        // Sent empty, so every call asks for the same list.
        HashMap<String,String> props = new HashMap<>();
        NetWorkReQuest request = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {

                if(isFinishing())return;
                req = false;
                Get_Hongbao_Day_Lucky_Parse parse = (Get_Hongbao_Day_Lucky_Parse)obj;
                SwipeRefreshListView swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.swipeRefreshListView);
                // The old rows are removed before the error code is checked, so a failed fetch
                // leaves the list empty.
                swipeRefreshListView.getAdapter().removeDataList();
                swipeRefreshListView.setStopRefreshLoading();
                if(parse.errorcode==0){
                    TextView  shengyu_hongbao = (TextView)findViewById(R.id.shengyu_hongbao);
                    // Shows the remaining red-envelope amount returned with the list.
                    shengyu_hongbao.setText(parse.hongbao_sy);
                    swipeRefreshListView.getAdapter().addDataList(parse.list);
                }
                if(parse.message!=null&&parse.message.length()>0)
                    Toast.makeText(Activity_HongBao_DaJiaShouQi.this, parse.message, Toast.LENGTH_LONG).show();

            }
        },Get_Hongbao_Day_Lucky_Parse.class).setBusiUrl("get_hongbao_dajiashouqi.php").setParas(props);
        // The request is built with its URL and parameters first and then run.
        request.iExcute();

    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

}
