/*
 * Ranking page that loads scores for one ranking type and shows them in a SwipeRefreshListView.
 * The type travels from newInstance through the fragment arguments into mParam1. onResume,
 * pull-to-refresh and load-more all call getDataList, and the req flag keeps it to one request at
 * a time. Each response replaces the whole list, and the bind listener set in updateUI renders
 * every HongBao_Rank_Item with avatar, score, name, rank badge and membership icon.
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

public class Fragment_JiFen_Rank extends Fragment {
     private static final String ARG_PARAM1 = "param1";
    private String mParam1;

    public Fragment_JiFen_Rank() {
        // Required empty public constructor
    }

    //参数有不同的情况用这个
    public static Fragment_JiFen_Rank newInstance(String type) {
        // The type is passed through the arguments Bundle, which is kept when the fragment is
        // re-created; getDataList sends it as the "type" parameter.
        Fragment_JiFen_Rank fragment = new Fragment_JiFen_Rank();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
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
        getDataList();
    }
    View tmproot;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // tmproot keeps the inflated view so the network callback can find the list later.
        // onCreateView runs before onResume, so it is set before the first request.
        View r = inflater.inflate(R.layout.fragment_blank, container, false);
        tmproot = r;
        updateUI(r);
        return r;
    }
    private void updateUI(View r) {
        SwipeRefreshListView srlist = r.findViewById(R.id.swipeRefreshListView);
        srlist.setShowEndTip(false);
        srlist.setItemViewLayoutId(R.layout.row_hongbao_rank);
        srlist.setLoadMoreComplete(true);
        srlist.setStopRefreshLoading();
        srlist.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataList();
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                // Load-more reloads the same full list rather than a next page, because
                // getDataList sends no page parameter and replaces the data.
                getDataList();
            }
        });
        //设定完这样进行绑定数据当时候就可以进行 显示数据了。也可以单独
        srlist.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews convertView, Object datas) {
                if(datas instanceof HongBao_Rank_Item){
                    HongBao_Rank_Item t=(HongBao_Rank_Item)datas;
                    ImageView_Circle usericon_iv = convertView.itemView.findViewById(R.id.usericon_iv);
                    // A missing or empty icon URL falls back to a grey circle drawable.
                    if(t.icon==null||t.icon.length()<=0){
                        usericon_iv.setImageResource(R.drawable.round_cicle_gray);
                    }else{
                        Util.showImageView(Fragment_JiFen_Rank.this.getContext(),t.icon,usericon_iv);
                    }
                    ((TextView)convertView.itemView.findViewById(R.id.tv_hongbao)).setText(t.jifen+"分");
                    ((TextView)convertView.itemView.findViewById(R.id.tv_username)).setText(t.username);
                    ImageView iv_rank=convertView.itemView.findViewById(R.id.iv_rank);
                    TextView tv_rank=convertView.itemView.findViewById(R.id.tv_rank);
                    ImageView iv_viptype=convertView.itemView.findViewById(R.id.iv_viptype);
                    // Ranks 1 to 3 are compared as strings and show a medal image with empty text.
                    // Any other rank hides the image and shows the number with a prefix, e.g. rank
                    // "7" becomes 第7.
                    if(t.rank.equals("1")){
                        iv_rank.setVisibility(View.VISIBLE);
                        iv_rank.setImageResource(R.mipmap.first);
                        tv_rank.setText("");
                    }else if(t.rank.equals("2")){
                        iv_rank.setVisibility(View.VISIBLE);
                        iv_rank.setImageResource(R.mipmap.second);
                        tv_rank.setText("");
                    }else if(t.rank.equals("3")){
                        iv_rank.setVisibility(View.VISIBLE);
                        tv_rank.setText("");
                        iv_rank.setImageResource(R.mipmap.third);
                    }else {
                        iv_rank.setVisibility(View.GONE);
                        tv_rank.setText("第"+t.rank);
                    }

                    iv_viptype.setVisibility(View.VISIBLE);
                    // viptype 0, 2 and 3 each pick an icon. Any other value, including 1, hides
                    // the icon with INVISIBLE, which keeps its space in the row.
                    if(t.viptype==0){
                        iv_viptype.setImageResource(R.mipmap.novip);
                    }else if(t.viptype==2){
                        iv_viptype.setImageResource(R.mipmap.gold);
                    }else if(t.viptype==3){
                        iv_viptype.setImageResource(R.mipmap.silver);
                    }else {
                        iv_viptype.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }
    /**
     * Set while a request is in flight and cleared when its callback runs, so resumes and swipes
     * during a load are ignored.
     */
    boolean req = false;
    private void getDataList() {
        if (req) {
            return;
        }
        req = true;
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("type", ""+mParam1);
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {

            @Override
            public void uicallback(Object result) {
                //认为是指定的类型就行了
                Get_Hongbao_Rank_Parse parse = (Get_Hongbao_Rank_Parse) result;
                SwipeRefreshListView lv = tmproot.findViewById(R.id.swipeRefreshListView);
                lv.setItemViewLayoutId(R.layout.row_hongbao_rank);
                // Existing rows are cleared before adding, so each response replaces the list
                // instead of appending to it.
                lv.getAdapter().removeDataList();
                // Stores the prize link in a static field of Activity_JiFen_Rank so it can be read
                // outside this fragment.
                Activity_JiFen_Rank.rank_prize_url=parse.rank_prize_url;
                req = false;
                if (parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(getActivity(), parse.message, Toast.LENGTH_LONG).show();
                }
                // Stops the refresh and loading indicators before the new rows are added.
                lv.setStopRefreshLoading();
                lv.getAdapter().addDataList(parse.list);
            }
        }, Get_Hongbao_Rank_Parse.class).setBusiUrl("get_jifen_rank.php").setParas(paras).iExcute();
    }
}
