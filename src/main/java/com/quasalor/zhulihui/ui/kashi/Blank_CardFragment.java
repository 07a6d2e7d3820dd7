/*
 * Shows one card type's paged list of DingZengItem rows in a SwipeRefreshListView and opens
 * Activity_DoXiaDing for a tapped row. The type string comes from the arguments or from
 * updateList, and getDingZengList posts it with the lastid cursor to get_dingzeng_list.php.
 * Resume, pull-to-refresh and updateList reset lastid to 0 and load a first page that replaces the
 * list. Reaching the end loads the next page, which is appended. The req flag, and the type and
 * cursor captured by each request, let late replies be dropped.
 */
package com.quasalor.zhulihui.ui.kashi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.Activity_DoXiaDing;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.home.Task_List_ViewModel;
import com.quasalor.zhulihui.ui.home.data.TaskItem;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Blank_CardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Blank_CardFragment extends Fragment {

    /**
     * Key under which newInstance and updateList store the card type string; onCreate reads it
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Card type as a string, sent as card_type; while it is null or "999999", getDingZengList
     * sends nothing.
     */
    private String mParam1;
 SwipeRefreshListView swipeRefreshListView;
    Task_List_ViewModel task_List_ViewModel;
    TextView tv_pushtofresh;
    /**
     * True while a list request is in flight; cleared only in the response callback, so further
     * later-page calls return early until then.
     */
    boolean  req=false;
    /**
     * Cursor from the last non-empty reply; 0 marks the next request as a first page, whose reply
     * replaces the list instead of extending it.
     */
    int lastid=0;
    public Blank_CardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment Blank_CardFragment.
     */
    public static Blank_CardFragment newInstance(String param1) {
        Blank_CardFragment fragment = new Blank_CardFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so that a fragment recreated by the system gets the same type back
        // in onCreate.
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts over from the first page; swipeRefreshListView is already set,
        // because onCreateView runs before onResume.
        lastid=0;
            getDingZengList(swipeRefreshListView,0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_blank, container, false);
        swipeRefreshListView=(SwipeRefreshListView)root.findViewById(R.id.swipeRefreshListView);
        task_List_ViewModel = new ViewModelProvider(this).get(Task_List_ViewModel.class);
        tv_pushtofresh=(TextView)root.findViewById(R.id.tv_pushtofresh);
        task_List_ViewModel.getData().observe(getViewLifecycleOwner(), new Observer<ArrayList<TaskItem>>() {
            @Override
            public void onChanged(ArrayList<TaskItem>s) {
            }
        });

        updateUI(swipeRefreshListView);
        return root;
    }

    private void updateUI(final SwipeRefreshListView swipeRefreshListView) {
        swipeRefreshListView.setItemViewLayoutId( R.layout.row_kaishi);
        swipeRefreshListView.setShowEndTip(false);
        swipeRefreshListView.getAdapter().getLoadState();

        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops the cursor, so the request below counts as a first page and may
                // go out even while another request is pending.
                lastid=0;
                getDingZengList(swipeRefreshListView,lastid);
              // Checked after the call: req stays set while the reply has not arrived, and a null
              // or "999999" type sends nothing, so in these cases the spinner stops here rather
              // than in the reply.
              if(req||mParam1==null||mParam1.equals("999999")){
                  swipeRefreshListView.setStopRefreshLoading();
              }
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                // Requests the page after lastid; while a request is in flight this returns early,
                // and with lastid still 0 it acts as a first-page load.
                getDingZengList(swipeRefreshListView,lastid);
            }
        });

        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews v, Object obj) {
            if(obj instanceof DingZengItem){
                DingZengItem item=(DingZengItem) obj;
                ImageView_Circle imageView_circle =v.itemView.findViewById(R.id.iv_touxiang);
                // An empty or null uicon shows the gray round placeholder instead of loading an
                // image.
                if(item.uicon!=null&&item.uicon.length()>0)
                    Util.showImageView(getContext(),item.uicon,imageView_circle);
                else
                    imageView_circle.setImageResource(R.drawable.round_cicle_gray);

                ((TextView)v.itemView.findViewById(R.id.tv_taskname)).setText(item.product_name);
                TextView tv_typename= ((TextView)v.itemView.findViewById(R.id.tv_tastype));
                // Visibility is set in both branches, so the row's state depends only on this
                // item.
                if(item.card_type_name!=null&&item.card_type_name.length()>0) {
                    tv_typename.setText("" + item.card_type_name);
                    tv_typename.setVisibility(View.VISIBLE);
                } else{
                    tv_typename.setVisibility(View.GONE);
                }
                ((TextView)v.itemView.findViewById(R.id.tv_shengyunum)).setText(""+item.daizeng_num);
                ((TextView)v.itemView.findViewById(R.id.tv_tastnum_max)).setText("/"+item.num);
                ((TextView)v.itemView.findViewById(R.id.tv_task_per)).setText(item.price);
                ((TextView)v.itemView.findViewById(R.id.tv_tastnum)).setText("待赠数量：");
               // The jiaohuo_qixian view is made visible for every row, even when the field is
               // null.
               TextView jiaohuo_qixian = ((TextView)v.itemView.findViewById(R.id.tv_jiaohuo_qixian));
               jiaohuo_qixian.setText(item.jiaohuo_qixian);
               jiaohuo_qixian.setVisibility(View.VISIBLE);
            }
            }
        });
        swipeRefreshListView.onBindViewActionListener(new SwipeRefreshListView.OnBindViewActionListener() {

            @Override
            public void onBindViewActionListener(SwipeRefreshListView.ViewHolder_ItemViews v, Object obj) {

                // Tapping a row opens Activity_DoXiaDing with the row's cm_id as the int extra
                // "cm_id".
                if (obj instanceof DingZengItem ) {
                    final DingZengItem tzz=(DingZengItem)obj;
                    v.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent();
                            intent.setClass(getContext(), Activity_DoXiaDing.class);
                            intent.putExtra("cm_id", tzz.cm_id);
                            getContext().startActivity(intent);
                        }
                    });

                }
            }
        });
    }
    /**
     * Switches this page to another card type: resets the cursor, stores the type as text (7
     * becomes "7") and loads its first page, which replaces the current list.
     */
    public void updateList(int card_type){
        lastid=0;
        mParam1=""+card_type;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, mParam1);
        // Stored in the arguments too, so onCreate after a recreation reads the new type rather
        // than the one given to newInstance.
        setArguments(args);
        getDingZengList(swipeRefreshListView,lastid);
    }

    private void getDingZengList(SwipeRefreshListView swipeRefreshListView, final int lastid_t) {
        // Only a non-null type other than "999999" is requested; otherwise nothing is sent and req
        // is left unchanged.
        if(mParam1!=null&&!mParam1.equals("999999")){
            // A first page (a refresh or another type) goes even while a request is pending; the
            // pending reply is then dropped as stale.
            if(req&&lastid_t!=0)
                return;
            // Set before sending, and cleared only by a reply that passes the checks below.
            req=true;
            // The type at send time; the reply compares it with the current mParam1 to detect a
            // type switch.
            final String card_type=mParam1;

            HashMap parmas=new HashMap();
            parmas.put("card_type",mParam1);
            // The server gets the cursor as text, "0" for a first page.
            parmas.put("lastid",""+lastid_t);
        new  NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                // A reply that arrives after the activity is gone or finishing touches no views.
                if(getActivity()==null||getActivity().isFinishing())
                    return;
                // Drops a reply for a type no longer shown, or a later page whose cursor no longer
                // matches. For example, a page sent with lastid 40 after a refresh has reset
                // lastid to 0 is dropped. req then stays set until the newer request's reply
                // clears it.
                if(!card_type.equals(mParam1)||lastid_t!=0&&lastid_t!=lastid)
                    return;
                GetDingZengParse parse=(GetDingZengParse)obj;
                req=false;
                if(lastid_t==0){
                    // A non-empty first page replaces the rows and moves the cursor to the
                    // server's lastid.
                    if(parse.list.size()>0)
                    {
                        swipeRefreshListView.getAdapter().removeDataList();
                        swipeRefreshListView.getAdapter().setDataList(parse.list);
                        lastid=parse.lastid;
                        tv_pushtofresh.setVisibility(View.GONE);
                    }else{
                        // An empty first page clears the list, shows tv_pushtofresh and leaves
                        // lastid at 0.
                        swipeRefreshListView.getAdapter().removeDataList();
                        tv_pushtofresh.setVisibility(View.VISIBLE);
                    }
                    swipeRefreshListView.setStopRefreshLoading();
                    // A hasnextpage of 0 marks loading as complete; any other value leaves more
                    // pages loadable.
                    swipeRefreshListView.setLoadMoreComplete(parse.hasnextpage!=0?false:true);
                }else{
                    // A later page is appended; an empty one keeps lastid, so the next load asks
                    // for the same cursor.
                    if(parse.list.size()>0)
                    {
                        swipeRefreshListView.getAdapter().addDataList(parse.list);
                        lastid=parse.lastid;
                    }
                    swipeRefreshListView.setLoadMoreComplete(parse.hasnextpage!=0?false:true);
                }

                // A non-empty server message is toasted for first and later pages alike.
                if(parse.message!=null&&parse.message.length()>0){
                    Toast.makeText(getActivity(), parse.message, Toast.LENGTH_SHORT).show();
                }
            }
        }, GetDingZengParse.class).setBusiUrl("get_dingzeng_list.php").setParas(parmas).iExcute();
    }}
}
