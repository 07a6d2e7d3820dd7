/*
 * Lists the user's withdrawal records in a SwipeRefreshListView, loaded page by page using a
 * lastid cursor returned by the server. onCreate calls updateUI to set the row layout, the refresh
 * and load-more listeners and the row binder, and then loads the first page. A pull to refresh
 * resets lastid to 0, while load-more sends the current lastid. getDataList posts that value to
 * get_mytikuan_list.php and either replaces the list or appends to it. Each row shows time,
 * amount, kouling and status, and a copy button appears when status_t is 0.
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

/**
 * 显示我的提款列表
 */
public class Activity_MyTiKuanMingXi extends AppCompatActivity {


    /**
     * req allows only one later-page request at a time. lastid is the paging cursor, where 0 means the
     * first page.
     */
    boolean req = false ;
    int lastid = 0 ;

    public void onBackClick(View v){

        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tikuanlist);

        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("提款明细");

        /**
         * 顶部状态栏 透明方法
         */
        Util.setTRANSLUCENT_STATUS(this );

        // The binder and row layout must be in place before the first reply reaches the adapter.
        updateUI() ;

        // A lastid of 0 makes this first call a first-page load, which also passes the req guard.
        lastid = 0;
        getDataList() ;


    }
    private void  updateUI() {
        final SwipeRefreshListView swipeRefreshListView = findViewById(R.id.swipeRefreshListView);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_tikuan) ;
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes getDataList treat the request as a first-page load,
                // so its reply replaces the rows instead of appending to them.
                lastid = 0 ;
                getDataList() ;
            }
        } , new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                getDataList() ;
            }
        });
        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews viewholder, final Object o) {
                // Objects of any other type are left without text, so the row keeps what the
                // layout or an earlier bind set.
                if(o instanceof MyTikuanItem){
                    final MyTikuanItem item = (MyTikuanItem)o ;

                    TextView tv_time = (TextView)viewholder.itemView.findViewById(R.id.tv_time) ;
                    tv_time.setText(item.createtime);

                    TextView tv_cash = (TextView)viewholder.itemView.findViewById(R.id.tv_cash) ;
                    tv_cash.setText(item.money);
                    TextView tv_kouling = (TextView)viewholder.itemView.findViewById(R.id.tv_kouling) ;
                    tv_kouling.setText(item.kouling);
                    TextView tv_status = (TextView)viewholder.itemView.findViewById(R.id.tv_status) ;
                    tv_status.setText(item.status);

                    TextView tv_kouling_copy = (TextView)viewholder.itemView.findViewById(R.id.tv_kouling_copy) ;
                    // 只有 status_t 为 0 时显示复制按钮
                    if( item.status_t == 0 ){
                        tv_kouling_copy.setVisibility(View.VISIBLE);
                    }else {
                        tv_kouling_copy.setVisibility(View.GONE);
                    }
                    // The listener is replaced on every bind, so a recycled row copies the kouling
                    // of the item it currently shows.
                    tv_kouling_copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.copyText(Activity_MyTiKuanMingXi.this , item.kouling + "");
                            Toast.makeText(Activity_MyTiKuanMingXi.this ,"口令已复制，公众号粘贴可提款。" ,Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });
    }



    // 获得 提款列表
    private void getDataList() {
        // A load-more triggered while a request is pending is dropped, not queued. A refresh
        // (lastid 0) still goes; the reply of the page pending before it is then dropped.
        if(req && lastid != 0) return ;
        req = true ;
        // The cursor sent is captured so a stale reply can be recognised. For example, if
        // load-more goes out with lastid 40 and a refresh then sets lastid to 0, the reply for 40
        // sees 40 != 0 and is ignored.
        final int lastid_t = lastid ;
        HashMap<String , String > post_vars = new HashMap<>() ;
        post_vars.put("lastid",lastid + "");

        new NetWorkReQuest(this, new NetWorkCalback(){
            @Override
            public void uicallback(Object obj) {
                if(isFinishing() || lastid_t != lastid) return ;

                GetMyTikuan_List_Parse getMyTikuanListParse = (GetMyTikuan_List_Parse)obj;
                final SwipeRefreshListView swipeRefreshListView = findViewById(R.id.swipeRefreshListView) ;
                swipeRefreshListView.setItemViewLayoutId(R.layout.row_tikuan) ;
                // req is cleared only by a reply that passes the staleness check; an ignored stale
                // reply leaves it set until the newer reply arrives.
                req = false ;
                if(getMyTikuanListParse.message != null && getMyTikuanListParse.message.length() > 0 ){
                    Toast.makeText(Activity_MyTiKuanMingXi.this ,getMyTikuanListParse.message , Toast.LENGTH_LONG).show();
                }
                // An empty first page leaves the old rows and keeps lastid at 0, so the next
                // load-more is handled as another first-page load. A reply with 20 rows and lastid
                // 120 replaces the list and moves the cursor to 120.
                if(lastid == 0 ) {
                    if(getMyTikuanListParse.list.size() > 0 ) {
                        lastid = getMyTikuanListParse.lastid;
                        swipeRefreshListView.getAdapter().setDataList(getMyTikuanListParse.list);
                    }
                    swipeRefreshListView.setStopRefreshLoading();
                }else{
                    // Later pages append rows and move the cursor forward. setLoadMoreComplete
                    // receives true when hasnextpage is 0 and false otherwise, for example false
                    // for hasnextpage 1.
                    if(getMyTikuanListParse.list.size() > 0 ) {
                        lastid = getMyTikuanListParse.lastid;
                        swipeRefreshListView.getAdapter().addDataList(getMyTikuanListParse.list) ;
                    }
                    swipeRefreshListView.setLoadMoreComplete( (getMyTikuanListParse.hasnextpage == 0  )  );
                }

            }
        } , GetMyTikuan_List_Parse.class).setBusiUrl("get_mytikuan_list.php").setParas(post_vars).iExcute() ;

    }


}
