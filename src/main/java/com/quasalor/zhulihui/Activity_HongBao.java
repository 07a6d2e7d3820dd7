/*
 * Drives the red-packet grabbing screen. onCreate wires the click handlers. onResume pulls the
 * page data, the countdown deadlines and the remaining-money list from the server, then starts a
 * one-second timer, which onPause stops. Each timer tick is passed to the main-thread handler,
 * which counts down the deadlines held in endtime and refreshes the list every fifth tick. A grab
 * runs from a button check to show_Qiang_Dialog, then qianghb or qianghb_xiao, then
 * showQiangResultDialog plus a data refresh. The handlers share hongBao_Data, endtime and
 * selected_diamond, which stay null or at their defaults until the first successful responses
 * arrive.
 */
package com.quasalor.zhulihui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasalor.zhulihui.data.DataItem;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.RightDrawableCenterTextView;
import com.quasalor.zhulihui.ui.common.Common_Parse;
import com.quasalor.zhulihui.ui.common.ImageAdapter;
import com.quasalor.zhulihui.ui.hongbao.Get_HongBao_Data_Parse;
import com.quasalor.zhulihui.ui.hongbao.Get_HongBao_Endtime_Parse;
import com.quasalor.zhulihui.ui.hongbao.Get_Shengyu_Money_Parse;
import com.quasalor.zhulihui.ui.hongbao.ShengYu_Money_Item;
import com.quasalor.zhulihui.util.Util;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every network callback below returns early once isFinishing() is true, so none of them updates
 * the views of a finishing page.
 */
public class Activity_HongBao extends AppCompatActivity {

    //首次拿到页面数据时才闪烁显示通知信息
    static boolean isFirstEnter = true;

    /**
     * Flash phase for splashDesc. True means the next run hides the text, and false means it
     * restores the pink color. It is reset in onCreate.
     */
    boolean change = true;
    /**
     * Number of flash runs so far. splashDesc stops once this exceeds 6, which happens on the
     * eighth run.
     */
    int splashtime = 0;
    TextView shengredpack;
    LinearLayout hitlist;
    TextView hb_endtime;
    TextView tv_thdjs;
    /**
     * Rule page URL from the last page-data response. It is copied even when that response reports
     * an error, and a null or empty value leaves the rule link inert.
     */
    String hongbao_rule_url;
    /**
     * Latest successful deadline response. The handler changes its fields every second as a local
     * countdown, and a failed refresh leaves the old object in place.
     */
    Get_HongBao_Endtime_Parse endtime;
    /**
     * Latest successful page data. It stays null until then, and the grab and withdraw handlers
     * treat null as nothing available.
     */
    Get_HongBao_Data_Parse hongBao_Data;

    /**
     * Diamond stake for a normal grab. onCreate replaces the 500 default with the tag of the first
     * option.
     */
    int selected_diamond = 500;
    /**
     * Currently highlighted stake option. It must be set before click_diamond runs, and onCreate
     * does this.
     */
    RightDrawableCenterTextView selected_tv;
    View.OnClickListener click_diamond = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the stake option views share this listener. Each must carry its amount as a
            // numeric String tag, or the parse below throws.
            RightDrawableCenterTextView m_tv = (RightDrawableCenterTextView) v;
            // Tapping the option that is already highlighted is ignored, so it is not repainted
            // white.
            if (m_tv == selected_tv) {
                return;
            }
            // Moves the highlight. For example, tapping the option tagged "1000" sets the stake to
            // 1000, paints that option yellow and repaints the previous one white.
            selected_diamond = Integer.parseInt((String) m_tv.getTag());
            m_tv.setBackgroundResource(R.drawable.round_yellow_hy);
            selected_tv.setBackgroundResource(R.drawable.round_white_hb);
            selected_tv = m_tv;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_hongbao);

        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("抢红包");

        Util.setTRANSLUCENT_STATUS(this);

        // These flags are reset here rather than in onResume. The flash notice and scroll texts
        // are therefore applied once per activity creation, even though isFirstEnter is static and
        // shared between instances.
        isFirstEnter = true;
        change = true;
        splashtime = 0;
        isSet = false;

        shengredpack = (TextView) Activity_HongBao.this.findViewById(R.id.shengredpack);
        hitlist = (LinearLayout) Activity_HongBao.this.findViewById(R.id.hitlist);
        hb_endtime = (TextView) Activity_HongBao.this.findViewById(R.id.hb_endtime);
        tv_thdjs = (TextView) Activity_HongBao.this.findViewById(R.id.tv_thdjs);


        // The rank label and its container both open the rank page.
        Activity_HongBao.this.findViewById(R.id.tv_jrpm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_HongBao.this, Activity_HongBao_Qiang_Rank.class);
                startActivity(intent);
            }
        });

        Activity_HongBao.this.findViewById(R.id.ctl_paiming).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_HongBao.this, Activity_HongBao_Qiang_Rank.class);
                startActivity(intent);
            }
        });

        // Withdraw handler shared by the container and the label. It does nothing until the page
        // data has loaded.
        View.OnClickListener tikuanClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Util.isJumpLogin returns true, the click goes no further. The same gate
                // guards the diamond, small-packet, grab and VIP handlers.
                if (Util.isJumpLogin(Activity_HongBao.this)) {
                    return;
                }
                if (hongBao_Data == null) {
                    return;
                }
                Util.show_hongbao_tikuan_Dialog(Activity_HongBao.this, hongBao_Data.hongbao, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog passes the new balance as the String tag of the clicked view,
                        // and a null tag means no change. The value is only written locally, so
                        // the next reqHongBaoData overwrites it.
                        if (v.getTag() != null) {
                            String tikuanamount = (String) v.getTag();
                            TextView tv_hongbao = findViewById(R.id.tv_hongbao);
                            tv_hongbao.setText("" + tikuanamount);
                            hongBao_Data.hongbao = tikuanamount;
                        }
                    }
                });
            }
        };
        Activity_HongBao.this.findViewById(R.id.ctl_tikuan).setOnClickListener(tikuanClickListener);
        findViewById(R.id.tv_tikuan).setOnClickListener(tikuanClickListener);


        // The balance label and its container both open the diamond dialog after the login gate.
        Activity_HongBao.this.findViewById(R.id.tv_zuanshiyue).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Util.isJumpLogin(Activity_HongBao.this)) {
                    return;
                }
                Util.show_diamond_from_Dialog(Activity_HongBao.this);
            }
        });

        Activity_HongBao.this.findViewById(R.id.ctl_yue).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Util.isJumpLogin(Activity_HongBao.this)) {
                    return;
                }
                Util.show_diamond_from_Dialog(Activity_HongBao.this);
            }
        });

        View.OnClickListener xiaoHongbaoClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Util.isJumpLogin(Activity_HongBao.this)) {
                    return;
                }
                // The small-packet count arrives as a String. Integer.parseInt throws
                // NumberFormatException on null or non-numeric text, which is treated as zero. So
                // "3" opens the type-1 dialog, while "" or "abc" shows the no-packet toast.
                int xhb_i = 0;
                if (hongBao_Data == null) {
                    Toast.makeText(Activity_HongBao.this, "无小红包可用", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        xhb_i = Integer.parseInt(hongBao_Data.hongbao_xiao);
                    } catch (NumberFormatException e) {
                        xhb_i = 0;
                    }
                }
                if (xhb_i == 0) {
                    Toast.makeText(Activity_HongBao.this, "无小红包可用", Toast.LENGTH_SHORT).show();
                    return;
                }

                show_Qiang_Dialog(1);
            }
        };
        Activity_HongBao.this.findViewById(R.id.ctl_xhb).setOnClickListener(xiaoHongbaoClickListener);
        Activity_HongBao.this.findViewById(R.id.tv_xiaohongbao).setOnClickListener(xiaoHongbaoClickListener);


        Activity_HongBao.this.findViewById(R.id.ll_grapred).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Util.isJumpLogin(Activity_HongBao.this)) {
                    return;
                }
                // A normal grab needs loaded data and a diamond balance at least equal to the
                // stake. For example, 300 diamonds against a 500 stake shows the shortage toast
                // and the diamond dialog instead of the confirm dialog.
                if (hongBao_Data == null) {
                    Toast.makeText(Activity_HongBao.this, "钻石不足", Toast.LENGTH_SHORT).show();
                    Util.show_diamond_from_Dialog(Activity_HongBao.this);
                    return;
                } else if (hongBao_Data.diamond < selected_diamond) {
                    Toast.makeText(Activity_HongBao.this, "钻石不足", Toast.LENGTH_SHORT).show();
                    Util.show_diamond_from_Dialog(Activity_HongBao.this);
                    return;
                }
                show_Qiang_Dialog(0);
            }
        });

        Activity_HongBao.this.findViewById(R.id.tv_dayluck).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_HongBao.this, Activity_HongBao_Day_Lucky.class);
                startActivity(intent);
            }
        });
        Activity_HongBao.this.findViewById(R.id.tv_dajiashouqi).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_HongBao.this, Activity_HongBao_DaJiaShouQi.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_ruledes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL stays null or empty until a page-data response supplies one.
                if (hongbao_rule_url == null || hongbao_rule_url.length() <= 0) {
                    return;
                }
                Util.OpenBrowView(Activity_HongBao.this, "规则说明", hongbao_rule_url);
            }
        });
        // Highlights option a at start. Its tag sets the starting stake before any option listener
        // is attached.
        selected_tv = (RightDrawableCenterTextView) findViewById(R.id.tv_diamond_select_a);
        selected_tv.setBackgroundResource(R.drawable.round_yellow_hy);
        selected_diamond = Integer.parseInt((String) selected_tv.getTag());
        findViewById(R.id.tv_diamond_select_a).setOnClickListener(click_diamond);
        findViewById(R.id.tv_diamond_select_b).setOnClickListener(click_diamond);
        findViewById(R.id.tv_diamond_select_c).setOnClickListener(click_diamond);
        findViewById(R.id.tv_diamond_select_d).setOnClickListener(click_diamond);
    }

    /**
     * Sends the current stake to the server. On errorcode 0 it plays the hit sound, shows the
     * type-0 result, and refreshes both the page data and the remaining list. Any non-empty server
     * message is shown as a toast, whether or not the grab succeeded.
     */
    public void qianghb() {
        HashMap<String, String> arg_map = new HashMap<String, String>();
        arg_map.put("diamond", "" + selected_diamond);
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                if (Activity_HongBao.this.isFinishing()) {
                    return;
                }
                Common_Parse tmp_data = (Common_Parse) result;
                if (tmp_data.errorcode == 0) {
                    hitRedpack();
                    showQiangResultDialog(tmp_data, 0);
                    reqHongBaoData();
                    get_ShengYu_Money();
                }
                if (null != tmp_data.message && tmp_data.message.length() > 0) {
                    Toast.makeText(Activity_HongBao.this, tmp_data.message, Toast.LENGTH_SHORT).show();
                }

            }
        }, Common_Parse.class).setBusiUrl("qiang_hongbao.php").
                setParas(arg_map).
                iExcute();
    }

    private void hitRedpack() {
        Util.playHitSound(this);
    }

    /**
     * Small-packet grab. It sends no parameters, and after a success it refreshes only the page
     * data, unlike qianghb. Message handling is the same as in qianghb.
     */
    public void qianghb_xiao() {
        HashMap<String, String> arg_map = new HashMap<String, String>();
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                if (Activity_HongBao.this.isFinishing()) {
                    return;
                }
                Common_Parse tmp_data = (Common_Parse) result;
                if (tmp_data.errorcode == 0) {
                    hitRedpack();
                    showQiangResultDialog(tmp_data, 1);
                    reqHongBaoData();
                }
                if (null != tmp_data.message && tmp_data.message.length() > 0) {
                    Toast.makeText(Activity_HongBao.this, tmp_data.message, Toast.LENGTH_SHORT).show();
                }

            }
        }, Common_Parse.class).setBusiUrl("qiang_hongbao_xiao.php").
                setParas(arg_map).
                iExcute();
    }

    /**
     * Shows the grab outcome in a non-cancelable dialog built from dialog_grapresult. Type 1 hides
     * the tips and the close icon and runs a countdown. Any other type fills in the rank and beat
     * texts and hides express_container.
     */
    public void showQiangResultDialog(Common_Parse qhb, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_grapresult, null);
        FrameLayout ll_contain = (FrameLayout) v.findViewById(R.id.ll_contain);
        FrameLayout express_container = (FrameLayout) v.findViewById(R.id.express_container);
        ImageView iv_close = (ImageView) v.findViewById(R.id.iv_close);
        LinearLayout ll_resultpan = (LinearLayout) v.findViewById(R.id.ll_resultpan);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
        TextView tv_redpacknum = (TextView) v.findViewById(R.id.tv_redpacknum);
        TextView tv_beatper = (TextView) v.findViewById(R.id.tv_beatper);

        tv_content.setText(qhb.hitdes);

        if (type == 1) {
            LinearLayout tv_tips1 = (LinearLayout) v.findViewById(R.id.tv_tips1);
            LinearLayout tv_tips2 = (LinearLayout) v.findViewById(R.id.tv_tips2);
            tv_tips1.setVisibility(View.GONE);
            tv_tips2.setVisibility(View.GONE);
            iv_close.setVisibility(View.INVISIBLE);
            final TextView tv_num_djs = (TextView) v.findViewById(R.id.tv_num_djs);
            tv_num_djs.setVisibility(View.VISIBLE);

            // DataItem serves as a mutable counter, because the anonymous timer cannot reassign a
            // captured local variable. Its id starts at 3.
            DataItem numdjs = new DataItem();
            numdjs.id = 3;
            tv_num_djs.setText("" + numdjs.id);
            // Each tick shows the counter and then decrements it, giving 3, 2, 1. The close icon
            // reappears only in onFinish, after about 4 seconds. Tapping ll_contain or
            // ll_resultpan still dismisses the dialog before that.
            new CountDownTimer(4000, 1000) {
                @Override
                public void onTick(long l) {
                    tv_num_djs.setText("" + (numdjs.id));
                    (numdjs.id)--;
                }

                @Override
                public void onFinish() {
                    tv_num_djs.setVisibility(View.INVISIBLE);
                    iv_close.setVisibility(View.VISIBLE);
                }
            }.start();
        } else {
            tv_redpacknum.setText(qhb.dijida);
            tv_beatper.setText(qhb.beatnum);
            express_container.setVisibility(View.GONE);
        }

        // Because of setCancelable(false), the back key does not close the dialog; only the tap
        // listeners below do.
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setCancelable(false);

        // A placeholder EditText is set as the dialog view. The layout v replaces the window
        // content after show(), because AlertDialog installs its own content when it is first
        // shown.
        EditText ed = new EditText(this);
        alertDialog.setView(ed);
        alertDialog.show();

        alertDialog.getWindow().setContentView(v);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        ll_contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        ll_resultpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Confirm dialog shown before a grab. Type 0 shows the diamond cost and runs qianghb on
     * confirm, and any other type hides the cost and runs qianghb_xiao. The close icon is only
     * made visible here when the type is not 1.
     */
    public void show_Qiang_Dialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_graptips_ex, null);
        FrameLayout ll_contain = (FrameLayout) v.findViewById(R.id.ll_contain);
        ImageView iv_close = (ImageView) v.findViewById(R.id.iv_close);

        TextView tv_xiaohao = (TextView) v.findViewById(R.id.tv_xiaohao);
        TextView tv_grapclick = (TextView) v.findViewById(R.id.tv_grapclick);

        if (type != 1) {
            iv_close.setVisibility(View.VISIBLE);
        }


        // Built the same way as the result dialog: not cancelable, and the custom layout is set on
        // the window after show().
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setCancelable(false);

        EditText ed = new EditText(this);
        alertDialog.setView(ed);
        alertDialog.show();

        alertDialog.getWindow().setContentView(v);
        tv_xiaohao.setText("本次消耗" + selected_diamond + "钻石");
        if (type == 1) {
            tv_xiaohao.setVisibility(View.GONE);
        }
        tv_grapclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed first, then the request starts. Type 0 maps to qianghb,
                // and every other value maps to qianghb_xiao.
                alertDialog.dismiss();
                if (type == 0) {
                    qianghb();
                } else {
                    qianghb_xiao();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        ll_contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Every return to the page refetches all three data sources and restarts the tick timer that
     * onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        reqHongBaoData();
        get_Hongbao_Endtime();
        get_ShengYu_Money();
        startTimeTask();
    }

    /**
     * Public entry point that reloads the page data only. Deadlines and the remaining list are
     * left to the timer.
     */
    public void updateUI() {
        reqHongBaoData();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimeTask();
    }

    /**
     * Tick counter. It is never reset, so the five-tick refresh rhythm continues across pause and
     * resume.
     */
    int seconds = 0;
    Timer timer = null;

    /**
     * The null check stops a second call from starting a second timer. The TimerTask runs on the
     * Timer's background thread, so it only posts message 1 to handler, which updates the views.
     * The first tick comes after 500 ms, then one every 1000 ms.
     */
    void startTimeTask() {
        if (timer != null)
            return;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 500, 1000);

    }

    /**
     * Nulling the field lets the next startTimeTask create a fresh Timer, because a cancelled
     * Timer cannot be scheduled again.
     */
    void stopTimeTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread building the activity,
     * which is the main thread, so handleMessage may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //计时累加
                seconds = seconds + 1;
                // Every fifth tick (seconds 5, 10, 15 and so on) refreshes the remaining-money
                // list.
                if (seconds % 5 == 0) {
                    get_ShengYu_Money();
                }
                // endtime_hb minus sertime is the remaining time in seconds. sertime stays fixed
                // while endtime_hb drops by one per tick. With endtime_hb 1000 and sertime 940,
                // the label shows 60 formatted by Util.getTimeString_fen, then 59 on the next
                // tick.
                if (null != endtime) {
                    if (endtime.endtime_hb - endtime.sertime >= 0) {
                        hb_endtime.setText(Util.getTimeString_fen(endtime.endtime_hb - endtime.sertime));
                    }
                    endtime.endtime_hb = endtime.endtime_hb - 1;
                    // Once the remainder turns negative, new deadlines and the list are requested.
                    // The response is asynchronous, so each further tick before it arrives sends
                    // another pair of requests, and the label keeps its last value.
                    if (endtime.endtime_hb - endtime.sertime < 0) {
                        get_Hongbao_Endtime();
                        get_ShengYu_Money();
                    }


                    // Special-packet label. While th_hold_endtime is still ahead of sertime, the
                    // label is in the hold phase and counts th_hold_endtime down only when
                    // showjihui is 1. After that, showjihui 1 counts down to tehongendtime with
                    // Util.getTimeString, and any other value shows a fixed placeholder.
                    if (endtime.th_hold_endtime - endtime.sertime > 0) {
                        if (endtime.showjihui == 1) {
                            tv_thdjs.setText("抢特种红包：00:00:00");
                            endtime.th_hold_endtime = endtime.th_hold_endtime - 1;
                        } else {
                            tv_thdjs.setText("抢特种红包：00:?:?");
                        }
                    } else {
                        if (endtime.showjihui == 1) {
                            if (endtime.tehongendtime - endtime.sertime >= 0) {
                                tv_thdjs.setText("抢特种红包：" + Util.getTimeString(endtime.tehongendtime - endtime.sertime));
                            }
                            endtime.tehongendtime = endtime.tehongendtime - 1;
                        } else {
                            tv_thdjs.setText("抢特种红包：01:?:?");
                        }
                    }
                }
            }
        }
    };

    /**
     * Replaces endtime only on errorcode 0. On an error, the old object keeps counting in the
     * handler.
     */
    private void get_Hongbao_Endtime() {
        HashMap<String, String> arg_map = new HashMap<String, String>();
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                if (Activity_HongBao.this.isFinishing()) {
                    return;
                }

                if (Activity_HongBao.this.isFinishing()) {
                    return;
                }
                Get_HongBao_Endtime_Parse tmp_data = (Get_HongBao_Endtime_Parse) result;
                if (tmp_data.errorcode == 0) {
                    endtime = tmp_data;
                }

            }
        }, Get_HongBao_Endtime_Parse.class).setBusiUrl("get_hongbao_endtime.php").
                setParas(arg_map).
                iExcute();
    }

    /**
     * On errorcode 0, sets the remaining amount and rebuilds hitlist from scratch with one freshly
     * inflated row per item. Repeated refreshes therefore never duplicate rows, and hiding a label
     * never carries over to another row.
     */
    private void get_ShengYu_Money() {
        HashMap<String, String> arg_map = new HashMap<String, String>();
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                if (Activity_HongBao.this.isFinishing()) {
                    return;
                }

                Get_Shengyu_Money_Parse tmp_data = (Get_Shengyu_Money_Parse) result;
                if (tmp_data.errorcode == 0) {
                    shengredpack.setText(tmp_data.hongbao_sy);
                    hitlist.removeAllViews();
                    for (int i = 0; i < tmp_data.list.size(); i++) {
                        ShengYu_Money_Item item = tmp_data.list.get(i);
                        LinearLayout row = (LinearLayout) View.inflate(Activity_HongBao.this, R.layout.row_hongbao_row, null);
                        TextView tv_one = (TextView) row.findViewById(R.id.tv_one);
                        // Types 0 and 1 get a label with an icon, and type 2 hides the label. Any
                        // other type keeps the layout's default label.
                        if (item.type == 0) {
                            tv_one.setText("今日手气王");
                            tv_one.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.huangguan, 0, 0, 0);
                        } else if (item.type == 1) {
                            tv_one.setText("手最快");
                            tv_one.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shandian, 0, 0, 0);
                        } else if (item.type == 2) {
                            tv_one.setVisibility(View.GONE);
                        }
                        ((TextView) row.findViewById(R.id.tv_username)).setText(item.username + "领取了");
                        ((TextView) row.findViewById(R.id.tv_coin)).setText(item.hongbao + "元");
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Adds 3 dp of bottom spacing, converted to pixels by Util.dip2px for the
                        // current screen.
                        params.bottomMargin = Util.dip2px(Activity_HongBao.this, 3.0F);
                        hitlist.addView(row, params);
                    }
                }
            }
        }, Get_Shengyu_Money_Parse.class).setBusiUrl("get_hongbao_shengyu.php").
                setParas(arg_map).
                iExcute();
    }

    // 滚动提示文字只在第一次拿到数据时设置
    boolean isSet = false;

    /**
     * Loads the page data. The rule URL is taken from every response. Everything else is taken
     * only from an errorcode 0 response, which also becomes hongBao_Data for the click handlers.
     */
    private void reqHongBaoData() {
        HashMap<String, String> arg_map = new HashMap<String, String>();
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                if (Activity_HongBao.this.isFinishing()) {
                    return;
                }
                Get_HongBao_Data_Parse tmp_data = (Get_HongBao_Data_Parse) result;
                hongbao_rule_url = tmp_data.hongbao_rule_url;

                if (tmp_data.errorcode == 0) {
                    hongBao_Data = tmp_data;
                    if (!isSet) {
                        MarqueeTextView tv_scrooltips = (MarqueeTextView) Activity_HongBao.this.findViewById(R.id.tv_scrooltips);
                        tv_scrooltips.setText(tmp_data.scrba1);
                        MarqueeTextView tv_scrooltips2 = (MarqueeTextView) Activity_HongBao.this.findViewById(R.id.tv_scrooltips2);
                        tv_scrooltips2.setText(tmp_data.scrba2);
                        isSet = true;
                    }

                    // For a non-VIP, a click listener is set on the join label, replacing the
                    // previous one on each refresh. For a VIP, the label is hidden and the
                    // privilege text is shown.
                    if (tmp_data.isvip == 0) {
                        TextView tv_joinvip = (TextView) Activity_HongBao.this.findViewById(R.id.tv_joinvip);
                        tv_joinvip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Util.isJumpLogin(Activity_HongBao.this)) {
                                    return;
                                }
                                Util.showBuyVip_Dialog(Activity_HongBao.this);
                            }
                        });
                    } else {
                        TextView tv_joinvip = (TextView) Activity_HongBao.this.findViewById(R.id.tv_joinvip);
                        tv_joinvip.setVisibility(View.GONE);
                        TextView tv_showjd = (TextView) Activity_HongBao.this.findViewById(R.id.tv_showjd);
                        tv_showjd.setText(tmp_data.vip_tequan);
                    }
                    TextView tv_hongbao = (TextView) Activity_HongBao.this.findViewById(R.id.tv_hongbao);
                    tv_hongbao.setText("" + tmp_data.hongbao);

                    TextView tv_yue_zuanshi = (TextView) Activity_HongBao.this.findViewById(R.id.tv_yue_zuanshi);
                    tv_yue_zuanshi.setText("" + tmp_data.diamond);

                    TextView tv_paiming = (TextView) Activity_HongBao.this.findViewById(R.id.tv_paiming);
                    tv_paiming.setText("" + tmp_data.paiming);

                    TextView tv_xhb_geshu = (TextView) Activity_HongBao.this.findViewById(R.id.tv_xhb_geshu);
                    tv_xhb_geshu.setText("" + tmp_data.hongbao_xiao + "个");

                    Banner ba = Activity_HongBao.this.findViewById(R.id.banner);
                    // The lifecycle observer is added on the first load only.
                    if (ba.getAdapter() == null)
                        ba.addBannerLifecycleObserver(Activity_HongBao.this);//添加生命周期观察者
                    // The adapter is rebuilt with the latest ads on every refresh, and start() is
                    // called again each time.
                    ba.setAdapter(new ImageAdapter(tmp_data.advs))
                            .setIndicator(new CircleIndicator(Activity_HongBao.this));
                    ba.start();

                    // The flash notice runs at most once per creation. isFirstEnter turns false
                    // only when flashdes is non-empty, so an empty value leaves a later refresh
                    // free to flash.
                    if (isFirstEnter && tmp_data.flashdes != null && tmp_data.flashdes.length() > 0) {
                        isFirstEnter = false;
                        splashDesc(tmp_data.flashdes);
                    }
                }

            }
        }, Get_HongBao_Data_Parse.class).setBusiUrl("get_hongbao_page_data.php").
                setParas(arg_map).
                iExcute();
    }

    //闪烁显示通知信息，结束后恢复为滚动提示
    private void splashDesc(String flashdes) {
        // Shows the notice without ellipsizing and makes it blink by toggling its color. The Timer
        // runs first after 500 ms, then every 600 ms.
        final MarqueeTextView tv_scrooltips = (MarqueeTextView) Activity_HongBao.this.findViewById(R.id.tv_scrooltips);
        tv_scrooltips.setText(flashdes);
        tv_scrooltips.setEllipsize(null);
        TimerTask timerTask;
        final Timer timerw = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Both the background check and the UI-thread check cancel the timer once the page
                // is finishing.
                if (Activity_HongBao.this.isFinishing() ){
                    timerw.cancel();
                    return;
                }
                // View changes are posted to the UI thread because TimerTask.run executes on the
                // Timer's thread.
                Activity_HongBao.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Activity_HongBao.this.isFinishing()) {
                            timerw.cancel();
                            return;
                        }
                        if (change) {
                            change = false;
                            // Color int 0 is fully transparent, so alternating it with #ED6176
                            // makes the text blink.
                            tv_scrooltips.setTextColor(0);
                        } else {
                            change = true;
                            tv_scrooltips.setTextColor(Color.parseColor("#ED6176"));
                        }
                        // splashtime is checked before it is incremented, so runs 0 to 6 only
                        // toggle the color. The run with splashtime 7 ends the flash about 4.7 s
                        // after the start (500 + 7 × 600 ms) and restores the pink color, the
                        // marquee and the first scroll text.
                        if (splashtime > 6) {
                            if (timerw != null) {
                                timerw.cancel();
                            }
                            tv_scrooltips.setTextColor(Color.parseColor("#ED6176"));
                            tv_scrooltips.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            // hongBao_Data is assigned in reqHongBaoData just before splashDesc is
                            // called, so it is set by this point.
                            if (hongBao_Data.scrba1 != null && hongBao_Data.scrba1.length() > 0) {
                                tv_scrooltips.setText(hongBao_Data.scrba1);
                            } else {
                                tv_scrooltips.setText("");
                            }
                        }
                        splashtime++;
                    }
                });

            }
        };
        // Scheduling is skipped if the page is already finishing. Once the page is finishing, the
        // tasks above also cancel timerw themselves.
        if (!Activity_HongBao.this.isFinishing() ){
            //Timer参数说明：
            //1、要执行的任务对象，是TimerTask类型对象。
            //2、多久之后执行，毫秒。
            //3、以后每隔多久执行任务，毫秒。
            timerw.schedule(timerTask, 500, 600);
        }
    }

    /**
     * Its View parameter matches the signature that android:onClick handlers need. It closes the
     * page.
     */
    public void onBackClick(View v) {
        finish();
    }

    /**
     * Same signature and effect as onBackClick: it closes the page.
     */
    public void onMoreClick(View v) {
        finish();
    }

}
