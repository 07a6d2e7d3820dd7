/*
 * Shows a paged, pull-to-refresh list of rows fetched from get_my_shouzeng_status_list.php for the
 * status passed to newInstance, with confirm buttons and a live countdown on each row.
 * onCreateView wires the list through updateUI and loads the first page; onResume loads it again.
 * getDataList's callback replaces the rows when lastid is 0 or appends them otherwise, moves
 * lastid on, and updates a badge in the host activity. Row buttons call submit_doZengding_status,
 * which reloads the first page when it succeeds. Loads and submits share the req flag and lastid,
 * and binding and the single CountDownTimer share the update list.
 */
package com.quasalor.zhulihui.ui.kashi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.quasalor.zhulihui.Activity_DoXiaDing;
import com.quasalor.zhulihui.Activity_MyShouZeng;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class My_ShouZeng_Fragment extends Fragment {

    /**
     * Key under which newInstance stores the status string that onCreate reads into mParam1 and
     * getDataList sends as "status".
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Stays null when no arguments were set; getDataList then sends the text "null", because
     * mParam1 + "" turns null into "null".
     */
    private String mParam1;
    /**
     * Root view kept so that onResume and the submit callback can reload the list without a view
     * being passed in.
     */
    View tmproot;

    /**
     * Countdown TextViews that the timer rewrites on each tick. Binding adds to it, ticks drop
     * views that are hidden or have an empty tag, and a first-page reply clears it.
     */
    ArrayList<TextView> update = new ArrayList<>();
    /**
     * Null whenever no timer runs: startDaojishi builds one only when this is null, and onFinish
     * and onDestroy set it back to null.
     */
    CountDownTimer countDownTimer;

    public My_ShouZeng_Fragment() {
        // Required empty public constructor
    }

    /**
     * The status string goes into the fragment's arguments rather than a field, so it is still
     * there when the framework recreates the fragment.
     */
    public static My_ShouZeng_Fragment newInstance(String param1) {
        My_ShouZeng_Fragment fragment = new My_ShouZeng_Fragment();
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
        // On first display onCreateView has already started a load. This one goes too; its reply
        // replaces the rows again or is dropped once the first moved lastid.
        lastid = 0;
        getDataList(tmproot);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Emptying the list and cancelling the timer stops ticks from writing into views of a
        // destroyed fragment.
        update.clear();
        Log.e("倒计时结束", "倒计时结束");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_blank, container, false);
        tmproot = root;
        // The bind listener has to be in place before the first reply delivers rows.
        updateUI(root);
        // lastid 0 marks a first-page load, which getDataList lets through even while another
        // request is pending.
        lastid = 0;
        getDataList(root);
        return root;
    }

    /**
     * Only one timer exists, shared by every visible countdown row. It runs 60 * 60 * 1000 =
     * 3,600,000 ms in 1000 ms steps, which is 3,600 ticks, then starts again while rows count.
     */
    private void startDaojishi() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // After a removal the index steps back with i--, so the element that moved
                    // into slot i is not skipped.
                    for (int i = 0; i < update.size(); i++) {
                        TextView tv = update.get(i);
                        // The tag holds the seconds left as a string. Rows bound without a
                        // countdown are GONE, so their views leave the list here.
                        if (tv.getTag() == null || ((String) tv.getTag()).length() <= 0 || tv.getVisibility() == View.GONE) {
                            update.remove(i--);
                        } else {
                            if (tv.getTag() != null && ((String) tv.getTag()).length() > 0) {
                                // Example: tag "90" shows Util.secondToTime(90) and becomes "89".
                                // At "0" the text is 计时结束 and the tag stays "0", so the view stays
                                // in the list.
                                int daojishi = Integer.parseInt((String) tv.getTag());
                                if (daojishi == 0) {
                                    tv.setText("计时结束");
                                } else {
                                    tv.setText(Util.secondToTime(daojishi));
                                    // Only the tag counts down here; the item's daojishi_end is
                                    // not changed, and a rebind recomputes from it.
                                    daojishi--;
                                    tv.setTag(daojishi + "");
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Rows still counting get a new timer, so no countdown stops after the hour.
                    countDownTimer = null;
                    // Clearing the field first is what lets startDaojishi's null check build the
                    // replacement.
                    if (!update.isEmpty()) startDaojishi();
                }

            }.start();
        }
    }

    private void updateUI(View root) {
        SwipeRefreshListView swipeRefreshListView = (SwipeRefreshListView) root.findViewById(R.id.swipeRefreshListView);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_my_shouzeng);
        // Refresh resets lastid to ask for the first page again; "more" keeps lastid, so the
        // request continues after the last page received.
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lastid = 0;
                getDataList(root);
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                getDataList(root);
            }
        });
        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews v, Object obj) {
                // Objects of any other type leave the row view as it was.
                if (obj instanceof My_ShouZeng_Item) {
                    My_ShouZeng_Item tzz = (My_ShouZeng_Item) obj;
                    ImageView_Circle iv_touxiang = (ImageView_Circle) v.itemView.findViewById(R.id.iv_touxiang);
                    // A null or empty icon gets the gray round drawable; otherwise
                    // Util.showImageView loads the icon into the view.
                    if (tzz.icon != null && tzz.icon.length() > 0) {
                        Util.showImageView(getContext(), tzz.icon, iv_touxiang);
                    } else {
                        iv_touxiang.setImageResource(R.drawable.round_cicle_gray);
                    }
                    TextView tv_username = (TextView) v.itemView.findViewById(R.id.tv_username);
                    tv_username.setText(tzz.username);
                    TextView tv_xiading_num = (TextView) v.itemView.findViewById(R.id.tv_xiading_num);
                    tv_xiading_num.setText(tzz.xiading_num);
                    TextView tv_cancel_type = (TextView) v.itemView.findViewById(R.id.tv_cancle_type);
                    tv_cancel_type.setText(tzz.cancle_type);
                    TextView tv_card_type = (TextView) v.itemView.findViewById(R.id.tv_tastype);
                    tv_card_type.setText(tzz.card_type);
                    TextView tv_product_name = (TextView) v.itemView.findViewById(R.id.tv_tasktype_name);
                    tv_product_name.setText(tzz.product_name);

                    TextView tv_daoqishijian = (TextView) v.itemView.findViewById(R.id.tv_tasktype_time);
                    tv_daoqishijian.setText(tzz.createtime);
                    TextView tv_task_per = (TextView) v.itemView.findViewById(R.id.tv_task_per);
                    tv_task_per.setText(tzz.jindou);
                    TextView tv_shouzeng_status = (TextView) v.itemView.findViewById(R.id.tv_shouzeng_status);
                    tv_shouzeng_status.setText(tzz.status_shouzeng);

                    // A null or empty status hides its view instead of showing a blank label.
                    if (tzz.status_shouzeng != null && tzz.status_shouzeng.length() > 0) {
                        tv_shouzeng_status.setVisibility(View.VISIBLE);
                    } else {
                        tv_shouzeng_status.setVisibility(View.GONE);
                    }

                    TextView tv_agree_du = (TextView) v.itemView.findViewById(R.id.tv_agree_cancle);
                    TextView tv_nagree_du = (TextView) v.itemView.findViewById(R.id.tv_disagree_cancle);
                    TextView tv_agree_shouhuo = (TextView) v.itemView.findViewById(R.id.tv_shuohuo_agree);
                    TextView tv_nagree_shouhuo = (TextView) v.itemView.findViewById(R.id.tv_shuohuo_disagree);

                    // All four buttons are hidden first because a row view may have been bound
                    // before; only flags above zero make a button visible again.
                    tv_agree_du.setVisibility(View.GONE);
                    tv_nagree_du.setVisibility(View.GONE);
                    tv_agree_shouhuo.setVisibility(View.GONE);
                    tv_nagree_shouhuo.setVisibility(View.GONE);

                    // Each of the four flags works the same way: a value above zero shows a button
                    // that opens a confirm dialog. Confirming sends this item's do_id with a fixed
                    // code: 6, 7, 4 or 5.
                    if (tzz.can_tongyiquxiaodingdan > 0) {
                        tv_agree_du.setVisibility(View.VISIBLE);
                        tv_agree_du.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.showCommon_Text_Left_Dialog(getActivity(), "温馨提示",
                                        "关闭", null, "确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // If a load or submit is already pending, the submit
                                                // returns at once and the dialog's confirm does
                                                // nothing.
                                                submit_doZengding_status(tzz.do_id, 6);
                                            }
                                        }, "是否同意货主发起的取消订单申请？");

                            }
                        });
                    }
                    if (tzz.can_butongyiquxiao > 0) {
                        tv_nagree_du.setVisibility(View.VISIBLE);
                        tv_nagree_du.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.showCommon_Text_Left_Dialog(getActivity(), "温馨提示",
                                        "关闭", null, "确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                submit_doZengding_status(tzz.do_id, 7);
                                            }
                                        }, "是否不同意货主发起的取消订单申请？");
                            }
                        });
                    }
                    if (tzz.can_querenshouhuo > 0) {
                        tv_agree_shouhuo.setVisibility(View.VISIBLE);
                        tv_agree_shouhuo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.showCommon_Text_Left_Dialog(getActivity(), "温馨提示",
                                        "关闭", null, "确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                submit_doZengding_status(tzz.do_id, 4);
                                            }
                                        }, "确认收货原货主将收入您的答谢金，请您确认是否已收到货品？");
                            }
                        });
                    }
                    if (tzz.can_jujueshouhuo > 0) {
                        tv_nagree_shouhuo.setVisibility(View.VISIBLE);
                        tv_nagree_shouhuo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.showCommon_Text_Left_Dialog(getActivity(), "温馨提示",
                                        "关闭", null, "确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                submit_doZengding_status(tzz.do_id, 5);
                                            }
                                        }, "恶意拒收可能被冻结或封禁帐号，请您确认是否未收到货主发出的货品？");
                            }
                        });
                    }


                    TextView tv_daojishi = (TextView) v.itemView.findViewById(R.id.tv_daojishi);
                    // With daojishi 0 or below the view is GONE, and the next tick drops it from
                    // update.
                    if (tzz.daojishi > 0) {
                        tv_daojishi.setVisibility(View.VISIBLE);
                        // The timer reads and rewrites this tag. The item keeps when its countdown
                        // ends, so a row bound again goes on from the time left, not from the start.
                        if (tzz.daojishi_end == 0) tzz.daojishi_end = SystemClock.elapsedRealtime() / 1000 + tzz.daojishi;
                        // Example: elapsedRealtime at 5000 s and daojishi 120 give daojishi_end
                        // 5120. A rebind at 5030 s sets the tag to "90", and an end already past
                        // gives "0" through Math.max.
                        tv_daojishi.setTag(Math.max(0, tzz.daojishi_end - SystemClock.elapsedRealtime() / 1000) + "");
                        // The contains check keeps a reused view from being listed twice, which
                        // would make it count down twice per tick.
                        if (!update.contains(tv_daojishi)) update.add(tv_daojishi);
                        // Does nothing while a timer is already running.
                        startDaojishi();
                    } else {
                        tv_daojishi.setVisibility(View.GONE);
                    }

                    v.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), Activity_DoXiaDing.class);
                            intent.putExtra("cm_id", tzz.cm_id);
                            getActivity().startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    private void updateBage(int num) {
        // Requires the host to be Activity_MyShouZeng, or the cast throws. The badge is looked up
        // under key "1", and nothing happens if it is absent.
        Activity_MyShouZeng myShouZeng = (Activity_MyShouZeng) getActivity();
        BadgeDrawable ContactsBadgeDrawable = myShouZeng.badgeDrawableMap.get("1");
        if (ContactsBadgeDrawable != null) {
            ContactsBadgeDrawable.setBackgroundColor(Color.parseColor("#FA3C3F"));
            // A positive count shows the badge with that number; zero or less clears the number
            // and hides the badge.
            if (num > 0) {
                ContactsBadgeDrawable.setVisible(true);
                ContactsBadgeDrawable.setNumber(num);
            } else {
                ContactsBadgeDrawable.clearNumber();
                ContactsBadgeDrawable.setVisible(false);
            }
        }
    }

    /**
     * One flag guards both list loads and status submits. While any request is pending, a later
     * page or a button confirm is ignored without notice; a first page still goes.
     */
    boolean req = false;
    /**
     * 0 asks for the first page; otherwise it holds the lastid from the last accepted reply and is
     * sent to fetch the page after it.
     */
    int lastid = 0;

    private void getDataList(View view) {
        // A first-page load (lastid 0) goes even while a later page loads; that page's reply is
        // then dropped.
        if (req && lastid != 0) return;
        req = true;
        // Holds the lastid that was sent, so the callback can tell a stale reply. Example: a page
        // sent with lastid 40, then a refresh sets lastid to 0; the page reply has lastid_t 40 and
        // is dropped.
        final int lastid_t = lastid;
        HashMap<String, String> map = new HashMap<>();
        map.put("lastid", lastid + "");
        map.put("status", mParam1 + "");
        NetWorkReQuest netWorkReQuest = new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                // A reply is also ignored when the activity is gone or finishing.
                if (getActivity()==null||getActivity().isFinishing()||lastid_t!=lastid) return;
                GetMy_ShouZeng_ListParse getMy_shouZeng_listParse = (GetMy_ShouZeng_ListParse) obj;
                SwipeRefreshListView swipeRefreshListView = (SwipeRefreshListView) view.findViewById(R.id.swipeRefreshListView);
                swipeRefreshListView.setItemViewLayoutId(R.layout.row_my_shouzeng);
                // Every accepted reply refreshes the badge, later pages included.
                updateBage(getMy_shouZeng_listParse.num_daichuli);
                // req is cleared only here, so a dropped reply leaves it set until an accepted
                // reply arrives.
                req = false;

                if (getMy_shouZeng_listParse.message != null && getMy_shouZeng_listParse.message.length() > 0) {
                    Toast.makeText(getActivity(), getMy_shouZeng_listParse.message, Toast.LENGTH_LONG).show();
                }

                // lastid still equals the value sent, because stale replies returned earlier.
                if (lastid == 0) {
                    // Countdown views of the old rows are forgotten before the new rows are bound
                    // and add theirs again.
                    update.clear();
                    swipeRefreshListView.setStopRefreshLoading();
                    // An empty first page empties the adapter and leaves lastid at 0.
                    if (getMy_shouZeng_listParse.list.size() > 0) {
                        lastid = getMy_shouZeng_listParse.lastid;
                        swipeRefreshListView.getAdapter().setDataList(getMy_shouZeng_listParse.list);
                    } else {
                        swipeRefreshListView.getAdapter().removeDataList();
                    }
                } else {
                    // An empty later page leaves lastid as it was, so the next "more" asks for the
                    // same page again.
                    if (getMy_shouZeng_listParse.list.size() > 0) {
                        lastid = getMy_shouZeng_listParse.lastid;
                        swipeRefreshListView.getAdapter().addDataList(getMy_shouZeng_listParse.list);
                    }
                    // Passes true when hasnextpage is 0.
                    swipeRefreshListView.setLoadMoreComplete(getMy_shouZeng_listParse.hasnextpage == 0);
                }
            }
        }, GetMy_ShouZeng_ListParse.class);
        netWorkReQuest.setBusiUrl("get_my_shouzeng_status_list.php").setParas(map).iExcute();
    }

    private void submit_doZengding_status(String do_id, int status) {
        // Unlike getDataList this guard has no exception: any pending load or submit makes the
        // submit return without notice.
        if (req) return;
        Toast.makeText(getActivity(), "处理中...", Toast.LENGTH_LONG).show();
        req = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("do_id", do_id + "");
        map.put("status", status + "");
        NetWorkReQuest netWorkReQuest = new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                if (getActivity()==null||getActivity().isFinishing()) return;
                BaseParse getMy_shouZeng_listParse = (BaseParse) obj;
                req = false;
                if (getMy_shouZeng_listParse.message != null && getMy_shouZeng_listParse.message.length() > 0) {
                    Toast.makeText(getActivity(), getMy_shouZeng_listParse.message, Toast.LENGTH_LONG).show();
                }
                // Only errorcode 0 reloads the first page; other codes just show the message, if
                // there is one.
                if (getMy_shouZeng_listParse.errorcode == 0) {
                    lastid = 0;
                    getDataList(tmproot);
                }
            }
        }, BaseParse.class);
        netWorkReQuest.setBusiUrl("submit_zengding_status.php").setParas(map).iExcute();
    }


}
