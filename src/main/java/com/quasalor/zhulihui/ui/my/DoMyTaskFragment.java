/*
 * Shows the user's own task records for one status filter in a pull-to-refresh list that pages
 * with a lastid cursor against get_myjiedan_list.php. Each row binds a DoTaskItem, opens
 * Activity_DoTask on tap, and offers a second action that opens a submission dialog or a
 * member-only review-record dialog. Both dialogs upload chosen pictures to upload_picture.php one
 * slot at a time and keep the returned server paths in the slot ImageViews' tags. Submission goes
 * to submit_dotask_status.php and then reloads the first page. The req flag, the lastid cursor,
 * tmproot and viptype are shared by the list code and both dialogs.
 */
package com.quasalor.zhulihui.ui.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.quasalor.zhulihui.Activity_DoTask;
import com.quasalor.zhulihui.MainApplication;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.common.Upload_PictureParse;
import com.quasalor.zhulihui.util.GlideEngine;
import com.quasalor.zhulihui.util.Util;
import com.quasalor.zhulihui.util.ZMFilePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the paging state and membership level in plain fields. They are shared by the fragment's
 * lifecycle callbacks, the list listeners and the dialog callbacks, all of which run on the UI
 * thread.
 */
public class DoMyTaskFragment extends Fragment {

    /**
     * Key under which newInstance stores the status filter; onCreate reads the filter back from
     * the same key.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Sent as the "status" parameter of every list request; stays null when the fragment was
     * created without arguments.
     */
    private String mParam1;
    /**
     * Scoped to this fragment; its data observer does nothing, so fetched rows go straight into
     * the list adapter instead.
     */
    MyDoTaskViewModel myDoTaskViewModel;
    /**
     * True while a list fetch or a status submission is in flight; set before each request and
     * cleared in the reply callbacks.
     */
    boolean req = false;
    /**
     * Paging cursor sent as "lastid": 0 asks for the first page and replaces the rows, any other
     * value appends the next page.
     */
    int lastid = 0;
    /**
     * The root view from onCreateView, kept so onResume and the dialog reply callbacks can reload
     * the list without a view argument.
     */
    View tmproot;
    /**
     * Membership level from the latest accepted list reply; 0 until a reply arrives, and a value
     * above 0 unlocks the review-record dialog.
     */
    public int viptype = 0;

    /**
     * Android recreates fragments through this no-argument constructor, so the filter must travel
     * in the arguments Bundle instead.
     */
    public DoMyTaskFragment() {

    }

    /**
     * Puts the status filter into the arguments Bundle, which the system keeps across fragment
     * recreation, unlike a constructor argument.
     */
    public static DoMyTaskFragment newInstance(String param1) {
        DoMyTaskFragment fragment = new DoMyTaskFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 stays null, and list requests then carry a null "status"
        // value.
        if (getArguments() != null)
            mParam1 = getArguments().getString(ARG_PARAM1);
    }

    @Override
    public void onResume() {
        // Each time the fragment returns to the foreground, for example after Activity_DoTask
        // closes, the first page is reloaded so status changes show up.
        super.onResume();
        lastid = 0;
        // Relies on tmproot from onCreateView, which the fragment lifecycle runs before onResume.
        getMyDoTaskList(tmproot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated layout must contain swipeRefreshListView; updateUI and every list reply
        // look it up by that id.
        View root = inflater.inflate(R.layout.fragment_blank, container, false);
        tmproot = root;
        myDoTaskViewModel = new ViewModelProvider(this).get(MyDoTaskViewModel.class);
        myDoTaskViewModel.getData().observe(getViewLifecycleOwner(), new Observer<ArrayList<DoTaskItem>>() {
            @Override
            public void onChanged(ArrayList<DoTaskItem> s) {
            }
        });
        // The listeners and row binders are installed before the first fetch, so the first reply
        // already binds through them.
        updateUI(root);
        lastid = 0;
        // On first display this fetch runs, then onResume fetches again. Both first-page requests
        // go; the second reply replaces the rows again, or is dropped once the first moved lastid.
        getMyDoTaskList(root);
        return root;
    }

    /**
     * Configures the list once per view: row layout, refresh and load-more callbacks, data binding
     * and click binding.
     */
    private void updateUI(final View root) {

        final SwipeRefreshListView listView = root.findViewById(R.id.swipeRefreshListView);
        listView.setItemViewLayoutId(R.layout.row_dotask);
        listView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                            @Override
                                                            public void onRefresh() {
                                                                // Resetting the cursor to 0 makes the fetch replace
                                                                // the rows rather than append, and it also lets the
                                                                // fetch bypass the in-flight guard.
                                                                lastid = 0;
                                                                getMyDoTaskList(root);
                                                            }
                                                        }
                , new SwipeRefreshListView.OnMoreListener() {
                                                            @Override
                                                            public void onMore() {
                                                                // Keeps the current cursor, so the reply is appended
                                                                // after the rows already shown.
                                                                getMyDoTaskList(root);
                                                            }
                                                        });

        listView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(final SwipeRefreshListView.ViewHolder_ItemViews v, Object obj) {
                // Objects of any other type are left unbound.
                if (obj instanceof DoTaskItem) {
                    DoTaskItem item = (DoTaskItem) obj;
                    ImageView_Circle img = v.itemView.findViewById(R.id.iv_touxiang);
                    TextView name = (TextView) v.itemView.findViewById(R.id.tv_username);
                    TextView tvTastype = (TextView) v.itemView.findViewById(R.id.tv_tastype);
                    TextView tvTasktypeName = (TextView) v.itemView.findViewById(R.id.tv_tasktype_name);
                    TextView tvTasktypeTime = (TextView) v.itemView.findViewById(R.id.tv_tasktype_time);
                    TextView tvTaskPer = (TextView) v.itemView.findViewById(R.id.tv_task_per);
                    TextView tvTaskStatus = (TextView) v.itemView.findViewById(R.id.tv_task_status);
                    TextView tvDdtcash = v.itemView.findViewById(R.id.tv_ddtcash);
                    // The cash field is made visible unconditionally on every bind and shows
                    // price_m.
                    tvDdtcash.setVisibility(View.VISIBLE);
                    tvDdtcash.setText(item.price_m);
                    // A null or empty icon falls back to the gray round drawable instead of
                    // loading an image.
                    if (item.icon != null && item.icon.length() > 0) {
                        Util.showImageView(getContext(), item.icon, img);
                    } else {
                        img.setImageResource(R.drawable.round_cicle_gray);
                    }
                    name.setText(item.username);
                    tvTastype.setText(item.task_pname);
                    tvTasktypeName.setText(item.task_name);
                    tvTasktypeTime.setText(item.createtime);
                    tvTaskPer.setText(item.task_jindou);
                    tvTaskStatus.setText(item.statusdes);


                    TextView tvShensu = (TextView) v.itemView.findViewById(R.id.tv_task_shensu);
                    // The listener is cleared here; the action binder below attaches the real one
                    // for this item.
                    tvShensu.setOnClickListener(null);
                    // Label precedence: istijiao 1 beats dotask_status 3, which beats isshensu 1.
                    // For example, an item with istijiao 1 and isshensu 1 shows 待提交, and one with
                    // none of them set hides the action.
                    if (item.istijiao == 1) {
                        tvShensu.setText("待提交");
                        tvShensu.setVisibility(View.VISIBLE);

                    } else if (item.dotask_status == 3) {//可以提请重审
                        tvShensu.setText("提请重审");
                        tvShensu.setVisibility(View.VISIBLE);
                    } else if (item.isshensu == 1) {//可以申诉
                        tvShensu.setText("申诉");
                        tvShensu.setVisibility(View.VISIBLE);

                    } else {
                        tvShensu.setVisibility(View.GONE);
                    }

                    TextView tvChongshenJl = (TextView) v.itemView.findViewById(R.id.tv_chongshen_jl);
                    // Only 0 hides the review-record link; any other value shows it.
                    if (item.showshenhe_jl == 0) {//不展示审核记录
                        tvChongshenJl.setVisibility(View.GONE);
                    } else {
                        tvChongshenJl.setVisibility(View.VISIBLE);
                    }
                }
            }

        });

        // Runs alongside the data binder and attaches click handlers, following the same
        // precedence so each label gets its matching action.
        listView.onBindViewActionListener(new SwipeRefreshListView.OnBindViewActionListener() {
            @Override
            public void onBindViewActionListener(SwipeRefreshListView.ViewHolder_ItemViews v, Object obj) {

                if (obj instanceof DoTaskItem) {
                    final DoTaskItem tzz = (DoTaskItem) obj;
                    // Tapping anywhere on the row opens Activity_DoTask with the task's task_id
                    // and btntype as extras.
                    v.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), Activity_DoTask.class);
                            intent.putExtra("taskid", tzz.task_id);
                            intent.putExtra("btntype", tzz.btntype);
                            getContext().startActivity(intent);
                        }
                    });

                    TextView tvShensu = (TextView) v.itemView.findViewById(R.id.tv_task_shensu);
                    tvShensu.setOnClickListener(null);
                    // Click-handler precedence is istijiao, then dotask_status 3, then isshensu,
                    // as for the labels. In the istijiao branch the visibility is not set here;
                    // it comes from the data binding above.
                    if (tzz.istijiao == 1) {
                        // The 待提交 action does exactly what the row tap does.
                        tvShensu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), Activity_DoTask.class);
                                intent.putExtra("taskid", tzz.task_id);
                                intent.putExtra("btntype", tzz.btntype);
                                getContext().startActivity(intent);

                            }
                        });
                    } else if (tzz.dotask_status == 3) {//可重审
                        tvShensu.setVisibility(View.VISIBLE);
                        tvShensu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Shows an explanation dialog first; only its "提请重审" button opens
                                // showChongShenDialog, while "关闭" closes it without submitting.
                                Util.showCommon_Text_Left_Dialog(getActivity(), null, "关闭", null, "提请重审", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showChongShenDialog(tzz);

                                    }
                                }, "您将向任务发起人提出重审请求，点击“提请重审”进入提交重审理由和图证，请如实上传资料。" +
                                        "提交虚假内容，将会导致您被平台处罚（助力0元/助力上限等，请勿发起重审）。\n" +
                                        "如任务发起人重审任务不通过，您仍可向平台提起申诉，平台将根据双方提交的资料进行公平仲裁。");

                            }
                        });

                    } else if (tzz.isshensu == 1) {
                        tvShensu.setVisibility(View.VISIBLE);
                        tvShensu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the appeal dialog directly, without a confirmation step.
                                showShensuDialog(tzz);
                            }
                        });

                    } else {
                        tvShensu.setVisibility(View.GONE);
                    }

                    TextView tvChongshenJl = (TextView) v.itemView.findViewById(R.id.tv_chongshen_jl);//申诉重审记录
                    // The listener is attached for every item, even when showshenhe_jl has hidden
                    // the link.
                    tvChongshenJl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // viptype comes from the latest list reply, so before the first reply
                            // arrives a member still gets the no-permission dialog.
                            if (viptype > 0) {
                                Util.showChongShen_JiLu_Dialog(getActivity(), tzz);
                            } else {
                                Util.showCommon_Text_Center_Dialog(getActivity(), "无查看权限", null, null, "了解会员权益", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // From the no-permission dialog, the user can go on to the
                                        // membership purchase dialog.
                                        Util.showBuyVip_Dialog(getActivity());

                                    }
                                }, "会员才可以查看“审核记录”");
                            }
                        }
                    });
                }
            }

        });

    }


    /**
     * Appeal dialog built on the re-review layout with retitled texts. Pictures are optional here.
     * Submits status "4" for the item's task_doid and then reloads the list.
     */
    void showShensuDialog(DoTaskItem item) {
        AlertDialog.Builder dialogs = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.dialog_chongshen, null);
        TextView tv_left = (TextView) root.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) root.findViewById(R.id.tv_right);
        TextView tv_title = (TextView) root.findViewById(R.id.tv_title);
        tv_title.setText("申诉");
        final TextView tv_max_num = (TextView) root.findViewById(R.id.tv_max_num);
        TextView tv_liyou = (TextView) root.findViewById(R.id.tv_liyou);
        tv_liyou.setText("申诉理由：");
        TextView tvChongshenTips = (TextView) root.findViewById(R.id.chongshen_tips);
        tvChongshenTips.setText("辅助仲裁佐证图（非必传，有则上传会更好）：");
        tv_right.setText("提交");


        final AlertDialog alertDialog = dialogs.create();
        // A transparent window background lets the custom layout's own background and shape show
        // through.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A placeholder EditText set as the view before show lets the dialog window accept the
        // soft keyboard. The real layout replaces it right after show.
        alertDialog.setView(new EditText(getActivity()));
        alertDialog.show();
        // The custom layout replaces the whole dialog content, so the dialog's default buttons and
        // title are not used.
        alertDialog.getWindow().setContentView(root);


        final TextView et_chongshen_content = (TextView) root.findViewById(R.id.et_chongshen_content);
        et_chongshen_content.setHint("请填写申诉理由，尽量详细，以便平台有效参考仲裁。");
        et_chongshen_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the text at 200 characters. Pasting 230 characters deletes positions 200 to
                // 230 and toasts; the deletion triggers this callback again with length 200, and
                // the counter reads 200/200.
                if (editable.length() > 200) {
                    editable.delete(200, editable.length());
                    Toast.makeText(getActivity(), "文字不能超过200", Toast.LENGTH_LONG).show();
                }
                int nowLength = editable.length();
                tv_max_num.setText(String.valueOf(nowLength) + "/200");
            }
        });

        // The three picture slots share one listener, which uses the tapped view as the target
        // slot.
        ImageView iv_close = (ImageView) root.findViewById(R.id.iv_close);
        final ImageView iv_one = (ImageView) root.findViewById(R.id.iv_one);
        final ImageView iv_two = (ImageView) root.findViewById(R.id.iv_two);
        final ImageView iv_three = (ImageView) root.findViewById(R.id.iv_three);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Opens a single-image, compressed gallery pick. The result is shown in and uploaded for
        // the slot that was tapped, replacing whatever that slot held before.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                PictureSelector.create(DoMyTaskFragment.this.getActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isWeChatStyle(true)
                        .maxSelectNum(1)// 最大图片选择数量
                        .isCompress(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                if (result != null && result.size() > 0) {
                                    String path = result.get(0).getPath();
                                    // When ZMFilePath.isAndroidQ() is true, the path from
                                    // getAndroidQToPath is used for both the preview and the
                                    // upload.
                                    if (ZMFilePath.isAndroidQ())
                                        path = result.get(0).getAndroidQToPath();

                                    // The preview is decoded and shown before the upload starts,
                                    // and it stays in the slot whatever the upload result.
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    final ImageView iv_t = (ImageView) v;
                                    iv_t.setImageBitmap(bitmap);
                                    // No form fields are sent; the only payload is the single file
                                    // path in ss.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    String ss[] = {path};
                                    new NetWorkReQuest(DoMyTaskFragment.this.getActivity(), new NetWorkCalback() {
                                        @Override
                                        public void uicallback(Object obj) {
                                            // The loading dialog opened just after the request was
                                            // started is closed here, on success and on failure
                                            // alike.
                                            Util.CloseLoadingDialog();
                                            Upload_PictureParse parse = (Upload_PictureParse) obj;
                                            if (parse.message != null && parse.message.length() > 0) {
                                                Toast.makeText(getActivity(), parse.message, Toast.LENGTH_LONG).show();
                                            }
                                            if (parse.errorcode == 0) {
                                                // The server path is kept in the tapped ImageView's
                                                // tag, and only when the upload succeeds. If the
                                                // upload fails, the preview bitmap is still shown
                                                // but the tag is cleared, so nothing from that slot
                                                // goes into imgs on submit.
                                                iv_t.setTag(parse.imgpath);
                                            } else {
                                                iv_t.setTag(null);
                                            }
                                        }
                                    }, Upload_PictureParse.class).setBusiUrl("upload_picture.php")
                                            .setParas(map)
                                            .setFilePath(ss)
                                            .iExcute();
                                    // Shown after the request is started; the upload callback is
                                    // what closes it.
                                    Util.ShowLoadingDialog(DoMyTaskFragment.this.getActivity(), "上传中...");

                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        };
        iv_one.setOnClickListener(onClickListener);
        iv_two.setOnClickListener(onClickListener);
        iv_three.setOnClickListener(onClickListener);


        // Cancelling discards the dialog together with its slot tags; nothing is submitted.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This flag is shared with list fetches, so a first-page reload still in flight
                // also blocks submission.
                if (req) {
                    Toast.makeText(getActivity(), "请稍候...", Toast.LENGTH_LONG).show();
                    return;
                }

                // Needs at least 5 characters: "abcd" is rejected and "abcde" passes. The
                // 200-character cap is enforced by the watcher above.
                if (et_chongshen_content.getText().toString().length() < 5) {
                    Toast.makeText(getActivity(), "文字少于5字，请补充更多内容。", Toast.LENGTH_LONG).show();
                    return;
                }
                // Joins the uploaded server paths in slot order, each followed by a comma. For
                // example, slots one and three give "p1,p3,", trimmed to "p1,p3" below.
                StringBuffer image_str = new StringBuffer();

                if (iv_one.getTag() != null){
                    image_str.append((String) iv_one.getTag() + ",");
                }
                if (iv_two.getTag() != null){
                    image_str.append((String) iv_two.getTag() + ",");
                }
                if (iv_three.getTag() != null){
                    image_str.append((String) iv_three.getTag() + ",");
                }

                req = true;
                HashMap<String, String> map = new HashMap<String, String>();
                // The submission is keyed by task_doid, while the row tap sends task_id to
                // Activity_DoTask.
                map.put("dotask_id", "" + item.task_doid);
                map.put("status", "4");
                // When no slot holds an uploaded path, "imgs" is left out entirely, because
                // pictures are optional for an appeal.
                if (image_str.length() > 0) {
                    map.put("imgs", image_str.substring(0, image_str.length() - 1));
                }
                map.put("content", et_chongshen_content.getText().toString() + "");
                new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                    @Override
                    public void uicallback(Object obj) {
                        // If the activity is gone, the callback returns before touching req or any
                        // view.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        req = false;
                        BaseParse parse = (BaseParse) obj;
                        if (parse.message != null && parse.message.length() > 0) {
                            Toast.makeText(getActivity(), parse.message, Toast.LENGTH_LONG).show();
                        }
                        // On an error code the dialog stays open, keeping the text and tags, so
                        // the user can submit again.
                        if (parse.errorcode == 0) {
                            alertDialog.dismiss();

                        }
                        // The first page is reloaded whether the submission succeeded or failed;
                        // req was cleared above, so the fetch goes ahead.
                        lastid = 0;
                        getMyDoTaskList(tmproot);
                    }
                }, BaseParse.class).setBusiUrl("submit_dotask_status.php").setParas(map).iExcute();
            }
        });
    }


    /**
     * Re-review dialog using the layout's default texts. It requires at least one uploaded picture
     * and submits status "33" for the item's task_doid, then reloads the list.
     */
    void showChongShenDialog(DoTaskItem item) {
        AlertDialog.Builder dialogs = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.dialog_chongshen, null);
        TextView tv_left = (TextView) root.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) root.findViewById(R.id.tv_right);
        final TextView tv_max_num = (TextView) root.findViewById(R.id.tv_max_num);


        final AlertDialog alertDialog = dialogs.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setView(new EditText(getActivity()));
        alertDialog.show();
        alertDialog.getWindow().setContentView(root);


        final TextView et_chongshen_content = (TextView) root.findViewById(R.id.et_chongshen_content);


        // The configured hint replaces the layout's hint only when it is longer than one
        // character.
        if (MainApplication.getConfigParse().chongshen_ti_hintdesc != null && MainApplication.getConfigParse().chongshen_ti_hintdesc.length() > 1) {
            et_chongshen_content.setHint(MainApplication.getConfigParse().chongshen_ti_hintdesc);
        }


        et_chongshen_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 200) {
                    editable.delete(200, editable.length());
                    Toast.makeText(getActivity(), "文字不能超过200", Toast.LENGTH_LONG).show();
                }
                int nowLength = editable.length();
                tv_max_num.setText(String.valueOf(nowLength) + "/200");
            }
        });

        ImageView iv_close = (ImageView) root.findViewById(R.id.iv_close);
        final ImageView iv_one = (ImageView) root.findViewById(R.id.iv_one);
        final ImageView iv_two = (ImageView) root.findViewById(R.id.iv_two);
        final ImageView iv_three = (ImageView) root.findViewById(R.id.iv_three);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                PictureSelector.create(DoMyTaskFragment.this.getActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isWeChatStyle(true)
                        .maxSelectNum(1)// 最大图片选择数量
                        .isCompress(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                if (result != null && result.size() > 0) {
                                    String path = result.get(0).getPath();
                                    if (ZMFilePath.isAndroidQ())
                                        path = result.get(0).getAndroidQToPath();

                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    final ImageView iv_t = (ImageView) v;
                                    iv_t.setImageBitmap(bitmap);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    String ss[] = {path};
                                    new NetWorkReQuest(DoMyTaskFragment.this.getActivity(), new NetWorkCalback() {
                                        @Override
                                        public void uicallback(Object obj) {
                                            Util.CloseLoadingDialog();
                                            Upload_PictureParse parse = (Upload_PictureParse) obj;
                                            if (parse.message != null && parse.message.length() > 0) {
                                                Toast.makeText(getActivity(), parse.message, Toast.LENGTH_LONG).show();
                                            }
                                            if (parse.errorcode == 0) {
                                                iv_t.setTag(parse.imgpath);
                                            } else {
                                                iv_t.setTag(null);
                                            }
                                        }
                                    }, Upload_PictureParse.class).setBusiUrl("upload_picture.php")
                                            .setParas(map)
                                            .setFilePath(ss)
                                            .iExcute();
                                    Util.ShowLoadingDialog(DoMyTaskFragment.this.getActivity(), "上传中...");

                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        };
        iv_one.setOnClickListener(onClickListener);
        iv_two.setOnClickListener(onClickListener);
        iv_three.setOnClickListener(onClickListener);


        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (req) {
                    Toast.makeText(getActivity(), "请稍候...", Toast.LENGTH_LONG).show();
                    return;
                }

                if (et_chongshen_content.getText().toString().length() < 5) {
                    Toast.makeText(getActivity(), "文字少于5字，请补充更多内容。", Toast.LENGTH_LONG).show();
                    return;
                }
                // A tag is set only after a successful upload, so a slot that shows a preview from
                // a failed upload does not count as a picture.
                if (iv_one.getTag() == null && iv_two.getTag() == null && iv_three.getTag() == null) {
                    Toast.makeText(getActivity(), "请至少上传一张图证。", Toast.LENGTH_LONG).show();
                    return;
                }


                StringBuffer image_str = new StringBuffer();

                if (iv_one.getTag() != null){
                    image_str.append((String) iv_one.getTag() + ",");
                }
                if (iv_two.getTag() != null){
                    image_str.append((String) iv_two.getTag() + ",");
                }
                if (iv_three.getTag() != null){
                    image_str.append((String) iv_three.getTag() + ",");
                }

                req = true;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("dotask_id", "" + item.task_doid);
                map.put("status", "33");
                // The check above guarantees at least one path, so trimming the final comma cannot
                // fail: "p2," becomes "p2".
                map.put("imgs", image_str.substring(0, image_str.length() - 1));
                map.put("content", et_chongshen_content.getText().toString() + "");
                new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                    @Override
                    public void uicallback(Object obj) {
                        // When the activity is finishing or gone, req is left as it is and nothing
                        // is refreshed.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        req = false;
                        BaseParse parse = (BaseParse) obj;
                        if (parse.message != null && parse.message.length() > 0) {
                            Toast.makeText(getActivity(), parse.message, Toast.LENGTH_LONG).show();
                        }
                        if (parse.errorcode == 0) {
                            // The dialog closes only on error code 0; otherwise the input stays
                            // for another try.
                            alertDialog.dismiss();

                        }
                        lastid = 0;
                        getMyDoTaskList(tmproot);
                    }
                }, BaseParse.class).setBusiUrl("submit_dotask_status.php").setParas(map).iExcute();
            }
        });
    }


    private void getMyDoTaskList(final View root) {
        // One req flag guards both the list fetch and the status submissions in both dialogs.
        // While any of these requests is in flight, a load-more returns here without doing
        // anything, and a submit tap only shows "请稍候...". A first-page fetch (lastid 0) still
        // goes; the reply of a later page asked for before it is then dropped.
        if (req && lastid != 0) {
            return;
        }
        req = true;
        // Captures the cursor at send time. A reply is used only if the cursor is unchanged. For
        // example, a page request sent with lastid 50 is followed by a pull-to-refresh that sets
        // lastid to 0; when the page reply arrives, 50 ≠ 0, so it is dropped.
        final int lastid_t = lastid;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("status", mParam1);
        map.put("lastid", "" + lastid);
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                // Dropped replies leave req, viptype and the rows untouched.
                if (getActivity() == null || getActivity().isFinishing() || lastid_t != lastid) {
                    return;
                }
                GetMyDoTask_Status_ListParse parse = (GetMyDoTask_Status_ListParse) obj;
                // viptype is refreshed from every accepted reply and also saved under the
                // "viptype" key.
                viptype = parse.viptype;
                Util.setKeyValue(getActivity(),"viptype",viptype+"");
                SwipeRefreshListView listView = root.findViewById(R.id.swipeRefreshListView);
                // An empty or missing bottom description leaves the previous one in place.
                if (parse.buttom_desc != null && parse.buttom_desc.length() > 0)
                    listView.setButtomDesc(parse.buttom_desc);

                // req is cleared only here, for an accepted reply.
                req = false;
                if (lastid == 0) {
                    // The refresh spinner is stopped only for first-page replies.
                    listView.setStopRefreshLoading();
                    if (parse.list.size() > 0) {
                        listView.getAdapter().setDataList(parse.list);
                        // The cursor moves to the server's lastid only when the page has rows. An
                        // empty page leaves the cursor where it was and clears the rows.
                        lastid = parse.lastid;
                    } else {
                        listView.getAdapter().removeDataList();
                    }
                } else {
                    // An empty later page appends nothing and leaves the cursor unchanged.
                    if (parse.list.size() > 0) {
                        listView.getAdapter().addDataList(parse.list);
                        lastid = parse.lastid;
                    }
                }
                // A hasnextpage of 0 tells the list that loading is finished; any other value
                // keeps load-more enabled.
                listView.setLoadMoreComplete(parse.hasnextpage == 0 ? true : false);
            }
        }, GetMyDoTask_Status_ListParse.class).setBusiUrl("get_myjiedan_list.php").setParas(map).iExcute();
    }

}
