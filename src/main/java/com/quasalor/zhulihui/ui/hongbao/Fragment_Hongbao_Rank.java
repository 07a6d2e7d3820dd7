/*
 * Shows one hongbao ranking list, chosen by the type string given to newInstance, in a
 * SwipeRefreshListView. onCreateView inflates the layout, keeps it in tmproot and wires the row
 * binding and the refresh listeners. onResume, pull-to-refresh and load-more all call getDataList,
 * which posts the type to get_hongbao_rank.php. Each response replaces the whole list and stores
 * rank_prize_url in a static field on Activity_HongBao_Qiang_Rank. The req flag, shared by every
 * caller, keeps a second request from starting while one is pending.
 */
package com.quasalor.zhulihui.ui.hongbao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.Activity_HongBao_Qiang_Rank;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Fragment_Hongbao_Rank extends Fragment {
    /**
     * Bundle key under which newInstance stores the list type and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * List type sent as the type parameter; it stays null if no arguments were set, and string
     * concatenation then sends the text null.
     */
    private String mParam1;

    /**
     * Root view saved by onCreateView so the network callback can find the list view later.
     */
    View tmproot;
    public Fragment_Hongbao_Rank() {
        // Required empty public constructor
    }


    /**
     * Use this instead of the constructor, because a fragment the system recreates gets its values
     * back from the arguments Bundle, not from constructor parameters.
     */
    public static Fragment_Hongbao_Rank newInstance(String param1) {
        Fragment_Hongbao_Rank fragment = new Fragment_Hongbao_Rank();
        Bundle args = new Bundle();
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
        // Reloads on every return to the foreground, not only on first show; getDataList drops the
        // call if a load is still pending.
        super.onResume();
        getDataList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blank, container, false);
        tmproot = rootView;
        // Only configures the list here; rows arrive later from getDataList.
        updateUI(rootView);
        return rootView;
    }

    private void updateUI(View rootView) {
        SwipeRefreshListView swipeRefreshListView = rootView.findViewById(R.id.swipeRefreshListView);
        // Starts in a finished, non-refreshing state with no end tip; the first load comes from
        // onResume.
        swipeRefreshListView.setShowEndTip(false);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_hongbao_rank);
        swipeRefreshListView.setLoadMoreComplete(true);
        swipeRefreshListView.setStopRefreshLoading();
        // Pull-to-refresh and load-more both request the same full list, since the request carries
        // no page or last-id parameter, so a load-more replaces the rows rather than appending.
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews holder, Object object) {
                // Items that are not HongBao_Rank_Item are left unbound.
                if(object instanceof HongBao_Rank_Item){
                    HongBao_Rank_Item data = (HongBao_Rank_Item)object;
                    ImageView_Circle iv_photo = (ImageView_Circle)holder.itemView.findViewById(R.id.usericon_iv);
                    // With no icon URL the circle gets a gray placeholder, so a reused row does
                    // not keep an earlier user's photo.
                    if(data.icon!=null && data.icon.length()>0){
                        Util.showImageView(getContext(),data.icon,iv_photo);
                    }else {
                        iv_photo.setImageResource(R.drawable.round_cicle_gray);
                    }

                    TextView tv_hongbao = (TextView)holder.itemView.findViewById(R.id.tv_hongbao);
                    tv_hongbao.setText(data.hongbao);
                    TextView tv_username = (TextView)holder.itemView.findViewById(R.id.tv_username);
                    tv_username.setText(data.username);
                  ImageView iv_rank = (ImageView)holder.itemView.findViewById(R.id.iv_rank);
                  TextView tv_rank = (TextView)holder.itemView.findViewById(R.id.tv_rank);
                  ImageView iv_viptype = (ImageView)holder.itemView.findViewById(R.id.iv_viptype);
                  // rank is matched as text: ranks "1" to "3" show a medal image and clear the
                  // text, while any other value hides the image and shows a fixed prefix before
                  // the rank, so "7" shows the prefix then 7.
                  if(data.rank.equals("1")){
                      iv_rank.setVisibility(View.VISIBLE);
                      iv_rank.setImageResource(R.mipmap.first);
                      tv_rank.setText("");
                  }else if(data.rank.equals("2")){
                      iv_rank.setVisibility(View.VISIBLE);
                      iv_rank.setImageResource(R.mipmap.second);
                      tv_rank.setText("");
                   }else if(data.rank.equals("3")){
                      iv_rank.setVisibility(View.VISIBLE);
                      tv_rank.setText("");
                      iv_rank.setImageResource(R.mipmap.third);
                  }else {
                      iv_rank.setVisibility(View.GONE);
                      tv_rank.setText("第"+data.rank);
                  }

                  // Only 0, 2 and 3 set an icon; any other value clears the image the row held.
                  if(data.viptype==0){
                      iv_viptype.setImageResource(R.mipmap.novip);
                  }else if(data.viptype==2){
                      iv_viptype.setImageResource(R.mipmap.gold);
                  }else if(data.viptype==3){
                      iv_viptype.setImageResource(R.mipmap.silver);
                  }else{
                      iv_viptype.setImageDrawable(null);
                  }



                }
            }
        });

    }
    /**
     * Busy flag, true from the moment a request starts until its uicallback runs.
     */
    boolean req = false;
    private void getDataList(){
         // Drops overlapping calls from onResume, refresh and load-more while one request is
         // pending.
         if(req) return;
         req = true;
        HashMap<String,String> para = new HashMap<>();
        para.put("type",""+mParam1);
        NetWorkReQuest netWorkReQuest = new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object retobj) {
                // The cast relies on the response class passed to the NetWorkReQuest constructor
                // below.
                Get_Hongbao_Rank_Parse parse = (Get_Hongbao_Rank_Parse)retobj;
                // Looked up again through tmproot because this callback holds no other reference
                // to the list view.
                SwipeRefreshListView swipeRefreshListView = tmproot.findViewById(R.id.swipeRefreshListView);
                swipeRefreshListView.setItemViewLayoutId(R.layout.row_hongbao_rank);
                // Old rows are cleared before the new ones are added, so each response fully
                // replaces the list.
                swipeRefreshListView.getAdapter().removeDataList();
                // Static, so the value is shared with Activity_HongBao_Qiang_Rank and is
                // overwritten by every response, whichever type it was for.
                Activity_HongBao_Qiang_Rank.rank_prize_url = parse.rank_prize_url;
                // Cleared before the toast and list update so the next trigger can start a new
                // request.
                req = false;
                // A non-empty message is shown as a long toast, and the list is still reloaded
                // from parse.list afterwards.
                if(parse.message!=null &&parse.message.length()>0){
                    Toast.makeText(getActivity(),parse.message,Toast.LENGTH_LONG).show();
                }
                // Ends the refresh spinner before the rows are added.
                swipeRefreshListView.setStopRefreshLoading();
                swipeRefreshListView.getAdapter().addDataList(parse.list);
            }
        },Get_Hongbao_Rank_Parse.class).setBusiUrl("get_hongbao_rank.php").setParas(para);
        netWorkReQuest.iExcute();

    }


}
