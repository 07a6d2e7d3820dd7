/*
 * Runs the app's main screen: a bottom navigation bar tied to a navigation controller, a floating
 * red-packet GIF, up to five welfare GIF images, and two home-tab overlays (an unsubmitted-task
 * counter and a rotating task tip). onCreate builds the views, starts an update check, a gift-pack
 * offer, a tip download and a five-second timer, then checks storage permissions; a grant runs
 * initSDK once. Each onResume refreshes the unread badge, the unsubmitted count and the tip list.
 * Timer ticks go through the handler to showFinishTask on the main thread, which fades in the next
 * tip from get_Dotask_Tips_parse. Two pop-up dialogs, filled from the config lists, let the user
 * pick a task or card type before a publishing screen opens.
 */
package com.quasalor.zhulihui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.quasalor.zhulihui.chuanshanjia.AdvStatusListner;
import com.quasalor.zhulihui.chuanshanjia.AdvUtils;
import com.quasalor.zhulihui.chuanshanjia.TTAdManagerHolder;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.CheckInJindouParse;
import com.quasalor.zhulihui.ui.common.Get_Dotask_Tips_parse;
import com.quasalor.zhulihui.ui.common.Get_UndotaskNum_parse;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.home.GetConfigParse;
import com.quasalor.zhulihui.ui.home.Get_Zuanshi_Libao_Parse;
import com.quasalor.zhulihui.ui.home.data.Adv;
import com.quasalor.zhulihui.ui.home.data.FinisTaskTip;
import com.quasalor.zhulihui.ui.home.data.NewVersionParse;
import com.quasalor.zhulihui.ui.my.Get_unread_msg_Parse;
import com.quasalor.zhulihui.util.PermissionsUtils;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing IIdentifierListener lets initSDK pass this activity to MdidSdkHelper.InitSdk as the
 * listener, so the identifier result comes back through OnSupport.
 */
public class MainActivity extends AppCompatActivity implements IIdentifierListener {
    AppDownloadManager appDownloadManager;
    /**
     * Checked by PermissionsUtils at the end of onCreate; passing this check is the only route in
     * the shown code that reaches initSDK.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    String[] permissions_1 = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Static reference assigned in onCreate, so it holds the most recently created instance of
     * this activity.
     */
    public static MainActivity ins;
    /**
     * Callback handed to PermissionsUtils.chekPermissions. On a pass the third-party SDKs are
     * started. A refusal does nothing, so the SDKs stay uninitialised until a later pass.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            initSDK();
        }

        @Override
        public void forbitPermissons() {
        }
    };
    /**
     * Created along with the activity and scheduled in onCreate. onDestroy cancels it and sets it
     * to null, so the null check there skips a second cancel.
     */
    Timer timer = new Timer();
    /**
     * Overlay with the unsubmitted-task count. getUndotask_nums and the tab listener only make it
     * visible on the home tab.
     */
    FrameLayout tjyzt_fll;
    /**
     * Tip banner that showFinishTask fades in and out. Its VISIBLE state also blocks a new tip
     * from starting.
     */
    LinearLayout dotask_tips_fll;
    ImageView iv_hongbao;

    /**
     * The view's tag must hold a decimal index into fuli_adv as a string. For example, tag "2"
     * opens fuli_adv.get(2) with its title and url. Views without a tag, or an empty or null list,
     * do nothing.
     */
    public void onGifClick(View v) {
        if (v.getTag() != null && MainApplication.getConfigParse().fuli_adv != null && MainApplication.getConfigParse().fuli_adv.size() > 0) {
            String name = (String) v.getTag();
            Adv adv = MainApplication.getConfigParse().fuli_adv.get(Integer.parseInt(name));
            Util.OpenBrowView(this, adv.title, adv.url);
        }
    }

    public void onHongbaoClick(View v) {
        startActivity(new Intent(this, Activity_HongBao.class));
    }

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the activity.
     * Timer ticks posted from the timer thread therefore run showFinishTask there. Only what == 0
     * is handled; other messages are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                showFinishTask();
            }

        }
    };
    /**
     * Set true only after every SDK call in initSDK returns. If one of them throws, a later pass
     * will retry all of them.
     */
    boolean init_sdk = false;

    /**
     * Order of start-up: device identifier SDK (its result arrives in OnSupport), analytics with
     * automatic page collection, the ad manager, then push with debug mode off. All of them get
     * the application object rather than the activity, except the identifier SDK.
     */
    private void initSDK() {
        if (init_sdk)
            return;
        MdidSdkHelper.InitSdk(this, true, this);
        UMConfigure.init(MainApplication.app, null, null, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //初始化广告sdk
        TTAdManagerHolder.init(MainApplication.app);
        //jpush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(MainApplication.app);
        init_sdk = true;
    }


    /**
     * Assigned in onCreate. onResume, setTabClick, showFinishTask and the network callbacks all
     * read it, so they rely on onCreate having run first.
     */
    BottomNavigationView navView;
    /**
     * Loaded from the platform's config_longAnimTime in onCreate. It sets both the fade-in and the
     * fade-out length of the tip banner.
     */
    int shortAnimationDuration;

    /**
     * Returns early when Util.isJumpLogin reports true. With config isshenhe == 1 the pop-up is
     * skipped and FabuStep_One_Activity opens with fixed extras (tasktype 123, price_min 10,
     * needtaskname 1). Any other value shows the task-type pop-up.
     */
    public void onPublishTask(View v) {
        if (Util.isJumpLogin(this))
            return;
        if (MainApplication.getConfigParse().isshenhe == 1) {
            Intent intent = new Intent(this, FabuStep_One_Activity.class);
            intent.putExtra("tasktype", 123);
            intent.putExtra("price_min", 10);
            intent.putExtra("needtaskname", 1);
            startActivity(intent);
        } else
            setPopUpWindow(v);
    }

    /**
     * Same login gate as onPublishTask, but there is no isshenhe branch: the card pop-up is always
     * shown.
     */
    public void onPublishCard(View v) {
        if (Util.isJumpLogin(this))
            return;
        setPopUpWindow_Card(v);
    }

    /**
     * 发布卡密
     *
     * @param v
     */
    private void setPopUpWindow_Card(View v) {
        // Fills the shared popup layout with three rows of up to four card types each, from
        // configParse.list_card. Entries whose iconurl is null or no longer than one character are
        // skipped and do not count toward a row.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup, null);
        TextView up_type = popupView.findViewById(R.id.up_type);
        up_type.setText("选择货品类型");
        LinearLayout type_one = popupView.findViewById(R.id.type_one);
        LinearLayout type_two = popupView.findViewById(R.id.type_two);
        LinearLayout type_third = popupView.findViewById(R.id.type_third);
        GetConfigParse configParse = MainApplication.getConfigParse();
        int cnt = 0;
        int cnt2 = 0;
        int cnt3 = 0;
        // Declared outside the loops so each later loop resumes after the index where the previous
        // row broke off.
        int i = 0;
        // Trace with ten qualifying items: row one takes indices 0–3 and breaks at i = 3; row two
        // starts at 4, takes 4–7 and breaks at 7; row three takes 8–9. Qualifying items past the
        // twelfth are not shown. If row one runs to the end without breaking, i equals the size
        // and the later loops never run.
        for (i = 0; i < configParse.list_card.size(); i++) {
            if (configParse.list_card.get(i).iconurl != null && configParse.list_card.get(i).iconurl.length() > 1) {
                // Inflated with a null parent, so the layout params come from addView. Width 0
                // with weight 1 gives equal shares: a row of three items gives each a third of the
                // width.
                TextView textView = (TextView) inflater.inflate(R.layout.textview_tasktype,
                        null);
                textView.setText(configParse.list_card.get(i).card_name);
                textView.setTextSize(13);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.weight = 1;
                type_one.addView(textView, linearParams);
                // The tag carries the HuoPinItem itself. The shared click listener reads it back
                // to get card_type.
                textView.setTag(configParse.list_card.get(i));
                Util.showTextView(this, configParse.list_card.get(i).iconurl, textView);
                cnt++;
                if (cnt == 4) {
                    break;
                }
            }
        }
        for (i = i + 1; i < configParse.list_card.size(); i++) {
            if (configParse.list_card.get(i).iconurl != null && configParse.list_card.get(i).iconurl.length() > 1) {
                TextView textView = (TextView) inflater.inflate(R.layout.textview_tasktype,
                        null);
                textView.setText(configParse.list_card.get(i).card_name);
                textView.setTextSize(13);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.weight = 1;
                type_two.addView(textView, linearParams);
                textView.setTag(configParse.list_card.get(i));
                Util.showTextView(this, configParse.list_card.get(i).iconurl, textView);
                cnt2++;
                if (cnt2 == 4) {
                    break;
                }
            }
        }


        for (i = i + 1; i < configParse.list_card.size(); i++) {
            if (configParse.list_card.get(i).iconurl != null && configParse.list_card.get(i).iconurl.length() > 1) {
                TextView textView = (TextView) inflater.inflate(R.layout.textview_tasktype,
                        null);
                textView.setText(configParse.list_card.get(i).card_name);
                textView.setTextSize(13);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.weight = 1;
                type_third.addView(textView, linearParams);
                textView.setTag(configParse.list_card.get(i));
                Util.showTextView(this, configParse.list_card.get(i).iconurl, textView);
                cnt3++;
                if (cnt3 == 4) {
                    break;
                }
            }
        }

        // The EditText passed to setView is replaced when setContentView(popupView) runs after
        // show(). The transparent window background leaves only the pop-up layout's own drawing
        // visible.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so back and outside touches do nothing. The dialog closes only through
        // the close icon or by picking a card type.
        alertDialog.setCancelable(false);
        EditText editText = new EditText(this);
        alertDialog.setView(editText);
        alertDialog.show();
        alertDialog.getWindow().setContentView(popupView);
        ImageView tv_close = popupView.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        // One listener for every card entry: it starts Fabu_Card_Activity with the tagged
        // card_type, then dismisses the dialog. A view without a tag is ignored.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    GetConfigParse.HuoPinItem item = (GetConfigParse.HuoPinItem) v.getTag();
                    Intent intent = new Intent(MainActivity.this, Fabu_Card_Activity.class);
                    intent.putExtra("card_type", item.card_type);
                    startActivity(intent);
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            }
        };
        // Listeners are attached only after all three rows are filled, and only to TextView
        // children, so any other child in a row gets no listener.
        type_one = popupView.findViewById(R.id.type_one);
        for (int index = 0; index < type_one.getChildCount(); index++) {
            View child = type_one.getChildAt(index);
            if (child instanceof TextView) {
                TextView cardTextView = (TextView) child;
                cardTextView.setOnClickListener(onClickListener);
            }
        }

        type_two = popupView.findViewById(R.id.type_two);
        for (int index = 0; index < type_two.getChildCount(); index++) {
            View child = type_two.getChildAt(index);
            if (child instanceof TextView) {
                TextView cardTextView = (TextView) child;
                cardTextView.setOnClickListener(onClickListener);
            }
        }

        for (int index = 0; index < type_third.getChildCount(); index++) {
            View child = type_third.getChildAt(index);
            if (child instanceof TextView) {
                TextView cardTextView = (TextView) child;
                cardTextView.setOnClickListener(onClickListener);
            }
        }

    }

    /**
     * Builds the same three-row layout as the card pop-up, but from configParse.list with taskname
     * labels and TaskItem tags. It adds two help links and two tip dialogs.
     */
    private void setPopUpWindow(View v) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup, null);
        LinearLayout type_one = popupView.findViewById(R.id.type_one);
        LinearLayout type_two = popupView.findViewById(R.id.type_two);
        LinearLayout type_third = popupView.findViewById(R.id.type_third);
        GetConfigParse configParse = MainApplication.getConfigParse();
        int cnt = 0;
        int cnt2 = 0;
        int cnt3 = 0;
        int i = 0;
        // Uses the same shared index i as the card version. A row fills with up to four qualifying
        // entries, and the next loop starts just past the index where that row broke.
        for (i = 0; i < configParse.list.size(); i++) {
            if (configParse.list.get(i).iconurl != null && configParse.list.get(i).iconurl.length() > 1) {
                TextView textView = (TextView) inflater.inflate(R.layout.textview_tasktype,
                        null);
                textView.setText(configParse.list.get(i).taskname);
                textView.setTextSize(13);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.weight = 1;
                type_one.addView(textView, linearParams);
                textView.setTag(configParse.list.get(i));
                Util.showTextView(this, configParse.list.get(i).iconurl, textView);
                cnt++;
                if (cnt == 4) {
                    break;
                }
            }
        }
        for (i = i + 1; i < configParse.list.size(); i++) {
            if (configParse.list.get(i).iconurl != null && configParse.list.get(i).iconurl.length() > 1) {
                TextView textView = (TextView) inflater.inflate(R.layout.textview_tasktype,
                        null);
                textView.setText(configParse.list.get(i).taskname);
                textView.setTextSize(13);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.weight = 1;
                type_two.addView(textView, linearParams);
                textView.setTag(configParse.list.get(i));
                Util.showTextView(this, configParse.list.get(i).iconurl, textView);
                cnt2++;
                if (cnt2 == 4) {
                    break;
                }
            }
        }


        for (i = i + 1; i < configParse.list.size(); i++) {
            if (configParse.list.get(i).iconurl != null && configParse.list.get(i).iconurl.length() > 1) {
                TextView textView = (TextView) inflater.inflate(R.layout.textview_tasktype,
                        null);
                textView.setText(configParse.list.get(i).taskname);
                textView.setTextSize(13);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.weight = 1;
                type_third.addView(textView, linearParams);
                textView.setTag(configParse.list.get(i));
                Util.showTextView(this, configParse.list.get(i).iconurl, textView);
                cnt3++;
                if (cnt3 == 4) {
                    break;
                }
            }
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setCancelable(false);
        EditText editText = new EditText(this);
        alertDialog.setView(editText);
        alertDialog.show();
        alertDialog.getWindow().setContentView(popupView);
        ImageView tv_close = popupView.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

            }
        });
        // This view and up_type_bikan below open the same page, task_fa_jiaocheng_url, under the
        // same title.
        TextView tv_wenhao_bikan = popupView.findViewById(R.id.tv_wenhao_bikan);
        tv_wenhao_bikan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.OpenBrowView(MainActivity.this, "发任务必看", MainApplication.getConfigParse().task_fa_jiaocheng_url);
            }
        });

        TextView up_type_bikan = popupView.findViewById(R.id.up_type_bikan);
        up_type_bikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.OpenBrowView(MainActivity.this, "发任务必看", MainApplication.getConfigParse().task_fa_jiaocheng_url);
            }
        });

        // Both this view and tv_wenhao show the same fixed three-part text, which matches the
        // pub_tips constant but is written out inline.
        TextView up_type = popupView.findViewById(R.id.up_type);
        up_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.showCommon_Text_Left_Dialog(MainActivity.this, "温馨提示", null, null,
                        null, null, "［1图］验证：助力类型，接单人助力贡献大于0即视为成功，不能从助力贡献大小判断是否新用户； \n" +
                                "［2图］验证：适用于招募新用户，简单要求接单人完成下载/注册/填入邀请码即可，不要求接单人在有更多过程方面的操作；\n" +
                                "［3图］验证：适用于对过程有要求的任务，比如需要接单人游戏试玩/完成阅读/使用时间/体现细节等操作。");
            }
        });
        TextView tv_wenhao = popupView.findViewById(R.id.tv_wenhao);
        tv_wenhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.showCommon_Text_Left_Dialog(MainActivity.this, "温馨提示", null, null,
                        null, null, "［1图］验证：助力类型，接单人助力贡献大于0即视为成功，不能从助力贡献大小判断是否新用户； \n" +
                                "［2图］验证：适用于招募新用户，简单要求接单人完成下载/注册/填入邀请码即可，不要求接单人在有更多过程方面的操作；\n" +
                                "［3图］验证：适用于对过程有要求的任务，比如需要接单人游戏试玩/完成阅读/使用时间/体现细节等操作。");
            }
        });
        // A TaskItem with type 105 opens Activity_Other_Task; every other type opens
        // FabuStep_One_Activity. Both get tasktype, price_min and needtaskname from the tagged
        // item, and the dialog closes after the start.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    GetConfigParse.TaskItem item = (GetConfigParse.TaskItem) v.getTag();
                    Intent intent = new Intent(MainActivity.this, FabuStep_One_Activity.class);
                    if (item.type == 105)
                        intent = new Intent(MainActivity.this, Activity_Other_Task.class);
                    intent.putExtra("tasktype", item.type);
                    intent.putExtra("price_min", item.price_min);
                    intent.putExtra("needtaskname", item.needtaskname);
                    startActivity(intent);
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            }
        };
        type_one = popupView.findViewById(R.id.type_one);
        for (int index = 0; index < type_one.getChildCount(); index++) {
            View child = type_one.getChildAt(index);
            if (child instanceof TextView) {
                TextView taskTextView = (TextView) child;
                taskTextView.setOnClickListener(onClickListener);
            }
        }

        type_two = popupView.findViewById(R.id.type_two);
        for (int index = 0; index < type_two.getChildCount(); index++) {
            View child = type_two.getChildAt(index);
            if (child instanceof TextView) {
                TextView taskTextView = (TextView) child;
                taskTextView.setOnClickListener(onClickListener);
            }
        }

        for (int index = 0; index < type_third.getChildCount(); index++) {
            View child = type_third.getChildAt(index);
            if (child instanceof TextView) {
                TextView taskTextView = (TextView) child;
                taskTextView.setOnClickListener(onClickListener);
            }
        }

    }

    /**
     * The badge sits on the fifth menu item (index 4) and is recoloured on every call. For
     * example, unread 3 makes it visible showing 3, while unread 0 or a negative value clears the
     * number and hides it.
     */
    private void updateUnread(Get_unread_msg_Parse p) {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        BadgeDrawable badgeDrawable = navView.getOrCreateBadge(navView.getMenu().getItem(4).getItemId());
        badgeDrawable.setBackgroundColor(Color.parseColor("#FA3C3F"));
        if (p.unread > 0) {
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(p.unread);
        } else {
            badgeDrawable.clearNumber();
            badgeDrawable.setVisible(false);
        }
    }

    /**
     * Clears isForeground before the superclass pause, so the static flag is false from here until
     * the next onResume.
     */
    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * True only between onResume and onPause of this activity. It is static, so other classes can
     * read it without an instance.
     */
    public static boolean isForeground = false;
    public static boolean showTab_homepage = false;
    public static boolean showTab_kashi = false;
    public static boolean showTab_zhuanjindou = false;

    /**
     * Selecting through the view runs the item-selected listener set in onCreate, the same as a
     * tap, including its login gate for the my tab.
     */
    public void setTabClick(int tab_id) {
        navView.setSelectedItemId(tab_id);
    }

    /**
     * Runs on every return to this screen: refreshes the unread badge, the unsubmitted count and
     * the tip list. It also writes "exit" = "0", which onDestroy later sets back to "1".
     */
    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        getDataList();
        Util.setKeyValue(this, "exit", "0");
        getUndotask_nums();
        // When the notifications tab is already selected, selecting it again re-runs the tab
        // listener. That recomputes the red-packet and welfare-image visibility and refreshes the
        // badge. showTab_zhuanjindou is cleared first.
        if (navView.getSelectedItemId() == R.id.navigation_notifications) {
            showTab_zhuanjindou = false;
            navView.setSelectedItemId(R.id.navigation_notifications);
        }
        getDotask_tips();
    }

    /**
     * Cancelling the timer stops further ticks from posting to the handler after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Util.setKeyValue(this, "exit", "1");
    }

    /**
     * Index of the next tip to show. It wraps to 0 in showFinishTask, and a shorter list after a
     * refresh also resets it there.
     */
    int turnIndx = 0;

    /**
     * Called on each five-second tick. It returns without effect while finishing, off the home
     * tab, while a banner is still on screen, when isshenhe is 1, or when no tips have arrived.
     * Otherwise it shows one tip: with three tips the ticks show 0, 1, 2, then turnIndx reaches 3
     * and resets to 0.
     */
    private void showFinishTask() {
        if (isFinishing())
            return;
        if (navView.getSelectedItemId() != R.id.navigation_home)
            return;
        if (dotask_tips_fll.getVisibility() == View.VISIBLE)
            return;
        if (MainApplication.getConfigParse().isshenhe == 1)
            return;
        if (get_Dotask_Tips_parse != null && get_Dotask_Tips_parse.list.size() > 0) {

            if (turnIndx >= get_Dotask_Tips_parse.list.size()) {
                turnIndx = 0;
            }
            FinisTaskTip item = get_Dotask_Tips_parse.list.get(turnIndx);
            TextView tv = dotask_tips_fll.findViewById(R.id.tips_tv);
            tv.setText(item.tips + "");
            ImageView_Circle imageView_circle = dotask_tips_fll.findViewById(R.id.icon_tips_ic);
            // An empty or null icon falls back to a gray circle drawable, so a tip never keeps the
            // previous tip's image.
            if (item.icon != null && item.icon.length() > 0) {
                Util.showImageView(this, item.icon, imageView_circle);
            } else {
                imageView_circle.setImageResource(R.drawable.round_cicle_gray);
            }
            // Alpha goes to 0 before the view becomes visible, so the banner does not flash at
            // full opacity before the fade-in starts.
            dotask_tips_fll.setAlpha(0f);
            dotask_tips_fll.setVisibility(View.VISIBLE);
            dotask_tips_fll.animate().alpha(1f).setDuration(shortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the fade-in it waits 1000 ms, then fades out. Setting GONE at the end
                    // is what lets a later tick pass the visibility guard and show the next tip.
                    dotask_tips_fll.animate().alpha(0f).setDuration(shortAnimationDuration).setStartDelay(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            dotask_tips_fll.setVisibility(View.GONE);
                        }
                    });
                }
            });
            turnIndx++;
        }
    }

    /**
     * Null until the first get_dotask_tips.php response arrives. It is replaced on each onResume
     * and read by showFinishTask.
     */
    Get_Dotask_Tips_parse get_Dotask_Tips_parse;

    /**
     * Sends an empty parameter map. Responses that arrive after the activity starts finishing are
     * dropped.
     */
    private void getDotask_tips() {
        HashMap<String, String> paras = new HashMap<>();
        NetWorkReQuest getUnread = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object parse) {
                if (isFinishing())
                    return;
                get_Dotask_Tips_parse = (Get_Dotask_Tips_parse) parse;
            }
        }, Get_Dotask_Tips_parse.class);
        getUnread.setBusiUrl("get_dotask_tips.php").setParas(paras).iExcute();
    }


    /**
     * Forwards the grant results so PermissionsUtils can match them against the check it started
     * from onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(MainActivity.this, requestCode, permissions,
                grantResults);
    }

    /**
     * A positive count is written into the overlay, which is shown only if the home tab is
     * selected. Otherwise the text becomes "0" and the overlay is hidden. The tab listener
     * compares against that "0" when deciding whether to show the overlay again.
     */
    private void getUndotask_nums() {
        HashMap<String, String> paras = new HashMap<>();
        NetWorkReQuest getUnread = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object parse) {
                if (isFinishing())
                    return;
                Get_UndotaskNum_parse parse1 = (Get_UndotaskNum_parse) parse;
                if (parse1.nums > 0) {
                    TextView tv = tjyzt_fll.findViewById(R.id.unsubmit_num_tv);
                    tv.setText(parse1.nums + "");
                    if (navView.getSelectedItemId() == R.id.navigation_home)
                        tjyzt_fll.setVisibility(View.VISIBLE);
                } else {
                    TextView tv = tjyzt_fll.findViewById(R.id.unsubmit_num_tv);
                    tv.setText(0 + "");
                    tjyzt_fll.setVisibility(View.GONE);
                }
            }
        }, Get_UndotaskNum_parse.class);
        getUnread.setBusiUrl("get_undotask_num.php").setParas(paras).iExcute();
    }

    /**
     * Fetches the unread message count and passes it to updateUnread. Called from onResume and on
     * every tab selection.
     */
    private void getDataList() {
        HashMap<String, String> paras = new HashMap<>();
        NetWorkReQuest getUnread = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object parse) {
                if (isFinishing())
                    return;
                Get_unread_msg_Parse parse2 = (Get_unread_msg_Parse) parse;
                updateUnread(parse2);
            }
        }, Get_unread_msg_Parse.class);
        getUnread.setBusiUrl("get_unread_msg.php").setParas(paras).iExcute();
    }

    /**
     * Sends ctype "0" and the package name. A response with flag 1 opens the new-version dialog;
     * any other flag does nothing.
     */
    private void getUpdate() {
        HashMap<String, String> paras = new HashMap<>();
        paras.put("ctype", "0");
        paras.put("packagename", "" + getPackageName());
        NetWorkReQuest getUnread = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object parse) {
                if (isFinishing())
                    return;
                NewVersionParse parse2 = (NewVersionParse) parse;
                if (parse2.flag == 1) {
                    Util.showNewVersionDialog(MainActivity.this, parse2);
                }
            }
        }, NewVersionParse.class);
        getUnread.setBusiUrl("newversion.php").setParas(paras).iExcute();
    }

    /**
     * With errorcode 0, shows a dialog with the offer's title, button text and content. The button
     * sets AdvUtils.isShowClick and loads a reward video. Only status values 3 and 2 from the
     * video listener are acted on.
     */
    private void get_zuanshi_libao() {
        HashMap<String, String> paras = new HashMap<>();
        NetWorkReQuest getUnread = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object parse) {
                if (isFinishing())
                    return;
                Get_Zuanshi_Libao_Parse newVersionParse = (Get_Zuanshi_Libao_Parse) parse;
                if (newVersionParse.errorcode == 0) {
                    Util.showCommon_Text_Left_Dialog_Close(MainActivity.this, newVersionParse.title, newVersionParse.buttondes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdvUtils.isShowClick = true;
                            AdvUtils.LoadRewardVideo(MainActivity.this, 1, "YOUR_REWARD_VIDEO_CODE_ID", 1, new AdvStatusListner() {
                                @Override
                                public void onStatus(int cnt, String video_url) {
                                    // Status 3 posts reward_todiamond.php with the offer's type as
                                    // diamond_fromtype. iim becomes true only when that request
                                    // returns errorcode 0.
                                    if (cnt == 3) {
                                        HashMap<String, String> paras = new HashMap<>();
                                        paras.put("diamond_fromtype", ""+newVersionParse.type);
                                        NetWorkReQuest getUnread = new NetWorkReQuest(MainActivity.this, new NetWorkCalback() {
                                            @Override
                                            public void uicallback(Object parse) {
                                                if (isFinishing())
                                                    return;
                                                CheckInJindouParse parse2 = (CheckInJindouParse) parse;
                                                if (parse2.errorcode == 0) {
                                                    iim = true;
                                                }
                                            }

                                        }, CheckInJindouParse.class);
                                        getUnread.setBusiUrl("reward_todiamond.php").setParas(paras).iExcute();
                                    }
                                    // The content_double dialog appears on status 2 only if the
                                    // reward request has already succeeded by then, because iim is
                                    // read at the moment that status arrives.
                                    if (cnt == 2 && iim) {
                                        Util.showCommon_Text_Left_Dialog_Close(MainActivity.this, newVersionParse.title, null, null,
                                                null, null, newVersionParse.content_double, false);
                                    }
                                }
                            });

                        }
                    }, null, null, newVersionParse.content, true);
                }
            }
        }, Get_Zuanshi_Libao_Parse.class);
        getUnread.setBusiUrl("get_libao_zuanshi.php").setParas(paras).iExcute();
    }

    /**
     * Written only by the reward_todiamond.php callback, so once set it stays true for the life of
     * this activity.
     */
    boolean iim = false;

    public void onSubmitYZT(View v) {
        startActivity(new Intent(this, Activity_MyDoTask.class));
    }

    public void onSubmitYZT_FaHuo(View v) {
        startActivity(new Intent(this, Activity_My_YaoZeng.class));
    }

    /**
     * Window in milliseconds for the second back press that exits.
     */
    private static final int BACK_PRESSED_INTERVAL = 2000;
    private long currentBackPressedTime = 0;

    @Override
    public void onBackPressed() {
        // The first press always toasts, because currentBackPressedTime starts at 0. Trace: a
        // press at t = 0 toasts; a press at t = 1500 gives 1500, not above 2000, so the activity
        // finishes and the process is killed. A press at t = 2500 would toast again and restart
        // the window.
        if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
            currentBackPressedTime = System.currentTimeMillis();
            Toast.makeText(getApplicationContext(), "再按一次返回键退出程序", Toast.LENGTH_LONG).show();
        } else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // ins is assigned before any request or listener is set up, so it is valid from this point
        // on.
        ins = this;
        iv_hongbao = findViewById(R.id.iv_hongbao);
        Glide.with(this).asGif().load(R.raw.hongbao).into(iv_hongbao);
        // A comma list with one flag per tab: index 0 home, 1 jitui, 2 notifications, 3 my. Here
        // only index 0 is applied. "1" shows the red packet unless isshenhe is 1, and any other
        // value hides it; for example "1,0,0,1" shows it on home and my. When the list is null,
        // the layout's visibility stays.
        if (MainApplication.getConfigParse().hongbao_button_pos_visual != null) {
            String[] vis = MainApplication.getConfigParse().hongbao_button_pos_visual.split(",");
            if (vis[0].equals("1")) {
                if (MainApplication.getConfigParse().isshenhe != 1)
                    iv_hongbao.setVisibility(View.VISIBLE);
            } else {
                iv_hongbao.setVisibility(View.GONE);
            }
        }

        // For each of the first five welfare entries with a non-empty url, loads its pic, appended
        // to a fixed base address, as a GIF into iv_one … iv_five. Their visibility is handled by
        // the tab listener.
        if (MainApplication.getConfigParse().fuli_adv != null && MainApplication.getConfigParse().fuli_adv.size() > 0) {
            if (MainApplication.getConfigParse().fuli_adv.get(0).url != null && MainApplication.getConfigParse().fuli_adv.get(0).url.length() > 0) {
                ImageView iv = findViewById(R.id.iv_one);
                Glide.with(this).asGif().load("http://cdn.example/" + MainApplication.getConfigParse().fuli_adv.get(0).pic).into(iv);
            }
            if (MainApplication.getConfigParse().fuli_adv.get(1).url != null && MainApplication.getConfigParse().fuli_adv.get(1).url.length() > 0) {
                ImageView iv = findViewById(R.id.iv_two);
                Glide.with(this).asGif().load("http://cdn.example/" + MainApplication.getConfigParse().fuli_adv.get(1).pic).into(iv);
            }
            if (MainApplication.getConfigParse().fuli_adv.get(2).url != null && MainApplication.getConfigParse().fuli_adv.get(2).url.length() > 0) {
                ImageView iv = findViewById(R.id.iv_three);
                Glide.with(this).asGif().load("http://cdn.example/" + MainApplication.getConfigParse().fuli_adv.get(2).pic).into(iv);
            }
            if (MainApplication.getConfigParse().fuli_adv.get(3).url != null && MainApplication.getConfigParse().fuli_adv.get(3).url.length() > 0) {
                ImageView iv = findViewById(R.id.iv_four);
                Glide.with(this).asGif().load("http://cdn.example/" + MainApplication.getConfigParse().fuli_adv.get(3).pic).into(iv);
            }
            if (MainApplication.getConfigParse().fuli_adv.get(4).url != null && MainApplication.getConfigParse().fuli_adv.get(4).url.length() > 0) {
                ImageView iv = findViewById(R.id.iv_five);
                Glide.with(this).asGif().load("http://cdn.example/" + MainApplication.getConfigParse().fuli_adv.get(4).pic).into(iv);
            }
        }

        tjyzt_fll = findViewById(R.id.tjyzt_fll);
        dotask_tips_fll = findViewById(R.id.dotask_tips_fll);
        // Hidden until getUndotask_nums reports a positive count.
        tjyzt_fll.setVisibility(View.GONE);
        shortAnimationDuration = getResources().getInteger(
                android.R.integer.config_longAnimTime);
        navView = findViewById(R.id.nav_view);
        // setupWithNavController installs its own item listener. The call below replaces it, so
        // the custom listener has to call onNavDestinationSelected itself for navigation to
        // happen.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);

        Util.setTRANSLUCENT_STATUS(MainActivity.this);
        // On every tab selection: applies the red packet's per-tab flag, offers the VIP dialog
        // once on the my tab, reshows the welfare images only on notifications, refreshes the
        // badge, navigates, and updates the home overlays.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (MainApplication.getConfigParse().hongbao_button_pos_visual != null) {
                    String[] vis = MainApplication.getConfigParse().hongbao_button_pos_visual.split(",");
                    if (item.getItemId() == R.id.navigation_home) {
                        if (vis[0].equals("1")) {
                            if (MainApplication.getConfigParse().isshenhe != 1)
                                iv_hongbao.setVisibility(View.VISIBLE);
                        } else {
                            iv_hongbao.setVisibility(View.GONE);
                        }
                    }
                    if (item.getItemId() == R.id.navigation_jitui) {
                        if (vis[1].equals("1")) {
                            if (MainApplication.getConfigParse().isshenhe != 1)
                                iv_hongbao.setVisibility(View.VISIBLE);
                        } else {
                            iv_hongbao.setVisibility(View.GONE);
                        }
                    }
                    if (item.getItemId() == R.id.navigation_notifications) {
                        if (vis[2].equals("1")) {
                            if (MainApplication.getConfigParse().isshenhe != 1)
                                iv_hongbao.setVisibility(View.VISIBLE);
                        } else {
                            iv_hongbao.setVisibility(View.GONE);
                        }
                    }
                    if (item.getItemId() == R.id.navigation_my) {
                        if (vis[3].equals("1")) {
                            if (MainApplication.getConfigParse().isshenhe != 1)
                                iv_hongbao.setVisibility(View.VISIBLE);
                        } else {
                            iv_hongbao.setVisibility(View.GONE);
                        }
                        // With isshenhe 0 and a logged-in user, the VIP dialog shows only while
                        // "showvipfirst" is null or empty. Writing "1" right after makes it a
                        // one-time prompt.
                        if (MainApplication.getConfigParse().isshenhe == 0) {
                            if (Util.isLogin(MainActivity.this)) {
                                String showvipfirst = Util.getValueFromKey(MainActivity.this, "showvipfirst");
                                if (showvipfirst == null || showvipfirst.equals("")) {
                                    Util.showBuyVip_Dialog(MainActivity.this);
                                    Util.setKeyValue(MainActivity.this, "showvipfirst", "1");
                                }
                            }
                        }
                    }
                }
                // All five welfare images are hidden on every selection, then shown again only on
                // the notifications tab for entries with a non-empty url.
                findViewById(R.id.iv_one).setVisibility(View.GONE);
                findViewById(R.id.iv_two).setVisibility(View.GONE);
                findViewById(R.id.iv_three).setVisibility(View.GONE);
                findViewById(R.id.iv_four).setVisibility(View.GONE);
                findViewById(R.id.iv_five).setVisibility(View.GONE);
                if (item.getItemId() == R.id.navigation_notifications && MainApplication.getConfigParse().fuli_adv != null && MainApplication.getConfigParse().fuli_adv.size() > 0) {
                    if (MainApplication.getConfigParse().fuli_adv.get(0).url != null && MainApplication.getConfigParse().fuli_adv.get(0).url.length() > 0) {
                        findViewById(R.id.iv_one).setVisibility(View.VISIBLE);
                    }
                    if (MainApplication.getConfigParse().fuli_adv.get(1).url != null && MainApplication.getConfigParse().fuli_adv.get(1).url.length() > 0) {
                        findViewById(R.id.iv_two).setVisibility(View.VISIBLE);
                    }
                    if (MainApplication.getConfigParse().fuli_adv.get(2).url != null && MainApplication.getConfigParse().fuli_adv.get(2).url.length() > 0) {
                        findViewById(R.id.iv_three).setVisibility(View.VISIBLE);
                    }
                    if (MainApplication.getConfigParse().fuli_adv.get(3).url != null && MainApplication.getConfigParse().fuli_adv.get(3).url.length() > 0) {
                        findViewById(R.id.iv_four).setVisibility(View.VISIBLE);
                    }
                    if (MainApplication.getConfigParse().fuli_adv.get(4).url != null && MainApplication.getConfigParse().fuli_adv.get(4).url.length() > 0) {
                        findViewById(R.id.iv_five).setVisibility(View.VISIBLE);
                    }
                }
                getDataList();
                // The my tab needs a login. Returning false when Util.isJumpLogin reports true
                // leaves the bar's selection unchanged and skips navigation.
                if (item.getItemId() == R.id.navigation_my) {
                    if (Util.isJumpLogin(MainActivity.this)) {
                        return false;
                    } else {
                        NavigationUI.onNavDestinationSelected(item, navController);
                    }
                } else {
                    NavigationUI.onNavDestinationSelected(item, navController);
                }


                if (navView.getSelectedItemId() != R.id.navigation_home) {
                    dotask_tips_fll.setVisibility(View.GONE);
                    tjyzt_fll.setVisibility(View.GONE);
                }

                if (navView.getSelectedItemId() == R.id.navigation_home) {
                    TextView tv = tjyzt_fll.findViewById(R.id.unsubmit_num_tv);
                    // The text "0" is what getUndotask_nums writes when nothing is pending, so
                    // only a positive count brings the overlay back.
                    if (!tv.getText().equals("0")) {
                        tjyzt_fll.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });
        // Start-up requests run here, before the permission check. They don't depend on initSDK
        // having run.
        getUpdate();
        // The first tick comes after 5000 ms, then every 5000 ms. The TimerTask runs on the
        // timer's own thread, so it only posts message 0 and leaves view work to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 5 * 1000, 5 * 1000);
        getDotask_tips();
        get_zuanshi_libao();
        // Runs last in onCreate. A pass reaches initSDK through permissionsResult.
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);
        // Runs after the hongbao_button_pos_visual handling above, so isshenhe 1 hides the red
        // packet whatever the flag list says.
        if (MainApplication.getConfigParse().isshenhe == 1) {
            iv_hongbao.setVisibility(View.GONE);
        }
    }

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.quasalor.zhulihu.MESSAGE_RECEIVED_ACTION";
    /**
     * Same three-part text that the two help dialogs in setPopUpWindow write out inline.
     */
    public static final String pub_tips = "［1图］验证：助力类型，接单人助力贡献大于0即视为成功，不能从助力贡献大小判断是否新用户； \n" +
            "［2图］验证：适用于招募新用户，简单要求接单人完成下载/注册/填入邀请码即可，不要求接单人在有更多过程方面的操作；\n" +
            "［3图］验证：适用于对过程有要求的任务，比如需要接单人游戏试玩/完成阅读/使用时间/体现细节等操作。";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Activity_Login.RequestCode_Close) {
            Log.i("MainActivity", "RequestCode_Close");
        }
        // Only the pair of RequestCode_ToSettiong and ResultCode_ToSettiong switches to the home
        // tab; RequestCode_Close is only logged.
        if (requestCode == Activity_Setting.RequestCode_ToSettiong && resultCode == Activity_Setting.ResultCode_ToSettiong) {
            navView.setSelectedItemId(R.id.navigation_home);
        }
    }

    /**
     * A null supplier leaves FlashActivity.OAID unchanged, and isSupport is not read. Otherwise
     * the raw identifier is stored, then replaced by Util.getStringMD5 of itself, so the static
     * field ends up holding the digest rather than the raw value.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (null == _supplier) {
            return;
        }
        FlashActivity.OAID = _supplier.getOAID();
        FlashActivity.OAID = Util.getStringMD5(FlashActivity.OAID);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


}
