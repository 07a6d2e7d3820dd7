package com.quasalor.zhulihui;

import static com.quasalor.zhulihui.StandIn.dialog;
import static com.quasalor.zhulihui.StandIn.idleFor;
import static com.quasalor.zhulihui.StandIn.start;
import static com.quasalor.zhulihui.StandIn.tap;
import static com.quasalor.zhulihui.StandIn.toast;
import static com.quasalor.zhulihui.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;
import com.quasalor.zhulihui.chuanshanjia.TTAdManagerHolder;
import com.quasalor.zhulihui.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A: the start and the main frame; B: the account. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountTest {
    @org.junit.Before
    public void emptyServer() {
        StandIn.server.reset();
    }

    /**
     * Clears the ad holder's started flag, because several tests assert on TTAdManagerHolder.sInit
     * and would otherwise see it left true by an earlier test.
     */
    @org.junit.After
    public void sdksStartAnewInTheNextTest() {
        TTAdManagerHolder.sInit = false;
    }

    @Test
    public void firstLaunchAsksForConsentThenShowsTheTaskChannels() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // The consent dialog appears after setup rather than during it, so the test waits for it
        // before tapping its confirm button.
        until(() -> dialog() != null);
        tap(dialog().findViewById(R.id.btn_check));
        Intent next = StandIn.next(flash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Accepting stores "1" under the canview key; a later launch with that value set skips the
        // dialog, as the next test relies on.
        assertEquals("1", Util.getValueFromKey(flash, "canview"));
        MainActivity main = start(MainActivity.class, next);
        TabLayout tabs = main.findViewById(R.id.tab_channel);
        until(() -> tabs.getTabCount() > 0);
        assertEquals(MainApplication.getConfigParse().channellist.size(), tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void aLaterLaunchShowsTheSplashAdThenTheMainFrame() {
        // Storing consent beforehand skips the dialog, and initialising the ad holder lets the
        // splash ad path run instead of going straight on.
        Util.setKeyValue(RuntimeEnvironment.getApplication(), "canview", "1");
        TTAdManagerHolder.init(RuntimeEnvironment.getApplication());
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        FrameLayout ad = flash.findViewById(R.id.kaipingad);
        until(() -> ad.getChildCount() > 0 && StandIn.texts(ad).contains("开屏广告"));
        // While the splash ad fills the kaipingad frame, no next activity has been started yet;
        // one starts only after the idle below, and the flash screen then finishes.
        assertEquals(null, StandIn.next(flash));
        idleFor(4);
        assertEquals(MainActivity.class.getName(), StandIn.next(flash).getComponent().getClassName());
        assertTrue(flash.isFinishing());
    }

    @Test
    public void decliningThePrivacyRulesGoesOnExceptOnVivo() throws Exception {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        until(() -> dialog() != null);
        tap(dialog().findViewById(R.id.btn_check_cancle));
        // On the default channel, declining stores "0" and still moves on to MainActivity.
        assertEquals("0", Util.getValueFromKey(flash, "canview"));
        assertEquals(MainActivity.class.getName(), StandIn.next(flash).getComponent().getClassName());

        // Clearing canview makes the next launch ask again; the channel is changed through the
        // package manager shadow's metadata so that Util.getChannel reads the new value.
        Util.setKeyValue(flash, "canview", "");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(flash.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "vivo");
        assertEquals("vivo", Util.getChannel());
        // The earlier dialog is kept so the wait below can tell the new launch's dialog apart from
        // it.
        Dialog privacy = dialog();
        FlashActivity vivo = Robolectric.buildActivity(FlashActivity.class).setup().get();
        until(() -> dialog() != privacy);
        tap(dialog().findViewById(R.id.btn_check_cancle));
        // On this channel, declining stores nothing and opens a second dialog instead; its left
        // button finishes the activity.
        assertEquals("", Util.getValueFromKey(vivo, "canview"));
        assertTrue(StandIn.texts(dialog().getWindow().getDecorView()).contains("退出应用"));
        tap(dialog().findViewById(R.id.btn_left));
        assertTrue(vivo.isFinishing());
    }

    @Test
    public void theMainFrameShowsItsButtonsBannerBadgeAndTicker() throws Exception {
        // One account publishes two tasks, a second account does them with doTask flags true and
        // false, and the owner approves all on the first. That gives the second account the state
        // the main frame shows below: the banner, a count of 1 and a badge of at least 2 on the my
        // tab.
        String owner = StandIn.signIn();
        int first = StandIn.publishTask("点赞助力");
        int second = StandIn.publishTask("砍价助力");
        String worker = StandIn.signIn();
        StandIn.doTask(first, true);
        StandIn.doTask(second, false);
        StandIn.as(owner);
        StandIn.approveAll(first);
        StandIn.as(worker);
        // MainActivity starts as the worker, since StandIn.as(worker) was the last switch.
        MainActivity main = start(MainActivity.class, new Intent());
        View banner = main.findViewById(R.id.tjyzt_fll);
        until(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.unsubmit_num_tv)).getText().toString());
        com.google.android.material.bottomnavigation.BottomNavigationView nav = main.findViewById(R.id.nav_view);
        until(() -> nav.getBadge(R.id.navigation_my) != null && nav.getBadge(R.id.navigation_my).isVisible());
        assertTrue(nav.getBadge(R.id.navigation_my).getNumber() >= 2);
        // The ticker fades each tip in and out (at once here, animations take no time).
        android.widget.TextView tip = main.findViewById(R.id.tips_tv);
        until(() -> tip.getText().toString().contains("完成任务获得300豆豆"));
        tap(banner);
        assertEquals(Activity_MyDoTask.class.getName(), StandIn.next(main).getComponent().getClassName());

        // The hongbao icon is visible on the home tab and opens Activity_HongBao; selecting the
        // jitui tab hides it.
        View hongbao = main.findViewById(R.id.iv_hongbao);
        assertEquals(View.VISIBLE, hongbao.getVisibility());
        tap(hongbao);
        assertEquals(Activity_HongBao.class.getName(), StandIn.next(main).getComponent().getClassName());
        nav.setSelectedItemId(R.id.navigation_jitui);
        assertEquals(View.GONE, hongbao.getVisibility());
        // On the notifications tab, iv_four shows and iv_five stays hidden, and iv_two starts a
        // screen whose title extra is checked.
        nav.setSelectedItemId(R.id.navigation_notifications);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_four).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_five).getVisibility());
        tap(main.findViewById(R.id.iv_two));
        Intent web = StandIn.next(main);
        assertEquals("签到福利", web.getStringExtra("title"));

        // Back needs a double press: the first press only shows the toast and keeps the activity,
        // and the second one finishes it.
        main.onBackPressed();
        assertEquals("再按一次返回键退出程序", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUpdateCheckAndTheDiamondGiftWithItsRewardVideo() {
        StandIn.signIn();
        StandIn.grantPermissions();
        com.google.gson.JsonObject release = new com.google.gson.JsonObject();
        release.addProperty("content", "新版本：修复若干问题");
        release.addProperty("url", "http://app.example/download.apk");
        // The release entry is added in place to the server config under the app's package, so an
        // update dialog appears; the finally block removes it so later tests see no pending
        // update.
        com.google.gson.JsonObject releases = StandIn.server.config().getAsJsonObject("server").getAsJsonObject("releases");
        releases.add("com.quasalor.zhulihui", release);
        try {
            MainActivity main = start(MainActivity.class, new Intent());
            // The gift dialog is looked up before the update dialog is answered, and it is tapped
            // later through this reference.
            Dialog gift = StandIn.dialogWith("钻石礼包");
            tap(StandIn.dialogWith("新版本：修复若干问题").findViewById(R.id.btn_right));
            // The update dialog's right button starts an intent whose data is the release entry's
            // url.
            assertEquals("http://app.example/download.apk", StandIn.next(main).getDataString());

            // The ad SDK is already started here because StandIn.grantPermissions ran before
            // MainActivity was created; compare the test below, where it only starts after the
            // permission result.
            assertTrue(TTAdManagerHolder.sInit);
            tap(gift.findViewById(R.id.btn_left));
            idleFor(1);
            // After the gift's left button is tapped and time is idled, the test waits for
            // MainActivity's iim flag before reading the server.
            until(() -> main.iim);
            // The reward is read back through get_userinfor.php as the signed-in user, so it is
            // checked where it is stored and not only on screen.
            assertEquals(150, StandIn.call("get_userinfor.php", com.quasalor.zhulihui.ui.my.Get_UserInfor_Parse.class).diamond);
            idleFor(2);
            // The lookup's result is not used; finding a dialog with this text is what this step
            // checks.
            StandIn.dialogWith("恭喜您获得150钻石");
        } finally {
            releases.remove("com.quasalor.zhulihui");
        }
    }

    @Test
    public void theSdksStartOnceThePermissionsAreGrantedAndTheDeviceIsReported() {
        Util.setKeyValue(RuntimeEnvironment.getApplication(), "canview", "1");
        // Devices already reported are counted first, so the wait ends only on a report made by
        // this launch.
        int reports = StandIn.server.devices.size();
        Robolectric.buildActivity(FlashActivity.class).setup();
        until(() -> StandIn.server.devices.size() > reports);
        // The OAID held in FlashActivity's static field must have the length of a
        // Util.getStringMD5 output, and it must equal the oaid of the last device report.
        assertEquals(Util.getStringMD5(FlashActivity.OAID.isEmpty() ? "" : "x").length(), FlashActivity.OAID.length());
        assertEquals(FlashActivity.OAID, StandIn.server.devices.get(StandIn.server.devices.size() - 1).get("oaid"));

        MainActivity main = start(MainActivity.class, new Intent());
        // Until the permission request is answered, the ad SDK stays unstarted.
        assertFalse(TTAdManagerHolder.sInit);
        // The permission names and request code come from the shadow's last request, so the
        // callback answers exactly that request; the two 0 codes equal
        // PackageManager.PERMISSION_GRANTED.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        StandIn.grantPermissions();
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, new int[]{0, 0});
        assertTrue(TTAdManagerHolder.sInit);
    }

    /** The push / ad-personalisation prompt of the login screen: the user turns personalised ads off. */
    private static void answerPushPrompt(Activity_Login login) {
        // The prompt is found by its text. Choosing "no" and confirming stores "1" under
        // cb_close_gxh, the same key that the about page's cb_close_gexinghua switch writes.
        Dialog prompt = StandIn.dialogWith("个性化推荐");
        tap(prompt.findViewById(R.id.main_radiobutton_no));
        tap(prompt.findViewById(R.id.btn_right));
        assertEquals("成功关闭", toast());
        assertEquals("1", Util.getValueFromKey(login, "cb_close_gxh"));
    }

    @Test
    public void phoneLoginWithAnSmsCode() {
        MainActivity main = start(MainActivity.class, new Intent());
        com.google.android.material.bottomnavigation.BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // Without an account, selecting the my tab leaves home selected and starts Activity_Login
        // instead.
        nav.setSelectedItemId(R.id.navigation_my);
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        Intent toLogin = StandIn.next(main);
        assertEquals(Activity_Login.class.getName(), toLogin.getComponent().getClassName());
        Activity_Login login = start(Activity_Login.class, toLogin);
        answerPushPrompt(login);
        tap(login.findViewById(R.id.tv_phone_login));
        // Phone login is refused until cb_agree is ticked, so the first tap only shows a toast.
        assertEquals("您需先同意并勾选“同意”协议", toast());
        tap(login.findViewById(R.id.cb_agree));
        tap(login.findViewById(R.id.tv_phone_login));
        // The phone screen is started for result, so its intent is taken from the for-result
        // record rather than from the plain started-activity queue.
        Activity_Login_Phone phone = start(Activity_Login_Phone.class, shadowOf(login).getNextStartedActivityForResult().intent);
        android.widget.EditText number = phone.findViewById(R.id.username);
        // A ten-digit number fails the format check before any code is sent. The eleven-digit
        // number below passes, and send_code is then disabled while its countdown runs.
        number.setText("1381234567");
        tap(phone.findViewById(R.id.send_code));
        assertEquals("手机号码格式错误", toast());
        number.setText("13812345678");
        tap(phone.findViewById(R.id.send_code));
        until(() -> !phone.findViewById(R.id.send_code).isEnabled());
        ((android.widget.EditText) phone.findViewById(R.id.password)).setText(StandIn.server.smsCode("13812345678"));
        tap(phone.findViewById(R.id.btn_login));
        until(phone::isFinishing);
        // The phone screen finishes with RESULT_OK and a stored session; the wait on awards_small
        // shows the config carries award entries after login.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(phone).getResultCode());
        assertTrue(Util.isLogin(phone));
        until(() -> MainApplication.getConfigParse().awards_small.size() > 0);
    }

    @Test
    public void theSendCodeButtonComesBackAfterItsCountdown() {
        // No login is needed here: the countdown depends only on a number being sent.
        Activity_Login_Phone phone = start(Activity_Login_Phone.class, new Intent());
        ((android.widget.EditText) phone.findViewById(R.id.username)).setText("13812340000");
        tap(phone.findViewById(R.id.send_code));
        android.widget.TextView send = phone.findViewById(R.id.send_code);
        until(() -> !send.isEnabled());
        idleFor(90);
        // send_code is still disabled after the first idle stretch of 90 and enabled again after
        // 91 more, with the number field re-enabled and the label back to its default.
        assertFalse(send.isEnabled());
        idleFor(91);
        assertTrue(send.isEnabled());
        assertTrue(phone.findViewById(R.id.username).isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void wechatLoginThroughTheWechatApp() {
        StandIn.signIn();
        // signIn leaves an account on the server; clearing the local login means the login screen
        // starts signed out.
        Util.clearLoginAccount(RuntimeEnvironment.getApplication());
        Activity_Login login = start(Activity_Login.class, new Intent());
        answerPushPrompt(login);
        tap(login.findViewById(R.id.cb_agree));
        tap(login.findViewById(R.id.login));
        assertEquals("正在加载...", toast());
        // After the loading toast, the next started activity, read from the application's shadow,
        // is WXEntryActivity. Starting it with that intent completes the login and also finishes
        // the login screen.
        Intent fromWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.quasalor.zhulihui.wxapi.WXEntryActivity.class.getName(), fromWechat.getComponent().getClassName());
        com.quasalor.zhulihui.wxapi.WXEntryActivity entry = start(com.quasalor.zhulihui.wxapi.WXEntryActivity.class, fromWechat);
        until(entry::isFinishing);
        assertTrue(Util.isLogin(entry));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aCancelledWechatAuthorisationIsToldAsCancelled() {
        // The extras mimic a WeChat SDK auth response with ERR_USER_CANCEL. The entry activity
        // shows the cancel prefix joined to the error string, finishes, and leaves no session.
        Intent cancelled = new Intent()
                .putExtra(com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_TYPE, com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra(com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_ERRCODE, com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL)
                .putExtra(com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_ERRSTR, "用户取消");
        com.quasalor.zhulihui.wxapi.WXEntryActivity entry = start(com.quasalor.zhulihui.wxapi.WXEntryActivity.class, cancelled);
        assertEquals("取消授权登录:用户取消", toast());
        assertTrue(entry.isFinishing());
        assertFalse(Util.isLogin(entry));
    }

    @Test
    public void theMyPageShowsTheUserAndOpensTheUsersScreens() {
        StandIn.signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        com.google.android.material.bottomnavigation.BottomNavigationView nav = main.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_my);
        // Opening the my tab while signed in brings up a dialog with this text; the lookup itself
        // is the check.
        StandIn.dialogWith("开通会员");
        android.widget.TextView name = main.findViewById(R.id.tv_username);
        until(() -> name.getText().length() > 0);
        assertTrue(name.getText().toString().startsWith("用户"));
        assertTrue(((android.widget.TextView) main.findViewById(R.id.tv_invitecode)).getText().toString().startsWith("邀请码："));
        // The display name, invite code and bean balance all come from the signed-in account's
        // user info; the test waits until the name is filled in.
        assertTrue(((android.widget.TextView) main.findViewById(R.id.tv_jindou)).getText().toString().startsWith("10000豆豆"));
        // entries and screens are parallel arrays of 11 items each: tapping entries[i] must start
        // screens[i], so a new row needs an item in both at the same index.
        int[] entries = {R.id.tv_my_msg, R.id.tv_my_dotask, R.id.tv_my_task, R.id.tv_my_tixian, R.id.tv_my_mingxi, R.id.tv_my_buy,
                R.id.tv_my_jitui, R.id.tv_my_invite, R.id.tv_my_yaozeng, R.id.tv_my_shouzeng, R.id.tv_my_tuikuan};
        Class<?>[] screens = {Activity_MyMsg.class, Activity_MyDoTask.class, Activity_MyTask.class, Activity_Jindou_To_Money.class,
                Activity_MyJinDouMingXi.class, Activity_BuyJindou.class, Activity_JiTui.class, Activity_Invite_Earn_Jindou.class,
                Activity_My_YaoZeng.class, Activity_MyShouZeng.class, Activity_Jindou_To_TuiKuan.class};
        for (int i = 0; i < entries.length; i++) {
            tap(main.findViewById(entries[i]));
            assertEquals(screens[i].getName(), StandIn.next(main).getComponent().getClassName());
        }
        tap(main.findViewById(R.id.tv_my_setting));
        org.robolectric.shadows.ShadowActivity.IntentForResult setting = shadowOf(main).getNextStartedActivityForResult();
        // Settings is started for result with request code 1009 and receives the shown name in its
        // username extra.
        assertEquals(1009, setting.requestCode);
        assertEquals(name.getText().toString(), setting.intent.getStringExtra("username"));
    }

    @Test
    public void signingOutFromTheSettingsReturnsToTheHomeTab() {
        StandIn.signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        com.google.android.material.bottomnavigation.BottomNavigationView nav = main.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_my);
        // Idling with zero time runs pending work so the my page is filled in before the settings
        // entry is tapped.
        idleFor(0);
        tap(main.findViewById(R.id.tv_my_setting));
        Intent settingIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity_Setting setting = start(Activity_Setting.class, settingIntent);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_exist).getVisibility());
        // A second settings instance, built from the same intent and recreated, checks that the
        // username extra survives recreation and is passed on by tv_infor.
        Activity_Setting recreated = org.robolectric.Robolectric.buildActivity(Activity_Setting.class, settingIntent).setup().recreate().get();
        tap(recreated.findViewById(R.id.tv_infor));
        assertEquals(settingIntent.getStringExtra("username"), StandIn.next(recreated).getStringExtra("username"));
        tap(setting.findViewById(R.id.tv_help));
        assertEquals("常见问题", StandIn.next(setting).getStringExtra("title"));
        // Confirming sign-out clears the session, sets result code 1009009 and finishes. Feeding
        // that result back to MainActivity moves the bottom navigation back to home.
        tap(setting.findViewById(R.id.tv_exist));
        tap(StandIn.dialogWith("确定退出帐号吗？").findViewById(R.id.btn_right));
        assertFalse(Util.isLogin(setting));
        assertEquals(1009009, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
        shadowOf(main).receiveResult(settingIntent, 1009009, null);
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
    }

    @Test
    public void cancellingTheAccountDeletesItOnTheServer() {
        String account = StandIn.signIn();
        Activity_Setting setting = start(Activity_Setting.class, new Intent());
        tap(setting.findViewById(R.id.tv_logout));
        // Here the confirming button is the dialog's left one, unlike the sign-out dialog's right
        // one; afterwards the screen finishes with the same 1009009 result.
        tap(StandIn.dialogWith("确定注销该帐号吗？").findViewById(R.id.btn_left));
        until(setting::isFinishing);
        assertEquals(1009009, shadowOf(setting).getResultCode());
        assertFalse(Util.isLogin(setting));
        // Switching back to the cancelled account's credentials makes the server call on its
        // behalf, and the server answers with errorcode 1001.
        StandIn.as(account);
        assertEquals(1001, StandIn.call("get_userinfor.php", com.quasalor.zhulihui.ui.my.Get_UserInfor_Parse.class).errorcode);
    }

    @Test
    public void theProfileChangesTheNicknameAndTheAvatar() throws Exception {
        StandIn.signIn();
        // The controller is kept so that recreate can be called at the end, checking that the
        // nickname and invitecode survive recreation.
        org.robolectric.android.controller.ActivityController<Activity_UserInfor> screen = org.robolectric.Robolectric.buildActivity(Activity_UserInfor.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Activity_UserInfor.class).putExtra("username", "用户0001").putExtra("invitecode", "AB12")).setup();
        Activity_UserInfor profile = screen.get();
        assertEquals("AB12", ((android.widget.TextView) profile.findViewById(R.id.tv_invitecode)).getText().toString());
        // The tap goes to tv_nickname's parent, the row, which opens the input dialog.
        tap((View) profile.findViewById(R.id.tv_nickname).getParent());
        Dialog input = dialog();
        ((android.widget.EditText) input.findViewById(R.id.et_nicknamecontent)).setText("小红");
        tap(input.findViewById(R.id.btn_right));
        android.widget.TextView nickname = profile.findViewById(R.id.tv_nickname);
        until(() -> nickname.getText().toString().equals("小红"));
        // Picking a picture uploads it. The server's imgurl gaining the upload/ prefix marks the
        // upload as done, and the server's username then holds the new nickname.
        StandIn.pickPicture(profile, profile.findViewById(R.id.iv_touxiang), StandIn.picture("avatar.png"));
        until(() -> StandIn.call("get_userinfor.php", com.quasalor.zhulihui.ui.my.Get_UserInfor_Parse.class).imgurl.startsWith("upload/"));
        assertEquals("小红", StandIn.call("get_userinfor.php", com.quasalor.zhulihui.ui.my.Get_UserInfor_Parse.class).username);
        Activity_UserInfor recreated = screen.recreate().get();
        assertEquals("小红", ((android.widget.TextView) recreated.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("AB12", ((android.widget.TextView) recreated.findViewById(R.id.tv_invitecode)).getText().toString());
    }

    @Test
    public void theAboutPageSwitchesPushAndAdPersonalisation() throws Exception {
        StandIn.signIn();
        Activity_About about = start(Activity_About.class, new Intent());
        assertEquals("Zhulihui1.0", ((android.widget.TextView) about.findViewById(R.id.tv_appversion)).getText().toString());
        // Turning push off stores "1" under cb_close_msg and switches the checkbox label to its
        // turn-on text.
        tap(about.findViewById(R.id.cb_close_msg));
        assertEquals("成功关闭", toast());
        assertEquals("1", Util.getValueFromKey(about, "cb_close_msg"));
        assertEquals("打开消息推送", ((android.widget.CheckBox) about.findViewById(R.id.cb_close_msg)).getText().toString());
        tap(about.findViewById(R.id.cb_close_gexinghua));
        assertEquals("1", Util.getValueFromKey(about, "cb_close_gxh"));
        tap(about.findViewById(R.id.tv_kefu));
        // The customer-service dialog is found by its text. Its barcode image is loaded from the
        // config's about_kefubarcode path, so the wait needs a decoded bitmap and laid-out views
        // before pixels are compared.
        Dialog kefu = StandIn.dialogWith("客服微信：kefu_standin");
        ViewGroup content = kefu.findViewById(R.id.ll_buzhou);
        android.widget.ImageView barcode = (android.widget.ImageView) content.getChildAt(0);
        until(() -> barcode.getDrawable() instanceof BitmapDrawable && barcode.getWidth() > 0 && content.getChildAt(1).getHeight() > 0);
        assertEquals(View.VISIBLE, barcode.getVisibility());
        try (java.io.InputStream served = new java.net.URL("http://127.0.0.1:" + StandIn.server.port() + "/" + MainApplication.getConfigParse().about_kefubarcode).openStream()) {
            // The first pixel of the image served at that path must match the shown bitmap's first
            // pixel.
            assertEquals(BitmapFactory.decodeStream(served).getPixel(0, 0), ((BitmapDrawable) barcode.getDrawable()).getBitmap().getPixel(0, 0));
        }
        tap(about.findViewById(R.id.tv_newversion));
        // The version check answers after a delay, so the toast is waited for rather than read at
        // once.
        until(() -> "已是最新版本".equals(toast()));
        tap(about.findViewById(R.id.tv_zhengce));
        // The policy entry opens a screen whose url extra is the config's private_rule.
        assertEquals(MainApplication.getConfigParse().private_rule, StandIn.next(about).getStringExtra("url"));
    }

    @Test
    public void feedbackWithAPicture() throws Exception {
        StandIn.signIn();
        Activity_Feedback feedback = start(Activity_Feedback.class, new Intent());
        tap(feedback.findViewById(R.id.tv_submit));
        // Submitting without content only shows a toast and sends nothing.
        assertEquals("请填写反馈内容", toast());
        View first = feedback.findViewById(R.id.iv_one);
        StandIn.pickPicture(feedback, first, StandIn.picture("screen.png"));
        // Picking a picture sets iv_one's tag once the upload is done, and that tag is what the
        // submitted feedback carries as imgs.
        until(() -> first.getTag() != null);
        ((android.widget.EditText) feedback.findViewById(R.id.et_content)).setText("提交任务时闪退");
        // The count is taken first, so the entry this submit records sits at index before.
        int before = StandIn.server.feedback.size();
        tap(feedback.findViewById(R.id.tv_submit));
        until(feedback::isFinishing);
        java.util.Map<String, String> sent = StandIn.server.feedback.get(before);
        assertEquals("提交任务时闪退", sent.get("content"));
        assertEquals(first.getTag(), sent.get("imgs"));
    }

    @Test
    public void messagesShowUnreadMarksUntilRead() throws Exception {
        String owner = StandIn.signIn();
        // The owner publishes a task and a second account does it, so the owner has a message
        // about a new submission.
        int task = StandIn.publishTask("关注助力");
        StandIn.signIn();
        StandIn.doTask(task, true);
        StandIn.as(owner);
        Activity_MyMsg messages = start(Activity_MyMsg.class, new Intent());
        View list = messages.findViewById(R.id.swipeRefreshListView);
        until(() -> StandIn.rows(list).getChildCount() >= 2);
        androidx.recyclerview.widget.RecyclerView rows = StandIn.rows(list);
        View newest = rows.getChildAt(0);
        assertTrue(StandIn.texts(newest).contains("有新的提交待审核"));
        // Unread rows show tv_dot. Tapping the row opens Activity_MyTask and marks it read, so a
        // fresh load shows the dot INVISIBLE rather than GONE, and the second row shows no arrow.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_dot).getVisibility());
        tap(newest);
        assertEquals(Activity_MyTask.class.getName(), StandIn.next(messages).getComponent().getClassName());
        Activity_MyMsg again = start(Activity_MyMsg.class, new Intent());
        View list2 = again.findViewById(R.id.swipeRefreshListView);
        until(() -> StandIn.rows(list2).getChildCount() >= 2);
        assertEquals(View.INVISIBLE, StandIn.rows(list2).getChildAt(0).findViewById(R.id.tv_dot).getVisibility());
        assertEquals(View.GONE, StandIn.rows(list2).getChildAt(1).findViewById(R.id.tv_rifht_arraw).getVisibility());

        // A refresh while the next page is on its way shows the first page again.
        StandIn.inviteFriends(11);
        Activity_MyMsg paged = start(Activity_MyMsg.class, new Intent());
        StandIn.refreshWhilePagingShowsTheNewest(paged.findViewById(R.id.swipeRefreshListView), "填写了您的邀请码", () -> StandIn.inviteFriends(1));
    }
}
