/*
 * Shows an ad banner and a pull-to-refresh list of reward tasks, loaded from the server and fed
 * back into the screen through NotificationsViewModel's LiveData. onCreateView first renders an
 * empty parse, then getDataList fetches the list; each response cancels any running countdown and
 * sets the view model's value, whose observer calls updateUI to rebuild the banner, the row
 * binders and the list data. A tap on an unfinished row's button branches on the task type to a
 * dialog, an image share, a new activity, a reward request or a rewarded video, and most
 * successful rewards call getDataList again. One static CountDownTimer drives the countdown on a
 * finished type-1 row and reloads the list when it runs out.
 */
package com.quasalor.zhulihui.ui.notifications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.ActivityLuckyTurnTable;
import com.quasalor.zhulihui.ActivityZhongJindou;
import com.quasalor.zhulihui.Activity_Invite_Earn_Jindou;
import com.quasalor.zhulihui.Activity_JiTui_Hongbao;
import com.quasalor.zhulihui.MainActivity;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.chuanshanjia.AdvStatusListner;
import com.quasalor.zhulihui.chuanshanjia.AdvUtils;
import com.quasalor.zhulihui.imp.DownLoadDataListener;
import com.quasalor.zhulihui.imp.OnDialogConfirmListener;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.CheckInJindouParse;
import com.quasalor.zhulihui.ui.common.ImageAdapter;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.util.DownloadDataTask;
import com.quasalor.zhulihui.util.Util;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.HashMap;

/**
 * Keeps the view model and two request flags per instance; the countdown timer is static and so is
 * not tied to any one instance.
 */
public class NotificationsFragment extends Fragment {

    private NotificationsViewModel notificationsViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Scoped to this fragment, so the same view model, and its last value, is returned when
        // the view is recreated.
        notificationsViewModel = new ViewModelProvider(this).get(NotificationsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Bound to the view's lifecycle, so updates stop after onDestroyView and each new view
        // registers its own observer.
        notificationsViewModel.getData().observe(getViewLifecycleOwner(), new Observer<GetEarnJindouListParse>() {
            @Override
            public void onChanged(GetEarnJindouListParse s) {
                updateUI(root, s);
            }
        });
        // Sets up the banner, binders and list before the first response arrives; getDataList then
        // replaces this through the observer.
        updateUI(root, new GetEarnJindouListParse());
        getDataList();
        return root;
    }


    /**
     * Runs on every data change and reinstalls every listener; the click handlers capture s, so
     * the share branches always use share_img_url from the most recently bound response.
     */
    private void updateUI(final View root, final GetEarnJindouListParse s) {
        Banner banner = root.findViewById(R.id.banner);
        SwipeRefreshListView swipeRefreshListView = root.findViewById(R.id.swipeRefreshListView);

        // The lifecycle observers are added on the banner's first update only.
        boolean first = banner.getAdapter() == null;
        if (first)
            banner.addBannerLifecycleObserver(this);//添加生命周期自动处理
        // A new adapter each time, so the banner shows exactly the ads of this response.
        banner.setAdapter(new ImageAdapter(s.advs))
                .setIndicator(new CircleIndicator(getContext()))
                .start();
        if (first)
            banner.addBannerLifecycleObserver(this);//添加生命周期自动处理
        // Called once per response, so these calls reset the list's refresh and load-more state
        // after every load, including a pull-to-refresh.
        swipeRefreshListView.setShowEndTip(false);
        swipeRefreshListView.setLoadMoreComplete(true);
        swipeRefreshListView.setStopRefreshLoading();
        // Pulling down reloads the whole list; the more-listener is empty because the whole list
        // comes from one request.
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

        // Fills one row from its EarnJindouItem; anything else in the list is left as it is.
        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(final SwipeRefreshListView.ViewHolder_ItemViews v, Object obj) {
                if (obj instanceof EarnJindouItem) {
                    final EarnJindouItem tzz = (EarnJindouItem) obj;
                    ImageView_Circle iv_task_icon = v.itemView.findViewById(R.id.iv_task_icon);
                    TextView tv_title = v.itemView.findViewById(R.id.tv_title);
                    TextView tv_title_desc = v.itemView.findViewById(R.id.tv_title_desc);
                    final TextView tv_addjindou = v.itemView.findViewById(R.id.tv_addjindou);
                    final TextView tv_action = v.itemView.findViewById(R.id.tv_action);
                    // Reset to the default icon on every bind, so a row that showed a type -22, 12
                    // or 14 task does not keep that icon for another task.
                    tv_addjindou.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.jindou_a, 0);

                    //这个隐藏总是留着
                    v.itemView.findViewById(R.id.iv_addjindou_t).setVisibility(View.GONE);
                    v.itemView.findViewById(R.id.iv_addjindou_m).setVisibility(View.GONE);
                    // A null or empty icon falls back to a gray circle.
                    if (tzz.icon != null && tzz.icon.length() > 0) {
                        Util.showImageView(getContext(), tzz.icon, iv_task_icon);
                    } else {
                        iv_task_icon.setImageResource(R.drawable.round_cicle_gray);
                    }

                    tv_title.setText(tzz.name);
                    tv_title_desc.setText(tzz.des);
                    tv_addjindou.setText(tzz.jindou);
                    tv_action.setText(tzz.btn);
                    // The row's task, so a countdown knows when its view shows another task.
                    tv_action.setTag(tzz);
                    // Finished tasks get a gray button; only type 1 with a positive miaoshu_djs
                    // also counts down.
                    if (tzz.isfinish == 1) {
                        tv_action.setBackgroundResource(R.drawable.rect_button_gray);
                        if (tzz.type == 1 && tzz.miaoshu_djs > 0) {
                            // A mutable holder for the remaining seconds, since the timer's
                            // anonymous class needs a final reference; with miaoshu_djs 30 the
                            // button first shows 30 and then lower numbers once a second.
                            final KeyValue numdjs = new KeyValue();
                            numdjs.id = tzz.miaoshu_djs;

                            tv_action.setText("" + numdjs.id);

                            //如果仍有没退出的CountDownTimer
                            if (video_djs != null) {
                                video_djs.cancel();
                                video_djs = null;
                            }

                            if (video_djs == null) {
                                // Runs miaoshu_djs seconds in total, ticking each second; 30 gives
                                // a 30000 ms timer.
                                video_djs = new CountDownTimer(((long) tzz.miaoshu_djs) * 1000, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                        numdjs.id--;
                                        // Identity check against the tag set above, so only the
                                        // row still showing this task has its text changed.
                                        if (tv_action.getTag() == tzz)
                                            tv_action.setText("" + numdjs.id);

                                        // Stops counting once the button is no longer visible,
                                        // or shows another task. cancel() does not call
                                        // onFinish, so no reload is triggered in that case.
                                        if (tv_action.getVisibility() != View.VISIBLE || tv_action.getTag() != tzz) {
                                            video_djs.cancel();
                                            video_djs = null;
                                        }

                                    }

                                    @Override
                                    public void onFinish() {
                                        // Cleared before the reload, so the next bind can start a
                                        // fresh timer.
                                        video_djs = null;
                                        // Posted through the button's view, so the reload runs in
                                        // a separate step after the timer callback returns.
                                        tv_action.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getDataList();
                                            }
                                        });
                                    }
                                };
                                video_djs.start();
                            }
                        }
                    } else {
                        //设置按钮
                        tv_action.setBackgroundResource(R.drawable.rect_button);
                    }


                    // Overrides by type: 13 keeps the default icon, -22 and 12 get their own icons
                    // and 14 gets none; the text is the same jindou value set above.
                    if (tzz.type == 13 || tzz.type == -22) {
                        if (tzz.type == 13) {
                            tv_addjindou.setText(tzz.jindou);
                        }
                        if (tzz.type == -22) {
                            tv_addjindou.setText(tzz.jindou);
                            tv_addjindou.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.diamond_qishi, 0);
                        }
                    } else if (tzz.type == 12) {
                        tv_addjindou.setText(tzz.jindou);
                        tv_addjindou.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.hongbaotubiao, 0);
                    } else if (tzz.type == 14) {
                        tv_addjindou.setText(tzz.jindou);
                        tv_addjindou.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        });
        // Sets the button action for each row; the listener is cleared first, so a finished task,
        // or a row reused for one, has no click action.
        swipeRefreshListView.onBindViewActionListener(new SwipeRefreshListView.OnBindViewActionListener() {
            @Override
            public void onBindViewActionListener(final SwipeRefreshListView.ViewHolder_ItemViews v, Object obj) {
                if (obj instanceof EarnJindouItem) {
                    final EarnJindouItem tzz = (EarnJindouItem) obj;
                    TextView tv_action = v.itemView.findViewById(R.id.tv_action);
                    tv_action.setOnClickListener(null);
                    if (tzz.isfinish == 0) {
                        tv_action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When Util.isJumpLogin returns true, the tap goes no further.
                                if (Util.isJumpLogin(getActivity()))
                                    return;

                                // Set on every accepted tap, whatever the task type.
                                MainActivity.showTab_zhuanjindou = true;
                                if (tzz.type == 2) {//填写邀请码
                                    // Type 2 asks for an invite code in a dialog and passes the
                                    // typed text to submit_invitecode.
                                    Util.showCommonDialog(getActivity(), R.layout.dialog_invitecode_input, "确定", null, new OnDialogConfirmListener() {
                                        @Override
                                        public boolean onConfirm(View parent) {
                                            EditText et_invitecodex = parent.findViewById(R.id.et_invitecodex);
                                            submit_invitecode(et_invitecodex.getText().toString());
                                            return true;
                                        }

                                        @Override
                                        public void onClose(View parent) {
                                        }
                                    }, null);
                                } else if (tzz.type == 6) {
                                    // Types 6, 4 and 5 download the share image and pass the
                                    // decoded bitmap to Util.shareToWecha; they differ only in its
                                    // arguments (6: 0 and false, 4: 0 and true, 5: 1 and true),
                                    // and a null or empty download does nothing.
                                    new DownloadDataTask(new DownLoadDataListener() {
                                        @Override
                                        public void onRespone(byte[] data) {
                                            if (null != data && data.length > 0) {
                                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                                Util.shareToWecha(getActivity(), 0, bitmap, false);
                                            }
                                        }
                                    }).execute("http://app.example/" + s.share_img_url);

                                } else if (tzz.type == 13) {
                                    Intent intent = new Intent(getContext(), Activity_Invite_Earn_Jindou.class);
                                    getContext().startActivity(intent);
                                } else if (tzz.type == 3) {
                                    // Types 3 and 10 send the same reward request, differing only
                                    // in jindou_fromtype; success shows the amount and reloads,
                                    // failure shows the server message.
                                    HashMap<String, String> maps = new HashMap<>();
                                    maps.put("jindou_fromtype", "" + tzz.type);
                                    new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                                        @Override
                                        public void uicallback(Object obj) {
                                            // The reply is asynchronous, so it is dropped if the
                                            // activity is gone or finishing.
                                            if (getActivity() == null || getActivity().isFinishing())
                                                return;

                                            CheckInJindouParse res = (CheckInJindouParse) obj;
                                            if (res.errorcode == 0) {
                                                Util.showEarnJindou_Dialog(getActivity(), "恭喜您获得" + res.jindou, 0);
                                                getDataList();
                                            } else {
                                                Toast.makeText(getActivity(), res.message, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }, CheckInJindouParse.class).
                                            setBusiUrl("reward_tojindou.php").
                                            setParas(maps).
                                            iExcute();

                                } else if (tzz.type == 10) {
                                    HashMap<String, String> maps = new HashMap<>();
                                    maps.put("jindou_fromtype", "" + tzz.type);
                                    new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                                        @Override
                                        public void uicallback(Object obj) {
                                            if (getActivity() == null || getActivity().isFinishing())
                                                return;

                                            CheckInJindouParse res = (CheckInJindouParse) obj;
                                            if (res.errorcode == 0) {
                                                Util.showEarnJindou_Dialog(getActivity(), "恭喜您获得" + res.jindou, 0);
                                                getDataList();
                                            } else {
                                                Toast.makeText(getActivity(), res.message, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }, CheckInJindouParse.class).
                                            setBusiUrl("reward_tojindou.php").
                                            setParas(maps).
                                            iExcute();

                                } else if (tzz.type == 4) {
                                    new DownloadDataTask(new DownLoadDataListener() {
                                        @Override
                                        public void onRespone(byte[] data) {
                                            if (null != data && data.length > 0) {
                                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                                Util.shareToWecha(getActivity(), 0, bitmap, true);
                                            }
                                        }
                                    }).execute("http://app.example/" + s.share_img_url);

                                } else if (tzz.type == 5) {
                                    new DownloadDataTask(new DownLoadDataListener() {
                                        @Override
                                        public void onRespone(byte[] data) {
                                            if (null != data && data.length > 0) {
                                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                                Util.shareToWecha(getActivity(), 1, bitmap, true);
                                            }
                                        }
                                    }).execute("http://app.example/" + s.share_img_url);

                                } else if (tzz.type == 9) {
                                    // isReq blocks repeat taps while this check-in request is
                                    // pending; it is cleared only when the reply gets past the
                                    // activity check.
                                    if (isReq)
                                        return;


                                    HashMap<String, String> maps = new HashMap<>();
                                    maps.put("checkid", "0");
                                    maps.put("checktype", "2");
                                    new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                                        @Override
                                        public void uicallback(Object obj) {
                                            if (getActivity() == null || getActivity().isFinishing())
                                                return;

                                            CheckInJindouParse res = (CheckInJindouParse) obj;
                                            isReq = false;
                                            if (res.errorcode == 0) {
                                                // On a nonzero errorcode nothing is shown.
                                                Util.showCheckJindou_Dialog_Djs(getActivity(), res.jindou, -23, true);
                                                getDataList();
                                            }
                                        }
                                    }, CheckInJindouParse.class).
                                            setBusiUrl("checkin_tojindou.php").
                                            setParas(maps).
                                            iExcute();
                                    isReq = true;

                                } else if (tzz.type == 8 || tzz.type == 1) {//激励视频
                                    // Cleared so that status 2 can only show an amount from this
                                    // video's reward request.
                                    Util.tempmess = null;
                                    AdvUtils.isShowClick = true;
                                    AdvUtils.LoadRewardVideo(getActivity(), 1, "YOUR_REWARD_VIDEO_CODE_ID", 1, new AdvStatusListner() {

                                        @Override
                                        public void onStatus(int status, String msg) {
                                            // On status 3 the reward is requested; the reply
                                            // stores the amount in Util.tempmess and reloads the
                                            // list.
                                            if (status == 3) {
                                                //再去要奖励
                                                HashMap<String, String> maps = new HashMap<>();
                                                maps.put("jindou_fromtype", "" + tzz.type);
                                                new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                                                    @Override
                                                    public void uicallback(Object obj) {
                                                        if (getActivity() == null || getActivity().isFinishing())
                                                            return;

                                                        CheckInJindouParse res = (CheckInJindouParse) obj;
                                                        Util.tempmess = "" + res.jindou;
                                                        getDataList();
                                                    }
                                                }, CheckInJindouParse.class).
                                                        setBusiUrl("reward_tojindou.php").
                                                        setParas(maps).
                                                        iExcute();

                                            }

                                            // On status 2 the dialog appears only if the reward
                                            // reply has already filled tempmess; it is shown on
                                            // MainActivity.ins rather than on this fragment's
                                            // activity.
                                            if (status == 2) {
                                                if (Util.tempmess != null && Util.tempmess.length() > 0) {
                                                    Util.showEarnJindou_Dialog(MainActivity.ins, "恭喜您获得" + Util.tempmess, 0);
                                                }
                                            }


                                        }
                                    });
                                } else if (tzz.type == 11) {//中金豆
                                    // Types 11, 12, -22 and 13 only open their own activity.
                                    Intent intent = new Intent(getContext(), ActivityZhongJindou.class);
                                    getContext().startActivity(intent);
                                } else if (tzz.type == 12) {//幸运转盘
                                    Intent intent = new Intent(getContext(), ActivityLuckyTurnTable.class);
                                    getContext().startActivity(intent);
                                } else if (tzz.type == -22) {//集推抢红包
                                    Intent intent = new Intent(getContext(), Activity_JiTui_Hongbao.class);
                                    getContext().startActivity(intent);
                                } else if (tzz.type == 14) {//口令红包
                                    // Type 14 sends no parameters and shows a dialog with two
                                    // buttons that copy the reply's gongzhonghao and kouling
                                    // values.
                                    HashMap<String, String> maps = new HashMap<>();
                                    new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                                        @Override
                                        public void uicallback(Object obj) {
                                            if (getActivity() == null || getActivity().isFinishing())
                                                return;
                                            final Get_KoulingHB_Wumenkan_Parse koulingParse = (Get_KoulingHB_Wumenkan_Parse) obj;
                                            Util.showCommon_Text_Left_Dialog_Close(getActivity(), "领取口令红包步骤", "复制公众号", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Util.copyText(getActivity(), koulingParse.gongzhonghao);
                                                    Toast.makeText(getActivity(), "已经复制公众号。", Toast.LENGTH_LONG).show();
                                                }
                                            }, "复制口令", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Util.copyText(getActivity(), koulingParse.kouling);
                                                    Toast.makeText(getActivity(), "已经复制口令。", Toast.LENGTH_LONG).show();
                                                }
                                            }, koulingParse.content, false);
                                        }
                                    }, Get_KoulingHB_Wumenkan_Parse.class).
                                            setBusiUrl("get_koulinghb_wumenkan.php").
                                            setParas(maps).
                                            iExcute();
                                } else {
                                    // Any other type only shows a toast.
                                    Toast.makeText(getActivity(), "暂不开通，等升级", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            }
        });
        // The row layout is set before the data, so rows are inflated from row_earnjindou.
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_earnjindou);
        swipeRefreshListView.getAdapter().setDataList(s.list);
    }


    /**
     * Sends an invite code and reloads on success; req is also set by getDataList, so a submit is
     * refused while a list load is pending.
     */
    private void submit_invitecode(String invitecode) {
        if (req) {
            Toast.makeText(getActivity(), "在处理...", Toast.LENGTH_LONG).show();
            return;
        }
        // Codes shorter than two characters are rejected: "A" shows the prompt, "AB" is sent.
        if (null == invitecode || invitecode.length() < 2) {
            Toast.makeText(getActivity(), "请填写邀请码...", Toast.LENGTH_LONG).show();
            return;
        }
        req = true;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("invitecode", invitecode);
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                CheckInJindouParse res = (CheckInJindouParse) obj;
                req = false;
                // Success reloads and shows the amount; any non-empty message is then shown
                // whatever the errorcode.
                if (res.errorcode == 0) {
                    getDataList();
                    Util.showEarnJindou_Dialog(getActivity(), "恭喜您获得" + res.jindou, 0);
                }
                if (null != res.message && res.message.length() > 0) {
                    Toast.makeText(getActivity(), res.message, Toast.LENGTH_LONG).show();
                }
            }
        }, CheckInJindouParse.class).
                setBusiUrl("submit_invitecode.php").
                setParas(maps).
                iExcute();
    }

    /**
     * isReq guards the type-9 check-in; req guards invite submits and is held during list loads.
     */
    boolean isReq = false;
    boolean req = false;

    /**
     * Fetches the task list with no parameters; the reply goes to the view model, whose observer
     * calls updateUI.
     */
    private void getDataList() {
        req = true;
        HashMap<String, String> maps = new HashMap<>();
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // The new list is bound again, so the old countdown is cancelled here; a finished
                // type-1 row in the new data starts a fresh one.
                if (video_djs != null) {
                    video_djs.cancel();
                    video_djs = null;
                }

                GetEarnJindouListParse res = (GetEarnJindouListParse) obj;
                // LiveData.setValue must be called on the main thread, so this relies on
                // uicallback running there.
                notificationsViewModel.setEanJindouListParse(res);//刷新UI

                req = false;

            }
        }, GetEarnJindouListParse.class).
                setBusiUrl("get_earnjindou_type.php").
                setParas(maps).
                iExcute();
    }


    /**
     * Static, so one countdown is shared by every instance of this fragment. It ends with the view;
     * a new view's list load starts it again. At most one row counts down at any time.
     */
    static CountDownTimer video_djs;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancelling here stops ticks against a destroyed view, and since cancel skips onFinish, no
     * reload is started.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (video_djs != null) {
            video_djs.cancel();
            video_djs = null;
        }
    }
}
