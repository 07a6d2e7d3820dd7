/*
 * Lists invite rows, each showing a time, a nickname and a jindou amount, from
 * "get_invite_list.php" using cursor paging. onResume and pull-to-refresh reset lastid to 0 and
 * ask for the first page. Load-more asks for the next page with the current lastid. Each reply is
 * checked against the lastid its request was sent with and is dropped if the cursor has moved
 * since. A first-page reply replaces or clears the rows, while a later-page reply appends to them.
 * hasnextpage == 0 marks load-more complete.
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

//邀请码绑定
public class InviteCode_Bind_Fragment extends Fragment {

    public static InviteCode_Bind_Fragment newInstance() {
        return new InviteCode_Bind_Fragment();
    }

    SwipeRefreshListView swipeRefreshListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Blocks a later page while a request is pending; it is cleared only inside the callback.
     */
    boolean req = false;
    /**
     * Paging cursor sent as "lastid". 0 means the first page; after each non-empty reply it takes
     * the server's lastid.
     */
    int lastid = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts from the first page, so the list shows fresh data after the user
        // returns.
        lastid = 0;
        getDataList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_bind, container, false);
        swipeRefreshListView = (SwipeRefreshListView) view.findViewById(R.id.swipeRefreshListView);
        updateUI(swipeRefreshListView);
        return view;
    }

    // 刷新界面
    private void updateUI(final SwipeRefreshListView swipeRefreshListView) {
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_invite);
        swipeRefreshListView.setShowEndTip(false);
        swipeRefreshListView.getAdapter().getLoadState();
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts the cursor, and the guard in getDataList lets this request
                // through even while a later page is pending.
                lastid = 0;
                getDataList();
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                // Load-more keeps the current cursor, so the server returns rows after the last
                // one shown.
                getDataList();
            }
        });

        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews viewHolder_itemViews, Object dataObj) {
                if (dataObj instanceof InviteData) {
                    InviteData data = (InviteData) dataObj;
                    TextView tv_time = (TextView) viewHolder_itemViews.itemView.findViewById(R.id.tv_time);
                    tv_time.setText(data.createtime);
                    TextView tv_nickname = (TextView) viewHolder_itemViews.itemView.findViewById(R.id.tv_nickname);
                    tv_nickname.setText(data.nickname);

                    TextView tv_jindou_invite = (TextView) viewHolder_itemViews.itemView.findViewById(R.id.tv_jindou_invite);
                    tv_jindou_invite.setText(data.jindou);
                }
            }
        });
    }

    // 请求数据
    private void getDataList() {
        // A refresh (lastid 0) goes even while a later page loads; that page's reply is dropped.
        if (req && lastid != 0)
            return;
        req = true;
        // Captures the cursor this request was built with, so the callback can tell whether the
        // reply still matches the current state.
        final int lastid_t = lastid;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("lastid", "" + lastid);
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object dataObj) {
                // Drops stale replies. Example: a page is sent with lastid 20, then a refresh sets
                // lastid to 0; when the page returns, 20 != 0, so it is ignored and the refresh
                // reply later clears req. Two refreshes behave the same way: the first reply moves
                // lastid to, say, 40, and the second reply (sent with 0) is then dropped.
                if (lastid_t != lastid) return;
                Get_Invite_JieDan_Parse parse = (Get_Invite_JieDan_Parse) dataObj;
                req = false;
                // Because of the check above, lastid == 0 here means the reply is for a first-page
                // request.
                if (lastid == 0) {
                    if (parse.list.size() > 0) {
                        swipeRefreshListView.getAdapter().setDataList(parse.list);
                        lastid = parse.lastid;
                    } else {
                        // An empty first page clears the rows shown before, so an emptied list
                        // does not keep stale entries.
                        swipeRefreshListView.getAdapter().removeDataList();
                    }
                    swipeRefreshListView.setStopRefreshLoading();
                    // hasnextpage 0 means no later page, so load-more is marked done; any other
                    // value allows it again.
                    swipeRefreshListView.setLoadMoreComplete(parse.hasnextpage == 0);
                } else {
                    // An empty later page appends nothing and leaves the cursor where it was.
                    if (parse.list.size() > 0) {
                        swipeRefreshListView.getAdapter().addDataList(parse.list);
                        lastid = parse.lastid;
                    }
                    swipeRefreshListView.setLoadMoreComplete(parse.hasnextpage == 0);
                }

                // Any server message is shown, whichever page the reply was for.
                if (parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(getActivity(), parse.message, Toast.LENGTH_SHORT).show();
                }

            }
        }, Get_Invite_JieDan_Parse.class).setBusiUrl("get_invite_list.php").setParas(map).iExcute();
    }


}
