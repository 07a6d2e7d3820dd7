/*
 * Shows a server-paged list of items for one cm_id and one status value, lets the user act on each
 * row, and refreshes count badges in the host activity after each accepted page. getDataList
 * fetches pages by a lastid cursor and hands them to a SwipeRefreshListView. Its bind callback
 * fills each row, enables buttons from the item's can_ flags and puts countdown TextViews in
 * update. One CountDownTimer, started by startDaojishi, rewrites those TextViews every second from
 * the seconds kept in their tags. Row actions post to submit_zengding_status.php or open appeal
 * activities; the req flag keeps posts and list loads from overlapping, and a finished row post
 * reloads page one.
 */
package com.quasalor.zhulihui.ui.kashi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.quasalor.zhulihui.Activity_MyYaoZeng_FaHuo;
import com.quasalor.zhulihui.Activity_ShenHe_Butongguo;
import com.quasalor.zhulihui.Activity_ShenSu_Jushou;
import com.quasalor.zhulihui.Activity_ShenSu_Wufajiaohuo;
import com.quasalor.zhulihui.MainApplication;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Must be attached to an Activity_MyYaoZeng_FaHuo, because get_num_dachuli casts the host to that
 * class to reach its badge map; create it through newInstance so both arguments are set.
 */
public class My_YaoZeng_ShenHe_Fragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Sent as cm_id with both the list request and the count request.
     */
    private String mParam1;
    /**
     * Sent as the status filter of the list; the values "0" and "3" also choose the deadline label
     * in each row. It must be non-null before rows bind, because the label code calls equals on
     * it.
     */
    private String mParam2;
    SwipeRefreshListView swipeRefreshListView;
    /**
     * The one timer that drives every countdown row; null when none is running, which is the cue
     * for startDaojishi to create one.
     */
    CountDownTimer countDownTimer;
    /**
     * TextViews that are counting down. Each one's tag holds its remaining seconds as a decimal
     * string; an empty tag or a GONE view makes onTick drop it from this list.
     */
    ArrayList<TextView> update = new ArrayList<>();
    /**
     * True while a request is in flight. List loads and status submissions share it, so a tap
     * during a list load is ignored, and a load-more returns at once; a first-page getDataList (as
     * from onCreateView followed by onResume) still goes.
     */
    boolean req = false;
    /**
     * Paging cursor: 0 asks for the first page and replaces the list; any other value is the
     * lastid from the latest non-empty reply and asks for the page after it.
     */
    int lastid = 0;

    public My_YaoZeng_ShenHe_Fragment() {

    }

    /**
     * Stores both arguments in the fragment's Bundle, so onCreate reads them back, also when the
     * system recreates the fragment.
     */
    public static My_YaoZeng_ShenHe_Fragment newInstance(String param1, String param2) {
        My_YaoZeng_ShenHe_Fragment fragment = new My_YaoZeng_ShenHe_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        update.clear();
        Log.e("倒计时结束", "倒计时结束");
        // Cancelling stops ticks from writing into views of the destroyed fragment; nulling the
        // field lets startDaojishi build a fresh timer if rows are bound again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads from page one, so changes made elsewhere, such as
        // in the appeal screens opened from the rows, show up.
        lastid = 0;
        getDataList();
    }

    /**
     * Creates and starts the shared timer only once; later calls from row binding are no-ops while
     * it exists. It ticks every 1000 ms for 60 * 60 * 1000 ms, then starts again while rows
     * count.
     */
    private void startDaojishi() {
        if (countDownTimer == null) {
            // 60 * 60 * 1000 ms is one hour; the 1000 ms interval matches the one-second decrement
            // made per tick.
            countDownTimer = new CountDownTimer(60 * 60 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // An index loop is used so that items can be removed inside it; remove(i--)
                    // steps back so the element shifted into slot i is checked as well.
                    for (int i = 0; i < update.size(); i++) {
                        TextView tv_daojishi = update.get(i);
                        if (tv_daojishi.getTag() != null && ((String) tv_daojishi.getTag()).length() > 0 && tv_daojishi.getVisibility() != View.GONE) {
                            if (tv_daojishi.getTag() != null && ((String) tv_daojishi.getTag()).length() > 0) {
                                // The text shows the value before it is decremented: a tag of "2"
                                // shows secondToTime(2) and stores "1", then secondToTime(1) and
                                // "0", then the end text. A view at 0 keeps its non-empty tag, so
                                // it stays in update.
                                int second = Integer.parseInt((String) tv_daojishi.getTag());
                                if (second == 0) {
                                    tv_daojishi.setText("计时结束");
                                } else {
                                    tv_daojishi.setText(Util.secondToTime(second));
                                    second--;
                                    tv_daojishi.setTag("" + second);
                                }
                            }
                        } else {
                            update.remove(i--);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Cleared first so the call to startDaojishi passes its null check and builds
                    // a new one-hour timer; with an empty list no timer runs until a row binds
                    // again.
                    countDownTimer = null;
                    if (!update.isEmpty()) startDaojishi();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        swipeRefreshListView = view.findViewById(R.id.swipeRefreshListView);
        // A recreated view starts again from the first page.
        lastid = 0;
        updateUI(view);
        getDataList();
        return view;
    }

    /**
     * Sets the row layout, makes pull-to-refresh reset the cursor and reload page one, makes
     * load-more fetch from the current cursor, and installs the binder that fills each row.
     */
    private void updateUI(View view) {
        swipeRefreshListView = view.findViewById(R.id.swipeRefreshListView);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_my_yaozeng_shenhe);
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lastid = 0;
                getDataList();
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                // Keeps the current lastid, so it asks for the page after the last one loaded;
                // getDataList returns at once if another request is in flight.
                getDataList();
            }
        });
        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews viewHolder_itemViews, Object obj) {
                // Rows are recycled, so each branch below sets every view it touches, including
                // visibility, tags and listeners, so that no state is left from the item bound
                // before.
                if (obj instanceof My_YaoZeng_ShenHe_Item) {
                    final My_YaoZeng_ShenHe_Item tzz = (My_YaoZeng_ShenHe_Item) obj;
                    ImageView_Circle iv_touxiang = viewHolder_itemViews.itemView.findViewById(R.id.iv_touxiang);
                    // The gray placeholder replaces any image left over from a recycled row.
                    if (tzz.icon != null && tzz.icon.length() > 0) {
                        Util.showImageView(getContext(), tzz.icon, iv_touxiang);
                    } else {
                        iv_touxiang.setImageResource(R.drawable.round_cicle_gray);
                    }
                    ((TextView) (viewHolder_itemViews.itemView.findViewById(R.id.tv_username))).setText(tzz.username);
                    ((TextView) (viewHolder_itemViews.itemView.findViewById(R.id.tv_xiading_num))).setText(tzz.xiading_num);
                    ((TextView) (viewHolder_itemViews.itemView.findViewById(R.id.tv_date))).setText(tzz.createtime);
                    ((TextView) (viewHolder_itemViews.itemView.findViewById(R.id.tv_shouhuozh))).setText(tzz.shouhuo_id);
                    viewHolder_itemViews.itemView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The toast appears only when Util.copyText reports success.
                            if (Util.copyText(getActivity(), tzz.copy_id)) {
                                Toast.makeText(getActivity(), "已经复制,可以粘贴到需要的地方。", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    TextView tv_jiaohuoqixian = viewHolder_itemViews.itemView.findViewById(R.id.tv_jiaohuoqixian);
                    TextView tv_daojishi = viewHolder_itemViews.itemView.findViewById(R.id.tv_daojishi);
                    TextView tv_daijiaohuo = viewHolder_itemViews.itemView.findViewById(R.id.tv_daijiaohuo);
                    // A positive time_end_second means the row has a deadline, and the label,
                    // countdown and status text all show. Otherwise only the status text can show,
                    // and it goes into the countdown view itself.
                    if (tzz.time_end_second > 0) {
                        tv_jiaohuoqixian.setVisibility(View.VISIBLE);
                        tv_daojishi.setVisibility(View.VISIBLE);
                        tv_daijiaohuo.setVisibility(View.VISIBLE);
                        // Only status "0" and "3" set the label; for any other value the label
                        // keeps whatever text it already had.
                        if (mParam2.equals("0")) {
                            tv_jiaohuoqixian.setText("交货期限:");
                        } else if (mParam2.equals("3")) {
                            tv_jiaohuoqixian.setText("申诉期限:");
                        }
                        tv_daijiaohuo.setText(tzz.status_zd);
                        // The remaining seconds are stored as a string because onTick parses the
                        // tag with Integer.parseInt. The item keeps when its countdown ends, so a
                        // row bound again goes on from the time left.
                        if (tzz.time_end == 0) tzz.time_end = SystemClock.elapsedRealtime() / 1000 + tzz.time_end_second;
                        // Example: time_end_second 90 first bound at elapsed 1000 s gives time_end
                        // 1090. Bound again at 1030 s, the tag is "60". Past 1090 s it is clamped
                        // to "0", which onTick shows as the end text.
                        tv_daojishi.setTag("" + Math.max(0, tzz.time_end - SystemClock.elapsedRealtime() / 1000));
                        // The contains check keeps a recycled view from being listed twice, which
                        // would make it count down two seconds per tick.
                        if (!update.contains(tv_daojishi)) update.add(tv_daojishi);
                        startDaojishi();
                    } else {
                        tv_jiaohuoqixian.setVisibility(View.GONE);
                        tv_daijiaohuo.setVisibility(View.GONE);
                        if (tzz.status_zd != null && tzz.status_zd.length() > 0) {
                            tv_daojishi.setVisibility(View.VISIBLE);
                            tv_daojishi.setText(tzz.status_zd);
                            // The empty tag makes onTick drop this view from update, so a recycled
                            // row that had a countdown is no longer rewritten.
                            tv_daojishi.setTag("");
                        } else {
                            tv_daojishi.setVisibility(View.GONE);
                            tv_daojishi.setTag("");
                        }
                    }
                    TextView tv_jiaohuo_queren = viewHolder_itemViews.itemView.findViewById(R.id.tv_jiaohuo_queren);
                    TextView tv_quxiao_dingdan = viewHolder_itemViews.itemView.findViewById(R.id.tv_quxiao_dingdan);
                    TextView tv_wufajiaohuo_shensu = viewHolder_itemViews.itemView.findViewById(R.id.tv_wufajiaohuo_shensu);
                    TextView tv_jushou_shensu = viewHolder_itemViews.itemView.findViewById(R.id.tv_jushou_shensu);
                    // Listeners from the item bound before are cleared first, so a gray button
                    // does nothing.
                    tv_jiaohuo_queren.setOnClickListener(null);
                    tv_quxiao_dingdan.setOnClickListener(null);
                    tv_wufajiaohuo_shensu.setOnClickListener(null);
                    tv_jushou_shensu.setOnClickListener(null);

                    // Each can_ flag must equal 1 to enable its button; any other value leaves the
                    // button gray and without a listener.
                    if (tzz.can_jiaohuo == 1) {
                        tv_jiaohuo_queren.setBackgroundResource(R.drawable.rect_button);
                        tv_jiaohuo_queren.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Util.showCommon_Text_Left_Dialog(getActivity(), null, "关闭", null, "确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The req check sits in the dialog's confirm handler, so
                                        // repeat taps while a post is pending are ignored.
                                        if (req) {
                                            return;
                                        }
                                        req = true;
                                        HashMap<String, String> huoqucode = new HashMap<>();
                                        huoqucode.put("do_id", "" + tzz.do_id);
                                        // Confirming the prompt posts status "0" for this do_id.
                                        // The reply clears req, shows any message and reloads page
                                        // one whatever its errorcode.
                                        huoqucode.put("status", "0");
                                        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                                            @Override
                                            public void uicallback(Object busiInfo) {
                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }
                                                BaseParse baseParse = (BaseParse) busiInfo;
                                                req = false;
                                                if (baseParse.message != null && baseParse.message.length() > 0) {
                                                    Toast.makeText(getActivity(), baseParse.message, Toast.LENGTH_LONG).show();
                                                }
                                                lastid = 0;
                                                getDataList();
                                            }
                                        }, BaseParse.class).setBusiUrl("submit_zengding_status.php").setParas(huoqucode).iExcute();
                                    }
                                }, "请确认是否已联系上受赠人并成功交货货品？");
                            }
                        });
                    } else {
                        tv_jiaohuo_queren.setBackgroundResource(R.drawable.rect_button_gray);
                    }
                    if (tzz.can_quxiao_dingdan == 1) {
                        tv_quxiao_dingdan.setBackgroundResource(R.drawable.rect_button);
                        tv_quxiao_dingdan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Util.show_quxiaodingzeng_Dialog(getActivity(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (req) {
                                            return;
                                        }
                                        req = true;
                                        // The cancel dialog's callback passes a view whose tag
                                        // carries the chosen cancel type; it is sent as cancletype
                                        // along with status "1".
                                        String type = (String) view.getTag();
                                        HashMap<String, String> huoqucode = new HashMap<>();
                                        huoqucode.put("do_id", "" + tzz.do_id);
                                        huoqucode.put("status", "1");
                                        huoqucode.put("cancletype", type);
                                        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                                            @Override
                                            public void uicallback(Object busiInfo) {
                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }
                                                BaseParse baseParse = (BaseParse) busiInfo;
                                                req = false;
                                                if (baseParse.message != null && baseParse.message.length() > 0) {
                                                    Toast.makeText(getActivity(), baseParse.message, Toast.LENGTH_LONG).show();
                                                }
                                                lastid = 0;
                                                getDataList();
                                            }
                                        }, BaseParse.class).setBusiUrl("submit_zengding_status.php").setParas(huoqucode).iExcute();
                                    }
                                });
                            }
                        });
                    } else {
                        tv_quxiao_dingdan.setBackgroundResource(R.drawable.rect_button_gray);
                    }
                    if (tzz.can_wufajiaohuo_shensu == 1) {
                        tv_wufajiaohuo_shensu.setBackgroundResource(R.drawable.rect_button);
                        tv_wufajiaohuo_shensu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                // Both appeal screens get the row's do_id under the key "do_id".
                                // Nothing here waits for their result; onResume reloads the list
                                // when the user comes back.
                                intent.putExtra("do_id", tzz.do_id);
                                intent.setClass(getActivity(), Activity_ShenSu_Wufajiaohuo.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        tv_wufajiaohuo_shensu.setBackgroundResource(R.drawable.rect_button_gray);
                    }
                    if (tzz.can_jushou_shensu == 1) {
                        tv_jushou_shensu.setBackgroundResource(R.drawable.rect_button);
                        tv_jushou_shensu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.putExtra("do_id", tzz.do_id);
                                intent.setClass(getActivity(), Activity_ShenSu_Jushou.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        tv_jushou_shensu.setBackgroundResource(R.drawable.rect_button_gray);
                    }
                }
            }
        });
    }

    /**
     * Opens Activity_ShenHe_Butongguo with the given id under the extra key "dotaskid".
     */
    private void shenme_butongguo(int task_doid) {
        Intent intent = new Intent();
        intent.putExtra("dotaskid", task_doid);
        intent.setClass(getActivity(), Activity_ShenHe_Butongguo.class);
        startActivity(intent);
    }

    /**
     * Shows a dialog with one radio button per entry of the config's jubaos_shenhe and, on
     * confirm, submits the chosen entry's key for taskid.
     */
    private void jumpJubo(final int taskid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_jubao_shenhe, null);
        final RadioGroup rg_jubaolist = view.findViewById(R.id.rg_jubaolist);
        TextView tv_left = view.findViewById(R.id.tv_left);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView tv_right = view.findViewById(R.id.tv_right);
        for (int i = 0; i < MainApplication.getConfigParse().jubaos_shenhe.size(); i++) {
            KeyValue status = MainApplication.getConfigParse().jubaos_shenhe.get(i);
            RadioButton rb = new RadioButton(getActivity());
            RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rp.setMargins(15, 0, 0, 0);
            rb.setButtonDrawable(R.drawable.ic_fluent_radio_button_20_selector);
            rb.setPadding(Util.dip2px(getActivity(), 6), Util.dip2px(getActivity(), 10), 0, Util.dip2px(getActivity(), 10));
            rb.setText(status.value);
            rb.setTextSize(16);
            // Each button keeps its KeyValue in its tag, so the confirm handler can read the key
            // back from the checked button.
            rb.setTag(status);
            rg_jubaolist.addView(rb, rp);
        }
        AlertDialog dialog = builder.create();
        // The transparent window background lets the custom layout's own background show instead
        // of the dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so back presses and outside taps do nothing; tv_left, iv_close or a
        // confirm with a checked option are the only ways to close it.
        dialog.setCancelable(false);
        EditText editText = new EditText(getActivity());
        dialog.setView(editText);
        dialog.show();
        // The custom layout is put on the window after show(), so it replaces the content the
        // dialog built, including the EditText set just before.
        dialog.getWindow().setContentView(view);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedId = rg_jubaolist.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when nothing is checked; the dialog then
                // stays open and shows a prompt.
                if (checkedId < 0) {
                    Toast.makeText(getActivity(), "选择不原因", Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.dismiss();
                RadioButton rb = rg_jubaolist.findViewById(checkedId);
                KeyValue kv = (KeyValue) rb.getTag();
                submit_jubao_shenhe(taskid, kv.key);
            }
        });
    }

    /**
     * Shares req with the other requests. Unlike the row posts, it does not reload the list after
     * its reply.
     */
    private void submit_jubao_shenhe(int task_doid, String type) {
        if (req) {
            return;
        }
        Toast.makeText(getActivity(), "处理中...", Toast.LENGTH_LONG).show();
        req = true;
        HashMap<String, String> huoqucode = new HashMap<>();
        huoqucode.put("dotaskid", "" + task_doid);
        huoqucode.put("type", "" + type);
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object busiInfo) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                BaseParse baseParse = (BaseParse) busiInfo;
                req = false;
                if (baseParse.message != null && baseParse.message.length() > 0) {
                    Toast.makeText(getActivity(), baseParse.message, Toast.LENGTH_LONG).show();
                }
            }
        }, BaseParse.class).setBusiUrl("submit_jubao_shenhe.php").setParas(huoqucode).iExcute();
    }

    private void show_JiaoHuo_Shenhe(final int task_doid, final int status) {
        Util.showCommon_Text_Left_Dialog(getActivity(), null, "关闭", null, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }, "请确认是否已交货？");
    }

    /**
     * Posts do_id and status to the same endpoint as the row buttons, but reloads page one only
     * when the reply's errorcode is 0.
     */
    private void submit_doZengding_shenhe(final int task_doid, final int status) {
        if (req) {
            return;
        }
        Toast.makeText(getActivity(), "处理中...", Toast.LENGTH_LONG).show();
        req = true;
        HashMap<String, String> huoqucode = new HashMap<>();
        huoqucode.put("do_id", "" + task_doid);
        huoqucode.put("status", "" + status);
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object busiInfo) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                BaseParse baseParse = (BaseParse) busiInfo;
                req = false;
                if (baseParse.message != null && baseParse.message.length() > 0) {
                    Toast.makeText(getActivity(), baseParse.message, Toast.LENGTH_LONG).show();
                }
                if (baseParse.errorcode == 0) {
                    lastid = 0;
                    getDataList();
                }
            }
        }, BaseParse.class).setBusiUrl("submit_zengding_status.php").setParas(huoqucode).iExcute();
    }

    private void getDataList() {
        // A first-page load (lastid 0) goes even while a later page loads; that page's reply is
        // then dropped.
        if (req && lastid != 0) {
            return;
        }
        req = true;
        // Example: a load-more sent with lastid 40 is overtaken by a pull-to-refresh that resets
        // lastid to 0. When the older reply arrives, 40 != 0, so it is discarded.
        final int lastid_t = lastid;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cm_id", mParam1);
        hashMap.put("status", mParam2);
        hashMap.put("lastid", "" + lastid);
        new NetWorkReQuest(
                getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object busiInfo) {
                // A reply after the fragment left its activity is dropped.
                if (getActivity() == null || getActivity().isFinishing() || lastid_t != lastid) return;
                Get_My_YaoZeng_ShenHe_Status_List_Parse parse = (Get_My_YaoZeng_ShenHe_Status_List_Parse) busiInfo;
                // req is cleared only for a reply that is used.
                req = false;
                if (parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(getActivity(), parse.message, Toast.LENGTH_LONG).show();
                }
                if (lastid == 0) {
                    // Countdown views are forgotten on a first-page load; binding the new rows
                    // adds them back.
                    update.clear();
                    swipeRefreshListView.setStopRefreshLoading();

                    if (parse.list.size() > 0) {
                        swipeRefreshListView.getAdapter().setDataList(parse.list);
                        // An empty first page clears the list and leaves lastid at 0.
                        lastid = parse.lastid;
                    } else {
                        swipeRefreshListView.getAdapter().removeDataList();
                    }
                } else {
                    if (parse.list.size() > 0) {
                        swipeRefreshListView.getAdapter().addDataList(parse.list);
                        lastid = parse.lastid;
                    }
                    // hasnextpage 0 tells the list that there are no more pages.
                    swipeRefreshListView.setLoadMoreComplete(parse.hasnextpage == 0 ? true : false);
                }

                // Badge counts are refreshed after every accepted page, whether first or later.
                get_num_dachuli();

            }
        }, Get_My_YaoZeng_ShenHe_Status_List_Parse.class)
                .setBusiUrl("get_my_yaozeng_shenhe_status_list.php")
                .setParas(hashMap)
                .iExcute();

    }

    /**
     * Fetches pending counts for cm_id and shows them on two badges of the host activity. The map
     * is read before the request, so a host that is not an Activity_MyYaoZeng_FaHuo makes the cast
     * throw ClassCastException.
     */
    private void get_num_dachuli() {
        HashMap<String, BadgeDrawable> badgeDrawableMap = ((Activity_MyYaoZeng_FaHuo) getActivity()).badgeDrawableMap;
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("cm_id", mParam1);
        new NetWorkReQuest(
                getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object busiInfo) {
                Get_My_YaoZeng_Daichuli_Num_Parse parse = (Get_My_YaoZeng_Daichuli_Num_Parse) busiInfo;
                // The badge keyed by entry 0 of the config's my_yaozeng_shenhe_status shows
                // num_daijiaohuo, and the one keyed by entry 3 shows num_jushoudan; both keys must
                // be in the map, since a missing key yields null here.
                BadgeDrawable badgeDrawable = badgeDrawableMap.get(MainApplication.getConfigParse().my_yaozeng_shenhe_status.get(0).key);
                // A count above 0 shows the number; 0 or less clears the number and hides the
                // badge.
                if (parse.num_daijiaohuo > 0) {
                    badgeDrawable.setVisible(true);
                    badgeDrawable.setNumber(parse.num_daijiaohuo);
                } else {
                    badgeDrawable.clearNumber();
                    badgeDrawable.setVisible(false);
                }
                badgeDrawable = badgeDrawableMap.get(MainApplication.getConfigParse().my_yaozeng_shenhe_status.get(3).key);
                if (parse.num_jushoudan > 0) {
                    badgeDrawable.setVisible(true);
                    badgeDrawable.setNumber(parse.num_jushoudan);
                } else {
                    badgeDrawable.clearNumber();
                    badgeDrawable.setVisible(false);
                }
            }
        }, Get_My_YaoZeng_Daichuli_Num_Parse.class)
                .setBusiUrl("get_my_yaozeng_daichuli_num.php")
                .setParas(hmap)
                .iExcute();
    }
}
