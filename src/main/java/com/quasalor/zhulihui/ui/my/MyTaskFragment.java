package com.quasalor.zhulihui.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quasalor.zhulihui.Activity_MyTask_ShenHe;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

/**
 * The tasks I published with one status (a mytask_status key), paged by lastid; a row opens the
 * review of its submissions.
 */
public class MyTaskFragment extends Fragment {
    private static final String ARG_STATUS = "status";
    private String status;
    /** True while a list request is waiting for its response. */
    boolean req = false;
    /**
     * The cursor sent as lastid: 0 asks for the first page; otherwise it is the lastid of the last
     * non-empty reply.
     */
    int lastid = 0;
    SwipeRefreshListView listView;

    public static MyTaskFragment newInstance(String status) {
        MyTaskFragment fragment = new MyTaskFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the arguments set by newInstance; a fragment built any other way fails here on
        // a null bundle.
        status = getArguments().getString(ARG_STATUS);
        View root = inflater.inflate(R.layout.fragment_blank, container, false);
        listView = root.findViewById(R.id.swipeRefreshListView);
        listView.setItemViewLayoutId(R.layout.row_mytask);
        listView.setOnRefreshAndMoreListener(() -> {
            lastid = 0;
            getList();
        }, this::getList);
        listView.setOnBindDataToViewListener((v, obj) -> {
            MyPostTask item = (MyPostTask) obj;
            ImageView_Circle icon = v.itemView.findViewById(R.id.iv_touxiang);
            if (item.uicon != null && item.uicon.length() > 0)
                Util.showImageView(getContext(), item.uicon, icon);
            else
                icon.setImageResource(R.drawable.round_cicle_gray);
            ((TextView) v.itemView.findViewById(R.id.tv_taskname)).setText(item.taskname);
            ((TextView) v.itemView.findViewById(R.id.tv_tastype)).setText(item.tasktype);
            ((TextView) v.itemView.findViewById(R.id.tv_shengyunum)).setText("" + (item.num - item.donum));
            ((TextView) v.itemView.findViewById(R.id.tv_tastnum_max)).setText("/" + item.num);
            ((TextView) v.itemView.findViewById(R.id.tv_task_per)).setText(item.price);
            ((TextView) v.itemView.findViewById(R.id.tv_task_status)).setText(item.statusdes + "  " + item.createtime);
            TextView pending = v.itemView.findViewById(R.id.tv_daishenhe_num);
            pending.setText("待审核 " + item.num_daishenhe);
            pending.setVisibility(item.num_daishenhe > 0 ? View.VISIBLE : View.GONE);
        });
        listView.onBindViewActionListener((v, obj) -> v.itemView.setOnClickListener(view -> {
            MyPostTask item = (MyPostTask) obj;
            Intent intent = new Intent(getContext(), Activity_MyTask_ShenHe.class);
            intent.putExtra("taskid", item.taskid);
            intent.putExtra("taskname", item.taskname);
            intent.putExtra("btntype", item.btntype);
            startActivity(intent);
        }));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first page, so changes made on the review screen show up on
        // return.
        lastid = 0;
        getList();
    }

    private void getList() {
        // A refresh (lastid 0) goes even while a later page loads; that page's reply is dropped.
        if (req && lastid != 0)
            return;
        req = true;
        // The cursor this request was sent with, compared in the callback to spot stale replies.
        final int lastid_t = lastid;
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("lastid", "" + lastid);
        new NetWorkReQuest(getActivity(), obj -> {
            // A reply whose cursor no longer matches is stale, such as a page-2 request overtaken
            // by a refresh that reset lastid to 0. It is dropped and leaves req as the newer
            // request set it.
            if (lastid_t != lastid)
                return;
            req = false;
            // Checked after req is cleared, so a reply arriving after the activity closes still
            // frees the next request.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            GetMyTask_List_Parse parse = (GetMyTask_List_Parse) obj;
            // A cursor of 0 marks a first page: it stops the refresh spinner and replaces the
            // rows. Any other cursor appends them.
            if (lastid == 0) {
                listView.setStopRefreshLoading();
                listView.getAdapter().setDataList(parse.list);
            } else {
                listView.getAdapter().addDataList(parse.list);
            }
            // An empty page keeps the old cursor, so a refresh that returns nothing leaves lastid
            // at 0.
            if (parse.list.size() > 0)
                lastid = parse.lastid;
            // hasnextpage 0 passes true, telling the list that the last page has been reached.
            listView.setLoadMoreComplete(parse.hasnextpage == 0);
        }, GetMyTask_List_Parse.class).setBusiUrl("get_mytask_list.php").setParas(map).iExcute();
    }
}
