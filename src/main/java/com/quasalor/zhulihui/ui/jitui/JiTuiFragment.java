/*
 * Drives a step-exchange page with a task list under it. In onCreateView the code checks the
 * device for step sensors and for the activity-recognition permission, and it sets bushu_status
 * and the button label from that. It builds a sensor listener, which onResume registers and
 * onPause removes. Each sensor reading is posted to submit_today_bushu.php, and the reply fills
 * the exchangeable steps and beans labels. The button posts the latest reading, held in the static
 * todaybushu_t, to the exchange endpoint. onResume also loads get_jitui_page.php, which fills the
 * list and replaces the default dialog text, copy text and guide URL.
 */
package com.quasalor.zhulihui.ui.jitui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.quasalor.zhulihui.Activity_DoTask;
import com.quasalor.zhulihui.Activity_Invite_Earn_Jindou;
import com.quasalor.zhulihui.Activity_WebView;
import com.quasalor.zhulihui.MainApplication;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.chuanshanjia.AdvStatusListner;
import com.quasalor.zhulihui.chuanshanjia.AdvUtils;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.home.data.Get_Task_Link_Times_Parse;
import com.quasalor.zhulihui.ui.home.data.TaskItem;
import com.quasalor.zhulihui.util.PermissionsUtils;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;
import java.util.List;

/**
 * The view is built in onCreateView. Sensor registration follows onResume and onPause, so the
 * listener that initListener creates must exist before onResume first runs.
 */
public class JiTuiFragment extends Fragment {
    View root;
    private static int stepSensor = -1;
    private SensorManager mSensorManager;
    private Sensor mystepcounter;
    private SensorEventListener stepCounterListener;
    TextView tv_bushu;
    TextView tv_duhuan_doudou;
    /**
     * Exchangeable step count from the most recent server reply. The exchange button sends a
     * request only while this is above zero.
     */
    public int bushu_keduihuan = 0;
    /**
     * Text that the dialog's copy button puts on the clipboard. getDataList replaces this default
     * with the server's value.
     */
    public String wecha = "100000000";
    /**
     * Guide page that the tv_zjdgl link opens. It is overwritten by the page data from the server.
     */
    public String gonglue_zjd = "http://guide.example/gonglue_zhuanjindou.html";
    /**
     * Body text of the dialog opened from tv_shangremen. The server's value replaces it once the
     * page data loads.
     */
    public String hot_tips = "请备注“我要上热门严选任务”，联系QQ客服";
    /**
     * Clears AdvUtils.isShowClick and then asks AdvUtils to load a reward video. The status
     * callback is empty, so whatever the load reports does not change this fragment's state.
     */
    private void loadRewardAd() {
        AdvUtils.isShowClick = false;
        AdvUtils.LoadRewardVideo(getActivity(), 1, "YOUR_AD_SLOT_ID", 1, new AdvStatusListner() {
            @Override
            public void onStatus(int status, String objmsg) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns this view itself. Every
        // later findViewById goes through root.
        root = inflater.inflate(R.layout.fragment_zouluzhuan, container, false);
        ImageView iv_go = root.findViewById(R.id.iv_go_p);
        // The animated image is loaded only when isshenhe is not 1. When it is 1, later code swaps
        // in a static image instead.
        if (MainApplication.getConfigParse().isshenhe != 1) {
            Glide.with(getActivity()).asGif().load(R.mipmap.shoutuzhuan).into(iv_go);
        }
        tv_bushu = root.findViewById(R.id.tv_bushu);
        tv_duhuan_doudou = root.findViewById(R.id.tv_duhuan_doudou);
        // Runs on every view creation, so each visit to the page starts a new ad load.
        loadRewardAd();
        final TextView tv_kaiqi_bushu = root.findViewById(R.id.tv_kaiqi_bushu);

        // Permission outcomes: when granted, the status becomes 2 and the label switches to the
        // exchange text; when refused, the status becomes -1 so the next click asks again.
        PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                bushu_status = 2;
                tv_kaiqi_bushu.setText("看视频兑豆豆");
            }

            @Override
            public void forbitPermissons() {
                // Skips the toast and the state change when the activity is already closing.
                if (getActivity().isFinishing()) {
                    return;
                }
                Toast.makeText(getActivity(), "权限没打开不能获取步数!", Toast.LENGTH_SHORT).show();
                bushu_status = -1;
                tv_kaiqi_bushu.setText("打开记步权限");
            }
        };
        tv_kaiqi_bushu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Util.isJumpLogin returns true, this click does nothing further.
                if (Util.isJumpLogin(getActivity())) {
                    return;
                }
                // The three status checks are independent. A status of 0 matches none of them, so
                // the click has no effect.
                if (bushu_status == 2) {
                    if (bushu_keduihuan > 0) {
                        // isReq stops a second exchange while one is in flight. The callback
                        // clears it before checking the activity, so a reply that arrives after
                        // the screen closes still releases it.
                        if (isReq) {
                            Toast.makeText(getActivity(), "兑换中...", Toast.LENGTH_LONG).show();
                            return;
                        }
                        isReq = true;
                        HashMap<String, String> map = new HashMap<>();
                        // Sends the raw count from the last sensor event. If no event has arrived
                        // yet, this is the static default of 0.
                        map.put("todaybushu", "" + todaybushu_t);
                        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                            @Override
                            public void uicallback(Object obj) {
                                isReq = false;
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                Submit_Today_Bushu_Parse data = (Submit_Today_Bushu_Parse) obj;
                                // Both counters are refreshed from the reply whatever the
                                // errorcode is. That keeps bushu_keduihuan in step with the server
                                // for the next click.
                                tv_duhuan_doudou.setText("可兑" + data.jindou_kdh + "豆豆");
                                tv_bushu.setText("" + data.bushu_kdh);
                                bushu_keduihuan = data.bushu_kdh;
                                if (data.errorcode == 0) {
                                    // Errorcode 0 shows the earned beans in a dialog. Any other
                                    // code shows the server message, but only when it is
                                    // non-empty.
                                    Util.showCheckJindou_Dialog_Djs(getActivity(), data.jindou, -57, false);
                                } else {
                                    if (data.message != null && data.message.length() > 0) {
                                        Toast.makeText(getActivity(), data.message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }, Submit_Today_Bushu_Parse.class).setBusiUrl("submit_today_bushu_to_jindou.php").setParas(map).iExcute();
                    } else {
                        Toast.makeText(getActivity(), "步数不够兑换。", Toast.LENGTH_LONG).show();
                    }
                }
                if (bushu_status == -2) {
                    Toast.makeText(getActivity(), "设备不支持获取步数。", Toast.LENGTH_LONG).show();
                }
                if (bushu_status == -1) {
                    // The result comes back through permissionsResult, which updates bushu_status
                    // and the label.
                    String[] lackPermissions = new String[]{"android.permission.ACTIVITY_RECOGNITION"};
                    PermissionsUtils.getInstance().chekPermissions(getActivity(), lackPermissions, permissionsResult);
                }
            }
        });

        mSensorManager = ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE));

        // The status is first set to 2, then changed to -2 if either sensor list is empty. Both a
        // counter and a detector are required, although only the counter is registered.
        List<Sensor> sensorsList = mSensorManager.getSensorList(Sensor.TYPE_STEP_COUNTER);
        bushu_status = 2;
        List<Sensor> sensorsList2 = mSensorManager.getSensorList(Sensor.TYPE_STEP_DETECTOR);
        if (sensorsList != null && sensorsList.size() > 0 && sensorsList2 != null && sensorsList2.size() > 0) {
            mSensorManager = ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE));
            // Only the default step counter is kept. initListener only builds the listener;
            // registerSensor in onResume attaches it.
            mystepcounter = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            initListener();
        } else {
            tv_kaiqi_bushu.setText("设备不支持获取步数");
            bushu_status = -2;
        }

        // This check runs last, so a missing permission sets the starting bushu_status and label
        // whatever the sensor check above chose; a granted one keeps the no-sensor state.
        if (PermissionsUtils.lacksPermission(getContext(), Manifest.permission.ACTIVITY_RECOGNITION)) {
            bushu_status = -1;
            tv_kaiqi_bushu.setText("打开记步权限");
        } else if (bushu_status != -2) {
            bushu_status = 2;
            tv_kaiqi_bushu.setText("看视频兑豆豆");
        }

        final ImageView iv_hot_updown = (ImageView) root.findViewById(R.id.iv_hot_updown);
        // A stored value of "up", or an empty value meaning nothing has been saved yet, shows the
        // promo views. The view's tag records the current state so the click handler can flip it.
        String hotupdown = Util.getValueFromKey(getActivity(), "hotupdown");
        if (hotupdown.equals("up") || hotupdown.equals("")) {
            root.findViewById(R.id.tv_zjdgl).setVisibility(View.VISIBLE);
            root.findViewById(R.id.fl_zouluzhuan).setVisibility(View.VISIBLE);
            root.findViewById(R.id.flt_go_p).setVisibility(View.VISIBLE);
            Glide.with(getActivity()).asGif().load(R.mipmap.hot_up).into(iv_hot_updown);
            iv_hot_updown.setTag("up");
        } else {
            root.findViewById(R.id.tv_zjdgl).setVisibility(View.GONE);
            root.findViewById(R.id.fl_zouluzhuan).setVisibility(View.GONE);
            root.findViewById(R.id.flt_go_p).setVisibility(View.GONE);
            Glide.with(getActivity()).asGif().load(R.mipmap.hot_down).into(iv_hot_updown);
            iv_hot_updown.setTag("down");
        }

        iv_hot_updown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is always set to "up" or "down" by the branch above before this listener
                // can fire.
                String up = (String) iv_hot_updown.getTag();
                if (up.equals("up")) {
                    root.findViewById(R.id.tv_zjdgl).setVisibility(View.GONE);
                    root.findViewById(R.id.fl_zouluzhuan).setVisibility(View.GONE);
                    root.findViewById(R.id.flt_go_p).setVisibility(View.GONE);
                    iv_hot_updown.setTag("down");
                    Glide.with(getActivity()).asGif().load(R.mipmap.hot_down).into(iv_hot_updown);
                    // Saving the choice makes the next onCreateView restore the same collapsed or
                    // expanded state.
                    Util.setKeyValue(getActivity(), "hotupdown", "down");
                } else {
                    root.findViewById(R.id.tv_zjdgl).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.fl_zouluzhuan).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.flt_go_p).setVisibility(View.VISIBLE);
                    iv_hot_updown.setTag("up");
                    Glide.with(getActivity()).asGif().load(R.mipmap.hot_up).into(iv_hot_updown);
                    Util.setKeyValue(getActivity(), "hotupdown", "up");
                }
            }
        });
        final TextView tv_zjdgonglue = (TextView) root.findViewById(R.id.tv_zjdgl);
        tv_zjdgonglue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so once getDataList has finished it opens the
                // server-supplied URL.
                Util.OpenBrowView(getActivity(), "赚豆豆攻略", gonglue_zjd);
            }
        });

        final TextView tv_shangremen = (TextView) root.findViewById(R.id.tv_shangremen);
        tv_shangremen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's body is hot_tips and its button copies wecha. The confirmation
                // toast appears only when Util.copyText returns true.
                Util.showCommon_Text_Left_Dialog(getActivity()
                        , "温馨提示", null
                        , null, "复制QQ号", new View.OnClickListener() {
                            @Override
                            public void onClick(View vi) {
                                if (Util.copyText(getActivity(), wecha)) {
                                    Toast.makeText(getActivity(), "已经复制,请粘贴到需要的地方。", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, hot_tips);
            }
        });

        View.OnClickListener btnOnlick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Activity_Invite_Earn_Jindou.class));
            }
        };
        ImageView iv_go_p = (ImageView) root.findViewById(R.id.iv_go_p);
        iv_go_p.setOnClickListener(btnOnlick);
        // With isshenhe equal to 1, the promo widgets are hidden and iv_go_p gets a static image.
        // Its click listener is also replaced with an empty one, which overrides btnOnlick set
        // just above. updateUI repeats the same block.
        if (MainApplication.getConfigParse().isshenhe == 1) {
            root.findViewById(R.id.ff_hottop).setVisibility(View.GONE);
            root.findViewById(R.id.tv_zjdgl).setVisibility(View.GONE);
            root.findViewById(R.id.iv_go).setVisibility(View.GONE);
            root.findViewById(R.id.iv_hot_updown).setVisibility(View.GONE);
            ImageView iv_go_pp = (ImageView) root.findViewById(R.id.iv_go_p);
            iv_go_pp.setImageResource(R.mipmap.sport);
            iv_go_pp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // Only configures the list; the rows are loaded by getDataList from onResume.
        updateUI();
        return root;
    }

    /**
     * 2 means exchange is available, -1 means the permission is missing, -2 means the device lacks
     * step sensors. The initial 0 is replaced in onCreateView.
     */
    int bushu_status = 0;
    /**
     * Static, so it is shared by every instance of this fragment. It holds the last sensor value,
     * which the exchange click reads.
     */
    public static int todaybushu_t;
    /**
     * True while an exchange request is in flight.
     */
    boolean isReq = false;

    /**
     * Builds the listener without registering it. Each event reports the count, then the reply
     * updates the labels and bushu_keduihuan. A step counter reports total steps since the last
     * reboot as a float in values[0], which is truncated to int; for example 4321.0 is sent as
     * "4321".
     */
    protected void initListener() {
        stepCounterListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                HashMap<String, String> map = new HashMap<>();
                map.put("todaybushu", "" + (int) event.values[0]);
                todaybushu_t = (int) event.values[0];
                // One request is sent per sensor event. Unlike the exchange click, this path has
                // no in-flight flag.
                new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                    @Override
                    public void uicallback(Object obj) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        Submit_Today_Bushu_Parse data = (Submit_Today_Bushu_Parse) obj;
                        tv_duhuan_doudou.setText("可兑" + data.jindou_kdh + "豆豆");
                        tv_bushu.setText("" + data.bushu_kdh);
                        // This reported value decides whether the exchange button will submit on
                        // the next click.
                        bushu_keduihuan = data.bushu_kdh;
                    }
                }, Submit_Today_Bushu_Parse.class).setBusiUrl("submit_today_bushu.php").setParas(map).iExcute();
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }

        };
    }

    /**
     * Requires both step features, matching the two sensor lists checked in onCreateView. It uses
     * the fastest delivery rate.
     */
    private void registerSensor() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
                && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)) {
            mSensorManager.registerListener(stepCounterListener, mystepcounter, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    /**
     * Checks the same two features as registerSensor, so removal mirrors registration.
     */
    private void unregisterSensor() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
                && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)) {
            mSensorManager.unregisterListener(stepCounterListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops step reporting while the page is not in the foreground.
        unregisterSensor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every return to the page and reloads the page data, so the list and
        // texts refresh each time.
        registerSensor();
        getDataList();
    }

    /**
     * Sets the row layout, row binding and row clicks. The load-more callback is empty and loading
     * is marked complete, so the list shows a single page that only pull-to-refresh reloads.
     */
    private void updateUI() {
        final SwipeRefreshListView swipeRefreshListView = root.findViewById(R.id.swipeRefreshListView);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_task);
        swipeRefreshListView.setShowEndTip(false);
        swipeRefreshListView.setLoadMoreComplete(true);
        swipeRefreshListView.setStopRefreshLoading();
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

        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews v, Object data) {
                // Rows whose data is not a TaskItem are left unbound.
                if (data instanceof TaskItem) {
                    final TaskItem tzz = (TaskItem) data;
                    ImageView_Circle iv_touxiang = v.itemView.findViewById(R.id.iv_touxiang);
                    if (tzz.uicon != null && tzz.uicon.length() > 0) {
                        Util.showImageView(getContext(), tzz.uicon, iv_touxiang);
                    } else {
                        iv_touxiang.setImageResource(R.drawable.round_cicle_gray);
                    }
                    if (tzz.is_you == 1) {
                        v.itemView.findViewById(R.id.iv_you).setVisibility(View.VISIBLE);
                    } else {
                        v.itemView.findViewById(R.id.iv_you).setVisibility(View.GONE);
                    }
                    TextView tv_taskname = v.itemView.findViewById(R.id.tv_taskname);
                    tv_taskname.setText(tzz.taskname);
                    TextView tv_tastype = v.itemView.findViewById(R.id.tv_tastype);
                    if (tzz.tasktype != null && tzz.tasktype.length() > 0) {
                        tv_tastype.setText(tzz.tasktype);
                        tv_tastype.setVisibility(View.VISIBLE);
                    } else {
                        tv_tastype.setVisibility(View.GONE);
                    }
                    TextView tv_shengyunum = v.itemView.findViewById(R.id.tv_shengyunum);
                    // Remaining count is num minus donum, shown over the total; for example num 50
                    // and donum 12 display "38" and "/50".
                    tv_shengyunum.setText("" + (tzz.num - tzz.donum));

                    TextView tv_tastnum_max = v.itemView.findViewById(R.id.tv_tastnum_max);
                    tv_tastnum_max.setText("/" + tzz.num);

                    final TextView tv_task_per = v.itemView.findViewById(R.id.tv_task_per);
                    tv_task_per.setText(tzz.price);
                    // Clears any compound drawables on the price view, since row views are reused.
                    tv_task_per.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (tzz.dotask_time != null && tzz.dotask_time.length() > 0) {
                        v.itemView.findViewById(R.id.tv_zuodan_haoshi_t).setVisibility(View.VISIBLE);
                        TextView tv_zuodan_haoshi = v.itemView.findViewById(R.id.tv_zuodan_haoshi);
                        tv_zuodan_haoshi.setVisibility(View.VISIBLE);
                        tv_zuodan_haoshi.setText(tzz.dotask_time);
                    } else {
                        v.itemView.findViewById(R.id.tv_zuodan_haoshi_t).setVisibility(View.GONE);
                        v.itemView.findViewById(R.id.tv_zuodan_haoshi).setVisibility(View.GONE);
                    }

                    final TextView tv_shouyilv_t = v.itemView.findViewById(R.id.tv_shouyilv_t);
                    final TextView tv_shouyilv = v.itemView.findViewById(R.id.tv_shouyilv);
                    TextView tv_ddtcash = v.itemView.findViewById(R.id.tv_ddtcash);
                    tv_ddtcash.setVisibility(View.VISIBLE);
                    tv_ddtcash.setText(tzz.price_m);
                    // A negative shouyi_lv hides both labels. 0, 1 and 2 set the text and colour;
                    // any higher value shows the labels with whatever text the reused row already
                    // had.
                    if (tzz.shouyi_lv >= 0) {
                        tv_shouyilv_t.setVisibility(View.VISIBLE);
                        tv_shouyilv.setVisibility(View.VISIBLE);
                        if (tzz.shouyi_lv == 0) {
                            tv_shouyilv.setText("高");
                            tv_shouyilv.setTextColor(Color.parseColor("#FA3C3F"));
                        }
                        if (tzz.shouyi_lv == 1) {
                            tv_shouyilv.setTextColor(Color.parseColor("#0091EA"));
                            tv_shouyilv.setText("中");

                        }
                        if (tzz.shouyi_lv == 2) {
                            tv_shouyilv.setText("低");
                            tv_shouyilv.setTextColor(Color.parseColor("#666666"));
                        }
                    } else {
                        tv_shouyilv_t.setVisibility(View.GONE);
                        tv_shouyilv.setVisibility(View.GONE);
                    }

                    ImageView tv_right = v.itemView.findViewById(R.id.tv_task_right_tag);
                    // An empty or missing tag hides the corner icon. "2" and "3" pick an icon, and
                    // any other value hides it.
                    if (tzz.tag == null || tzz.tag.length() < 1) {
                        tv_right.setVisibility(View.GONE);
                    } else {
                        if (tzz.tag.equals("2")) {
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setImageResource(R.mipmap.tag_home_hot);
                        } else if (tzz.tag.equals("3")) {
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setImageResource(R.mipmap.btn_dtj);
                        } else {
                            tv_right.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        swipeRefreshListView.onBindViewActionListener(new SwipeRefreshListView.OnBindViewActionListener() {
            @Override
            public void onBindViewActionListener(SwipeRefreshListView.ViewHolder_ItemViews v, Object data) {
                if (data instanceof TaskItem) {
                    final TaskItem tzz = (TaskItem) data;
                    // The click branches on isshenhe. When it is 1, the task link is fetched and
                    // opened in a browser view; otherwise Activity_DoTask starts with the task id
                    // and button type as extras.
                    v.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vv) {
                            if (MainApplication.getConfigParse().isshenhe == 1) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("taskid", "" + tzz.taskid);
                                new NetWorkReQuest(getActivity(), new NetWorkCalback() {
                                    @Override
                                    public void uicallback(Object obj) {
                                        if (getActivity() == null || getActivity().isFinishing()) {
                                            return;
                                        }
                                        Get_Task_Link_Times_Parse data = (Get_Task_Link_Times_Parse) obj;
                                        if (data.errorcode == 0) {
                                            // The task id goes into the static
                                            // Activity_WebView.task_id before the URL is opened.
                                            Activity_WebView.task_id = tzz.taskid;
                                            Util.OpenBrowView(getActivity(), "完成任务", data.task_url);
                                        } else {
                                            if (data.message != null && data.message.length() > 0) {
                                                Toast.makeText(getActivity(), data.message, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }, Get_Task_Link_Times_Parse.class).setBusiUrl("get_task_link_times.php").setParas(map).iExcute();
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), Activity_DoTask.class);
                                intent.putExtra("taskid", tzz.taskid);
                                intent.putExtra("btntype", tzz.btntype);
                                getContext().startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
        // Repeats the isshenhe handling from onCreateView. Because updateUI runs last there, this
        // block decides the final state of those widgets.
        if (MainApplication.getConfigParse().isshenhe == 1) {
            root.findViewById(R.id.ff_hottop).setVisibility(View.GONE);
            root.findViewById(R.id.tv_zjdgl).setVisibility(View.GONE);
            root.findViewById(R.id.iv_go).setVisibility(View.GONE);
            root.findViewById(R.id.iv_hot_updown).setVisibility(View.GONE);
            ImageView iv_go_pp = (ImageView) root.findViewById(R.id.iv_go_p);
            iv_go_pp.setImageResource(R.mipmap.sport);
            iv_go_pp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
    }
    /**
     * True while the page request is pending. It makes overlapping calls from onResume and
     * pull-to-refresh return at once.
     */
    boolean req = false;
    private void getDataList() {
        if (req) {
            return;
        }
        req = true;
        // The page request sends no parameters.
        HashMap<String, String> map = new HashMap<String, String>();
        new NetWorkReQuest(getActivity(), new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                Get_JiTui_PageParse data = (Get_JiTui_PageParse) obj;
                SwipeRefreshListView swipeRefreshListView = root.findViewById(R.id.swipeRefreshListView);
                swipeRefreshListView.setItemViewLayoutId(R.layout.row_task);
                req = false;
                // Server values replace the defaults read by the dialog, the copy button and the
                // guide link.
                wecha = data.wecha;
                hot_tips = data.hot_tips;
                gonglue_zjd = data.gonglue_zjd;
                if (data.message != null && data.message.length() > 0) {
                    Toast.makeText(getActivity(), data.message, Toast.LENGTH_LONG).show();
                }
                TextView tv_limit_duihuan = root.findViewById(R.id.tv_limit_duihuan);
                tv_limit_duihuan.setText("" + data.limit_duihuan);
                swipeRefreshListView.setStopRefreshLoading();
                // An empty list leaves the rows that are already shown in place.
                if (data.list.size() > 0) {
                    swipeRefreshListView.getAdapter().setDataList(data.list);
                }
                swipeRefreshListView.setLoadMoreComplete(true);
            }
        }, Get_JiTui_PageParse.class).setBusiUrl("get_jitui_page.php").setParas(map).iExcute();
    }
}
