/*
 * Shows one status tab of a paged list of products, each row with its order counts and two action
 * buttons, inside the host Activity_My_YaoZeng. onCreateView sets up the SwipeRefreshListView
 * through updateUI and loads the first page. Pull-to-refresh, onResume and a successful status
 * submit each reset lastid to 0 and reload, while reaching the end of the list asks for the page
 * after lastid. getDataList and submit_yaozeng_status share the req flag and lastid, and their
 * replies update the adapter, this tab's badge in the host activity and the tapped button. The
 * tab's status value comes from the newInstance argument.
 */
package com.quasalor.zhulihui.ui.kashi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.quasalor.zhulihui.Activity_MyYaoZeng_FaHuo;
import com.quasalor.zhulihui.Activity_My_YaoZeng;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.my.DoTaskItem;
import com.quasalor.zhulihui.ui.my.MyDoTaskViewModel;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class My_YaoZeng_Fragment extends Fragment {
    /**
     * Root view kept from onCreateView so that onResume and the status-submit reply can reload the
     * list without a view argument; onCreateView runs before onResume, so the field is set by the
     * time onResume reads it.
     */
    View tmproot;
    /**
     * Status value from the newInstance argument. It is sent as the status of every list request
     * and is the key into the host activity's badgeDrawableMap, so it must match a key there.
     */
    private String mParam1;
    MyDoTaskViewModel myDoTaskViewModel;
    public My_YaoZeng_Fragment() {
    }

    private static final String ARG_PARAM1 = "param1";
    /**
     * Stores param1 in the arguments Bundle, where onCreate reads it back. An instance made with
     * the plain constructor leaves mParam1 null, and its requests then send the text null as
     * status.
     */
    public static My_YaoZeng_Fragment newInstance(String param1) {
        My_YaoZeng_Fragment fragment = new My_YaoZeng_Fragment();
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

    /**
     * Starts false, so the first load and the first submit pass their checks.
     */
    boolean req=false;

    @Override
    public void onResume() {
        super.onResume();
        // Resets to the first page on every resume. With onCreateView also loading, both go; the
        // later reply replaces the rows again or is dropped once the first moved lastid.
        lastid=0;
        getDataList(tmproot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_blank, container, false);
        tmproot=root;
        myDoTaskViewModel = new ViewModelProvider(this).get(MyDoTaskViewModel.class);
        myDoTaskViewModel.getData().observe(getViewLifecycleOwner(), new Observer<ArrayList<DoTaskItem>>() {
            @Override
            public void onChanged(ArrayList<DoTaskItem> s) {
            }
        });
        // Listeners and the row binder are attached before the first load, so that load's reply
        // finds the list already set up.
        updateUI(root);
        lastid=0;
        getDataList(root);

        return root;
    }

    /**
     * Paging cursor. 0 asks for the first page; any other value is the lastid of the last
     * non-empty page received. Every full reload sets it to 0 first, while load-more leaves it as
     * is so the next request continues after it.
     */
    int lastid=0;
    private void updateUI(View root) {
        SwipeRefreshListView mSwipeRefreshListView = (SwipeRefreshListView) root.findViewById(R.id.swipeRefreshListView);
        mSwipeRefreshListView.setItemViewLayoutId(R.layout.row_my_yaozeng);
        mSwipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before loading so the request counts as a first page: it passes the req
                // guard even while another load is out, and its reply replaces the rows.
                lastid=0;
                getDataList(root);
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            // Sends the current lastid unchanged. While another request is out, getDataList
            // returns without sending unless lastid is still 0.
            @Override
            public void onMore() {
                // 上啦加载事件
                getDataList(root);
            }
        });
        mSwipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews v, Object nears_job_item) {
                // Rows are recycled, so every view below is set in both branches of each check;
                // dropping a branch would leave the values of the item the row showed before.
                if (nears_job_item instanceof My_YaoZeng_Item) {
                    My_YaoZeng_Item tzz = (My_YaoZeng_Item) nears_job_item;
                    ImageView_Circle iv_touxian = (ImageView_Circle) v.itemView.findViewById(R.id.iv_touxiang);
                    // A null or empty image name shows the grey round placeholder instead of
                    // keeping an earlier item's picture.
                    if (tzz.card_type_img != null && tzz.card_type_img.length() > 0) {
                        Util.showImageView(getContext(), tzz.card_type_img, iv_touxian);
                    }else{
                        iv_touxian.setImageResource(R.drawable.round_cicle_gray);
                    }
                    TextView tv_card_type = (TextView) v.itemView.findViewById(R.id.tv_card_type);
                    tv_card_type.setText(tzz.card_type_name);
                    TextView tv_taskname = (TextView) v.itemView.findViewById(R.id.tv_taskname);
                    tv_taskname.setText(tzz.product_name);
                    TextView ti_time = (TextView) v.itemView.findViewById(R.id.ti_time);
                    ti_time.setText(tzz.createtime);

                    TextView tv_shengyunum = (TextView) v.itemView.findViewById(R.id.tv_shengyunum);
                    // Counts are joined to an empty string so that setText gets a CharSequence; an
                    // int passed directly would be read as a string resource id.
                    tv_shengyunum.setText("" + tzz.num_undo);
                    TextView tv_tastnum_max = (TextView) v.itemView.findViewById(R.id.tv_tastnum_max);
                    // Shown after num_undo as remaining over total, e.g. 3 and 10 read 3 then /10.
                    tv_tastnum_max.setText("/" + tzz.nums);

                    TextView tv_baoming_num = (TextView) v.itemView.findViewById(R.id.tv_baoming_num);
                    tv_baoming_num.setText("" + tzz.num_yixiadan);
                    TextView tv_weitijiao_num = (TextView) v.itemView.findViewById(R.id.tv_weitijiao_num);
                    tv_weitijiao_num.setText("" + tzz.num_daijiaohuo);

                    // Red only when the count is positive, and reset to black otherwise so a
                    // recycled row does not keep the red.
                    if (tzz.num_daijiaohuo > 0) {
                        tv_weitijiao_num.setTextColor(Color.RED);
                    } else {
                        tv_weitijiao_num.setTextColor(Color.BLACK);
                    }
                    TextView tv_daishenhe_num = (TextView) v.itemView.findViewById(R.id.tv_daishenhe_num);
                    tv_daishenhe_num.setText("" + tzz.num_daishouhuo);
                    TextView tv_yishouhuo_num = (TextView) v.itemView.findViewById(R.id.tv_yishouhuo_num);
                    tv_yishouhuo_num.setText("" + tzz.num_yishouhuo);
                    TextView tv_quxiaozhong_num = (TextView) v.itemView.findViewById(R.id.tv_quxiaozhong_num);
                    tv_quxiaozhong_num.setText("" + tzz.num_quxiaozhong);
                    TextView tv_weitongguo_num = (TextView) v.itemView.findViewById(R.id.tv_weitongguo_num);
                    tv_weitongguo_num.setText("" + tzz.num_jushouhuo);
                    if (tzz.num_jushouhuo > 0) {
                        tv_weitongguo_num.setTextColor(Color.RED);
                    } else {
                        tv_weitongguo_num.setTextColor(Color.BLACK);
                    }
                    TextView tv_yitongguo_num = (TextView) v.itemView.findViewById(R.id.tv_yitongguo_num);
                    tv_yitongguo_num.setText("" + tzz.num_dingdanquxiao);
                    TextView tv_jiufendan_num = (TextView) v.itemView.findViewById(R.id.tv_jiufendan_num);
                    tv_jiufendan_num.setText("" + tzz.num_chaoshiweijiaohuo);
                    TextView tv_jiufendan_num_t = (TextView) v.itemView.findViewById(R.id.tv_jiufendan_num_t);
                    tv_jiufendan_num_t.setText("" + tzz.num_jiufendan);

                    ConstraintLayout cl_status=(ConstraintLayout) v.itemView.findViewById(R.id.cl_status);
                    // The status area, the title area and the enabled action button all open
                    // Activity_MyYaoZeng_FaHuo with this item's cm_id and product_name. It is
                    // started from the host activity, so its result with request code 1004 goes to
                    // the activity's onActivityResult, not this fragment's.
                    cl_status.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(getActivity(), Activity_MyYaoZeng_FaHuo.class);
                            intent.putExtra("cm_id",tzz.cm_id);
                            intent.putExtra("product_name",tzz.product_name);
                            getActivity().startActivityForResult(intent,1004);
                        }
                    });
                    ConstraintLayout cll_title=(ConstraintLayout) v.itemView.findViewById(R.id.cll_title);
                    cll_title.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(getActivity(), Activity_MyYaoZeng_FaHuo.class);
                            intent.putExtra("cm_id",tzz.cm_id);
                            intent.putExtra("product_name",tzz.product_name);
                            getActivity().startActivityForResult(intent,1004);
                        }
                    });

                    TextView tv_shenhe_action=(TextView)v.itemView.findViewById(R.id.tv_shenhe_action);
                    // Cleared first because a recycled row may still hold the listener of an
                    // earlier item; a listener is attached again only when isfahuo is positive.
                    tv_shenhe_action.setOnClickListener(null);
                    if(tzz.isfahuo>0){
                        tv_shenhe_action.setBackgroundResource(R.drawable.rect_border_yuanjiao);
                        tv_shenhe_action.setTextColor(Color.parseColor("#FA3C3F"));
                        tv_shenhe_action.setEnabled(true);
                        tv_shenhe_action.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(getActivity(), Activity_MyYaoZeng_FaHuo.class);
                                intent.putExtra("cm_id",tzz.cm_id);
                                intent.putExtra("product_name",tzz.product_name);
                                getActivity().startActivityForResult(intent,1004);
                            }
                        });
                    }else{
                        tv_shenhe_action.setBackgroundResource(R.drawable.rect_border_yuanjiao_huise);
                        tv_shenhe_action.setTextColor(Color.parseColor("#dddddd"));
                        tv_shenhe_action.setEnabled(false);
                    }

                    TextView tv_close_action=(TextView)v.itemView.findViewById(R.id.tv_close_action);
                    tv_close_action.setOnClickListener(null);
                    // The label is set on every bind because a successful submit_yaozeng_status
                    // rewrites this same view's text.
                    tv_close_action.setText("下架");
                    // A positive isxiajia enables the button. A tap opens a confirm dialog, and
                    // its confirm action calls submit_yaozeng_status with this row's button and
                    // cm_id.
                    if(tzz.isxiajia>0){
                        tv_close_action.setBackgroundResource(R.drawable.rect_border_yuanjiao);
                        tv_close_action.setTextColor(Color.parseColor("#FA3C3F"));
                        tv_close_action.setEnabled(true);
                        tv_close_action.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                Util.showCommon_Text_Center_Dialog(
                                        getActivity(),
                                        null,
                                        "返回",
                                        null,
                                        "确认",
                                        new View.OnClickListener(){
                                            @Override
                                            public void onClick(View v) {
                                                // Passes the button so that the reply can grey it
                                                // out and disable it before the list reloads.
                                                submit_yaozeng_status(tv_close_action,tzz.cm_id);
                                            }
                                        },
                                        "确定下架该货品吗？"
                                );
                            }
                        });
                    }else{
                        tv_close_action.setBackgroundResource(R.drawable.rect_border_yuanjiao_huise);
                        tv_close_action.setTextColor(Color.parseColor("#dddddd"));
                        tv_close_action.setEnabled(false);
                    }
                    v.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });

    }

    /**
     * Shows undonum on this tab's badge in the host activity, e.g. 3 makes the badge visible with
     * the number 3, while 0 or less clears the number and hides it. The host must be
     * Activity_My_YaoZeng and its map must hold a badge for mParam1.
     */
    private void updateBage(int undonum){
        BadgeDrawable badgeDrawable=((Activity_My_YaoZeng)getActivity()).badgeDrawableMap.get(mParam1);
        badgeDrawable.setBackgroundColor(Color.parseColor("#FA3C3F"));
        if(undonum>0){
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(undonum);
        }else{
            badgeDrawable.clearNumber();
            badgeDrawable.setVisible(false);
        }
    }
    private void getDataList( View root)  {
        // req is the single in-flight guard shared by getDataList and submit_yaozeng_status: while
        // it is true, a load-more returns at once without sending. It is cleared only inside their
        // callbacks, after the activity check. A first-page load (lastid 0) still goes; the reply
        // of a later page asked for before it is then dropped.
        if(req==true && lastid!=0) return;
        req=true;
        // The lastid this request was sent with. If a refresh or another reply changes lastid
        // before this reply arrives, the reply is ignored.
        final int lastid_t=lastid;
        HashMap<String,String> postparams=new HashMap<String,String>();
        postparams.put("lastid",""+lastid);
        postparams.put("status",""+mParam1);
        new NetWorkReQuest(getActivity(),new NetWorkCalback(){
            @Override
            public void uicallback(Object o) {
                // These checks run before any view is touched, so a reply that arrives after the
                // activity is gone or finishing changes nothing.
                if (getActivity() == null || getActivity().isFinishing() || lastid_t != lastid) return;

                GetMy_YaoZeng_ListParse getMyDoTaskListParse = (GetMy_YaoZeng_ListParse) o;

                // Looks the list up from the root passed in, which is tmproot for reloads started
                // by onResume and by submit.
                final SwipeRefreshListView tmpNearsSwipeRefreshListView = (SwipeRefreshListView) root.findViewById(R.id.swipeRefreshListView);
                tmpNearsSwipeRefreshListView.setItemViewLayoutId(R.layout.row_my_yaozeng);
                // Every accepted reply updates the badge, whichever page it carries.
                updateBage(getMyDoTaskListParse.undonum);
                req=false;
                if(getMyDoTaskListParse.message!=null&&getMyDoTaskListParse.message.length()>0){
                    Toast.makeText(getActivity(),getMyDoTaskListParse.message,Toast.LENGTH_LONG).show();
                }
                // lastid is the one the request was sent with. 0 means this reply is a first
                // page, which replaces the rows; any other value means a later page, which is
                // appended.
                if(lastid==0){
                    //第一次加载
                    tmpNearsSwipeRefreshListView.setStopRefreshLoading();

                    // On an empty first page, the adapter drops the rows it had and lastid stays 0.
                    if(getMyDoTaskListParse.list.size()>0){
                        // E.g. a first page of 20 rows with lastid 57 replaces the rows and sets
                        // lastid to 57, so the next load-more sends lastid=57.
                        lastid=getMyDoTaskListParse.lastid;
                        tmpNearsSwipeRefreshListView.getAdapter().setDataList(getMyDoTaskListParse.list);
                    }else{
                        tmpNearsSwipeRefreshListView.getAdapter().removeDataList();
                    }
                } else{
                    // An empty later page appends nothing and leaves lastid unchanged, so a
                    // further load-more asks for the same page again.
                    if(getMyDoTaskListParse.list.size()>0){
                        lastid=getMyDoTaskListParse.lastid;
                        tmpNearsSwipeRefreshListView.getAdapter().addDataList(getMyDoTaskListParse.list);
                    }
                    // Passes true when the server sends hasnextpage 0, and false for any other
                    // value.
                    tmpNearsSwipeRefreshListView.setLoadMoreComplete(getMyDoTaskListParse.hasnextpage==0);
                }
            }
        },GetMy_YaoZeng_ListParse.class).setBusiUrl("get_my_yaozeng_list.php").setParas(postparams).iExcute();
    }

    /**
     * Sends status 3 for one cm_id. Unlike getDataList it has no first-page exception: while any
     * request is out, it only shows a wait toast.
     */
    private void submit_yaozeng_status(final TextView tv, int cm_id)  {
        if(req==true){
            Toast.makeText(getActivity(),"请稍候...",Toast.LENGTH_LONG).show();
            return;
        }
        req=true;
        HashMap<String,String> postparams=new HashMap<String,String>();
        postparams.put("cm_id",""+cm_id);
        postparams.put("status","3");
        new NetWorkReQuest(getActivity(),new NetWorkCalback(){
            @Override
            public void uicallback(Object o) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                BaseParse baseParse = (BaseParse) o;
                // Cleared on every accepted reply, whether or not the server reports success.
                req=false;
                if(baseParse.message!=null&&baseParse.message.length()>0){
                    Toast.makeText(getActivity(),baseParse.message,Toast.LENGTH_LONG).show();
                }
                // Only errorcode 0 changes the button and reloads. On any other code the button
                // stays enabled and the list is left as it was, with only the server message
                // shown.
                if(baseParse.errorcode==0){
                    tv.setText("已下架");
                    tv.setBackgroundResource(R.drawable.rect_border_yuanjiao_huise);
                    tv.setTextColor(Color.parseColor("#dddddd"));
                    tv.setEnabled(false);
                    // First-page reload so the counts and flags come from the server. Rebinding
                    // the rows then sets each button's label and state from the new data.
                    lastid=0;
                    getDataList(tmproot);
                }
            }
        },BaseParse.class).setBusiUrl("submit_yaozeng_status.php").setParas(postparams).iExcute();
    }
}
