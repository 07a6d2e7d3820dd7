/*
 * Loads a ranking list from the server endpoint get_xinyu_rank.php and shows it in a
 * pull-to-refresh list, one row per entry with avatar, score, username and rank badge.
 * onCreateView sets up the list and its listeners. onResume, pull-to-refresh and load-more all
 * call getDataList, and the req flag stops requests from overlapping. Each response clears the
 * adapter before adding the new list, so every fetch replaces the rows rather than appending to
 * them. Each response also publishes its prize URL into a static field of Activity_XinYu_Rank.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.hongbao.Get_Hongbao_Rank_Parse;
import com.quasalor.zhulihui.ui.hongbao.HongBao_Rank_Item;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_XinYu_Rank#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_XinYu_Rank extends Fragment {
    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Ranking type sent as the "type" parameter; it stays null without arguments, and then
     * ""+mParam1 sends the literal string "null".
     */
    private String mParam1;

    /**
     * Root view kept so the network callback, which only receives the parsed object, can find the
     * list.
     */
    View tmproot;

    /**
     * True while a request is in flight; getDataList returns early while it is set.
     */
    boolean req = false;

    public Fragment_XinYu_Rank() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment Fragment_XinYu_Rank.
     */
    public static Fragment_XinYu_Rank newInstance(String param1) {
        Fragment_XinYu_Rank fragment = new Fragment_XinYu_Rank();
        // Arguments are stored in a Bundle so the framework can restore the type when it recreates
        // the fragment.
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
        super.onResume();
        // Every resume refetches, so returning to this screen reloads the ranking.
        getDataList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_blank, container, false);
        tmproot = root;
        updateUI(root);
        return root;
    }

    private void updateUI(View root) {
        SwipeRefreshListView swipeRefreshListView = (SwipeRefreshListView) root.findViewById(R.id.swipeRefreshListView);
        swipeRefreshListView.setShowEndTip(false);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_hongbao_rank);
        swipeRefreshListView.setLoadMoreComplete(true);

        swipeRefreshListView.setStopRefreshLoading();

        // Refresh and load-more run the same full fetch with no paging parameter, so load-more
        // reloads the same list.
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
        //绑定视图
        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews itemviews, Object dataobj) {
                // Objects of any other type are left unbound.
                if (dataobj instanceof HongBao_Rank_Item) {
                    HongBao_Rank_Item item = (HongBao_Rank_Item) dataobj;
                    ImageView_Circle imageView = (ImageView_Circle)itemviews.itemView.findViewById(R.id.usericon_iv);
                    // A null or empty icon falls back to a gray circle drawable.
                    if (item.icon != null && item.icon.length() > 0)
                        Util.showImageView(getContext(), item.icon, imageView);
                    else {
                        imageView.setImageResource(R.drawable.round_cicle_gray);
                    }

                   ( (TextView)itemviews.itemView.findViewById(R.id.tv_hongbao)).setText(item.xinyu+"分" );
                   ( (TextView)itemviews.itemView.findViewById(R.id.tv_username)).setText( item.username );
                    // Every branch sets both rank views because list rows are reused and would
                    // otherwise keep the previous row's state; ranks "1" to "3" show a medal
                    // image, and any other rank hides it and shows text, e.g. "7" becomes "第7".
                    ImageView iv_rank  =  itemviews.itemView.findViewById(R.id.iv_rank);
                    TextView  tv_rank  =  itemviews.itemView.findViewById(R.id.tv_rank);
                    if( item.rank.equals("1")){
                        iv_rank.setVisibility(View.VISIBLE);
                        iv_rank.setImageResource(R.mipmap.first);
                        tv_rank.setText("");
                    }else if( item.rank.equals("2")){
                        iv_rank.setVisibility(View.VISIBLE);
                        iv_rank.setImageResource(R.mipmap.second);
                        tv_rank.setText("");
                    }else if( item.rank.equals("3")){
                        iv_rank.setVisibility(View.VISIBLE);
                        tv_rank.setText("");
                        iv_rank.setImageResource(R.mipmap.third);
                    }else{
                        iv_rank.setVisibility(View.GONE);
                        tv_rank.setText("第"+item.rank);
                    }
                    ImageView iv_viptype = itemviews.itemView.findViewById(R.id.iv_viptype);
                    // The rank must parse as an integer here; ranks up to 20 show the badge, e.g.
                    // 20 shows it, while 21 makes it INVISIBLE and keeps its layout space.
                    if(Integer.parseInt(item.rank) <=20){
                        iv_viptype.setVisibility(View.VISIBLE);
                        iv_viptype.setImageResource(R.mipmap.xinyu);
                    }else{
                        iv_viptype.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }




    private void getDataList()
    {
if(req)
    return;
        req = true;
        HashMap maps = new HashMap();
        maps.put( "type",""+mParam1);
        NetWorkReQuest request = new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object object) {
                Get_Hongbao_Rank_Parse parse = (Get_Hongbao_Rank_Parse) object;



                // The list is looked up from the saved root because the callback has no view of
                // its own.
                SwipeRefreshListView swipeRefreshListView = ((SwipeRefreshListView)tmproot.findViewById(R.id.swipeRefreshListView));
                swipeRefreshListView.setItemViewLayoutId(R.layout.row_hongbao_rank);
                // The old rows are cleared first so the new list replaces them.
                swipeRefreshListView.getAdapter().removeDataList();
                Activity_XinYu_Rank.rank_prize_url = parse.rank_prize_url;
                // The flag is cleared here, when the callback runs, so the next getDataList call
                // can send a request.
                req = false;
                // A non-empty server message is shown as a long toast.
                if(parse.message !=null && parse.message.length()>0){
                    Toast.makeText( getActivity(),parse.message,Toast.LENGTH_LONG).show();
                }
                swipeRefreshListView.setStopRefreshLoading();

                swipeRefreshListView.getAdapter().addDataList(parse.list);



            }
        },Get_Hongbao_Rank_Parse.class);
        // The response is parsed into Get_Hongbao_Rank_Parse, the class given to the constructor,
        // before uicallback receives it.
        request.setBusiUrl( "get_xinyu_rank.php")
                .setParas(maps)
                .iExcute();

    }
}
