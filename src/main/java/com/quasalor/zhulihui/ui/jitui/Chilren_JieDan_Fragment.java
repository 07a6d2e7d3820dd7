/*
 * Shows a one-page list of rows, each with a time and a jindou amount, loaded from
 * "get_chilren_jiedan_list.php". onCreateView inflates the layout and configures the list. Both
 * onResume and pull-to-refresh then call getDataList. The req flag stops a second request from
 * starting while one is pending. Only the reply callback clears it. Paging is not used: load-more
 * is marked complete from the start and its handler is empty.
 */
package com.quasalor.zhulihui.ui.jitui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;

import java.util.HashMap;

//直属结单
public class Chilren_JieDan_Fragment extends Fragment {

    /**
     * Takes no arguments; the fragment needs no setup data because the request sends an empty
     * parameter map.
     */
    public static Chilren_JieDan_Fragment newInstance() {
        return new Chilren_JieDan_Fragment();
    }

    SwipeRefreshListView swipeRefreshListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * True from the moment a request is sent until its reply reaches uicallback; getDataList
     * returns early while it is set.
     */
    boolean req = false;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes. onCreateView runs earlier in the Fragment
        // lifecycle, so swipeRefreshListView is already set here.
        getDataList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_chilren, container, false);
        swipeRefreshListView = (SwipeRefreshListView) view.findViewById(R.id.swipeRefreshListView);
        updateUI(swipeRefreshListView);
        return view;
    }

    private void updateUI(final SwipeRefreshListView swipeRefreshListView) {
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_invite_chilren_prize);
        swipeRefreshListView.setShowEndTip(false);
        // Marks load-more as finished before any data arrives, which keeps the list to the single
        // page fetched below.
        swipeRefreshListView.setLoadMoreComplete(true);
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
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews viewHolder_itemViews, Object dataObj) {
                // Items that are not InviteData are left unbound, so their views keep whatever
                // text they already had.
                if (dataObj instanceof InviteData) {
                    InviteData data = (InviteData) dataObj;
                    TextView tv_time = (TextView) viewHolder_itemViews.itemView.findViewById(R.id.tv_time);
                    tv_time.setText(data.createtime);
                    TextView tv_jindou_invite = (TextView) viewHolder_itemViews.itemView.findViewById(R.id.tv_jindou_invite);
                    tv_jindou_invite.setText(data.jindou);
                }
            }
        });
    }

    // 请求数据
    private void getDataList() {
        if (req)
            return;
        req = true;
        HashMap<String, String> map = new HashMap<String, String>();
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object dataObj) {
                // The cast relies on NetWorkReQuest delivering an instance of the class passed as
                // its third argument, Get_Invite_JieDan_Parse.class.
                Get_Invite_JieDan_Parse parse = (Get_Invite_JieDan_Parse) dataObj;
                req = false;
                // An empty reply leaves the rows already shown in place instead of clearing them.
                if (parse.list.size() > 0) {
                    swipeRefreshListView.getAdapter().setDataList(parse.list);
                }
                if (parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(getActivity(), parse.message, Toast.LENGTH_SHORT).show();
                }
                // Stops the refresh indicator on every reply, whether or not rows arrived or a
                // message was shown.
                swipeRefreshListView.setStopRefreshLoading();
            }
        }, Get_Invite_JieDan_Parse.class).setBusiUrl("get_chilren_jiedan_list.php").setParas(map).iExcute();
    }


}
