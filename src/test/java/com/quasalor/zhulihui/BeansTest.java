/*
 * Robolectric UI tests that drive the app's screens for earning beans (daily rewards, videos,
 * shares, invite codes, check-in slots, the lucky wheel, the bean tree), withdrawing and refunding
 * them, and buying beans or membership. Each test signs in, starts an activity, waits with until
 * and idleFor for asynchronous loads, taps views found by their row text, and checks dialogs and
 * toasts by text. Outcomes are confirmed against the user record read back through StandIn.call.
 * Server data is reset before each test, and two static flags are reset after it, so tests do not
 * carry state into one another.
 */
package com.quasalor.zhulihui;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quasalor.zhulihui.chuanshanjia.TTAdManagerHolder;
import com.quasalor.zhulihui.ui.my.Get_UserInfor_Parse;
import com.quasalor.zhulihui.util.Util;
import com.quasalor.zhulihui.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E: earning beans, spending them, and paying. */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {
    @Before
    public void emptyServer() {
        // Clears server data so every test begins from a fresh sign-in, whose balance the tests
        // take as 10000 beans.
        StandIn.server.reset();
    }

    @After
    public void sdksStartAnewAndPaymentsGoUnpaid() {
        // Both flags are static and would otherwise carry into the next test;
        // refundPaidBeansWithinWhatWasPaid sets the paid flag to true, while the buying tests
        // expect payment to fail.
        TTAdManagerHolder.sInit = false;
        PayTask.setPaidForTest(false);
    }

    static Get_UserInfor_Parse me() {
        // Fetches the signed-in user's record; tests read its jindou, invitecode, viptype and
        // tuikuan_money fields to see what the server actually granted.
        return StandIn.call("get_userinfor.php", Get_UserInfor_Parse.class);
    }

    /** The bottom tab on screen. */
    static androidx.fragment.app.Fragment shownTab(MainActivity main) {
        // Goes through nav_host_fragment's child fragment manager and takes its first fragment,
        // the destination currently shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments().get(0);
    }

    /** The list of the bottom tab on screen. */
    static View tabList(MainActivity main) {
        // The view is null until the tab's page is created, so rowWith's supplier returns null and
        // its wait keeps polling.
        View page = shownTab(main).getView();
        return page == null ? null : page.findViewById(R.id.swipeRefreshListView);
    }

    /** The row of a list that holds the text, once it shows. */
    static View rowWith(java.util.function.Supplier<View> list, String text) {
        // A one-element array lets the lambda hand back the row it found, since a lambda may only
        // capture effectively final locals.
        View[] found = new View[1];
        // The supplier is called again on every poll because the tab or its list may not exist
        // yet; polling ends once DoTaskTest.row finds the text.
        until(() -> list.get() != null && (found[0] = DoTaskTest.row(list.get(), text)) != null);
        return found[0];
    }

    /** The user watches a reward video to its end: shown, reward verified (the app asks for it), closed. */
    static void watchVideo(java.util.function.BooleanSupplier rewarded) {
        // Idles one second so the video can show, waits for the reward condition, then idles two
        // more seconds so the close can finish.
        idleFor(1);
        until(rewarded);
        idleFor(2);
    }

    /** A main frame on the earn-beans tab, the SDKs started. */
    static MainActivity earnTab() {
        // Grants permissions before MainActivity starts, then switches to the
        // navigation_notifications tab, which holds the earn-beans list.
        StandIn.grantPermissions();
        MainActivity main = start(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        return main;
    }

    @Test
    public void theEarnTabGivesRewardsForVideosSharesAndAFriendsCode() {
        StandIn.signIn();
        // The first account's invite code is kept before the second sign-in, so the code entered
        // later belongs to a different account.
        String friendsCode = me().invitecode;
        StandIn.signIn();
        MainActivity main = earnTab();
        tap(rowWith(() -> tabList(main), "每日登录奖励").findViewById(R.id.tv_action));
        tap(dialogWith("恭喜您获得30豆豆").findViewById(R.id.btn_right));
        // A claimed reward is recognised by its action button losing its click listener.
        until(() -> !rowWith(() -> tabList(main), "每日登录奖励").findViewById(R.id.tv_action).hasOnClickListeners());

        // Cleared so that watchVideo waits until the reward flow sets tempmess again.
        Util.tempmess = null;
        tap(rowWith(() -> tabList(main), "看视频赚豆豆").findViewById(R.id.tv_action));
        watchVideo(() -> Util.tempmess != null);
        tap(dialogWith("恭喜您获得100豆豆").findViewById(R.id.btn_right));
        TextView wait = rowWith(() -> tabList(main), "看视频赚豆豆").findViewById(R.id.tv_action);
        // After the video reward the button shows only digits, a countdown, and accepts no taps.
        until(() -> wait.getText().toString().matches("\\d+"));
        assertFalse(wait.hasOnClickListeners());

        tap(rowWith(() -> tabList(main), "分享给微信好友").findViewById(R.id.tv_action));
        // The share leaves through the next intent MainActivity starts; running WXEntryActivity
        // with that intent returns control, and once it finishes the 60-bean dialog appears.
        WXEntryActivity back = start(WXEntryActivity.class, StandIn.awaitNext(main));
        until(back::isFinishing);
        tap(dialogWith("恭喜您获得60豆豆").findViewById(R.id.btn_right));

        tap(rowWith(() -> tabList(main), "填写邀请码").findViewById(R.id.tv_action));
        Dialog code = dialogWith("填写邀请码");
        ((EditText) code.findViewById(R.id.et_invitecodex)).setText("x");
        tap(code.findViewById(R.id.btn_right));
        assertEquals("请填写邀请码...", toast());
        tap(rowWith(() -> tabList(main), "填写邀请码").findViewById(R.id.tv_action));
        code = dialogWith("填写邀请码");
        ((EditText) code.findViewById(R.id.et_invitecodex)).setText(friendsCode);
        tap(code.findViewById(R.id.btn_right));
        dialogWith("恭喜您获得500豆豆");
        // Worked total: 10000 at sign-up + 30 login + 100 video + 60 share + 500 invite = 10690.
        assertEquals(10000 + 30 + 100 + 60 + 500, me().jindou);

        tap(rowWith(() -> tabList(main), "口令红包").findViewById(R.id.tv_action));
        Dialog steps = dialogWith("领取口令红包步骤");
        tap(steps.findViewById(R.id.btn_left));
        assertEquals("已经复制公众号。", toast());
        tap(steps.findViewById(R.id.btn_right));
        assertEquals("已经复制口令。", toast());
        // Both copy buttons leave the steps dialog open.
        assertTrue(steps.isShowing());

        // The video's countdown writes no more into its view once that shows another task.
        View video = rowWith(() -> tabList(main), "看视频赚豆豆");
        View share = rowWith(() -> tabList(main), "分享给微信好友");
        String shareButton = ((TextView) share.findViewById(R.id.tv_action)).getText().toString();
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) video.getParent();
        // Rebinds the video row's holder to the share row's position, so the view now shows the
        // share task; two seconds later its text must still match the share button, meaning the
        // old countdown no longer writes into it.
        rows.getAdapter().onBindViewHolder(rows.getChildViewHolder(video), rows.getChildAdapterPosition(share));
        idleFor(2);
        assertEquals(shareButton, ((TextView) video.findViewById(R.id.tv_action)).getText().toString());
    }

    @Test
    public void aShareWithoutRewardGrantsNothing() {
        StandIn.signIn();
        MainActivity main = earnTab();
        tap(rowWith(() -> tabList(main), "邀请好友").findViewById(R.id.tv_action));
        WXEntryActivity back = start(WXEntryActivity.class, StandIn.awaitNext(main));
        // A share that returns without a reward finishes WXEntryActivity at once, and the balance
        // stays at 10000.
        assertTrue(back.isFinishing());
        assertEquals(10000, me().jindou);
    }

    @Test
    public void theDailyCheckInLeadsToTheCheckInList() {
        StandIn.signIn();
        MainActivity main = earnTab();
        tap(rowWith(() -> tabList(main), "每日签到").findViewById(R.id.tv_action));
        Dialog done = dialogWith("签到成功");
        assertTrue(texts(done.getWindow().getDecorView()).contains("恭喜您获得50豆豆"));
        idleFor(4);
        tap(done.findViewById(R.id.btn_left));
        rowWith(() -> tabList(main), "今天第1个签到任务");
        // The check-in dialog's left button leads to the navigation_dashboard destination, where
        // the check-in list is shown.
        assertEquals(R.id.navigation_dashboard, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void checkInAtTheSlotOpenNowAndWaitForTheNext() {
        long now = System.currentTimeMillis() / 1000;
        // Shifts the server clock to 10:00 UTC today: midnight is now - now % 86400, so with now =
        // 100000 the offset is 86400 + 36000 - 100000 = 22400 seconds. At that hour slot 1 is
        // missed, slot 2 is open, and slot 3 is about two hours away.
        StandIn.server.clockOffset = now - now % 86400 + 10 * 3600 - now;
        StandIn.signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.navigation_dashboard);
        View missed = rowWith(() -> tabList(main), "今天第1个签到任务");
        assertFalse(missed.findViewById(R.id.iv_check_status).hasOnClickListeners());
        TextView next = rowWith(() -> tabList(main), "今天第3个签到任务").findViewById(R.id.tv_distance_time_end);
        assertEquals(View.VISIBLE, next.getVisibility());
        idleFor(1);
        // One second after binding, the countdown to slot 3 must read 01:59:5x.
        assertTrue(next.getText().toString(), next.getText().toString().startsWith("01:59:5"));
        idleFor(30);
        // Thirty seconds later the rows are rebound; the new countdown must read 01:59:2x, so it
        // follows the clock rather than starting over.
        StandIn.rows(tabList(main)).getAdapter().notifyDataSetChanged();
        TextView again = rowWith(() -> tabList(main), "今天第3个签到任务").findViewById(R.id.tv_distance_time_end);
        idleFor(1);
        assertTrue(again.getText().toString(), again.getText().toString().startsWith("01:59:2"));

        tap(rowWith(() -> tabList(main), "今天第2个签到任务").findViewById(R.id.iv_check_status));
        Dialog done = dialogWith("恭喜您获得30豆豆");
        idleFor(4);
        tap(done.findViewById(R.id.btn_right));
        // The accumulated-bean label reaching 30 shows that the slot-2 reward was booked.
        until(() -> ((TextView) main.findViewById(R.id.tv_jindou_leiji_num_right)).getText().toString().equals("30"));
        assertFalse(rowWith(() -> tabList(main), "今天第2个签到任务").findViewById(R.id.iv_check_status).hasOnClickListeners());
    }

    @Test
    public void theLuckyWheelSpinsOncePerVideoTwiceInOneVisit() {
        StandIn.signIn();
        MainActivity main = earnTab();
        tap(rowWith(() -> tabList(main), "幸运大转盘").findViewById(R.id.tv_action));
        ActivityLuckyTurnTable wheel = start(ActivityLuckyTurnTable.class, StandIn.next(main));
        TextView spins = wheel.findViewById(R.id.tv_jindu);
        until(() -> spins.getText().toString().equals("0/5"));
        for (int i = 1; i <= 2; i++) {
            // Moves the activity's lasttime back by 121000 ms and the server clock forward by 121
            // s, so the 120-second gap between spins has passed on both sides.
            ActivityLuckyTurnTable.lasttime -= 121_000;
            StandIn.server.clockOffset += 121;
            tap(wheel.findViewById(R.id.tv_start));
            // Idles nine seconds in all while the spin runs and its result arrives.
            idleFor(3);
            idleFor(6);
            String count = i + "/5";
            until(() -> spins.getText().toString().equals(count));
            Dialog result = dialogWith("", true);
            tap(result.findViewById(R.id.btn_right));
        }
        // A third tap without moving time is refused with the 120-second toast.
        tap(wheel.findViewById(R.id.tv_start));
        assertEquals("120秒间隔时间未到，请稍等", toast());
    }

    @Test
    public void theBeanTreeTakesOneWateringADayAndKeepsItsHistory() {
        StandIn.signIn();
        StandIn.grantPermissions();
        start(MainActivity.class, new Intent());
        ActivityZhongJindou tree = start(ActivityZhongJindou.class, new Intent());
        TextView days = tree.findViewById(R.id.tv_lineone);
        until(() -> days.getText().toString().equals("已连续浇水0天"));
        tap(tree.findViewById(R.id.btn_video));
        // Watering goes through a reward video; the streak label changing to 1 day marks it done.
        watchVideo(() -> days.getText().toString().equals("已连续浇水1天"));
        tap(dialogWith("浇水成功").findViewById(R.id.btn_right));
        tap(tree.findViewById(R.id.btn_video));
        assertEquals("您今天已浇过水了，明天再来", toast());
        tap(tree.findViewById(R.id.tv_record));
        Activity_ZhongJindou_MingXi history = start(Activity_ZhongJindou_MingXi.class, StandIn.next(tree));
        // The history row is found by today's date in yyyy-MM-dd form, the day the watering was
        // made.
        rowWith(() -> history.findViewById(R.id.swipeRefreshListView), new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
    }

    @Test
    public void withdrawBeansAndFindTheWithdrawalWithItsCode() {
        StandIn.signIn();
        Activity_Jindou_To_Money cash = start(Activity_Jindou_To_Money.class, new Intent());
        LinearLayout first = cash.findViewById(R.id.line_one);
        // Waits for three amounts in the first line; the second line must hold two.
        until(() -> first.getChildCount() == 3);
        assertEquals(2, ((LinearLayout) cash.findViewById(R.id.line_two)).getChildCount());
        tap(cash.findViewById(R.id.tv_tixian));
        Dialog steps = dialogWith("微信扫描下方二维码");
        tap(steps.findViewById(R.id.btn_right));
        assertEquals("已经复制,可以粘贴到需要的地方。", toast());
        // The withdrawal code is taken from the clipboard after copying, and later used to find
        // its record.
        String kouling = ((android.content.ClipboardManager) cash.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // Worked number: 10000 - 7000 leaves the withdrawal having taken 3000 beans.
        assertEquals(7000, me().jindou);
        // The first amount turns gray once it has been used, and tapping it then gives the
        // first-time-only toast.
        until(() -> first.getChildAt(0) != null && ((TextView) first.getChildAt(0).findViewById(R.id.tv_cash)).getCurrentTextColor() == android.graphics.Color.GRAY);
        tap(first.getChildAt(0));
        assertEquals("该金额仅限首次提现", toast());
        // Picks the third amount, which the balance left after the first withdrawal cannot cover.
        tap(first.getChildAt(2));
        tap(cash.findViewById(R.id.tv_tixian));
        until(() -> "豆豆不足".equals(toast()));

        tap(cash.findViewById(R.id.tv_tixian_mingxi));
        Activity_MyTiKuanMingXi records = start(Activity_MyTiKuanMingXi.class, StandIn.next(cash));
        View row = rowWith(() -> records.findViewById(R.id.swipeRefreshListView), kouling);
        assertTrue(texts(row).contains("待领取"));

        // With every amount closed nothing is picked, and 提现 asks for one.
        com.google.gson.JsonArray amounts = StandIn.server.config().getAsJsonObject("server").getAsJsonArray("tikuan");
        // A deep copy keeps the full list so that the finally block can rebuild the shared config
        // even if an assertion fails.
        com.google.gson.JsonArray all = amounts.deepCopy();
        while (amounts.size() > 1)
            amounts.remove(1);
        try {
            Activity_Jindou_To_Money closed = start(Activity_Jindou_To_Money.class, new Intent());
            until(() -> ((LinearLayout) closed.findViewById(R.id.line_one)).getChildCount() == 1);
            tap(closed.findViewById(R.id.tv_tixian));
            assertEquals("请选择提现金额", toast());
        } finally {
            // Removes the last remaining entry, then adds back every original amount in order.
            amounts.remove(0);
            amounts.addAll(all);
        }
    }

    /** The main frame on the "my" page, its user loaded. */
    static MainActivity myPage() {
        Util.setKeyValue(RuntimeEnvironment.getApplication(), "showvipfirst", "1"); // its first-visit offer was seen
        MainActivity main = start(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_my);
        // Waits for a non-empty user name, which shows that the user record has loaded.
        until(() -> main.findViewById(R.id.tv_username) != null && ((TextView) main.findViewById(R.id.tv_username)).getText().length() > 0);
        return main;
    }

    /** The user picks the second price on the buy-beans screen and pays. */
    static Dialog buyBeans(MainActivity main) {
        tap(main.findViewById(R.id.tv_my_buy));
        Activity_BuyJindou buy = start(Activity_BuyJindou.class, StandIn.next(main));
        // Child index 1 is the second price in the list.
        tap(((LinearLayout) buy.findViewById(R.id.line_one)).getChildAt(1));
        tap(buy.findViewById(R.id.tv_pay));
        return dialogWith("温馨提示");
    }

    @Test
    public void buyingBeansIsLeftUnpaidAndGrantsNothing() {
        StandIn.signIn();
        Dialog result = buyBeans(myPage());
        // Without the paid flag the result dialog reports the payment failing with status 6001.
        assertTrue(texts(result.getWindow().getDecorView()).contains("支付宝支付失败，状态码：6001"));
        assertEquals(10000, me().jindou);
        // No refundable money is recorded either.
        assertEquals(0f, me().tuikuan_money, 0);
    }

    @Test
    public void buyingMembershipIsLeftUnpaidAndGrantsNothing() {
        StandIn.signIn();
        MainActivity main = myPage();
        tap(main.findViewById(R.id.tv_my_vip));
        Dialog offer = dialogWith("金牌1个月");
        tap(DoTaskTest.findText(offer.getWindow().getDecorView(), "金牌1个月  19.90元（原价39.90元）"));
        assertTrue(texts(dialogWith("温馨提示").getWindow().getDecorView()).contains("支付宝支付失败，状态码：6001"));
        assertEquals(0, me().viptype);
    }

    @Test
    public void refundPaidBeansWithinWhatWasPaid() {
        StandIn.signIn();
        PayTask.setPaidForTest(true);
        MainActivity main = myPage();
        tap(buyBeans(main).findViewById(R.id.btn_right));
        // Worked number: 10000 + 60000 from the second price = 70000.
        assertEquals(70000, me().jindou);
        main = myPage();
        tap(main.findViewById(R.id.tv_my_tuikuan));
        Activity_Jindou_To_TuiKuan refund = start(Activity_Jindou_To_TuiKuan.class, StandIn.next(main));
        assertEquals("6.0", ((TextView) refund.findViewById(R.id.tv_my_money)).getText().toString());
        EditText amount = refund.findViewById(R.id.et_money_tikuan);
        // Each pair is an input and its expected toast: empty, not a number, not above 5, and
        // above the refundable 6.0.
        String[][] refused = {{"", "金额不能为空"}, {"六元", "金额格式错误"}, {"5", "单次退款金额需大于5元"}, {"6.5", "输入金额不可大于可退金额"}};
        for (String[] input : refused) {
            amount.setText(input[0]);
            tap(refund.findViewById(R.id.tv_tuikuan));
            assertEquals(input[1], toast());
        }
        amount.setText("5.5");
        tap(refund.findViewById(R.id.tv_tuikuan));
        // 5.5 yuan costs 55000 beans, so 70000 - 55000 = 15000 remain and 6.0 - 5.5 = 0.5 stays
        // refundable.
        tap(dialogWith("将扣除55000豆豆").findViewById(R.id.btn_right));
        until(() -> "退款申请已提交".equals(toast()));
        assertEquals("0.5", ((TextView) refund.findViewById(R.id.tv_my_money)).getText().toString());
        assertTrue(texts(rowWith(() -> refund.findViewById(R.id.swipeRefreshListView), "5.5元")).contains("退款中"));
        assertEquals(15000, me().jindou);

        // A refresh while the next page of the refund records is on its way shows the first page again.
        new PayTask(refund).payV2(StandIn.call("chongzhi/getalipayorderinfor_jindou.php", com.quasalor.zhulihui.ui.common.Common_Parse.class,
                "productid", "p4").content, false);
        for (int i = 0; i < 10; i++)
            assertEquals(0, StandIn.call("submit_tuikuan.php", com.quasalor.zhulihui.net.BaseParse.class, "money", "5.5").errorcode);
        Activity_MyTuiKuanMingXi records = start(Activity_MyTuiKuanMingXi.class, new Intent());
        // The supplier adds a newer refund and returns its row text, which must show once the
        // refresh lands during paging.
        StandIn.refreshWhilePagingShowsTheNewest(records.findViewById(R.id.swipeRefreshListView), "5.5元", () -> {
            assertEquals(0, StandIn.call("submit_tuikuan.php", com.quasalor.zhulihui.net.BaseParse.class, "money", "5.6").errorcode);
            return "5.6元";
        });
    }

    @Test
    public void theLedgerListsEachChangeOfBeans() {
        StandIn.signIn();
        // Checks in through the server call directly, giving the ledger a +50 check-in reward row.
        assertEquals(0, StandIn.call("checkin_tojindou.php", com.quasalor.zhulihui.ui.common.CheckInJindouParse.class, "checkid", "0", "checktype", "2").errorcode);
        MainActivity main = myPage();
        tap(main.findViewById(R.id.tv_my_mingxi));
        Activity_MyJinDouMingXi ledger = start(Activity_MyJinDouMingXi.class, StandIn.next(main));
        assertTrue(texts(rowWith(() -> ledger.findViewById(R.id.swipeRefreshListView), "签到奖励")).contains("+50"));
        assertTrue(texts(rowWith(() -> ledger.findViewById(R.id.swipeRefreshListView), "新用户")).contains("+10000"));

        // A refresh while the next page is on its way shows the first page again.
        StandIn.inviteFriends(11);
        Activity_MyJinDouMingXi paged = start(Activity_MyJinDouMingXi.class, new Intent());
        StandIn.refreshWhilePagingShowsTheNewest(paged.findViewById(R.id.swipeRefreshListView), "邀请好友", () -> StandIn.inviteFriends(1));
    }
}
