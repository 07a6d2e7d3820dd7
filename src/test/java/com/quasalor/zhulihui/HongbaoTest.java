/*
 * Robolectric tests drive the red-packet, drumstick, step-count and invite screens against the
 * server object in StandIn. Each test signs a user in, sets up data straight on the server with
 * StandIn.call (earning diamonds, grabbing packets), then opens screens. It waits with until for
 * their asynchronous replies before checking view text, toasts and dialogs. The helpers
 * redPackets, videoDiamonds and grab are shared by several tests, and redPackets records each page
 * it builds in pages so the @After method can pause it. Server data, the ad SDK init flag and the
 * test payment flag are reset around every test, so no test sees another's accounts or payments.
 */
package com.quasalor.zhulihui;

import static com.quasalor.zhulihui.BeansTest.me;
import static com.quasalor.zhulihui.BeansTest.rowWith;
import static com.quasalor.zhulihui.StandIn.dialogWith;
import static com.quasalor.zhulihui.StandIn.idleFor;
import static com.quasalor.zhulihui.StandIn.start;
import static com.quasalor.zhulihui.StandIn.tap;
import static com.quasalor.zhulihui.StandIn.texts;
import static com.quasalor.zhulihui.StandIn.toast;
import static com.quasalor.zhulihui.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.tabs.TabLayout;
import com.quasalor.zhulihui.chuanshanjia.TTAdManagerHolder;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.ui.common.Common_Parse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** F: red packets, drumsticks, steps and invites. */
@RunWith(RobolectricTestRunner.class)
public class HongbaoTest {
    @Before
    public void emptyServer() {
        // Runs before every test so users, tasks and packets made by an earlier test cannot show
        // up in this one's lists or balances.
        StandIn.server.reset();
        // The two MediaInfo arguments are a duration of 500 ms and a preparation delay of 0, given
        // to every sound source, so any sound the screens play prepares at once instead of failing
        // for lack of media info.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(sound -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void sdksStartAnewAndPaymentsGoUnpaid() {
        // Clearing the flag makes the next test initialise the ad SDK again rather than treat it
        // as already set up.
        TTAdManagerHolder.sInit = false;
        // aMemberGrabsTheSmallRedPackets turns paid mode on, so it is switched off here or later
        // tests would see payments succeed.
        PayTask.setPaidForTest(false);
        // Only pages built by redPackets are in the list; pages built directly in a test, such as
        // the one destroyed at the end of the first test, manage their own lifecycle.
        for (ActivityController<Activity_HongBao> page : pages)
            page.pause();
    }

    private final java.util.List<ActivityController<Activity_HongBao>> pages = new java.util.ArrayList<>();

    /**
     * The red-packet page, on screen until the test ends (then its clock stops), once its data has
     * come (the reply fills the rank, which the layout leaves empty).
     */
    ActivityController<Activity_HongBao> redPackets() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // requests are already sent when this returns.
        ActivityController<Activity_HongBao> page = Robolectric.buildActivity(Activity_HongBao.class).setup();
        pages.add(page);
        // The rank text is the signal that the reply has been applied; other fields may still fill
        // in later, which is why the tests keep using until.
        until(() -> text(page.get(), R.id.tv_paiming).length() > 0);
        return page;
    }

    static String text(android.app.Activity screen, int id) {
        // Assumes the id names a TextView on this screen; a missing id gives a null view and a
        // NullPointerException here.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The signed-in user earns diamonds with reward videos, ten minutes apart, as the app asks for them. */
    static void videoDiamonds(int videos) {
        for (int i = 0; i < videos; i++) {
            // The offset is in seconds, accumulates and is not reset by this helper, so two videos
            // move the server clock 1200 seconds ahead for the rest of the test.
            StandIn.server.clockOffset += 600;
            // A non-zero errorcode here means the server refused the video reward, for example if
            // the ten-minute spacing were not respected.
            assertEquals(0, StandIn.call("reward_video_todiamond.php", BaseParse.class).errorcode);
        }
    }

    /** The signed-in user grabs the big red packet at that cost; answers what it won. */
    static String grab(int diamonds) {
        // The cost is sent as a string parameter, so grab(100) posts diamond=100.
        Common_Parse won = StandIn.call("qiang_hongbao.php", Common_Parse.class, "diamond", "" + diamonds);
        // The server's message is the assertion text, so a failed grab reports why.
        assertEquals(won.message, 0, won.errorcode);
        return won.hitdes;
    }

    @Test
    public void theRedPacketPageShowsBalancesCountdownsAndThePool() throws Exception {
        // The first user earns diamonds with one video, grabs with 100 of them, and then a second
        // signIn makes a fresh user, so the page shows a user with zero balances while the winners
        // list holds the first user's grab.
        StandIn.signIn();
        videoDiamonds(1);
        // Stripping the prefix leaves just the amount, which is what the winner row's coin field
        // shows.
        String won = grab(100).replace("恭喜抢到", "");
        StandIn.signIn();
        Activity_HongBao page = redPackets().get();
        assertEquals("0", text(page, R.id.tv_yue_zuanshi));
        assertEquals("0.00", text(page, R.id.tv_hongbao));
        // The fresh user has not grabbed, so they have no rank.
        assertEquals("100外", text(page, R.id.tv_paiming));
        assertEquals("0个", text(page, R.id.tv_xhb_geshu));
        LinearLayout winners = page.findViewById(R.id.hitlist);
        // One grab so far means exactly one winner row.
        until(() -> winners.getChildCount() == 1);
        assertTrue(texts(winners).startsWith("今日手气王|"));
        assertEquals(won, ((TextView) winners.getChildAt(0).findViewById(R.id.tv_coin)).getText().toString());
        // Waits for the countdown to tick into its two-digit mm:ss form rather than asserting a
        // fixed value, which would depend on the clock.
        until(() -> text(page, R.id.hb_endtime).matches("\\d\\d:\\d\\d"));
        // This is a plain equals, so the question marks must appear literally in the view text.
        until(() -> text(page, R.id.tv_thdjs).equals("抢特种红包：01:?:?"));
        float left = Float.parseFloat(text(page, R.id.shengredpack));
        // The open bounds only show that the single grab took some of the pool and did not empty
        // it.
        assertTrue(left > 90 && left < 100);

        // Left while its notice still flashes, the page stops the flashing timer.
        java.util.Set<String> timers = timerThreads();
        ActivityController<Activity_HongBao> gone = Robolectric.buildActivity(Activity_HongBao.class).setup();
        until(() -> text(gone.get(), R.id.tv_paiming).length() > 0);
        gone.get().finish();
        gone.pause().stop().destroy();
        // Gives a running timer time to end after destroy before threads are counted again.
        Thread.sleep(1500);
        // containsAll passes only if no timer thread that was not already running at the baseline
        // remains.
        assertTrue(timers.containsAll(timerThreads()));
    }

    /** The names of the running timer threads. */
    static java.util.Set<String> timerThreads() {
        java.util.Set<String> names = new java.util.HashSet<>();
        // The thread set is a snapshot, and java.util.Timer names its threads Timer-0, Timer-1 and
        // so on by default.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.isAlive() && t.getName().startsWith("Timer-"))
                names.add(t.getName());
        return names;
    }

    @Test
    public void grabTheBigRedPacketWithDiamondsFromAVideo() {
        StandIn.signIn();
        StandIn.grantPermissions();
        // The main screen is opened first, so the red-packet page sits on top of it as it would in
        // the app.
        start(MainActivity.class, new Intent());
        ActivityController<Activity_HongBao> controller = redPackets();
        Activity_HongBao page = controller.get();
        assertEquals("0", text(page, R.id.tv_yue_zuanshi));
        // The user has 0 diamonds, so the grab is refused and the dialog offering ways to get
        // diamonds opens.
        tap(page.findViewById(R.id.ll_grapred));
        assertEquals("钻石不足", toast());
        Dialog how = dialogWith("获取钻石");
        tap(how.findViewById(R.id.btn_right));
        // One reward video gives 150 diamonds, as the toast confirms.
        BeansTest.watchVideo(() -> "获得150钻石".equals(toast()));
        // The page reloads its balance on resume, so pausing and resuming stands in for coming
        // back from the video.
        controller.pause().resume();
        until(() -> text(page, R.id.tv_yue_zuanshi).equals("150"));

        // This option costs 100, so 150 − 100 = 50 diamonds are left after the grab.
        tap(page.findViewById(R.id.tv_diamond_select_c));
        tap(page.findViewById(R.id.ll_grapred));
        Dialog confirm = dialogWith("本次消耗100钻石");
        tap(confirm.findViewById(R.id.tv_grapclick));
        Dialog result = dialogWith("恭喜抢到");
        // The user is the only one to grab in this test, so they are reported as the first to get
        // a packet.
        assertTrue(texts(result.getWindow().getDecorView()).contains("第1个抢到"));
        until(() -> text(page, R.id.tv_yue_zuanshi).equals("50"));
        assertFalse(text(page, R.id.tv_hongbao).equals("0.00"));
        tap(result.findViewById(R.id.iv_close));
        // With 50 left, below the selected cost of 100, the grab is refused again and the
        // get-diamonds dialog reopens.
        tap(page.findViewById(R.id.ll_grapred));
        assertEquals("钻石不足", toast());
        dialogWith("获取钻石");
    }

    @Test
    public void aMemberGrabsTheSmallRedPackets() {
        StandIn.signIn();
        ActivityController<Activity_HongBao> controller = redPackets();
        Activity_HongBao page = controller.get();
        assertEquals("0个", text(page, R.id.tv_xhb_geshu));
        tap(page.findViewById(R.id.tv_xiaohongbao));
        // A new user has no small packets.
        assertEquals("无小红包可用", toast());
        // Lets the membership purchase succeed without a real payment.
        PayTask.setPaidForTest(true);
        tap(page.findViewById(R.id.tv_joinvip));
        tap(DoTaskTest.findText(dialogWith("银牌1个月").getWindow().getDecorView(), "银牌1个月  9.90元（原价19.90元）"));
        tap(dialogWith("开通成功").findViewById(R.id.btn_right));
        controller.pause().resume();
        // The silver membership bought here leaves the user with 3 small packets, and the join
        // button hides.
        until(() -> text(page, R.id.tv_xhb_geshu).equals("3个"));
        assertEquals(View.GONE, page.findViewById(R.id.tv_joinvip).getVisibility());

        tap(page.findViewById(R.id.ctl_xhb));
        Dialog confirm = dialogWith("确认抢红包");
        // Small packets cost no diamonds, so the cost line in the confirm dialog is hidden.
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_xiaohao).getVisibility());
        tap(confirm.findViewById(R.id.tv_grapclick));
        Dialog result = dialogWith("小红包：");
        // The close button is held back at first and only appears after the page has idled for 5.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.iv_close).getVisibility());
        idleFor(5);
        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_close).getVisibility());
        // One small packet was used: 3 − 1 = 2.
        until(() -> text(page, R.id.tv_xhb_geshu).equals("2个"));
    }

    @Test
    public void withdrawRedPacketCashOfWhatTheBalanceCovers() {
        StandIn.signIn();
        // Two videos give enough diamonds for a grab at 200.
        videoDiamonds(2);
        grab(200);
        // The balance is read from the server, so the test does not depend on the amount won.
        float before = Float.parseFloat(me().hongbao);
        Activity_HongBao page = redPackets().get();
        until(() -> text(page, R.id.tv_hongbao).equals(me().hongbao));
        tap(page.findViewById(R.id.tv_tikuan));
        Dialog cash = dialogWith("红包提现");
        // The 5 option is disabled and the 1 option can be tapped, as the balance covers 1 but not
        // 5.
        assertFalse(DoTaskTest.findText(cash.getWindow().getDecorView(), "提现5元").isEnabled());
        tap(DoTaskTest.findText(cash.getWindow().getDecorView(), "提现1元"));
        until(() -> "提现申请成功，1个工作日内到账".equals(toast()));
        // The page and the server must both show the balance lowered by exactly 1, formatted to
        // two decimals.
        assertEquals(String.format("%.2f", before - 1), text(page, R.id.tv_hongbao));
        assertEquals(String.format("%.2f", before - 1), me().hongbao);
    }

    @Test
    public void theRanksOfTodayAndYesterdayTheDailyLuckAndEveryonesHaul() {
        // Moving the server clock back 86400 seconds, one day, makes the first user's grab count
        // as yesterday.
        StandIn.server.clockOffset = -86400;
        StandIn.signIn();
        videoDiamonds(1);
        grab(50);
        String yesterdays = me().username;
        // Back to the present: the second user's grab falls on today.
        StandIn.server.clockOffset = 0;
        StandIn.signIn();
        videoDiamonds(1);
        grab(10);
        String todays = me().username;

        Activity_HongBao page = redPackets().get();
        tap(page.findViewById(R.id.tv_jrpm));
        Activity_HongBao_Qiang_Rank ranks = start(Activity_HongBao_Qiang_Rank.class, StandIn.next(page));
        View today = rowWith(() -> DoTaskTest.tabPage(ranks, 0), todays);
        // The rank icon is shown on today's row.
        assertEquals(View.VISIBLE, today.findViewById(R.id.iv_rank).getVisibility());
        ((TabLayout) ranks.findViewById(R.id.tab_channel)).getTabAt(1).select();
        rowWith(() -> DoTaskTest.tabPage(ranks, 1), yesterdays);
        // Yesterday's tab must not list the user who grabbed only today.
        assertEquals(0, DoTaskTest.count(DoTaskTest.tabPage(ranks, 1), todays));

        tap(page.findViewById(R.id.tv_dayluck));
        Activity_HongBao_Day_Lucky lucky = start(Activity_HongBao_Day_Lucky.class, StandIn.next(page));
        rowWith(() -> lucky.findViewById(R.id.swipeRefreshListView), todays);
        // The daily-luck list holds both users, from both days.
        rowWith(() -> lucky.findViewById(R.id.swipeRefreshListView), yesterdays);

        tap(page.findViewById(R.id.tv_dajiashouqi));
        Activity_HongBao_DaJiaShouQi everyone = start(Activity_HongBao_DaJiaShouQi.class, StandIn.next(page));
        rowWith(() -> everyone.findViewById(R.id.swipeRefreshListView), todays);
        rowWith(() -> everyone.findViewById(R.id.swipeRefreshListView), yesterdays);
        // The remaining-pool field must have text.
        assertTrue(text(everyone, R.id.shengyu_hongbao).length() > 0);
    }

    @Test
    public void drumsticksFromApprovedTasksOpenIntoDiamonds() throws Exception {
        String owner = StandIn.signIn();
        // The owner publishes two tasks: the worker does and gets approval for the first, while
        // the second stays open to take.
        int done = StandIn.publishTask("鸡腿任务");
        int open = StandIn.publishTask("还能接的任务");
        String worker = StandIn.signIn();
        StandIn.doTask(done, true);
        StandIn.as(owner);
        // Approval of the finished task is what gives the worker a drumstick.
        StandIn.approveAll(done);
        StandIn.as(worker);

        MainActivity main = start(MainActivity.class, new Intent());
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_jitui);
        View openRow = rowWith(() -> BeansTest.tabList(main), "还能接的任务");
        // A width above zero shows the row has been laid out.
        assertTrue(openRow.findViewById(R.id.tv_taskname).getWidth() > 0);
        tap(openRow);
        Intent toTask = StandIn.next(main);
        // Tapping the row opens the task with its id passed as the taskid extra.
        assertEquals(open, toTask.getIntExtra("taskid", 0));

        Activity_JiTui drumsticks = start(Activity_JiTui.class, new Intent());
        View typed = rowWith(() -> drumsticks.findViewById(R.id.swipeRefreshListView), "还能接的任务");
        com.quasalor.zhulihui.ui.home.data.TaskItem untyped = new com.quasalor.zhulihui.ui.home.data.TaskItem();
        untyped.taskname = "无类型任务";
        // Rebinding the row to a task without a type must still leave the type label visible.
        StandIn.rebind(typed, untyped);
        assertEquals(View.VISIBLE, typed.findViewById(R.id.tv_tastype).getVisibility());
        View badged = drumsticks.findViewById(R.id.fl_badage_jituihb_num);
        until(() -> badged.getForeground() instanceof com.google.android.material.badge.BadgeDrawable);
        // One approved task gives a badge count of 1.
        assertEquals(1, ((com.google.android.material.badge.BadgeDrawable) badged.getForeground()).getNumber());
        tap(drumsticks.findViewById(R.id.tv_jituihb_num));
        Activity_JiTui_Hongbao packets = start(Activity_JiTui_Hongbao.class, StandIn.next(drumsticks));
        tap(rowWith(() -> packets.findViewById(R.id.swipeRefreshListView), "邀请鸡腿").findViewById(R.id.fl_badage_jitui));
        // The worker has no invite drumsticks, so opening that row only toasts.
        assertEquals("没鸡腿了，快去接单加个鸡腿！", toast());
        tap(rowWith(() -> packets.findViewById(R.id.swipeRefreshListView), "接单鸡腿").findViewById(R.id.fl_badage_jitui));
        tap(dialogWith("打开鸡腿红包").findViewById(R.id.tv_grapclick));
        String won = texts(dialogWith("鸡腿红包").getWindow().getDecorView());
        // The (?s) flag lets .* cross line breaks in the gathered dialog text, and the group keeps
        // only the digits between + and 钻石.
        int diamonds = Integer.parseInt(won.replaceAll("(?s).*\\+(\\d+)钻石.*", "$1"));
        // The worker started with no diamonds, so the balance equals what the drumstick gave.
        assertEquals(diamonds, me().diamond);
        // After opening, the count badge on the row is hidden.
        until(() -> rowWith(() -> packets.findViewById(R.id.swipeRefreshListView), "接单鸡腿").findViewById(R.id.iv_jitui_num).getVisibility() == View.INVISIBLE);
        TextView desc = packets.findViewById(R.id.tv_contentdes);
        android.text.style.ClickableSpan[] link = ((android.text.Spanned) desc.getText()).getSpans(0, desc.length(), android.text.style.ClickableSpan.class);
        // The description's first clickable span opens the red-packet page.
        link[0].onClick(desc);
        assertEquals(Activity_HongBao.class.getName(), StandIn.next(packets).getComponent().getClassName());
    }

    /** The device counts steps since it started: the step counter reports that count. */
    static void walk(android.app.Activity screen, int sinceBoot) {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) screen.getSystemService(android.content.Context.SENSOR_SERVICE);
        // A step counter reports a running total since boot, not steps since the last event, so
        // walk(main, 350) after walk(main, 80) means 350 in all.
        android.hardware.Sensor counter = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_COUNTER);
        org.robolectric.Shadows.shadowOf(sensors).sendSensorEventToListeners(
                org.robolectric.shadows.SensorEventBuilder.newBuilder(counter, new float[]{sinceBoot}).build());
    }

    @Test
    public void todaysStepsAreExchangedForBeans() {
        StandIn.signIn();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Without the activity-recognition permission the button asks for it instead, as the next
        // test shows.
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_SENSOR_STEP_DETECTOR, true);
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        // Registering both sensors gives the app a step counter and a step detector to listen to.
        for (int type : new int[]{android.hardware.Sensor.TYPE_STEP_COUNTER, android.hardware.Sensor.TYPE_STEP_DETECTOR})
            org.robolectric.Shadows.shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(type));

        MainActivity main = start(MainActivity.class, new Intent());
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_jitui);
        until(() -> main.findViewById(R.id.tv_kaiqi_bushu) != null && text(main, R.id.tv_limit_duihuan).length() > 0);
        assertEquals("看视频兑豆豆", text(main, R.id.tv_kaiqi_bushu));
        tap(main.findViewById(R.id.tv_kaiqi_bushu));
        // At 0 steps nothing can be exchanged.
        assertEquals("步数不够兑换。", toast());
        walk(main, 80);
        until(() -> text(main, R.id.tv_bushu).equals("80"));
        tap(main.findViewById(R.id.tv_kaiqi_bushu));
        // 80 steps is still too few; this refusal comes as a toast without the full stop, unlike
        // the one at zero steps.
        until(() -> "步数不够兑换".equals(toast()));
        walk(main, 350);
        // 350 steps make 3 beans exchangeable.
        until(() -> text(main, R.id.tv_duhuan_doudou).equals("可兑3豆豆"));
        tap(main.findViewById(R.id.tv_kaiqi_bushu));
        assertTrue(texts(dialogWith("兑换成功").getWindow().getDecorView()).contains("恭喜您获得3豆豆"));
        // Exchanging 3 beans used 300 steps, so 350 − 300 = 50 remain on show: 100 steps per bean.
        assertEquals("50", text(main, R.id.tv_bushu));
        // A fresh user's 10000 beans plus the 3 just exchanged.
        assertEquals(10003, me().jindou);
    }

    @Test
    public void withoutTheStepPermissionTheButtonAsksForIt() {
        StandIn.signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_jitui);
        until(() -> main.findViewById(R.id.tv_kaiqi_bushu) != null);
        // Without the permission the button's label asks for it.
        assertEquals("打开记步权限", text(main, R.id.tv_kaiqi_bushu));
        tap(main.findViewById(R.id.tv_kaiqi_bushu));
        // Tapping it requests that single permission.
        assertEquals("android.permission.ACTIVITY_RECOGNITION", org.robolectric.Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void inviteFriendsShareTheInvitePictureAndSeeTheRecords() throws Exception {
        String inviter = StandIn.signIn();
        String code = me().invitecode;
        StandIn.signIn();
        String friend = me().username;
        // The second user enters the first user's invite code, which ties them to the inviter.
        assertEquals(0, StandIn.call("submit_invitecode.php", BaseParse.class, "invitecode", code).errorcode);
        StandIn.as(inviter);

        MainActivity main = BeansTest.myPage();
        tap(main.findViewById(R.id.tv_my_invite));
        Activity_Invite_Earn_Jindou invite = start(Activity_Invite_Earn_Jindou.class, StandIn.next(main));
        // The button bar becomes visible once the invite data has loaded.
        until(() -> invite.findViewById(R.id.ll_btn).getVisibility() == View.VISIBLE);
        assertTrue(texts(invite.findViewById(R.id.ll_up)).contains(code));
        assertTrue(texts(invite.findViewById(R.id.ll_down)).contains("已邀请1人"));
        tap(invite.findViewById(R.id.tv_share));
        tap(DoTaskTest.findText(dialogWith("分享到").getWindow().getDecorView(), "微信好友"));
        // The share intent carries a transaction extra whose text starts with "exist_".
        assertTrue(StandIn.awaitNext(invite).getStringExtra(com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_TRANSACTION).startsWith("exist_"));

        tap(invite.findViewById(R.id.tv_more));
        Activity_Invite_MingXi records = start(Activity_Invite_MingXi.class, StandIn.next(invite));
        // The invited friend's row shows a reward of +500.
        assertTrue(texts(rowWith(() -> DoTaskTest.tabPage(records, 0), friend)).contains("+500"));
        ((TabLayout) records.findViewById(R.id.tab_channel)).getTabAt(1).select();
        rowWith(() -> DoTaskTest.tabPage(records, 1), "+500");

        // A refresh while the next page is on its way shows the first page again.
        StandIn.inviteFriends(10);
        Activity_Invite_MingXi paged = start(Activity_Invite_MingXi.class, new Intent());
        until(() -> DoTaskTest.tabPage(paged, 0) != null);
        // One more invite arrives during paging, and the refresh must show the newest invite
        // first.
        StandIn.refreshWhilePagingShowsTheNewest(DoTaskTest.tabPage(paged, 0), "+500", () -> StandIn.inviteFriends(1));
    }
}
