/*
 * Drives the task screens under Robolectric: browsing the home channels, the banner links, signing
 * up and submitting proof, pinning and hiding, the QR steps, reports, the accepted-task lists, and
 * the re-review and appeal chain. Each test starts from a reset StandIn.server and seeds users and
 * tasks with StandIn helpers and direct StandIn.call requests. It switches users with signIn and
 * as, then taps through the screens and checks texts, toasts, dialogs and started intents. count,
 * row, tabPage, page and findText locate pages and rows, and CardTest reuses tabPage, count, row
 * and findText. Pages are looked up by the tag "f" plus their position and read as null until
 * created, so checks on them go through until.
 */
package com.quasalor.zhulihui;

import static com.quasalor.zhulihui.StandIn.dialog;
import static com.quasalor.zhulihui.StandIn.dialogWith;
import static com.quasalor.zhulihui.StandIn.idleFor;
import static com.quasalor.zhulihui.StandIn.rows;
import static com.quasalor.zhulihui.StandIn.start;
import static com.quasalor.zhulihui.StandIn.tap;
import static com.quasalor.zhulihui.StandIn.texts;
import static com.quasalor.zhulihui.StandIn.toast;
import static com.quasalor.zhulihui.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.ui.common.Submit_Task_Parse;
import com.quasalor.zhulihui.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C: doing tasks. */
@RunWith(RobolectricTestRunner.class)
public class DoTaskTest {
    /**
     * Runs before each test, so tasks, users and reports from an earlier test do not carry over.
     */
    @org.junit.Before
    public void emptyServer() {
        StandIn.server.reset();
    }

    /** The rows of a list whose texts hold the text. */
    static int count(View list, String text) {
        // Counts only laid-out children, since a RecyclerView's getChildCount covers attached rows
        // rather than every adapter item. A row counts once no matter how often the text appears
        // in it.
        RecyclerView rv = rows(list);
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++)
            n += texts(rv.getChildAt(i)).contains(text) ? 1 : 0;
        return n;
    }

    @Test
    public void browseTasksByChannelWithTheOtherChooserAndPaging() {
        // Four owners publish 3, 3, 3 and 2 tasks, 11 in all. The last owner also adds a nameless
        // vote task of type 10511, making 12.
        for (int owner = 0; owner < 4; owner++) {
            StandIn.signIn();
            for (int i = 0; i < (owner == 3 ? 2 : 3); i++)
                StandIn.publishTask("分页任务" + owner + i);
        }
        Submit_Task_Parse vote = StandIn.call("submit_task.php", Submit_Task_Parse.class, "tasktype", "10511", "price", "300", "time", "1440",
                "danshu", "10", "isrefuse", "1", "taskname", "", "content", "static/qr.png", "yanzhengtupath", "", "time_minute_dotask", "5");
        // A nonzero errorcode on the vote task stops the test before any screen opens.
        assertEquals(0, vote.errorcode);
        StandIn.signIn();
        // A controller is kept so the same screen can be recreated near the end.
        org.robolectric.android.controller.ActivityController<MainActivity> frame = org.robolectric.Robolectric.buildActivity(MainActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = frame.get();
        TabLayout tabs = main.findViewById(R.id.tab_channel);
        until(() -> tabs.getTabCount() == 5);
        // The first page holds 10 of the 12, with the vote task counted under 公众号关注.
        until(() -> page(main, 0) != null && count(page(main, 0), "分页任务") + count(page(main, 0), "公众号关注") == 10);
        // Dragging to the end fetches the remaining 2, bringing the total to 12.
        StandIn.dragToEnd(page(main, 0));
        until(() -> count(page(main, 0), "分页任务") + count(page(main, 0), "公众号关注") == 12);
        // A positive width shows the first row was laid out, not just bound.
        assertTrue(rows(page(main, 0)).getChildAt(0).findViewById(R.id.tv_taskname).getWidth() > 0);

        tabs.getTabAt(2).select();
        // Tab 2's page only needs to show tv_pushtofresh.
        until(() -> page(main, 2) != null && page(main, 2).findViewById(R.id.tv_pushtofresh).getVisibility() == View.VISIBLE);
        // Tapping tab 4's view, rather than selecting it, opens the type chooser.
        tap(tabs.getTabAt(4).view);
        Dialog other = dialogWith("关注投票");
        tap(findText(other.getWindow().getDecorView(), "关注投票"));
        // The picked type renames the tab, with ▼ appended.
        assertEquals("关注投票▼", tabs.getTabAt(4).getText().toString());
        // Tab 4 then lists the vote task alone, with none of the paged tasks.
        until(() -> page(main, 4) != null && count(page(main, 4), "公众号关注") == 1 && count(page(main, 4), "分页任务") == 0);

        // Another type is picked while the page's last list is still on its way: the new type's list shows.
        synchronized (StandIn.server) {
            // This thread holds the server's monitor while a refresh of the vote list and a switch
            // to App试玩 both start. Code synchronized on StandIn.server waits, so both answers come
            // after the switch, and the page must end up without the vote task.
            StandIn.pullToRefresh(page(main, 4));
            tap(tabs.getTabAt(4).view);
            tap(findText(dialogWith("App试玩").getWindow().getDecorView(), "App试玩"));
        }
        until(() -> page(main, 4).findViewById(R.id.tv_pushtofresh).getVisibility() == View.VISIBLE);
        assertEquals(0, count(page(main, 4), "公众号关注"));

        // Once the screen is recreated, a picked type reloads the page on screen.
        MainActivity again = frame.recreate().get();
        // After the recreate, the screen must rebuild all five tabs and a page 4 before the type
        // is picked again.
        TabLayout tabsAgain = again.findViewById(R.id.tab_channel);
        until(() -> tabsAgain.getTabCount() == 5 && page(again, 4) != null);
        tap(tabsAgain.getTabAt(4).view);
        tap(findText(dialogWith("关注投票").getWindow().getDecorView(), "关注投票"));
        until(() -> count(page(again, 4), "公众号关注") == 1);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void theBannerOpensWhatItsLinkNames() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Each banner url is paired with the screen its tap must start: a web address, two
        // keywords, and taskdetail with an id after the comma.
        String[][] links = {{"http://app.example/a.html", Activity_WebView.class.getName()}, {"qhb", Activity_HongBao.class.getName()},
                {"xinyujifen", Activity_XinYu_JiFen.class.getName()}, {"taskdetail,42", Activity_DoTask.class.getName()}};
        for (String[] link : links) {
            com.quasalor.zhulihui.ui.home.data.Adv adv = new com.quasalor.zhulihui.ui.home.data.Adv();
            adv.pic = "static/b.png";
            adv.title = "广告";
            adv.url = link[0];
            // The adapter is built and bound by hand on a bare FrameLayout parent, outside any
            // list, so only the holder's own click is tested.
            RecyclerView.Adapter adapter = new com.quasalor.zhulihui.ui.common.ImageAdapter(java.util.List.of(adv));
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(main), 0);
            adapter.onBindViewHolder(holder, 0);
            tap(holder.itemView);
            Intent opened = StandIn.next(main);
            // The url serves as the failure message, so a wrong target names the link that caused
            // it.
            assertEquals(link[0], link[1], opened.getComponent().getClassName());
            // Only taskdetail passes an id on, here 42 as the taskid extra.
            if (link[0].startsWith("taskdetail"))
                assertEquals(42, opened.getIntExtra("taskid", 0));
        }
    }

    @Test
    public void signUpSubmitTheProofAndTakeAnotherOne() throws Exception {
        StandIn.signIn();
        int task = StandIn.publishTask("浏览助力");
        // The second task is the one the screen moves on to after the first is submitted.
        StandIn.publishTask("另一个任务");
        StandIn.signIn();
        Activity_DoTask screen = start(Activity_DoTask.class, new Intent().putExtra("taskid", task).putExtra("btntype", 2));
        // The first visit shows a mask dialog. Tapping its content view closes it, and Util's
        // first-visit flag reads true afterwards.
        Dialog mask = dialog();
        tap(((android.view.ViewGroup) mask.findViewById(android.R.id.content)).getChildAt(0));
        assertFalse(mask.isShowing());
        assertTrue(Util.get_Do_Task_First(screen));
        TextView name = screen.findViewById(R.id.tv_taskname);
        until(() -> name.getText().toString().equals("浏览助力") && name.getWidth() > 0);
        TextView submit = screen.findViewById(R.id.btn_submit);
        assertEquals("报名任务", submit.getText().toString());
        // Before sign-up, tv_task_submit only shows a toast.
        tap(screen.findViewById(R.id.tv_task_submit));
        assertEquals("请在底部先报名任务", toast());

        // The first sign-up tap shows a tips dialog whose right button stays disabled until 6 idle
        // seconds pass. It then opens the tutorial screen, and the next tap signs the user up.
        tap(submit);
        Dialog tips = dialogWith("接单小贴士");
        assertFalse(tips.findViewById(R.id.btn_right).isEnabled());
        idleFor(6);
        tap(tips.findViewById(R.id.btn_right));
        assertEquals("接单教程", StandIn.next(screen).getStringExtra("title"));
        tap(submit);
        until(() -> submit.getText().toString().equals("提交验证"));

        tap(submit);
        // Submitting with no picture is refused first.
        assertEquals("无验证图", toast());
        // The proof picture is picked through tv_task_submit and then marked uploaded.
        StandIn.pickPicture(screen, screen.findViewById(R.id.tv_task_submit), StandIn.picture("done.png"));
        StandIn.uploaded();
        tap(submit);
        // Next a nickname is asked for, and an empty one is refused with a toast.
        Dialog nickname = dialogWith("请输入助力的昵称");
        tap(nickname.findViewById(R.id.btn_right));
        assertEquals("请输入助力的昵称", toast());
        tap(submit);
        // The next submit has to bring up a dialog that is not the first one, and until waits for
        // it before the text is typed.
        Dialog first = nickname;
        until(() -> dialog() != first);
        nickname = dialog();
        ((EditText) nickname.findViewById(R.id.et_input)).setText("小助手");
        tap(nickname.findViewById(R.id.btn_right));
        // After the nickname comes a confirm dialog, then a waiting dialog, while the button reads
        // 审核中 and is disabled.
        tap(dialogWith("请确认您有按照任务要求提交验证图吗").findViewById(R.id.btn_right));
        Dialog done = dialogWith("等待发布人审核");
        until(() -> submit.getText().toString().equals("审核中") && !submit.isEnabled());
        // Dismissing the waiting dialog loads the same user's other task, back at 报名任务.
        tap(done.findViewById(R.id.btn_right));
        until(() -> name.getText().toString().equals("另一个任务"));
        assertEquals("报名任务", submit.getText().toString());
    }


    @Test
    public void theSubmitChainRefusesTheOwnTaskAndMissingProofPictures() throws Exception {
        String owner = StandIn.signIn();
        int own = StandIn.publishTask("自己的任务");
        // The uploaded picture fills all three proof slots of the 1038 task below.
        String upload = StandIn.upload(StandIn.picture("sample.png"));
        Submit_Task_Parse multi = StandIn.call("submit_task.php", Submit_Task_Parse.class, "tasktype", "1038", "price", "500", "time", "1440",
                "danshu", "10", "isrefuse", "1", "taskname", "三图任务", "content", "http://app.example/x", "yanzhengtupath", upload,
                "yanzhengtupath_two", upload, "yanzhengtupath_three", upload, "step_a_desc", "打开链接完成注册", "step_b_desc", "截图首页",
                "step_three_desc", "截图个人页", "step_four_desc", "截图设置页", "time_minute_dotask", "10", "platform", "0");
        assertEquals(0, multi.errorcode);
        // A second user publishes another three-picture task, which the worker is led to after
        // submitting the first.
        StandIn.signIn();
        Submit_Task_Parse second = StandIn.call("submit_task.php", Submit_Task_Parse.class, "tasktype", "1038", "price", "500", "time", "1440",
                "danshu", "10", "isrefuse", "1", "taskname", "第二个三图任务", "content", "http://app.example/y", "yanzhengtupath", upload,
                "yanzhengtupath_two", upload, "yanzhengtupath_three", upload, "step_a_desc", "打开链接完成注册", "step_b_desc", "截图首页",
                "step_three_desc", "截图个人页", "step_four_desc", "截图设置页", "time_minute_dotask", "10", "platform", "0");
        assertEquals(0, second.errorcode);
        StandIn.as(owner);
        // Both Util flags are set before the screen opens, unlike the sign-up test, which first
        // met a mask dialog.
        Util.set_Do_Task_First_over(org.robolectric.RuntimeEnvironment.getApplication());
        Util.set_Do_Task_First_ClickSubmit(org.robolectric.RuntimeEnvironment.getApplication());
        // The server clock runs two days (2 × 86400 seconds) ahead, so the owner's task reads
        // 任务已结束, and tapping it still gives the own-task toast. The finally block restores 0 even
        // when a check fails, because the rest of this test needs the real clock.
        StandIn.server.clockOffset = 2 * 86400;
        try {
            Activity_DoTask mine = start(Activity_DoTask.class, new Intent().putExtra("taskid", own));
            TextView submit = mine.findViewById(R.id.btn_submit);
            until(() -> submit.getText().toString().equals("任务已结束"));
            tap(submit);
            assertEquals("不能报名本人发出的任务", toast());
        } finally {
            StandIn.server.clockOffset = 0;
        }

        StandIn.signIn();
        // A new worker signs up, without proof, for the owner's plain task before opening the
        // three-picture task.
        StandIn.doTask(own, false);
        Util.set_Do_Task_First_over(org.robolectric.RuntimeEnvironment.getApplication());
        Util.set_Do_Task_First_ClickSubmit(org.robolectric.RuntimeEnvironment.getApplication());
        Activity_DoTask screen = start(Activity_DoTask.class, new Intent().putExtra("taskid", multi.taskid).putExtra("btntype", 2));
        TextView submit = screen.findViewById(R.id.btn_submit);
        until(() -> ((TextView) screen.findViewById(R.id.tv_taskname)).length() > 0);
        assertEquals("报名任务", submit.getText().toString());
        // The three-picture task shows cl_five and iv_android.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_five).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_android).getVisibility());
        tap(submit);
        until(() -> submit.getText().toString().equals("提交验证"));
        // Proof pictures are checked in order. With only the first, submit asks for 无验证图2.
        StandIn.pickPicture(screen, screen.findViewById(R.id.tv_task_submit), StandIn.picture("one.png"));
        StandIn.uploaded();
        tap(submit);
        assertEquals("无验证图2", toast());
        // With the second picture on tv_task_submit_san, submit moves on to ask for 无验证图3.
        StandIn.pickPicture(screen, screen.findViewById(R.id.tv_task_submit_san), StandIn.picture("two.png"));
        StandIn.uploadedAgain();
        tap(submit);
        assertEquals("无验证图3", toast());

        // Submitted with all its pictures, the task leads to another of its kind, which asks for its own.
        StandIn.pickPicture(screen, screen.findViewById(R.id.tv_task_submit_si), StandIn.picture("three.png"));
        // The third picture goes on tv_task_submit_si, and the nickname and confirm dialogs follow
        // as for a single picture.
        StandIn.uploadedAgain();
        tap(submit);
        Dialog nickname = dialogWith("请输入助力的昵称");
        ((EditText) nickname.findViewById(R.id.et_input)).setText("小助手");
        tap(nickname.findViewById(R.id.btn_right));
        tap(dialogWith("请确认您有按照任务要求提交验证图吗").findViewById(R.id.btn_right));
        Dialog done = dialogWith("等待发布人审核");
        until(() -> submit.getText().toString().equals("审核中"));
        tap(done.findViewById(R.id.btn_right));
        // Dismissing the waiting dialog opens the other user's three-picture task.
        until(() -> ((TextView) screen.findViewById(R.id.tv_taskname)).getText().toString().equals("第二个三图任务"));
        // That task starts over from the first picture, so one picture again gives 无验证图2.
        tap(submit);
        until(() -> submit.getText().toString().equals("提交验证"));
        StandIn.pickPicture(screen, screen.findViewById(R.id.tv_task_submit), StandIn.picture("four.png"));
        StandIn.uploadedAgain();
        tap(submit);
        assertEquals("无验证图2", toast());
    }

    @Test
    public void hideAndShowATaskPinOneAndUseTheStepOneHelpers() throws Exception {
        StandIn.signIn();
        int cheap = StandIn.publishTask("便宜任务");
        Submit_Task_Parse dear = StandIn.call("submit_task.php", Submit_Task_Parse.class, "tasktype", "1011", "price", "500", "time", "1440",
                "danshu", "10", "isrefuse", "1", "taskname", "", "content", "http://app.example/vote", "yanzhengtupath", "", "time_minute_dotask", "5");
        // A nonzero errorcode on the 500-priced 1011 task stops the test here.
        assertEquals(0, dear.errorcode);
        Util.set_Do_Task_First_over(org.robolectric.RuntimeEnvironment.getApplication());
        Activity_DoTask mine = start(Activity_DoTask.class, new Intent().putExtra("taskid", cheap));
        TextView pin = mine.findViewById(R.id.btn_submit);
        // On the owner's own task, the button reads 置顶推荐.
        until(() -> pin.getText().toString().equals("置顶推荐"));
        tap(pin);
        // Pinning needs a unit price of at least 500, and cheap is refused with the toast naming
        // that minimum.
        assertEquals("任务单价至少500豆豆/单方可置顶", toast());
        Activity_DoTask dearScreen = start(Activity_DoTask.class, new Intent().putExtra("taskid", dear.taskid));
        TextView pinDear = dearScreen.findViewById(R.id.btn_submit);
        until(() -> pinDear.getText().toString().equals("置顶推荐"));
        tap(pinDear);
        // dear, priced at 500, gets the dialog quoting 1000 per time, and confirming it pins the
        // task.
        tap(dialogWith("1000豆豆/次").findViewById(R.id.btn_right));
        until(() -> "置顶成功".equals(toast()));
        com.quasalor.zhulihui.ui.home.data.GetTaskListParse list = StandIn.call("get_task_list.php",
                com.quasalor.zhulihui.ui.home.data.GetTaskListParse.class, "task_type", "0", "lastid", "0");
        // Once pinned, dear comes first in the task_type 0 list with tag "2".
        assertEquals(dear.taskid, list.list.get(0).taskid);
        assertEquals("2", list.list.get(0).tag);

        StandIn.signIn();
        Util.set_Do_Task_First_over(org.robolectric.RuntimeEnvironment.getApplication());
        Activity_DoTask screen = start(Activity_DoTask.class, new Intent().putExtra("taskid", cheap).putExtra("btntype", 2));
        TextView hide = screen.findViewById(R.id.tv_hide);
        until(() -> ((TextView) screen.findViewById(R.id.tv_taskname)).getText().toString().equals("便宜任务"));
        // Hiding flips the label to 显示此任务 and drops cheap from this user's task_type 0 list.
        tap(hide);
        until(() -> hide.getText().toString().equals("显示此任务"));
        assertTrue(StandIn.call("get_task_list.php", com.quasalor.zhulihui.ui.home.data.GetTaskListParse.class, "task_type", "0", "lastid", "0")
                .list.stream().noneMatch(t -> t.taskid == cheap));
        // A second tap shows the task again and flips the label back.
        tap(hide);
        until(() -> hide.getText().toString().equals("隐藏此任务"));

        // Before sign-up, the step-one button only gives a toast.
        tap(screen.findViewById(R.id.tv_step_one_copy));
        assertEquals("请在底部先报名任务", toast());
        // The user signs up through StandIn.doTask without proof, and a fresh screen then reads
        // 提交验证.
        StandIn.doTask(cheap, false);
        Activity_DoTask signed = start(Activity_DoTask.class, new Intent().putExtra("taskid", cheap).putExtra("btntype", 2));
        TextView openLink = signed.findViewById(R.id.tv_step_one_copy);
        until(() -> ((TextView) signed.findViewById(R.id.btn_submit)).getText().toString().equals("提交验证"));
        assertEquals("打开链接", openLink.getText().toString());
        tap(openLink);
        assertEquals("http://app.example/help_me", StandIn.next(signed).getDataString());
        tap(signed.findViewById(R.id.tv_step_one_openapp_sendwc));
        // The send button starts WXEntryActivity, read from the application's shadow, with a
        // transaction extra that begins with exist_.
        Intent wechat = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.quasalor.zhulihui.wxapi.WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
        assertTrue(wechat.getStringExtra(com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_TRANSACTION).startsWith("exist_"));
    }

    @Test
    public void saveAndShareTheQrPictureOfAQrTask() throws Exception {
        StandIn.signIn();
        String qr = StandIn.upload(StandIn.picture("qr.png"));
        // A 1012 task takes the uploaded QR picture path as its content.
        Submit_Task_Parse task = StandIn.call("submit_task.php", Submit_Task_Parse.class, "tasktype", "1012", "price", "300", "time", "1440",
                "danshu", "10", "isrefuse", "1", "taskname", "", "content", qr, "yanzhengtupath", "", "time_minute_dotask", "5");
        StandIn.signIn();
        StandIn.doTask(task.taskid, false);
        Util.set_Do_Task_First_over(org.robolectric.RuntimeEnvironment.getApplication());
        // The screen opens with btntype 1 after the user has signed up without proof.
        Activity_DoTask screen = start(Activity_DoTask.class, new Intent().putExtra("taskid", task.taskid).putExtra("btntype", 1));
        android.widget.ImageView code = screen.findViewById(R.id.iv_barcode_c);
        // The QR image is ready once its drawable is a BitmapDrawable, and cons_step_one_a stays
        // hidden for this type.
        until(() -> code.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(View.GONE, screen.findViewById(R.id.cons_step_one_a).getVisibility());
        tap(screen.findViewById(R.id.tv_save_img));
        // Saving the QR picture ends in a dialog quoting 二维码已保存到手机.
        dialogWith("二维码已保存到手机");
        // Sending the picture starts WXEntryActivity, read from the application's shadow.
        tap(screen.findViewById(R.id.tv_send_img));
        assertEquals(com.quasalor.zhulihui.wxapi.WXEntryActivity.class.getName(),
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportATask() {
        StandIn.signIn();
        int task = StandIn.publishTask("可疑任务");
        StandIn.signIn();
        Activity_JuBao report = start(Activity_JuBao.class, new Intent().putExtra("taskid", task));
        tap(report.findViewById(R.id.tv_submit));
        // Submitting with no reason picked is refused first.
        assertEquals("选择举报原因", toast());
        android.widget.RadioGroup reasons = report.findViewById(R.id.rg_jubaolist);
        // There are three reasons, and picking the third reveals et_content.
        assertEquals(3, reasons.getChildCount());
        tap(reasons.getChildAt(2));
        assertEquals(View.VISIBLE, report.findViewById(R.id.et_content).getVisibility());
        ((EditText) report.findViewById(R.id.et_content)).setText("骗人");
        // 骗人 has two characters, short of the five required.
        tap(report.findViewById(R.id.tv_submit));
        assertEquals("举报原因不少于5个字", toast());
        ((EditText) report.findViewById(R.id.et_content)).setText("要求先转账才给任务");
        // The report count taken before submitting is the index where the new report lands.
        int before = StandIn.server.reports.size();
        tap(report.findViewById(R.id.tv_submit));
        until(report::isFinishing);
        // The stored report must carry type 105 and the task's id as a string.
        assertEquals("105", StandIn.server.reports.get(before).get("type"));
        assertEquals("" + task, StandIn.server.reports.get(before).get("taskid"));
    }

    /** The view of a page of a screen's status tabs. */
    static View tabPage(androidx.fragment.app.FragmentActivity screen, int position) {
        // Unlike page, these status-tab screens keep their pages in the activity's own fragment
        // manager. The method returns null while the page or its view is not created.
        androidx.fragment.app.Fragment page = screen.getSupportFragmentManager().findFragmentByTag("f" + position);
        return page == null ? null : page.getView();
    }

    /** The first row of a list page that holds the text. */
    static View row(View page, String text) {
        // Searches laid-out rows from top to bottom and returns null when none holds the text.
        // Tests use this both to wait for a row and to rule one out.
        RecyclerView rv = rows(page);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(text))
                return rv.getChildAt(i);
        return null;
    }

    @Test
    public void myAcceptedTasksByStatusWithTheFinishedCount() throws Exception {
        String owner = StandIn.signIn();
        int passed = StandIn.publishTask("已通过的任务");
        int pending = StandIn.publishTask("待提交的任务");
        StandIn.signIn();
        // After two more signIns the worker signs up for both tasks, with proof for passed only,
        // and the owner approves it.
        String worker = StandIn.signIn();
        StandIn.doTask(passed, true);
        StandIn.doTask(pending, false);
        StandIn.as(owner);
        StandIn.approveAll(passed);
        StandIn.as(worker);
        Activity_MyDoTask mine = start(Activity_MyDoTask.class, new Intent());
        TabLayout tabs = mine.findViewById(R.id.tab_channel);
        // There are four status tabs, and the first is 待提交.
        assertEquals(4, tabs.getTabCount());
        assertEquals("待提交", tabs.getTabAt(0).getText().toString());
        TextView finished = mine.findViewById(R.id.tv_more);
        // tv_more counts finished tasks: only the approved one, so 1.
        until(() -> finished.getText().toString().equals("已完成(1)"));
        until(() -> tabPage(mine, 0) != null && row(tabPage(mine, 0), "待提交的任务") != null);
        View row = row(tabPage(mine, 0), "待提交的任务");
        assertTrue(row.findViewById(R.id.tv_tasktype_name).getWidth() > 0);
        // The pending row's button reads 待提交 and starts the task screen with that row's taskid.
        assertEquals("待提交", ((TextView) row.findViewById(R.id.tv_task_shensu)).getText().toString());
        tap(row.findViewById(R.id.tv_task_shensu));
        Intent doTask = StandIn.next(mine);
        assertEquals(pending, doTask.getIntExtra("taskid", 0));
        tabs.getTabAt(2).select();
        // Tab 2 holds the approved task but not the pending one.
        until(() -> tabPage(mine, 2) != null && row(tabPage(mine, 2), "已通过的任务") != null);
        assertEquals(null, row(tabPage(mine, 2), "待提交的任务"));

        // Submitted elsewhere, the task leaves the pending tab at the next refresh.
        assertEquals(0, StandIn.call("do_task.php", BaseParse.class, "taskid", "" + pending, "type", "1", "input_zhuli_nickname", "小助手",
                "yanzhengtupath", StandIn.upload(StandIn.picture("elsewhere.png"))).errorcode);
        // The pending task was submitted through do_task.php type 1 with a nickname and a picture,
        // outside the screen. After a pull-to-refresh its row leaves tab 0.
        tabs.getTabAt(0).select();
        StandIn.pullToRefresh(tabPage(mine, 0));
        until(() -> row(tabPage(mine, 0), "待提交的任务") == null);

        // A refresh while the next page is on its way shows the first page again.
        int[] more = new int[12];
        // Twelve tasks come from four users, a new one every third (i = 0, 3, 6, 9), so none of
        // them belongs to the worker.
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0)
                StandIn.signIn();
            more[i] = StandIn.publishTask("待做任务" + i);
        }
        StandIn.as(worker);
        // The worker signs up for the first 11. The callback signs up for the 12th and returns its
        // name as the newest.
        for (int i = 0; i < 11; i++)
            StandIn.doTask(more[i], false);
        Activity_MyDoTask paged = start(Activity_MyDoTask.class, new Intent());
        until(() -> tabPage(paged, 0) != null);
        StandIn.refreshWhilePagingShowsTheNewest(tabPage(paged, 0), "待做任务", () -> {
            assertEquals(0, StandIn.call("do_task.php", BaseParse.class, "taskid", "" + more[11], "type", "0").errorcode);
            return "待做任务11";
        });
    }

    @Test
    public void askForAReReviewThenAppealAndTheRecordStaysForMembers() throws Exception {
        String owner = StandIn.signIn();
        int task = StandIn.publishTask("被驳回的任务");
        String worker = StandIn.signIn();
        StandIn.doTask(task, true);
        StandIn.as(owner);
        // The owner reads the worker's task_doid from the status 1 list, then rejects it with
        // status 3 and type 101.
        int doid = StandIn.call("get_mytask_statuslist.php", com.quasalor.zhulihui.ui.my.GetMyTask_ShenHe_ListParse.class,
                "taskid", "" + task, "status", "1", "lastid", "0").list.get(0).task_doid;
        assertEquals(0, StandIn.call("submit_dotask_status.php", BaseParse.class, "dotask_id", "" + doid, "status", "3", "type", "101", "content", "").errorcode);
        StandIn.as(worker);
        Activity_MyDoTask mine = start(Activity_MyDoTask.class, new Intent());
        TabLayout tabs = mine.findViewById(R.id.tab_channel);
        tabs.getTabAt(3).select();
        until(() -> tabPage(mine, 3) != null && row(tabPage(mine, 3), "被驳回的任务") != null);
        View row = row(tabPage(mine, 3), "被驳回的任务");
        // A rejected row on tab 3 offers 提请重审.
        assertEquals("提请重审", ((TextView) row.findViewById(R.id.tv_task_shensu)).getText().toString());
        tap(row.findViewById(R.id.tv_task_shensu));
        // A confirm dialog comes before the reason form.
        tap(dialogWith("您将向任务发起人提出重审请求").findViewById(R.id.btn_right));
        Dialog form = dialogWith("重审理由：");
        TextView reason = form.findViewById(R.id.et_chongshen_content);
        // 已按要求 has four characters, short of the five required.
        reason.setText("已按要求");
        tap(form.findViewById(R.id.tv_right));
        assertEquals("文字少于5字，请补充更多内容。", toast());
        reason.setText("我已按要求完成助力并截图");
        tap(form.findViewById(R.id.tv_right));
        // A long enough reason still needs at least one picture.
        assertEquals("请至少上传一张图证。", toast());
        View picture = form.findViewById(R.id.iv_one);
        StandIn.pickPicture(mine, picture, StandIn.picture("evidence.png"));
        // The picture view's tag is set only once the picked picture is handled, and the submit
        // waits for that.
        until(() -> picture.getTag() != null);
        tap(form.findViewById(R.id.tv_right));
        until(() -> !form.isShowing());
        tabs.getTabAt(1).select();
        // The request moves the row to tab 1, marked 重审中.
        until(() -> tabPage(mine, 1) != null && row(tabPage(mine, 1), "重审中") != null);

        StandIn.as(owner);
        String proof = StandIn.upload(StandIn.picture("owner.png"));
        // The owner answers with status 35, a text and an uploaded picture, and a nonzero
        // errorcode fails here.
        assertEquals(0, StandIn.call("submit_dotask_status.php", BaseParse.class, "dotask_id", "" + doid, "status", "35",
                "content", "截图与要求不符合", "imgs", proof).errorcode);
        StandIn.as(worker);
        Activity_MyDoTask again = start(Activity_MyDoTask.class, new Intent());
        ((TabLayout) again.findViewById(R.id.tab_channel)).getTabAt(3).select();
        // A fresh screen shows the row on tab 3 as 重审未通过, with 申诉 on its button.
        until(() -> tabPage(again, 3) != null && row(tabPage(again, 3), "重审未通过") != null);
        View rejected = row(tabPage(again, 3), "重审未通过");
        assertEquals("申诉", ((TextView) rejected.findViewById(R.id.tv_task_shensu)).getText().toString());
        tap(rejected.findViewById(R.id.tv_task_shensu));
        Dialog appeal = dialogWith("申诉理由：");
        ((TextView) appeal.findViewById(R.id.et_chongshen_content)).setText("发布人审核标准前后不一致");
        // The appeal form is sent with only a text, and the dialog then closes.
        tap(appeal.findViewById(R.id.tv_right));
        until(() -> !appeal.isShowing());

        ((TabLayout) again.findViewById(R.id.tab_channel)).getTabAt(1).select();
        // On tab 1 the row reads 申诉中 and shows tv_chongshen_jl.
        until(() -> tabPage(again, 1) != null && row(tabPage(again, 1), "申诉中") != null);
        View record = row(tabPage(again, 1), "申诉中").findViewById(R.id.tv_chongshen_jl);
        assertEquals(View.VISIBLE, record.getVisibility());
        // A non-member tapping the record is asked to join. The first option of the membership
        // dialog ends in a payment-failure dialog.
        tap(record);
        tap(dialogWith("会员才可以查看“审核记录”").findViewById(R.id.btn_right));
        Dialog vip = dialogWith("开通会员");
        tap(((android.view.ViewGroup) vip.findViewById(R.id.ll_options)).getChildAt(0));
        dialogWith("支付宝支付失败，状态码：6001");
        // The record still asks for membership afterwards.
        tap(record);
        dialogWith("会员才可以查看“审核记录”");
    }

    /** The view of a channel page of the home tab. */
    static View page(MainActivity main, int position) {
        // Home pages sit two managers down: first the nav host fragment, then its primary
        // navigation fragment, then the page tagged "f" plus position. host and tab are
        // dereferenced as they are, and only the page or its view may come back null.
        androidx.fragment.app.Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        androidx.fragment.app.Fragment tab = host.getChildFragmentManager().getPrimaryNavigationFragment();
        androidx.fragment.app.Fragment page = tab.getChildFragmentManager().findFragmentByTag("f" + position);
        return page == null ? null : page.getView();
    }

    /**
     * Searches the tree depth-first, checking the view itself before its children in order, and
     * returns the first match or null. The whole text must match exactly, so 关注投票▼ does not match
     * 关注投票.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
