/*
 * Shows one task's submitted work records in a pull-to-refresh, load-more list and lets the viewer
 * act on each record: approve it, reject it, file a complaint, or reject a resubmission with text
 * and uploaded proof images. The two string arguments supply the task id and a status filter. Both
 * go into every list request, and the filter also decides which panels and buttons each row shows.
 * getDataList pages with a lastid cursor: the reply replaces the list when lastid is 0 and is
 * appended otherwise, and the row binder reads task_type from the last stored reply. One req flag
 * is shared by list loading and every submit call, and approvals and resubmission rejections
 * reload the first page afterwards.
 */
package com.quasalor.zhulihui.ui.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.quasalor.zhulihui.Activity_ShenHe_Butongguo;
import com.quasalor.zhulihui.MainApplication;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.common.Upload_PictureParse;
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.util.GlideEngine;
import com.quasalor.zhulihui.util.Util;
import com.quasalor.zhulihui.util.ZMFilePath;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Build instances through newInstance or with both arguments set. Binding calls mParam2.equals and
 * every list request sends both values.
 */
public class MyTask_ShenHe_Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private MyTask_ShenHe_ViewModel myTask_ShenHe_ViewModel;

    /**
     * Sent as "taskid" in every list request.
     */
    private String mParam1;
    /**
     * Sent as "status" in every list request, and compared against "1", "2", "3" and "4" in the
     * binder to choose a row's panels and buttons. Any other value hides the action and
     * resubmission panels.
     */
    private String mParam2;

    public MyTask_ShenHe_Fragment() {
    }

    /**
     * Stores the task id and status filter as string arguments, so they survive fragment
     * re-creation and are read back in onCreate.
     */
    public static MyTask_ShenHe_Fragment newInstance(String param1, String param2) {
        MyTask_ShenHe_Fragment fragment = new MyTask_ShenHe_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lastid = 0;
        getDataList();
    }

    SwipeRefreshListView swipeRefreshListView;
    /**
     * True while a list load or a submit is in flight; each reply callback that clears it is the
     * only place it is reset.
     */
    boolean req = false;
    /**
     * 0 means the next load asks for the first page and its reply replaces the list. Otherwise it
     * holds the cursor from the last applied reply, and the next load appends.
     */
    int lastid = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_blank, container, false);//加载xml布局
        swipeRefreshListView = root.findViewById(R.id.swipeRefreshListView);//找到List布局
        myTask_ShenHe_ViewModel =
                new ViewModelProvider(this).get(MyTask_ShenHe_ViewModel.class);
        myTask_ShenHe_ViewModel.getData().observe(getViewLifecycleOwner(), new Observer<List<MyTask_ShenHe_Item>>() {
            @Override
            public void onChanged(List<MyTask_ShenHe_Item> s) { }
        });
        lastid = 0;
        updateUI(root);
        getDataList();
        return root;
    }

    /**
     * Wires the list: its row layout, the refresh and load-more triggers, and the binder that
     * fills each row from a MyTask_ShenHe_Item according to mParam2 and the last list reply's
     * task_type.
     */
    private void updateUI(View root) {
        swipeRefreshListView = root.findViewById(R.id.swipeRefreshListView);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_mytask_shenhe);
        // A refresh resets the cursor so the reply replaces the list. A load-more keeps the cursor
        // so the reply is appended.
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lastid = 0;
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
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews itemViews, Object obj) {
                // Objects of any other type leave the row untouched.
                if(obj instanceof MyTask_ShenHe_Item) {
                    final MyTask_ShenHe_Item item = (MyTask_ShenHe_Item)obj;
                    // Every bind first resets these panels and buttons to a known state, so what a
                    // row shows depends only on the current item even when the same row view is
                    // bound again.
                    itemViews.itemView.findViewById(R.id.ll_chongshen_yishen).setVisibility(View.GONE);
                    itemViews.itemView.findViewById(R.id.ll_chongshen).setVisibility(View.GONE);
                    itemViews.itemView.findViewById(R.id.tv_tongguo_action).setVisibility(View.VISIBLE);//默认显示操作按钮
                    itemViews.itemView.findViewById(R.id.tv_butongguo_action).setVisibility(View.VISIBLE);
                    itemViews.itemView.findViewById(R.id.tv_tousu_action).setVisibility(View.VISIBLE);

                    ImageView_Circle iv_touxiang = itemViews.itemView.findViewById(R.id.iv_touxiang);
                    // An empty or null icon falls back to the gray circle drawable instead of
                    // keeping a previous picture.
                    if(item.icon!=null && item.icon.length()>0){
                        Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), item.icon, iv_touxiang);
                    }else{
                        iv_touxiang.setImageResource(R.drawable.round_cicle_gray);
                    }

                    // The label and its value are shown or hidden together, so a label never
                    // appears without a name.
                    if(item.nickname_zhuli!=null && item.nickname_zhuli.length()>0){
                        ((TextView) itemViews.itemView.findViewById(R.id.tv_zhuli_value)).setText(item.nickname_zhuli);
                        itemViews.itemView.findViewById(R.id.tv_zhuli_value).setVisibility(View.VISIBLE);
                        itemViews.itemView.findViewById(R.id.tv_zhuli_key).setVisibility(View.VISIBLE);
                    }else{
                        itemViews.itemView.findViewById(R.id.tv_zhuli_value).setVisibility(View.GONE);
                        itemViews.itemView.findViewById(R.id.tv_zhuli_key).setVisibility(View.GONE);
                    }
                    ((TextView) itemViews.itemView.findViewById(R.id.tv_username)).setText(item.username);
                    ((TextView) itemViews.itemView.findViewById(R.id.ti_time)).setText(item.createtime);
                    TextView tv_jiufen_status = itemViews.itemView.findViewById(R.id.tv_jiufen_status);
                    tv_jiufen_status.setText(item.text);
                    // The reason view appears only when the item has a non-empty reason.
                    if(item.chushen_btg_liyou!=null && item.chushen_btg_liyou.length()>0){
                        TextView tv = itemViews.itemView.findViewById(R.id.tv_chushen_liyou);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(item.chushen_btg_liyou);
                    }else{
                        itemViews.itemView.findViewById(R.id.tv_chushen_liyou).setVisibility(View.GONE);
                    }

                    LinearLayout ll_shensu = itemViews.itemView.findViewById(R.id.ll_shensu);
                    // The appeal block, with its time, reason and proof thumbnails, is shown only
                    // when shensu_date is non-empty.
                    if(item.shensu_date!=null && item.shensu_date.length()>0){
                        ll_shensu.setVisibility(View.VISIBLE);
                        ((TextView) itemViews.itemView.findViewById(R.id.tv_shensu_time)).setText(item.shensu_date);
                        ((TextView) itemViews.itemView.findViewById(R.id.tv_liyou_shensu)).setText(item.shensu_liyou);
                        LinearLayout ll = itemViews.itemView.findViewById(R.id.ll_sstu);
                        // Thumbnails are built fresh on every bind. Clearing first keeps a rebound
                        // row from piling up images from earlier binds.
                        ll.removeAllViews();
                        if(item.shensu_tuzheng!=null && item.shensu_tuzheng.length()>0){
                            // The proof list is comma separated. For example, "a.jpg,b.jpg" yields
                            // two 80dp square thumbnails, and the second gets a 10dp left margin.
                            String[] sst = item.shensu_tuzheng.split(",");
                            for(int wi=0;wi<sst.length;wi++) {
                                ImageView iv_tp = new ImageView(MyTask_ShenHe_Fragment.this.getContext());
                                iv_tp.setBackgroundResource(R.drawable.rect_border);
                                iv_tp.setPadding(1,1,1,1);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), sst[wi], iv_tp);
                                // The tag keeps the image name on the view, so the shared click
                                // handler can read back which image was tapped.
                                iv_tp.setTag(sst[wi]);
                                iv_tp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fn = (String) v.getTag();
                                        showPiture(""+fn);
                                    }
                                });
                                int wh = Util.dip2px(MyTask_ShenHe_Fragment.this.getContext(), 80);
                                final int h_q = Util.dip2px(MyTask_ShenHe_Fragment.this.getContext(),10);
                                LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(wh,wh);
                                // Only thumbnails after the first get a left margin, so the row
                                // starts flush and the gaps fall between images.
                                if(wi!=0){
                                    llparam.leftMargin=h_q;
                                }
                                ll.addView(iv_tp, llparam);
                            }
                        }
                    }else{
                        ll_shensu.setVisibility(View.GONE);
                    }

                    // Status 6 colors the status text green; every other status colors it red.
                    if(item.dotask_status==6){
                        tv_jiufen_status.setTextColor(Color.parseColor("#15A800"));
                    }else{
                        tv_jiufen_status.setTextColor(Color.parseColor("#FA3C3F"));
                    }
                    ImageView img_yanzhengtu = itemViews.itemView.findViewById(R.id.iv_yanzhengtu);
                    // Clearing the listener and drawable first means an item without this image
                    // leaves the slot blank and unclickable.
                    img_yanzhengtu.setOnClickListener(null);
                    img_yanzhengtu.setImageDrawable(null);
                    if(item.yanzhengtu_img!=null && item.yanzhengtu_img.length()>0){
                        Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), item.yanzhengtu_img, img_yanzhengtu);
                        // Follows the same lookup as showPiture: the image name is joined to a
                        // fixed base URL, mapped to a file name under tmppic, and previewed only
                        // if that file already exists.
                        img_yanzhengtu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String cfn = ZMFilePath.urlToFilename("http://images.example/"+item.yanzhengtu_img);
                                ZMFilePath zmfp = new ZMFilePath();
                                zmfp.pushPathNode("tmppic");
                                zmfp.addFileName(cfn);
                                String localfn = zmfp.toString();
                                File ifile = new File(localfn);
                                if(ifile.exists()==false){
                                    return;
                                }
                                List<LocalMedia> openFiles = new ArrayList<>();
                                LocalMedia media = new LocalMedia();
                                media.setPath(localfn);
                                openFiles.add(media);
                                PictureSelector.create(MyTask_ShenHe_Fragment.this.getActivity()).themeStyle(R.style.picture_default_style).isNotPreviewDownload(true).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(0, openFiles);
                            }
                        });
                    }
                    ImageView img_yanzhengtu_er = itemViews.itemView.findViewById(R.id.iv_yanzhengtu_er);
                    img_yanzhengtu_er.setOnClickListener(null);
                    img_yanzhengtu_er.setImageDrawable(null);
                    // The second proof image slot is visible only for task types 1038 through
                    // 1042. The check uses the latest list reply, so every row follows that
                    // reply's task type.
                    if(shenHe_ListParse.task_type==1038 || shenHe_ListParse.task_type==1039 || shenHe_ListParse.task_type==1040 || shenHe_ListParse.task_type==1041 || shenHe_ListParse.task_type==1042) {
                        img_yanzhengtu_er.setVisibility(View.VISIBLE);
                    }else{
                        img_yanzhengtu_er.setVisibility(View.GONE);
                    }

                    if(item.yanzhengtu_img_er!=null && item.yanzhengtu_img_er.length()>0){
                        Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), item.yanzhengtu_img_er, img_yanzhengtu_er);
                        img_yanzhengtu_er.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String cfn = ZMFilePath.urlToFilename("http://images.example/"+item.yanzhengtu_img_er);
                                ZMFilePath zmfp = new ZMFilePath();
                                zmfp.pushPathNode("tmppic");
                                zmfp.addFileName(cfn);
                                String localfn = zmfp.toString();
                                File ifile = new File(localfn);
                                if(ifile.exists()==false){
                                    return;
                                }
                                List<LocalMedia> openFiles = new ArrayList<>();
                                LocalMedia media = new LocalMedia();
                                media.setPath(localfn);
                                openFiles.add(media);
                                PictureSelector.create(MyTask_ShenHe_Fragment.this.getActivity()).themeStyle(R.style.picture_default_style).isNotPreviewDownload(true).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(0, openFiles);
                            }
                        });
                    }
                    ImageView img_yanzhengtu_san = itemViews.itemView.findViewById(R.id.iv_yanzhengtu_san);
                    // The third slot covers the same types as the second except 1041, so a 1041
                    // task shows two slots.
                    if(shenHe_ListParse.task_type==1038 || shenHe_ListParse.task_type==1039 || shenHe_ListParse.task_type==1040 || shenHe_ListParse.task_type==1042) {
                        img_yanzhengtu_san.setVisibility(View.VISIBLE);
                    }else{
                        img_yanzhengtu_san.setVisibility(View.GONE);
                    }

                    img_yanzhengtu_san.setOnClickListener(null);
                    img_yanzhengtu_san.setImageDrawable(null);
                    if(item.yanzhengtu_img_san!=null && item.yanzhengtu_img_san.length()>0){
                        Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), item.yanzhengtu_img_san, img_yanzhengtu_san);
                        img_yanzhengtu_san.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String cfn = ZMFilePath.urlToFilename("http://images.example/"+item.yanzhengtu_img_san);
                                ZMFilePath zmfp = new ZMFilePath();
                                zmfp.pushPathNode("tmppic");
                                zmfp.addFileName(cfn);
                                String localfn = zmfp.toString();
                                File ifile = new File(localfn);
                                if(ifile.exists()==false){
                                    return;
                                }
                                List<LocalMedia> openFiles = new ArrayList<>();
                                LocalMedia media = new LocalMedia();
                                media.setPath(localfn);
                                openFiles.add(media);
                                PictureSelector.create(MyTask_ShenHe_Fragment.this.getActivity()).themeStyle(R.style.picture_default_style).isNotPreviewDownload(true).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(0, openFiles);
                            }
                        });
                    }

                    // When neither extra slot is visible, the single remaining image is enlarged
                    // to a 120dp square. These layout params are not set back on other paths.
                    if(img_yanzhengtu_san.getVisibility()==View.GONE && img_yanzhengtu_er.getVisibility()==View.GONE){
                        LinearLayout.LayoutParams ll_yanzhengt = (LinearLayout.LayoutParams) img_yanzhengtu.getLayoutParams();
                        ll_yanzhengt.height = Util.dip2px(getActivity(), 120);
                        ll_yanzhengt.width = Util.dip2px(getActivity(), 120);
                    }

                    LinearLayout ll_btn = itemViews.itemView.findViewById(R.id.ll_btn);
                    // With filter "1", status 33 rows show the resubmission panel instead of the
                    // normal action row, and all other rows show the normal action row.
                    if(mParam2.equals("1")){
                        if(item.dotask_status==33){//待重审
                            ll_btn.setVisibility(View.GONE);
                            itemViews.itemView.findViewById(R.id.ll_chongshen).setVisibility(View.VISIBLE);
                        }else {//显示审核栏
                            ll_btn.setVisibility(View.VISIBLE);//显示操作按钮
                            itemViews.itemView.findViewById(R.id.ll_chongshen).setVisibility(View.GONE);
                        }
                        TextView tv_tongguo_action = itemViews.itemView.findViewById(R.id.tv_tongguo_action);
                        TextView tv_butongguo_action = itemViews.itemView.findViewById(R.id.tv_butongguo_action);
                        TextView tv_tousu_action = itemViews.itemView.findViewById(R.id.tv_tousu_action);
                        // These three listeners are attached for every row in this filter,
                        // including status 33 rows, where ll_btn is hidden.
                        tv_tongguo_action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Status 2 goes through showDoTask_Shenhe, which asks for
                                // confirmation before submitting.
                                showDoTask_Shenhe(item, 2);
                            }
                        });
                        tv_butongguo_action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyTask_ShenHe_Fragment.this.shenme_butongguo(item.task_doid);
                            }
                        });
                        tv_tousu_action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpJubo(item);
                            }
                        });

                        // Status 33 rows fill the resubmission panel with its time, reason and up
                        // to three proof images. Its buttons submit 34 through the confirm dialog,
                        // 35 through the text-and-image dialog, or open a complaint.
                        if(item.dotask_status==33){
                            //待重审，显示重审的操作按钮、数据
                            TextView tv_chongshen_tj_time = itemViews.itemView.findViewById(R.id.tv_chongshen_tj_time);
                            TextView tv_liyou_chongshen = itemViews.itemView.findViewById(R.id.tv_liyou_chongshen);
                            tv_chongshen_tj_time.setText(item.chongshen_ti_date);
                            tv_liyou_chongshen.setText(item.chongshen_ti_liyou);

                            // String.split always returns at least one element, so iv_one is
                            // always made visible. Only iv_two and iv_three depend on the count,
                            // and any images beyond the third are not shown.
                            final String[] imgs = item.chongshen_ti_tuzheng.split(",");
                            if(imgs.length>0) {
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_one);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[0], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[0]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_one).setVisibility(View.GONE);
                            }
                            if(imgs.length>1) {
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_two);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[1], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[1]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_two).setVisibility(View.GONE);
                            }
                            if(imgs.length>2) {
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_three);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[2], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[2]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_three).setVisibility(View.GONE);
                            }

                            // These buttons are turned back on here because the filter "2" and
                            // "3"/"4" branches hide them in the shared row layout.
                            TextView tv_tongguo_action_cs = itemViews.itemView.findViewById(R.id.tv_tongguo_action_cs);
                            tv_tongguo_action_cs.setVisibility(View.VISIBLE);
                            tv_tongguo_action_cs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDoTask_Shenhe(item, 34);
                                }
                            });
                            TextView tv_butongguo_action_cs = itemViews.itemView.findViewById(R.id.tv_butongguo_action_cs);
                            tv_butongguo_action_cs.setVisibility(View.VISIBLE);
                            tv_butongguo_action_cs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDoTask_Shenhe(item, 35);
                                }
                            });
                            TextView tv_tousu_action_cs = itemViews.itemView.findViewById(R.id.tv_tousu_action_cs);
                            tv_tousu_action_cs.setVisibility(View.VISIBLE);
                            tv_tousu_action_cs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    jumpJubo(item);
                                }
                            });
                        }
                    }else if(mParam2.equals("2")) {//已审核
                        // With filter "2", only status 34 rows show the resubmission panel,
                        // read-only. Every other row hides both the action row and that panel.
                        if(item.dotask_status==34){//重审通过
                            ll_btn.setVisibility(View.GONE);
                            itemViews.itemView.findViewById(R.id.ll_chongshen).setVisibility(View.VISIBLE);

                            TextView tv_chongshen_tj_time= itemViews.itemView.findViewById(R.id.tv_chongshen_tj_time);
                            TextView tv_liyou_chongshen= itemViews.itemView.findViewById(R.id.tv_liyou_chongshen);
                            tv_chongshen_tj_time.setText(item.chongshen_ti_date);
                            tv_liyou_chongshen.setText(item.chongshen_ti_liyou);

                            final String[] imgs = item.chongshen_ti_tuzheng.split(",");
                            if(imgs.length>0){
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_one);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[0], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[0]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_one).setVisibility(View.GONE);
                            }

                            if(imgs.length>1){
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_two);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[1], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[1]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_two).setVisibility(View.GONE);
                            }

                            if(imgs.length>2){
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_three);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[2], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[2]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_three).setVisibility(View.GONE);
                            }

                            // The panel is display-only here, so its action buttons are hidden.
                            itemViews.itemView.findViewById(R.id.tv_tongguo_action_cs).setVisibility(View.GONE);
                            itemViews.itemView.findViewById(R.id.tv_butongguo_action_cs).setVisibility(View.GONE);
                            itemViews.itemView.findViewById(R.id.tv_tousu_action_cs).setVisibility(View.GONE);
                        }else {
                            ll_btn.setVisibility(View.GONE);
                            itemViews.itemView.findViewById(R.id.ll_chongshen).setVisibility(View.GONE);
                        }
                    }else if(mParam2.equals("3") || mParam2.equals("4")){
                        // Filters "3" and "4" hide the three action buttons. Either resubmission
                        // panel appears only when its own date field is non-empty.
                        itemViews.itemView.findViewById(R.id.tv_tongguo_action).setVisibility(View.GONE);
                        itemViews.itemView.findViewById(R.id.tv_butongguo_action).setVisibility(View.GONE);
                        itemViews.itemView.findViewById(R.id.tv_tousu_action).setVisibility(View.GONE);
                        // Here the panel appears whenever a resubmission date exists, whatever the
                        // status, and again without buttons.
                        if(item.chongshen_ti_date!=null && item.chongshen_ti_date.length()>0){
                            itemViews.itemView.findViewById(R.id.ll_chongshen).setVisibility(View.VISIBLE);

                            TextView tv_chongshen_tj_time= itemViews.itemView.findViewById(R.id.tv_chongshen_tj_time);
                            TextView tv_liyou_chongshen= itemViews.itemView.findViewById(R.id.tv_liyou_chongshen);
                            tv_chongshen_tj_time.setText(item.chongshen_ti_date);
                            tv_liyou_chongshen.setText(item.chongshen_ti_liyou);

                            final String[] imgs = item.chongshen_ti_tuzheng.split(",");
                            if(imgs.length>0){
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_one);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[0], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[0]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_one).setVisibility(View.GONE);
                            }

                            if(imgs.length>1){
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_two);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[1], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[1]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_two).setVisibility(View.GONE);
                            }

                            if(imgs.length>2){
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_three);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[2], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[2]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_three).setVisibility(View.GONE);
                            }

                            itemViews.itemView.findViewById(R.id.tv_tongguo_action_cs).setVisibility(View.GONE);
                            itemViews.itemView.findViewById(R.id.tv_butongguo_action_cs).setVisibility(View.GONE);
                            itemViews.itemView.findViewById(R.id.tv_tousu_action_cs).setVisibility(View.GONE);
                        }

                        //展示已申请重审的记录
                        if(item.chongshen_date!=null && item.chongshen_date.length()>0){
                            // This second panel uses its own views (the _yishen ids), so it can be
                            // shown at the same time as the resubmission panel above.
                            itemViews.itemView.findViewById(R.id.ll_chongshen_yishen).setVisibility(View.VISIBLE);
                            TextView tv_chongshen_time= itemViews.itemView.findViewById(R.id.tv_chongshen_time);
                            TextView tv_liyou_chongshen= itemViews.itemView.findViewById(R.id.tv_liyou_chongshen_yishen);
                            tv_chongshen_time.setText(item.chongshen_date);
                            tv_liyou_chongshen.setText(item.chongshen_liyou);

                            final String[] imgs = item.chongshen_tuzheng.split(",");
                            if(imgs.length>0){
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_one_yishen);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[0], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[0]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_one_yishen).setVisibility(View.GONE);
                            }

                            if(imgs.length>1){
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_two_yishen);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[1], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[1]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_two_yishen).setVisibility(View.GONE);
                            }

                            if(imgs.length>2){
                                ImageView imgview = itemViews.itemView.findViewById(R.id.iv_three_yishen);
                                imgview.setVisibility(View.VISIBLE);
                                Util.showImageView(MyTask_ShenHe_Fragment.this.getContext(), imgs[2], imgview);
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyTask_ShenHe_Fragment.this.showPiture(imgs[2]);
                                    }
                                });
                            }else{
                                itemViews.itemView.findViewById(R.id.iv_three_yishen).setVisibility(View.GONE);
                            }
                        }
                    }else{
                        // Any other filter value hides both the action row and the resubmission
                        // panel.
                        ll_btn.setVisibility(View.GONE);
                        itemViews.itemView.findViewById(R.id.ll_chongshen).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Maps the image name, joined to a fixed base URL, to a file name under tmppic, and opens it
     * in a full-screen preview. It relies on a file already being at that path.
     */
    private void showPiture(String fn){
        String cfn = ZMFilePath.urlToFilename("http://images.example/"+fn);
        ZMFilePath zmfp = new ZMFilePath();
        zmfp.pushPathNode("tmppic");
        zmfp.addFileName(cfn);
        String localfn = zmfp.toString();
        File ifile = new File(localfn);
        // When the local file is missing, the click does nothing; no download or message follows.
        if(ifile.exists()==false){
            return;
        }
        List<LocalMedia> openFiles = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(localfn);
        openFiles.add(media);
        // The preview opens a one-item list at index 0, with saving from the preview turned off.
        PictureSelector.create(MyTask_ShenHe_Fragment.this.getActivity()).themeStyle(R.style.picture_default_style).isNotPreviewDownload(true).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(0, openFiles);
    }
    /**
     * Opens the reject screen with the record id. The list is reloaded by onResume when the user
     * comes back.
     */
    private void shenme_butongguo(int dotaskid){

        Intent it = new Intent();
        it.putExtra("dotaskid",dotaskid);

        it.setClass(getActivity(), Activity_ShenHe_Butongguo.class);
        startActivity(it);
    }

    /**
     * Builds a complaint dialog with one radio button per reason from the app config. Status 33
     * records use the resubmission reason list, others the normal list. The chosen reason's key is
     * passed to submit_jubao_shenhe.
     */
    private void jumpJubo(final MyTask_ShenHe_Item item){
        AlertDialog.Builder builder;
        AlertDialog dia;
        builder = new AlertDialog.Builder(getActivity());
        View isContractView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_jubao_shenhe, null);
        final RadioGroup rg_jubaolist = isContractView.findViewById(R.id.rg_jubaolist);
        final TextView tv_left = isContractView.findViewById(R.id.tv_left);
        ImageView iv_close =  isContractView.findViewById(R.id.iv_close);
        TextView tv_right = isContractView.findViewById(R.id.tv_right);

        ArrayList<KeyValue> arrkv=new ArrayList<>();
        if(item.dotask_status==33){
            arrkv=MainApplication.getConfigParse().jubaos_shenhe_chongshen;
        }else{
            arrkv=MainApplication.getConfigParse().jubaos_shenhe;
        }
        for(int i = 0;i<arrkv.size();i++) {
            KeyValue kv = arrkv.get(i);
            RadioButton rb = new RadioButton(getActivity());
            RadioGroup.LayoutParams rbLayoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            rbLayoutParams.setMargins(15, 0, 0, 0);
            rb.setButtonDrawable(R.drawable.ic_fluent_radio_button_20_selector);
            rb.setPadding(Util.dip2px(getActivity(),6), Util.dip2px(getActivity(),10), 0, Util.dip2px(getActivity(),10));
            rb.setText(kv.value);
            rb.setTextSize(16);
            // The KeyValue tag lets the confirm handler recover the key from the checked button
            // without a separate lookup.
            rb.setTag(kv);
            rg_jubaolist.addView(rb);
        }

        // The custom layout replaces the dialog content after show(), since the dialog installs
        // its own content as it is first shown.
        dia = builder.create();
        dia.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back and outside taps do not close it. Only tv_left, iv_close or a confirmed choice
        // dismiss it.
        dia.setCancelable(false);
        dia.setView(new EditText(getActivity()));
        dia.show();
        Window window=dia.getWindow();
        window.setContentView(isContractView);

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative id means no reason is checked. The dialog stays open with a toast
                // until one is picked.
                int checkedRadioButtonId = rg_jubaolist.getCheckedRadioButtonId();
                if(checkedRadioButtonId<0) {
                    Toast.makeText(getActivity(),"选择不原因",Toast.LENGTH_LONG).show();
                    return;
                }
                dia.dismiss();
                // The checked id belongs to a button added to rg_jubaolist, so the lookup stays
                // within that group.
                RadioButton selectedRadioButton =  rg_jubaolist.findViewById(checkedRadioButtonId);
                KeyValue kv = (KeyValue)selectedRadioButton.getTag();
                submit_jubao_shenhe(item, kv.key);
            }
        });
    }

    /**
     * Sends the complaint for one record with the chosen reason key. Nothing is sent while req is
     * set, and the list is not reloaded afterwards.
     */
    private void submit_jubao_shenhe(final MyTask_ShenHe_Item item,String type){
        if(req)return;
        Toast.makeText(getActivity(),"处理中...",Toast.LENGTH_LONG).show();
        req = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("dotaskid", item.task_doid+"");
        map.put("type", type+"");
        // type_shenhe marks whether the complaint concerns a resubmitted record (status 33, sends
        // "1") or a normal one ("0").
        if(item.dotask_status==33){
            map.put("type_shenhe", "1");//重审审核投诉
        }else{
            map.put("type_shenhe", "0");
        }
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object resultparse) {
                // The callback returns early when the activity is gone or finishing, so no toast
                // is shown on a dead screen.
                if(getActivity()==null || getActivity().isFinishing()){
                    return;
                }
                BaseParse parse = (BaseParse) resultparse;
                req = false;
                if(parse.message!=null && parse.message.length()>0){
                    Toast.makeText(getActivity(),parse.message,Toast.LENGTH_LONG).show();
                }
            }
        }, BaseParse.class).setBusiUrl("submit_jubao_shenhe.php").setParas(map).iExcute();
    }

    /**
     * Dialog for rejecting a resubmission. The reviewer writes at least 5 characters, up to 200,
     * and attaches one to three proof images, each uploaded as soon as it is picked. On submit,
     * status 35 is sent with the uploaded paths and the text.
     */
    void showChongShenButongguoDialog(final MyTask_ShenHe_Item item){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View isContractView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_chongshen, null);
        final TextView tv_left = isContractView.findViewById(R.id.tv_left);
        final TextView tv_right = isContractView.findViewById(R.id.tv_right);
        final TextView tv_max_num = isContractView.findViewById(R.id.tv_max_num);


        ((TextView)isContractView.findViewById(R.id.tv_title)).setText("重审不通过");
        TextView tv_butongguo_yaoqiu = isContractView.findViewById(R.id.tv_butongguo_yaoqiu);

        tv_butongguo_yaoqiu.setVisibility(View.VISIBLE);
        // Characters 46 to 55 of the combined text get a click span that shows a bundled sample
        // image, and a red color span. The offsets must be moved if shiyi1 changes.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String shiyi1 = "要求1：拼夕夕等砍价任务，必须提交3张从重审时间起连续的助力记录图，并且其中1张包含砍价物品（点此查看示意图）；\n";
        String shiyi2 = "要求2：其他类型任务上传个人页（平台核对邀请人）、与交单人验证图显示时间前后的后台邀请记录。";
        String alln = shiyi1+shiyi2;
        ssb.append(alln);
        // 46..55 是“（点此查看示意图）”
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Util.showImg(getActivity(), R.mipmap.shiyituu);
            }
        }, 46, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_butongguo_yaoqiu.setText(ssb);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 46, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps reach the ClickableSpan. The final setText passes
        // the builder again, now carrying both the click span and the red span.
        tv_butongguo_yaoqiu.setMovementMethod(LinkMovementMethod.getInstance());
        tv_butongguo_yaoqiu.setText(ssb);

        ((TextView)isContractView.findViewById(R.id.tv_liyou)).setText("审核理由：（拒绝不文明用语）");
        ((TextView)isContractView.findViewById(R.id.chongshen_tips)).setText("提交佐证图（不符合要求传图，平台仲裁直拒）：");

        final EditText et_chongshen_content = isContractView.findViewById(R.id.et_chongshen_content);
        // The config hint replaces the layout's hint only when it is longer than one character.
        if(MainApplication.getConfigParse().chongshen_hintdesc!=null && MainApplication.getConfigParse().chongshen_hintdesc.length()>1) {
            et_chongshen_content.setHint(MainApplication.getConfigParse().chongshen_hintdesc);
        }

        final AlertDialog alertDialog = builder.create();

        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A throwaway EditText is set as the dialog view, so the window is treated as one that
        // takes text input and the soft keyboard can open for et_chongshen_content after
        // setContentView swaps in the real layout.
        alertDialog.setView(new EditText(getActivity()));
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(isContractView);

        et_chongshen_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text past 200 characters is cut in place. For example, pasting up to 230 deletes
                // characters 200 to 230. The delete fires this watcher again, which then sees
                // exactly 200, skips trimming and shows "200/200".
                final int MAXLEN = 200;
                if (editable.length() > MAXLEN) {
                    editable.delete(MAXLEN, editable.length());
                    Toast.makeText(getActivity(), "文字不能超过"+MAXLEN, Toast.LENGTH_LONG).show();
                }
                int len = editable.length();
                tv_max_num.setText("" + String.valueOf(len) + "/"+MAXLEN);
            }
        });

        final ImageView iv_close = isContractView.findViewById(R.id.iv_close);
        final ImageView iv_one = isContractView.findViewById(R.id.iv_one);
        final ImageView iv_two = isContractView.findViewById(R.id.iv_two);
        final ImageView iv_three = isContractView.findViewById(R.id.iv_three);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // One listener serves all three slots, and v is the slot that was tapped. Picking an image
        // shows it in that slot at once and uploads it. Only a successful upload writes the server
        // path into the slot's tag.
        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isWeChatStyle(true)// 是否开启微信图片选择风格
                        .maxSelectNum(1)
                        .isCompress(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(final List<LocalMedia> result) {
                                // A cancelled or empty pick leaves the slot's picture and tag
                                // unchanged.
                                if (result != null && result.size() > 0) {
                                    String path = result.get(0).getPath();
                                    // On Android Q and later, the library's copied path is used in
                                    // place of the original path.
                                    if (ZMFilePath.isAndroidQ()) {
                                        path = result.get(0).getAndroidQToPath();
                                    }
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    final ImageView iv_t = (ImageView)v;
                                    iv_t.setImageBitmap(bitmap);
                                    // The upload sends no form fields, only the single picked
                                    // file.
                                    HashMap<String, String> map = new HashMap<>();
                                    String[] cpaths = new String[1];
                                    cpaths[0] = path;
                                    new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                                        @Override
                                        public void uicallback(Object resultparse) {
                                            Util.CloseLoadingDialog();
                                            Upload_PictureParse parse  = (Upload_PictureParse)resultparse;
                                            if(parse.message!=null && parse.message.length()>0){
                                                Toast.makeText(getActivity(),parse.message, Toast.LENGTH_LONG).show();
                                            }
                                            // Only a successful upload tags the slot. A slot
                                            // showing a picture whose upload failed is untagged and
                                            // left out of the submission.
                                            if(parse.errorcode==0){
                                                iv_t.setTag(parse.imgpath);
                                            }else{
                                                iv_t.setTag(null);
                                            }
                                        }
                                    }, Upload_PictureParse.class).setBusiUrl("upload_picture.php").setParas(map).setFilePath(cpaths).iExcute();
                                    // The loading dialog opens once the upload has started and is
                                    // closed in its callback, whatever the result.
                                    Util.ShowLoadingDialog(getActivity(),"上传中...");
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        };

        iv_one.setOnClickListener(pick);
        iv_two.setOnClickListener(pick);
        iv_three.setOnClickListener(pick);

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_right.setText("重审不通过");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending request (a list load or another submit) blocks this submit with a
                // toast instead of dropping the click silently.
                if(req){
                    Toast.makeText(getActivity(), "请稍候...", Toast.LENGTH_LONG).show();
                    return;
                }
                if(et_chongshen_content.getText().toString().length()<5){
                    Toast.makeText(getActivity(), "文字少于5字，请补充更多内容。", Toast.LENGTH_LONG).show();
                    return;
                }
                // Tags are set only in the upload callback. A slot whose picture is shown but
                // whose upload failed or has not returned yet counts as empty.
                if(iv_one.getTag()==null && iv_two.getTag()==null && iv_three.getTag()==null){
                    Toast.makeText(getActivity(), "请至少上传一张图证。", Toast.LENGTH_LONG).show();
                    return;
                }
                // Each tagged slot adds its path and a comma, in slot order. For example, with
                // slots one and three tagged "a" and "c", the buffer is "a,c," and the trailing
                // comma is removed below, giving "a,c".
                StringBuffer stringBuffer = new StringBuffer();
                if(iv_one.getTag()!=null){
                    stringBuffer.append(iv_one.getTag()+",");
                }
                if(iv_two.getTag()!=null){
                    stringBuffer.append(iv_two.getTag()+",");
                }
                if(iv_three.getTag()!=null){
                    stringBuffer.append(iv_three.getTag()+",");
                }
                req = true;
                HashMap<String, String> map = new HashMap<>();
                map.put("dotask_id", item.task_doid+"");
                map.put("status", "35");
                map.put("imgs", stringBuffer.substring(0,stringBuffer.length()-1));
                map.put("content", ""+et_chongshen_content.getText().toString());
                new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                    @Override
                    public void uicallback(Object resultparse) {
                        // req is cleared before anything else, so the reviewer can submit again
                        // whatever the result.
                        req = false;
                        BaseParse parse = (BaseParse) resultparse;
                        if(parse.message!=null && parse.message.length()>0){
                            Toast.makeText(getActivity(),parse.message,Toast.LENGTH_LONG).show();
                        }
                        // The dialog closes only when errorcode is 0. On failure it stays open,
                        // keeping the text and uploaded paths for a retry.
                        if(parse.errorcode==0){
                            alertDialog.dismiss();
                        }
                        // The first page is reloaded after every reply, success or not.
                        lastid=0;
                        getDataList();
                    }
                }, BaseParse.class).setBusiUrl("submit_dotask_status.php").setParas(map).iExcute();
            }
        });
    }

    /**
     * Statuses 2 and 34 ask for confirmation and then submit directly. Status 35 opens the
     * rejection dialog instead. Any other status does nothing.
     */
    private void showDoTask_Shenhe(final MyTask_ShenHe_Item item, final int status){
        if(status==2 || status==34){
            Util.showCommon_Text_Center_Dialog(getActivity(), null,
                    "关闭", null,
                    "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submit_doTask_shenhe(item, status);
                        }
                    }, "是否确认审核通过提交的任务？");
        }
        if(status==35){
            showChongShenButongguoDialog(item);
        }
    }
    /**
     * Posts the new status for one record. Nothing is sent while req is set, and the first page is
     * reloaded only when errorcode is 0.
     */
    private void submit_doTask_shenhe(final MyTask_ShenHe_Item item, final int status){
        if(req)return;
        Toast.makeText(getActivity(),"处理中...",Toast.LENGTH_LONG).show();
        req = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("dotask_id", item.task_doid+"");
        map.put("status", status+"");
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object resultparse) {
                BaseParse parse = (BaseParse) resultparse;
                req = false;
                if(parse.message!=null && parse.message.length()>0){
                    Toast.makeText(getActivity(),parse.message,Toast.LENGTH_LONG).show();
                }
                if(parse.errorcode==0){
                    lastid=0;
                    getDataList();
                }
            }
        }, BaseParse.class).setBusiUrl("submit_dotask_status.php").setParas(map).iExcute();
    }

    /**
     * Latest list reply, replaced on each applied load. The row binder reads its task_type to
     * decide which proof image slots to show.
     */
    GetMyTask_ShenHe_ListParse shenHe_ListParse;
    /**
     * Requests one page for the task and status filter, starting after lastid. A reply is applied
     * only if lastid has not changed since the request was sent. The reply then replaces the list
     * (lastid 0) or extends it, and lastid advances to the reply's cursor whenever the reply has
     * rows.
     */
    private void getDataList(){
        if(req && lastid!=0)return;
        // req is one flag shared by list loading and every submit in this fragment. While any of
        // them is in flight, a load-more here is dropped, not queued. A first-page call (lastid 0)
        // still goes, so a refresh during a submit stops its spinner; the reply of a later page
        // asked for before it is then dropped.
        req = true;
        // Copy of the cursor this request was sent with, used to spot a reply that arrives after
        // lastid has moved on.
        final int lastid_t = lastid;
        HashMap<String, String> map = new HashMap<>();
        map.put("taskid", mParam1);
        map.put("status", mParam2);

        map.put("lastid", lastid+"");
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object resultparse) {
                // A stale reply is dropped. For example, a load-more sent with lastid 20 returns
                // after a refresh has set lastid to 0: 20 != 0, so its rows are not appended to
                // the refreshed list.
                if(lastid_t!=lastid)return;
                GetMyTask_ShenHe_ListParse parse = (GetMyTask_ShenHe_ListParse) resultparse;
                // Stored before the list is updated, so rows bound from this reply read this
                // reply's task_type.
                shenHe_ListParse = parse;
                req = false;
                if(parse.message!=null && parse.message.length()>0){
                    Toast.makeText(getActivity(),parse.message,Toast.LENGTH_LONG).show();
                }
                // Whether the page replaces or extends the list depends on lastid, which is the
                // one the request was sent with. A refresh sets lastid to 0 before calling
                // getDataList.
                if(lastid==0){
                    // A first-page reply always stops the refresh spinner, whether or not it has
                    // rows.
                    swipeRefreshListView.setStopRefreshLoading();
                    if(parse.list.size()>0){
                        swipeRefreshListView.getAdapter().setDataList(parse.list);
                        lastid=parse.lastid;
                    }else{
                        // An empty first page clears the list and leaves lastid at 0, so a
                        // following load-more is sent as a first-page request and its reply
                        // replaces the list.
                        swipeRefreshListView.getAdapter().removeDataList();
                    }
                }else{
                    // An empty later page leaves the list and the cursor as they were.
                    if(parse.list.size()>0){
                        swipeRefreshListView.getAdapter().addDataList(parse.list);
                        lastid=parse.lastid;
                    }
                    // Reports the end of loading when hasnextpage is 0.
                    swipeRefreshListView.setLoadMoreComplete(parse.hasnextpage==0);
                }
            }
        }, GetMyTask_ShenHe_ListParse.class).setBusiUrl("get_mytask_statuslist.php").setParas(map).iExcute();
    }
}
