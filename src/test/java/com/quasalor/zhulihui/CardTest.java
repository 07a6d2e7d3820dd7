/*
 * Drives the card-market screens under Robolectric, together with the listing, ordering, delivery,
 * appeal and complaint flows and the credit and points screens, with StandIn handling the device
 * and server calls. Each test begins by resetting StandIn.server. It seeds users, listings and
 * orders directly through StandIn.call, using list and order, then switches users with signIn and
 * as. It then checks what the screens show and what me() reports as the jindou balance. market
 * opens the card tab, and myListings and ordersOf go one screen deeper each, starting the intent
 * StandIn.next reports for the screen before. rowWhere and countsOnWhenBoundAgain are row helpers
 * shared with other tests, while rowWith, tabPage, findText and count come from the sibling test
 * classes.
 */
package com.quasalor.zhulihui;

import static com.quasalor.zhulihui.BeansTest.me;
import static com.quasalor.zhulihui.BeansTest.rowWith;
import static com.quasalor.zhulihui.DoTaskTest.findText;
import static com.quasalor.zhulihui.DoTaskTest.tabPage;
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
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.ui.common.Submit_Task_Parse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G: the card market, and credit and points. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {
    /**
     * Runs before each test, so every test starts from the state reset gives, not from the
     * listings, orders, users or reports an earlier test left behind.
     */
    @Before
    public void emptyServer() {
        StandIn.server.reset();
    }

    /** The signed-in user lists a card product; answers its cm_id. */
    static int list(int cardType, String product, int count, int fee) {
        // The validity is fixed at 7 and the delivery limit at 24, product_id is 0, and every
        // number travels as a string. The server's Submit_Task_Parse reply carries the new
        // listing's cm_id in its taskid field, which is what gets returned.
        Submit_Task_Parse p = StandIn.call("submit_zengsong.php", Submit_Task_Parse.class, "card_type", "" + cardType, "time_youxiao", "7",
                "time_jiaohuo", "24", "daxiejin", "" + fee, "kezeng_num", "" + count, "product_name", product, "product_id", "0");
        // A nonzero errorcode fails here with the server's own message, so a bad seed stops the
        // test at its cause rather than at a later screen check.
        assertEquals(p.message, 0, p.errorcode);
        return p.taskid;
    }

    /** The signed-in user orders units of a listing to a phone number. */
    static void order(int cmId, int units) {
        // Uses the same phone number as both phone and shouhuo_id with shouhuo_type 1. A nonzero
        // errorcode fails the calling test, and the call returns nothing.
        assertEquals(0, StandIn.call("do_xiazengsong.php", BaseParse.class, "cm_id", "" + cmId, "num", "" + units,
                "phone", "13800000000", "shouhuo_type", "1", "shouhuo_id", "13800000000").errorcode);
    }

    /** A page of the card-market tab. */
    static View cardPage(MainActivity main, int position) {
        // The market's pages live in the shown tab fragment's child manager under the tag "f" plus
        // their position. The method returns null while that fragment or its view is not created
        // yet, so callers can keep polling it.
        androidx.fragment.app.Fragment page = BeansTest.shownTab(main).getChildFragmentManager().findFragmentByTag("f" + position);
        return page == null ? null : page.getView();
    }

    static MainActivity market() {
        // Starts a plain MainActivity and switches the bottom navigation to the card tab.
        MainActivity main = start(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_kashi);
        // The market counts as ready only once tab_channel exists and holds all three tabs, and
        // callers touch pages only after this.
        until(() -> main.findViewById(R.id.tab_channel) != null && ((TabLayout) main.findViewById(R.id.tab_channel)).getTabCount() == 3);
        return main;
    }

    @Test
    public void browseListingsByCardTypeAndTheOtherSubType() {
        StandIn.signIn();
        // Two listings go under card_type 1001 and one under 1007. Only the 1007 cm_id is kept, to
        // check which listing a row tap opens.
        list(1001, "移动话费50元", 2, 600);
        list(1001, "联通话费50元", 1, 500);
        int other = list(1007, "加油卡100元", 1, 800);
        // The viewer is a new user, and the returned value is kept so the test can switch back
        // after another user lists again below.
        String viewer = StandIn.signIn();
        // Built through a controller instead of start so that recreate can be called on the same
        // screen later.
        org.robolectric.android.controller.ActivityController<MainActivity> frame = org.robolectric.Robolectric.buildActivity(MainActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = frame.get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_kashi);
        until(() -> main.findViewById(R.id.tab_channel) != null && ((TabLayout) main.findViewById(R.id.tab_channel)).getTabCount() == 3);
        TabLayout tabs = main.findViewById(R.id.tab_channel);
        // Both 1001 product names contain 话费50元, so a count of 2 on page 0 means both rows are
        // laid out.
        until(() -> cardPage(main, 0) != null && DoTaskTest.count(cardPage(main, 0), "话费50元") == 2);
        // A positive width shows the row was measured and laid out, not just bound.
        assertTrue(rowWith(() -> cardPage(main, 0), "移动话费50元").findViewById(R.id.tv_taskname).getWidth() > 0);
        tabs.getTabAt(1).select();
        // Nothing was listed for tab 1's type, so its page is only expected to show
        // tv_pushtofresh.
        until(() -> cardPage(main, 1) != null && cardPage(main, 1).findViewById(R.id.tv_pushtofresh).getVisibility() == View.VISIBLE);
        // Tab 2 is tapped through its view rather than selected, which brings up the sub-type
        // chooser dialog.
        tap(tabs.getTabAt(2).view);
        Dialog others = dialogWith("其他卡券");
        tap(findText(others.getWindow().getDecorView(), "其他卡券"));
        // Picking a sub-type renames the tab to that label with ▼ appended.
        assertEquals("其他卡券▼", tabs.getTabAt(2).getText().toString());
        tap(rowWith(() -> cardPage(main, 2), "加油卡100元"));
        // Tapping the 1007 row starts the listing screen with that listing's cm_id as an extra.
        assertEquals(other, StandIn.next(main).getIntExtra("cm_id", 0));

        // Once the screen is recreated, a picked sub-type reloads the page on screen.
        MainActivity again = frame.recreate().get();
        // After the recreate, the new screen must again hold three tabs and a page 2 that still
        // lists the 1007 product picked before.
        TabLayout tabsAgain = again.findViewById(R.id.tab_channel);
        until(() -> tabsAgain.getTabCount() == 3 && cardPage(again, 2) != null);
        rowWith(() -> cardPage(again, 2), "加油卡100元");
        // A different user lists a second 1007 product. Its row can appear on the viewer's page
        // only if re-picking the sub-type loads the page again.
        StandIn.signIn();
        list(1007, "加油卡200元", 1, 800);
        StandIn.as(viewer);
        tap(tabsAgain.getTabAt(2).view);
        tap(findText(dialogWith("其他卡券").getWindow().getDecorView(), "其他卡券"));
        rowWith(() -> cardPage(again, 2), "加油卡200元");
    }

    @Test
    public void publishACardListingWithItsPickersAndDeposit() {
        StandIn.signIn();
        MainActivity main = market();
        // The publish button first asks for the goods type. Choosing 话费卡 produces an intent
        // carrying card_type 1001.
        tap(main.findViewById(R.id.tv_publish_card));
        tap(findText(dialogWith("选择货品类型").getWindow().getDecorView(), "话费卡"));
        Intent toPublish = StandIn.next(main);
        assertEquals(1001, toPublish.getIntExtra("card_type", 0));
        // The reported intent is started here so the publish screen opens with card_type 1001, and
        // its type label must read 话费卡.
        Fabu_Card_Activity publish = start(Fabu_Card_Activity.class, toPublish);
        until(() -> ((TextView) publish.findViewById(R.id.tv_card_type)).getText().toString().equals("话费卡"));
        // The rule link opens a screen titled 上货必看.
        tap(publish.findViewById(R.id.tv_rule));
        assertEquals("上货必看", StandIn.next(publish).getStringExtra("title"));

        EditText count = publish.findViewById(R.id.et_kezeng_num), fee = publish.findViewById(R.id.et_daxiejin_num);
        // Submit runs its checks in a fixed order: count, then product name, then delivery limit,
        // then balance. With the count still empty, it stops at the first check.
        tap(publish.findViewById(R.id.tv_fabu));
        assertEquals("可赠数量格式错误", toast());
        count.setText("3");
        fee.setText("400");
        // tv_jisuan multiplies count by fee. A fee of 400 is under the 500 minimum and is refused
        // with a toast.
        tap(publish.findViewById(R.id.tv_jisuan));
        assertEquals("答谢金最少为500豆豆", toast());
        fee.setText("4000");
        tap(publish.findViewById(R.id.tv_jisuan));
        // Three units at 4000 each give 3 × 4000 = 12000 in et_jisuan_result.
        assertEquals("12000", ((TextView) publish.findViewById(R.id.et_jisuan_result)).getText().toString());
        tap(publish.findViewById(R.id.tv_fabu));
        assertEquals("货品名称需填写", toast());
        // PublishTest.pick chooses entry 1 of the product picker, which fills in 联通话费50元.
        PublishTest.pick(publish.findViewById(R.id.et_product_name), 1);
        assertEquals("联通话费50元", ((TextView) publish.findViewById(R.id.et_product_name)).getText().toString());
        tap(publish.findViewById(R.id.tv_fabu));
        assertEquals("交货期限需填写", toast());
        // The delivery limit and validity are picked from their lists, taking the second and first
        // entries respectively.
        PublishTest.pick(publish.findViewById(R.id.tv_jiaohuo_time), 1);
        PublishTest.pick(publish.findViewById(R.id.tv_youxiao_time_t), 0);
        tap(publish.findViewById(R.id.tv_fabu));
        // The 12000 total exceeds the 10000 the user holds, so publishing stops at a dialog
        // quoting both figures. btn_left closes it so the fee can be lowered.
        Dialog tooFew = dialogWith("豆豆不足");
        assertTrue(texts(tooFew.getWindow().getDecorView()).contains("本次需要12000豆豆，您当前只有10000豆豆。"));
        tap(tooFew.findViewById(R.id.btn_left));
        // A fee of 3000 brings the total to 3 × 3000 = 9000, which is within the balance.
        fee.setText("3000");
        tap(publish.findViewById(R.id.tv_fabu));
        until(publish::isFinishing);
        // 10000 − 9000 leaves 1000, so the whole total is taken when the listing is published.
        assertEquals(1000, me().jindou);
        // The new listing comes back first from get_dingzeng_list for card_type 1001 with lastid
        // 0.
        assertEquals("联通话费50元", StandIn.call("get_dingzeng_list.php", com.quasalor.zhulihui.ui.kashi.GetDingZengParse.class,
                "card_type", "1001", "lastid", "0").list.get(0).product_name);
    }

    @Test
    public void orderAListingAndComplainAboutIt() {
        StandIn.signIn();
        // The seller lists 3 units at 600 each, and a different user then opens the listing to
        // order from it.
        int cm = list(1001, "移动话费50元", 3, 600);
        StandIn.signIn();
        Activity_DoXiaDing listing = start(Activity_DoXiaDing.class, new Intent().putExtra("cm_id", cm));
        TextView name = listing.findViewById(R.id.tv_taskname);
        // The inputs are touched only after the name is both set and laid out.
        until(() -> name.getText().toString().equals("移动话费50元") && name.getWidth() > 0);
        EditText units = listing.findViewById(R.id.et_num), account = listing.findViewById(R.id.et_shouhuo_num);
        // The units check comes before the account check, so an empty count is reported first.
        units.setText("");
        tap(listing.findViewById(R.id.btn_submit));
        assertEquals("下订数量要求大于0", toast());
        units.setText("2");
        account.setText("");
        tap(listing.findViewById(R.id.btn_submit));
        assertEquals("收货帐号必填", toast());
        // 99999999999 is beyond Integer.MAX_VALUE (2147483647). The test expects the same toast as
        // for an empty count, but waits for it with until because it may arrive after the tap
        // returns.
        units.setText("99999999999");
        account.setText("13800000000");
        tap(listing.findViewById(R.id.btn_submit));
        until(() -> "下订数量要求大于0".equals(toast()));
        units.setText("2");
        ((android.widget.Spinner) listing.findViewById(R.id.spinner_shouhuo_type)).setSelection(1);
        // The second receiving type is used here, with an e-mail style account in place of a phone
        // number.
        account.setText("buyer@example.com");
        tap(listing.findViewById(R.id.btn_submit));
        // The success dialog is dismissed with btn_right before the balance is read.
        tap(dialogWith("下订成功").findViewById(R.id.btn_right));
        // Two units at 600 cost the buyer 1200, taking the balance from 10000 to 8800.
        assertEquals(10000 - 1200, me().jindou);
        // Three units listed minus two ordered leaves 1 in tv_shengyunum.
        until(() -> ((TextView) listing.findViewById(R.id.tv_shengyunum)).getText().toString().equals("1"));

        tap(listing.findViewById(R.id.tv_jubao));
        Intent toComplain = StandIn.next(listing);
        // The complaint link passes on the same cm_id the listing was opened with.
        assertEquals(cm, toComplain.getIntExtra("cm_id", 0));
        Activity_JuBao_HuoPin complain = start(Activity_JuBao_HuoPin.class, toComplain);
        // Submitting with no reason picked is refused before the text is looked at.
        tap(complain.findViewById(R.id.tv_submit));
        assertEquals("选择举报原因", toast());
        android.widget.RadioGroup reasons = complain.findViewById(R.id.rg_jubaolist);
        // The third reason is picked with a two-character text. Anything under five characters is
        // refused.
        tap(reasons.getChildAt(2));
        ((EditText) complain.findViewById(R.id.et_content)).setText("卡号");
        tap(complain.findViewById(R.id.tv_submit));
        assertEquals("举报原因不少于5个字", toast());
        ((EditText) complain.findViewById(R.id.et_content)).setText("卡号与描述的面值不一致");
        tap(complain.findViewById(R.id.tv_submit));
        until(complain::isFinishing);
        // The newest report is the last entry StandIn.server.reports holds, and it must carry type
        // 105 and the text exactly as typed.
        java.util.Map<String, String> report = StandIn.server.reports.get(StandIn.server.reports.size() - 1);
        assertEquals("105", report.get("type"));
        assertEquals("卡号与描述的面值不一致", report.get("content"));
    }

    /** The first row of a list page whose view of that id can be tapped. */
    static View rowWhere(java.util.function.Supplier<View> page, int id) {
        // A one-element array carries the match out of the lambda, because a lambda cannot assign
        // a local variable. Once it is set, the loop condition fails immediately, so later polls
        // return true without scanning again.
        View[] found = new View[1];
        until(() -> {
            // A page that is not created yet counts as no match, so the polling goes on.
            if (page.get() == null)
                return false;
            androidx.recyclerview.widget.RecyclerView rows = StandIn.rows(page.get());
            // Only rows laid out in the RecyclerView are scanned, from first to last, and the
            // first qualifying row is kept.
            for (int i = 0; i < rows.getChildCount() && found[0] == null; i++) {
                View button = rows.getChildAt(i).findViewById(id);
                // A row qualifies only if its view with that id is VISIBLE and has a click
                // listener, so hidden or inert buttons are passed over.
                if (button != null && button.getVisibility() == View.VISIBLE && button.hasOnClickListeners())
                    found[0] = rows.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The owner opens "my listings" from the card-market tab. */
    static Activity_My_YaoZeng myListings() {
        // Whoever is signed in opens the market, taps tv_my_yaozeng and gets back the started
        // my-listings screen.
        MainActivity main = market();
        tap(main.findViewById(R.id.tv_my_yaozeng));
        return start(Activity_My_YaoZeng.class, StandIn.next(main));
    }

    /** The owner opens the orders of the listing of that name from "my listings". */
    static org.robolectric.android.controller.ActivityController<Activity_MyYaoZeng_FaHuo> ordersOf(String product) {
        Activity_My_YaoZeng mine = myListings();
        // The named row's tv_shenhe_action opens that listing's orders, and the intent must carry
        // the same product_name.
        tap(rowWith(() -> tabPage(mine, 0), product).findViewById(R.id.tv_shenhe_action));
        Intent toOrders = StandIn.next(mine);
        assertEquals(product, toOrders.getStringExtra("product_name"));
        // Returned as a controller so callers can pause, resume or tear down the orders screen.
        return org.robolectric.Robolectric.buildActivity(Activity_MyYaoZeng_FaHuo.class, toOrders).setup();
    }

    @Test
    public void myListingsShowWhatWaitsAndDelistTheIdleOne() {
        String owner = StandIn.signIn();
        // Listing takes count times fee from the owner: 2 × 600 here and 3 × 500 next.
        int busy = list(1001, "移动话费50元", 2, 600);
        list(1002, "视频月卡", 3, 500);
        String buyer = StandIn.signIn();
        // A buyer orders one unit of the busy listing only, so the other listing stays without
        // orders.
        order(busy, 1);
        StandIn.as(owner);
        // 10000 − 1200 − 1500 = 7300 is what the owner holds with both listings up.
        assertEquals(10000 - 1200 - 1500, me().jindou);

        Activity_My_YaoZeng mine = myListings();
        TabLayout tabs = mine.findViewById(R.id.tab_channel);
        // The badge on tab 0 counts the single waiting order.
        until(() -> tabs.getTabAt(0).getBadge() != null && tabs.getTabAt(0).getBadge().getNumber() == 1);
        View busyRow = rowWith(() -> tabPage(mine, 0), "移动话费50元");
        assertTrue(busyRow.findViewById(R.id.tv_taskname).getWidth() > 0);
        // The row's joined texts must show 0 for both the dispute count and the overdue count.
        assertTrue(texts(busyRow).contains("|纠纷|0|超时未交货|0|"));
        // Confirming a delisting of a listing whose order is not finished is refused with a toast.
        tap(rowWith(() -> tabPage(mine, 0), "移动话费50元").findViewById(R.id.tv_close_action));
        tap(dialogWith("确定下架该货品吗？").findViewById(R.id.btn_right));
        until(() -> "有未完成的赠单，暂不能下架".equals(toast()));
        // The listing without orders has its orders button disabled. Delisting it succeeds and
        // returns its 1500, bringing the owner back to 10000 − 1200.
        assertFalse(rowWith(() -> tabPage(mine, 0), "视频月卡").findViewById(R.id.tv_shenhe_action).isEnabled());
        tap(rowWith(() -> tabPage(mine, 0), "视频月卡").findViewById(R.id.tv_close_action));
        tap(dialogWith("确定下架该货品吗？").findViewById(R.id.btn_right));
        until(() -> DoTaskTest.count(tabPage(mine, 0), "视频月卡") == 0);
        // The refused listing keeps its row and its 下架 label.
        assertEquals("下架", ((TextView) rowWith(() -> tabPage(mine, 0), "移动话费50元").findViewById(R.id.tv_close_action)).getText().toString());
        assertEquals(10000 - 1200, me().jindou);
        // The delisted listing moves to tab 1.
        tabs.getTabAt(1).select();
        rowWith(() -> tabPage(mine, 1), "视频月卡");

        // Its order done, the last listing is taken off too, and the list goes empty.
        String doId = StandIn.call("get_my_yaozeng_shenhe_status_list.php", com.quasalor.zhulihui.ui.kashi.Get_My_YaoZeng_ShenHe_Status_List_Parse.class,
                "cm_id", "" + busy, "status", "0", "lastid", "0").list.get(0).do_id;
        assertEquals(0, StandIn.call("submit_zengding_status.php", BaseParse.class, "do_id", doId, "status", "0").errorcode);
        StandIn.as(buyer);
        assertEquals(0, StandIn.call("submit_zengding_status.php", BaseParse.class, "do_id", doId, "status", "4").errorcode);
        StandIn.as(owner);
        tabs.getTabAt(0).select();
        until(() -> DoTaskTest.row(tabPage(mine, 0), "移动话费50元") != null && texts(DoTaskTest.row(tabPage(mine, 0), "移动话费50元")).contains("已收货|1|"));
        tap(rowWith(() -> tabPage(mine, 0), "移动话费50元").findViewById(R.id.tv_close_action));
        tap(dialogWith("确定下架该货品吗？").findViewById(R.id.btn_right));
        until(() -> DoTaskTest.count(tabPage(mine, 0), "移动话费50元") == 0);

        // A refresh while the next page is on its way shows the first page again.
        for (int i = 0; i < 11; i++)
            list(1002, "月卡" + i, 1, 500);
        // Eleven more one-unit listings give paging a next page to fetch. The callback lists one
        // newer listing and returns its name, which the refresh must show first.
        Activity_My_YaoZeng paged = myListings();
        until(() -> tabPage(paged, 0) != null);
        StandIn.refreshWhilePagingShowsTheNewest(tabPage(paged, 0), "月卡", () -> {
            list(1002, "最新的月卡", 1, 500);
            return "最新的月卡";
        });
    }

    @Test
    public void deliverOneOrderAndAskToCancelAnother() throws Exception {
        String owner = StandIn.signIn();
        int cm = list(1001, "移动话费50元", 5, 600);
        String[] buyers = new String[2];
        for (int i = 0; i < 2; i++) {
            StandIn.signIn();
            // Each buyer's username is what the owner's order rows display, so the test keeps it
            // to find their rows.
            buyers[i] = me().username;
            order(cm, 1);
        }
        StandIn.as(owner);
        Activity_MyYaoZeng_FaHuo orders = ordersOf("移动话费50元").get();
        TabLayout tabs = orders.findViewById(R.id.tab_channel);
        View first = rowWith(() -> tabPage(orders, 0), buyers[0]);
        // The tab 0 badge counts both waiting orders.
        until(() -> tabs.getTabAt(0).getBadge() != null && tabs.getTabAt(0).getBadge().getNumber() == 2);
        // The first buyer's countdown must keep running through a rebind, and this check uses up
        // 40 idle seconds.
        countsOnWhenBoundAgain(() -> tabPage(orders, 0), buyers[0]);
        tap(first.findViewById(R.id.tv_copy));
        // tv_copy confirms with a toast.
        assertEquals("已经复制,可以粘贴到需要的地方。", toast());
        // Confirming delivery takes the first order off tab 0.
        tap(first.findViewById(R.id.tv_jiaohuo_queren));
        tap(dialogWith("请确认是否已联系上受赠人并成功交货货品？").findViewById(R.id.btn_right));
        until(() -> DoTaskTest.count(tabPage(orders, 0), buyers[0]) == 0);

        // Asking to cancel with a picked reason keeps the second order on tab 0, marked 取消申请中.
        tap(rowWith(() -> tabPage(orders, 0), buyers[1]).findViewById(R.id.tv_quxiao_dingdan));
        tap(findText(dialogWith("选择取消原因").getWindow().getDecorView(), "货品缺货"));
        until(() -> texts(DoTaskTest.row(tabPage(orders, 0), buyers[1])).contains("取消申请中"));
        tabs.getTabAt(1).select();
        // The delivered order shows on tab 1, waiting for receipt.
        assertTrue(texts(rowWith(() -> tabPage(orders, 1), buyers[0])).contains("已交货，待确认收货"));

        // Leaving before the orders come is no crash.
        Activity_My_YaoZeng listings = myListings();
        tap(rowWith(() -> tabPage(listings, 0), "移动话费50元").findViewById(R.id.tv_shenhe_action));
        Intent toOrders = StandIn.next(listings);
        // The orders screen is created and destroyed while this thread holds the server's monitor.
        // Any code synchronized on StandIn.server therefore has to wait until the screen is gone.
        synchronized (StandIn.server) {
            org.robolectric.Robolectric.buildActivity(Activity_MyYaoZeng_FaHuo.class, toOrders).setup().pause().stop().destroy();
        }
        // Half a second of real time plus one idle second let a late answer reach the destroyed
        // screen. The test passes if nothing throws.
        Thread.sleep(500);
        idleFor(1);
    }

    @Test
    public void appealAnUndeliverableOrderAndARejectionWithPictures() throws Exception {
        String owner = StandIn.signIn();
        int cm = list(1001, "移动话费50元", 5, 600);
        String[] buyers = new String[2];
        for (int i = 0; i < 2; i++) {
            // Here the buyers are the values signIn returns, kept for switching to each of them
            // later with as.
            buyers[i] = StandIn.signIn();
            order(cm, 1);
        }
        StandIn.as(owner);
        org.robolectric.android.controller.ActivityController<Activity_MyYaoZeng_FaHuo> screen = ordersOf("移动话费50元");
        Activity_MyYaoZeng_FaHuo orders = screen.get();
        // Only rows whose tv_wufajiaohuo_shensu is visible and clickable qualify, and rowWhere
        // takes the first of them.
        tap(rowWhere(() -> tabPage(orders, 0), R.id.tv_wufajiaohuo_shensu).findViewById(R.id.tv_wufajiaohuo_shensu));
        Activity_ShenSu_Wufajiaohuo cannot = start(Activity_ShenSu_Wufajiaohuo.class, StandIn.next(orders));
        tap(cannot.findViewById(R.id.tv_submit));
        // The appeal needs a reason picked before anything else.
        assertEquals("选择举报原因", toast());
        tap(cannot.findViewById(R.id.rb_three));
        ((EditText) cannot.findViewById(R.id.et_content)).setText("缺货");
        // The text 缺货 has two characters, short of the five required.
        tap(cannot.findViewById(R.id.tv_submit));
        assertEquals("举报原因不少于5个字", toast());
        ((EditText) cannot.findViewById(R.id.et_content)).setText("受赠人留的手机号是空号");
        View picture = cannot.findViewById(R.id.iv_img_1);
        StandIn.pickPicture(cannot, picture, StandIn.picture("kongha.png"));
        // The picture view's tag is set only once the picked picture is handled, and the submit
        // waits for that.
        until(() -> picture.getTag() != null);
        tap(cannot.findViewById(R.id.tv_submit));
        until(cannot::isFinishing);
        // The pause and resume are followed by a check for exactly one row containing x1.
        screen.pause().resume();
        until(() -> DoTaskTest.count(tabPage(orders, 0), "x1") == 1);
        // The other order is confirmed as delivered, after which no row on tab 0 contains x1.
        View delivered = rowWhere(() -> tabPage(orders, 0), R.id.tv_jiaohuo_queren);
        tap(delivered.findViewById(R.id.tv_jiaohuo_queren));
        tap(dialogWith("请确认是否已联系上受赠人并成功交货货品？").findViewById(R.id.btn_right));
        until(() -> DoTaskTest.count(tabPage(orders, 0), "x1") == 0);
        // Each buyer posts status 5 on the do_id received() finds for them. The replies are not
        // checked.
        for (String buyer : buyers) {
            StandIn.as(buyer);
            StandIn.call("submit_zengding_status.php", BaseParse.class, "do_id", received(), "status", "5");
        }
        StandIn.as(owner);
        ((TabLayout) orders.findViewById(R.id.tab_channel)).getTabAt(3).select();
        // Tab 3 holds a row marked 申诉处理中.
        assertTrue(texts(rowWith(() -> tabPage(orders, 3), "申诉处理中")).length() > 0);
        // That row's tv_jushou_shensu opens the rejection appeal, where picking rb_one is enough
        // for submit to finish the screen.
        tap(rowWhere(() -> tabPage(orders, 3), R.id.tv_jushou_shensu).findViewById(R.id.tv_jushou_shensu));
        Activity_ShenSu_Jushou rejected = start(Activity_ShenSu_Jushou.class, StandIn.next(orders));
        tap(rejected.findViewById(R.id.rb_one));
        tap(rejected.findViewById(R.id.tv_submit));
        until(rejected::isFinishing);
    }

    @Test
    public void myReceivedOrdersAnswerCancelsAndReceipts() {
        String owner = StandIn.signIn();
        // The owner lists 4 units at 600, and a single receiver orders all four, one unit at a
        // time.
        int cm = list(1001, "移动话费50元", 4, 600);
        String receiver = StandIn.signIn();
        for (int i = 0; i < 4; i++)
            order(cm, 1);
        StandIn.as(owner);
        com.quasalor.zhulihui.ui.kashi.Get_My_YaoZeng_ShenHe_Status_List_Parse waiting = StandIn.call("get_my_yaozeng_shenhe_status_list.php",
                com.quasalor.zhulihui.ui.kashi.Get_My_YaoZeng_ShenHe_Status_List_Parse.class, "cm_id", "" + cm, "status", "0", "lastid", "0");
        // The first two orders are answered with status 0 and the last two with status 1 and
        // cancletype 1. A nonzero errorcode fails here.
        for (int i = 0; i < 4; i++)
            assertEquals(0, StandIn.call("submit_zengding_status.php", BaseParse.class, "do_id", waiting.list.get(i).do_id,
                    "status", i < 2 ? "0" : "1", "cancletype", "1").errorcode);
        StandIn.as(receiver);

        MainActivity main = BeansTest.myPage();
        tap(main.findViewById(R.id.tv_my_shouzeng));
        Activity_MyShouZeng mine = start(Activity_MyShouZeng.class, StandIn.next(main));
        TabLayout tabs = mine.findViewById(R.id.tab_channel);
        // All four answered orders wait on the receiver's tab 1, as its badge shows.
        until(() -> tabs.getTabAt(1).getBadge() != null && tabs.getTabAt(1).getBadge().getNumber() == 4);
        tabs.getTabAt(1).select();
        assertTrue(rowWhere(() -> tabPage(mine, 1), R.id.tv_shuohuo_agree).findViewById(R.id.tv_tasktype_name).getWidth() > 0);
        // Each entry pairs a row button with the change it makes to the receiver's jindou. Only
        // agreeing to a cancel adds 600.
        int[][] answers = {{R.id.tv_shuohuo_agree, 0}, {R.id.tv_shuohuo_disagree, 0}, {R.id.tv_agree_cancle, 600}, {R.id.tv_disagree_cancle, 0}};
        // These are the confirm dialog texts for the four buttons, in the same order.
        String[] asked = {"确认收货原货主将收入您的答谢金", "恶意拒收可能被冻结或封禁帐号", "是否同意货主发起的取消订单申请？", "是否不同意货主发起的取消订单申请？"};
        for (int i = 0; i < 4; i++) {
            // left is the number of rows on tab 1 before answer i, so afterwards the count must be
            // left − 1: 4, 3, 2, 1 become 3, 2, 1, 0.
            int beans = me().jindou, left = 4 - i;
            // rowWhere picks a row that offers button i, so each pass answers a different order.
            tap(rowWhere(() -> tabPage(mine, 1), answers[i][0]).findViewById(answers[i][0]));
            tap(dialogWith(asked[i]).findViewById(R.id.btn_right));
            until(() -> DoTaskTest.count(tabPage(mine, 1), "移动话费50元") == left - 1);
            assertEquals(beans + answers[i][1], me().jindou);
        }
        StandIn.as(owner);
        // The owner paid 4 × 600 = 2400 to list and got 600 back, ending at 8200.
        assertEquals(10000 - 2400 + 600, me().jindou);
        StandIn.as(receiver);
        tabs.getTabAt(0).select();
        // Exactly one of the four orders ends up on tab 0.
        until(() -> tabPage(mine, 0) != null && DoTaskTest.count(tabPage(mine, 0), "移动话费50元") == 1);

        countsOnWhenBoundAgain(() -> tabPage(mine, 0), "移动话费50元");
    }

    /** The row with the text, bound again, counts its time on from where it was, one second a second. */
    static void countsOnWhenBoundAgain(java.util.function.Supplier<View> list, String text) {
        // tv_daojishi's tag holds the seconds left as a decimal string. It is read once before and
        // once after the rebind.
        int left = Integer.parseInt((String) rowWith(list, text).findViewById(R.id.tv_daojishi).getTag());
        // Thirty idle seconds pass, then the adapter is told all data changed so the row binds
        // again, and ten more seconds pass.
        idleFor(30);
        StandIn.rows(list.get()).getAdapter().notifyDataSetChanged();
        StandIn.rows(list.get());
        idleFor(10);
        // Forty seconds pass in all, with a tolerance of 2. For example, a tag of 3600 must read
        // between 3558 and 3562, so a rebind that restarted or sped up the count fails.
        assertEquals(left - 40, Integer.parseInt((String) rowWith(list, text).findViewById(R.id.tv_daojishi).getTag()), 2);
    }

    @Test
    public void creditAndPointsWithTheirWeeklyRanks() throws Exception {
        String owner = StandIn.signIn();
        String ownerName = me().username;
        int task = StandIn.publishTask("积分任务");
        String worker = StandIn.signIn();
        String workerName = me().username;
        // The worker submits with proof and the owner approves every submission, which is what
        // earns the points below.
        StandIn.doTask(task, true);
        StandIn.as(owner);
        StandIn.approveAll(task);
        StandIn.as(worker);

        Activity_XinYu_JiFen overview = start(Activity_XinYu_JiFen.class, new Intent());
        // The single approved task gives the worker 10 weekly points and first place.
        until(() -> ((TextView) overview.findViewById(R.id.tv_jifen)).getText().toString().equals("周积分：10"));
        assertEquals("周积分排名：1", ((TextView) overview.findViewById(R.id.tv_jifen_rank)).getText().toString());
        tap(overview.findViewById(R.id.tv_jifen_rank_link));
        Activity_JiFen_Rank points = start(Activity_JiFen_Rank.class, StandIn.next(overview));
        // The worker's row on the points rank tab 0 shows 10分.
        View ranked = rowWith(() -> DoTaskTest.tabPage(points, 0), workerName);
        assertTrue(texts(ranked).contains("10分"));
        // A blank rank item with only viptype set to 1 is bound into the same row. The vip badge
        // must show even though the other fields are unset.
        com.quasalor.zhulihui.ui.hongbao.HongBao_Rank_Item unknown = new com.quasalor.zhulihui.ui.hongbao.HongBao_Rank_Item();
        unknown.viptype = 1;
        StandIn.rebind(ranked, unknown);
        assertEquals(View.VISIBLE, ranked.findViewById(R.id.iv_viptype).getVisibility());
        ((TabLayout) points.findViewById(R.id.tab_channel)).getTabAt(1).select();
        // On tab 1 the same worker's row reads 0分.
        assertTrue(texts(rowWith(() -> DoTaskTest.tabPage(points, 1), workerName)).contains("0分"));
        tap(overview.findViewById(R.id.tv_xinyu_rank_link));
        Activity_XinYu_Rank credit = start(Activity_XinYu_Rank.class, StandIn.next(overview));
        // On credit rank tab 0, the owner's row reads 102分 and shows iv_rank.
        View first = rowWith(() -> DoTaskTest.tabPage(credit, 0), ownerName);
        assertTrue(texts(first).contains("102分"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_rank).getVisibility());
    }

    /** The do_id of the signed-in receiver's newest order. */
    static String received() {
        // Status tabs 0 to 3 are asked in order with lastid 0. The first non-empty tab gives its
        // first entry's do_id.
        for (String tab : new String[]{"0", "1", "2", "3"}) {
            com.quasalor.zhulihui.ui.kashi.GetMy_ShouZeng_ListParse p = StandIn.call("get_my_shouzeng_status_list.php",
                    com.quasalor.zhulihui.ui.kashi.GetMy_ShouZeng_ListParse.class, "status", tab, "lastid", "0");
            if (!p.list.isEmpty())
                return p.list.get(0).do_id;
        }
        // Returns an empty string when the receiver has no order in any of the four tabs.
        return "";
    }
}
