/*
 * Robolectric tests that drive task publishing and task review against the local API server that
 * StandIn starts. The first tests go through the screens in order: type chooser on the home tab,
 * step one (count, price, validity, do-time), then step two or the DIY step editor, then the
 * finish screen with its cost and pinning. Later tests create tasks and worker submissions through
 * direct API calls (StandIn.call, publishTask, doTask) and switch accounts with StandIn.as, then
 * drive the owner's task list and review screens. The shared helpers are pick, chooseType and
 * planStepOne, and tasksOnServer checks the outcome on the server rather than in the UI.
 */
package com.quasalor.zhulihui;

import static com.quasalor.zhulihui.DoTaskTest.findText;
import static com.quasalor.zhulihui.DoTaskTest.row;
import static com.quasalor.zhulihui.DoTaskTest.tabPage;
import static com.quasalor.zhulihui.StandIn.dialog;
import static com.quasalor.zhulihui.StandIn.dialogWith;
import static com.quasalor.zhulihui.StandIn.idleFor;
import static com.quasalor.zhulihui.StandIn.start;
import static com.quasalor.zhulihui.StandIn.tap;
import static com.quasalor.zhulihui.StandIn.texts;
import static com.quasalor.zhulihui.StandIn.toast;
import static com.quasalor.zhulihui.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.ui.home.data.GetTaskListParse;
import com.quasalor.zhulihui.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D: publishing and reviewing tasks. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @Before
    public void emptyServer() {
        // The server is one static instance shared by every test in the JVM, so it is reset before
        // each test; assertions such as tasksOnServer(name) == 1 depend on no earlier test having
        // left a task with that name.
        StandIn.server.reset();
    }

    /** Picks the option at index in the options picker the view opens. */
    static void pick(View opener, int index) {
        // Tapping the opener shows a picker dialog, and dialog() takes the latest dialog shown, so
        // the picker must be the newest dialog at this point.
        tap(opener);
        Dialog picker = dialog();
        ViewGroup options = picker.findViewById(R.id.optionspicker);
        // Selecting the child at the index only marks the option; tv_finish confirms it. In these
        // tests, price index 0 yields "300豆豆/单" on step one.
        tap(options.getChildAt(index));
        tap(picker.findViewById(R.id.tv_finish));
    }

    /** Opens the task type chooser of the home tab and picks a type. */
    static Intent chooseType(MainActivity main, String type) {
        // Runs the main-looper tasks already due, so the home tab has finished setting up before
        // the publish button is tapped.
        idleFor(0);
        tap(main.findViewById(R.id.tv_publish));
        // dialogWith waits, up to StandIn's 15-second limit, for a showing dialog that holds the
        // chooser title; findText then locates the option by its label inside that dialog.
        tap(findText(dialogWith("选择任务类型").getWindow().getDecorView(), type));
        // next skips permission-request intents and returns null when nothing else was started.
        return StandIn.next(main);
    }

    /** Step one's count, price, validity and do-time. */
    static void planStepOne(FabuStep_One_Activity one, String count) {
        ((EditText) one.findViewById(R.id.et_task_num)).setText(count);
        pick(one.findViewById(R.id.tv_task_price_t), 0);
        pick(one.findViewById(R.id.tv_task_time_t), 1);
        pick(one.findViewById(R.id.tv_task_do_haoshi_t), 0);
    }

    static long tasksOnServer(String name) {
        // Only the list returned for lastid 0 is searched, and a task counts only if its taskname
        // equals the name exactly.
        return StandIn.call("get_task_list.php", GetTaskListParse.class, "task_type", "0", "lastid", "0").list.stream()
                .filter(t -> t.taskname.equals(name)).count();
    }

    @Test
    public void publishATaskThroughItsTwoSteps() throws Exception {
        StandIn.signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        Intent toStepOne = chooseType(main, "助力");
        assertEquals(101, toStepOne.getIntExtra("tasktype", 0));
        FabuStep_One_Activity one = start(FabuStep_One_Activity.class, toStepOne);
        // The notice dialog shown when step one opens is closed first, before the form is used.
        tap(dialogWith("温馨提示").findViewById(R.id.btn_right));
        RadioGroup plans = one.findViewById(R.id.rg_type);
        assertEquals(2, plans.getChildCount());
        assertEquals("填写助力链接，接单人打开链接助力后截图验证。", ((TextView) one.findViewById(R.id.tv_task_desc)).getText().toString());
        ((EditText) one.findViewById(R.id.et_task_num)).setText("5");
        tap(one.findViewById(R.id.btn_next));
        // A count of 5 is rejected by the minimum of 10 orders; nothing is started.
        assertEquals("任务单数不能小于10", toast());
        planStepOne(one, "20");
        assertEquals("300豆豆/单", ((TextView) one.findViewById(R.id.tv_task_price_t)).getText().toString());
        tap(one.findViewById(R.id.btn_next));
        // Step one starts step two for a result with request code 1001 and stays open until that
        // result comes back.
        org.robolectric.shadows.ShadowActivity.IntentForResult toStepTwo = shadowOf(one).getNextStartedActivityForResult();
        assertEquals(1001, toStepTwo.requestCode);

        FabuStep_Two_Activity two = start(FabuStep_Two_Activity.class, toStepTwo.intent);
        tap(two.findViewById(R.id.tv_fabu));
        // Step two validates the proof picture first and only then the link content, so the toasts
        // appear in that order.
        assertEquals("请填验证图", toast());
        StandIn.pickPicture(two, two.findViewById(R.id.tv_change_yanzhengtu), StandIn.picture("sample.png"));
        // Waits for the "上传中..." loading dialog to have been shown and then to close, so the
        // picture's upload has answered before publishing.
        StandIn.uploaded();
        tap(two.findViewById(R.id.tv_fabu));
        assertEquals("请填内容", toast());
        ((EditText) two.findViewById(R.id.et_task_kouling_link)).setText("http://app.example/zhuli/123");
        tap(two.findViewById(R.id.tv_fabu));
        until(two::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());
        Intent toFinish = StandIn.next(two);
        assertEquals(Fabu_Finish_Activity.class.getName(), toFinish.getComponent().getClassName());
        // Delivering RESULT_OK for request 1001 back to step one is what makes step one finish.
        shadowOf(one).receiveResult(toStepTwo.intent, Activity.RESULT_OK, null);
        assertTrue(one.isFinishing());

        Fabu_Finish_Activity finish = start(Fabu_Finish_Activity.class, toFinish);
        TextView cost = finish.findViewById(R.id.tv_xiaohao_desc);
        // 20 orders at 300 beans cost 6000; the remaining 4000 means the new account started with
        // 10000, which matches the balance quoted in the review-mode test.
        until(() -> cost.getText().toString().equals("本次发布消耗6000豆豆，剩余4000豆豆"));
        tap(finish.findViewById(R.id.tv_sethot_next));
        assertTrue(finish.isFinishing());
        assertEquals(1, tasksOnServer("链接助力"));
    }

    @Test
    public void theOtherTypesChooserAndTheConfiguredSamplePicture() {
        StandIn.signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        // "其他" opens a sub-chooser screen instead of going straight to step one.
        Intent toOther = chooseType(main, "其他");
        assertEquals(Activity_Other_Task.class.getName(), toOther.getComponent().getClassName());
        Activity_Other_Task other = start(Activity_Other_Task.class, toOther);
        tap(findText(other.getWindow().getDecorView(), "关注投票"));
        FabuStep_One_Activity sub = start(FabuStep_One_Activity.class, StandIn.next(other));
        RadioGroup plans = sub.findViewById(R.id.rg_type);
        assertEquals(2, plans.getChildCount());
        assertEquals("公众号关注", ((TextView) plans.getChildAt(0)).getText().toString());

        // The same MainActivity is reused; chooseType taps its publish button again. The "注册" type
        // shows the task-title row, so a name is required.
        FabuStep_One_Activity one = start(FabuStep_One_Activity.class, chooseType(main, "注册"));
        assertEquals(View.VISIBLE, one.findViewById(R.id.ll_task_title).getVisibility());
        planStepOne(one, "10");
        tap(one.findViewById(R.id.btn_next));
        assertEquals("请输入任务名称", toast());
        ((EditText) one.findViewById(R.id.et_taskname)).setText("注册送会员");
        tap(one.findViewById(R.id.btn_next));
        FabuStep_Two_Activity two = start(FabuStep_Two_Activity.class, shadowOf(one).getNextStartedActivityForResult().intent);
        android.widget.ImageView sample = two.findViewById(R.id.iv_yanzhengtu);
        // Waits until the sample picture configured for this type has loaded into the view as a
        // bitmap.
        until(() -> sample.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        tap(sample);
        Intent preview = StandIn.next(two);
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> shown = preview.getParcelableArrayListExtra(
                com.luck.picture.lib.config.PictureConfig.EXTRA_PREVIEW_SELECT_LIST);
        // The preview receives a LocalMedia whose path is a file that exists on the device, so the
        // sample was saved locally before previewing.
        assertTrue(new java.io.File(shown.get(0).getPath()).exists());
        ((EditText) two.findViewById(R.id.et_task_kouling_link)).setText("http://app.example/register");
        tap(two.findViewById(R.id.tv_fabu));
        until(two::isFinishing);
        assertEquals(1, tasksOnServer("注册送会员"));
    }

    @Test
    public void publishADiyTaskWithItsStepEditor() throws Exception {
        StandIn.signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        FabuStep_One_Activity one = start(FabuStep_One_Activity.class, chooseType(main, "自定义"));
        // "自定义" shows the product-name row. Plan index 2 is chosen below, and the price still
        // reads 300 per order.
        assertEquals(View.VISIBLE, one.findViewById(R.id.ll_pro_name).getVisibility());
        tap(((ViewGroup) one.findViewById(R.id.rg_type)).getChildAt(2));
        planStepOne(one, "10");
        assertEquals("300豆豆/单", ((TextView) one.findViewById(R.id.tv_task_price_t)).getText().toString());
        ((EditText) one.findViewById(R.id.et_taskname)).setText("新店开业助力");
        ((EditText) one.findViewById(R.id.et_pname)).setText("开心小店");
        tap(one.findViewById(R.id.btn_next));
        Intent toDiy = shadowOf(one).getNextStartedActivityForResult().intent;
        // Step one routes the DIY plan to the DIY step editor instead of the ordinary step two.
        assertEquals(FabuStep_Two_DIY_Activity.class.getName(), toDiy.getComponent().getClassName());
        FabuStep_Two_DIY_Activity diy = start(FabuStep_Two_DIY_Activity.class, toDiy);
        assertEquals("第一步：特点说明和上传网址", ((TextView) diy.findViewById(R.id.tv_step_one)).getText().toString());
        tap(diy.findViewById(R.id.tv_fabu));
        assertEquals("请填写不少于5个字的内容", toast());

        tap(diy.findViewById(R.id.tv_add_stepone));
        Dialog step = dialog();
        ((EditText) step.findViewById(R.id.et_step_desc)).setText("打开");
        ((EditText) step.findViewById(R.id.et_step_content)).setText("app.example/diy");
        // The step description "打开" has 2 characters, below the 5-character minimum, so the dialog
        // stays open.
        tap(step.findViewById(R.id.btn_right));
        assertEquals("说明要求最少5个字符", toast());
        ((EditText) step.findViewById(R.id.et_step_desc)).setText("打开链接并登录帐号");
        tap(step.findViewById(R.id.btn_right));
        // Content without an http scheme is refused; only the http URL closes the dialog.
        assertEquals("请提交合格的http网址", toast());
        ((EditText) step.findViewById(R.id.et_step_content)).setText("http://app.example/diy");
        tap(step.findViewById(R.id.btn_right));
        assertTrue(!step.isShowing());
        // The accepted URL is copied into step one's content view on the editor.
        assertEquals("http://app.example/diy", ((TextView) diy.findViewById(R.id.tv_step_one_content)).getText().toString());

        tap(diy.findViewById(R.id.tv_add_steptwo));
        Dialog proof = dialog();
        ((EditText) proof.findViewById(R.id.et_step_desc)).setText("截图个人中心页面");
        tap(proof.findViewById(R.id.btn_right));
        // The proof step needs a picture before its dialog accepts it.
        assertEquals("请提交验证图", toast());
        StandIn.pickPicture(diy, proof.findViewById(R.id.iv_yanzhengtu), StandIn.picture("diy.png"));
        tap(proof.findViewById(R.id.btn_right));
        StandIn.uploaded();
        tap(diy.findViewById(R.id.tv_fabu));
        // One proof step is not enough to publish; after the loop adds steps three and four, each
        // with its own picture, publishing goes through.
        assertEquals("请上传验证图2", toast());
        for (int add : new int[]{R.id.tv_add_stepthree, R.id.tv_add_stepfour}) {
            tap(diy.findViewById(add));
            Dialog more = dialog();
            ((EditText) more.findViewById(R.id.et_step_desc)).setText("截图订单详情页面");
            StandIn.pickPicture(diy, more.findViewById(R.id.iv_yanzhengtu), StandIn.picture("diy.png"));
            tap(more.findViewById(R.id.btn_right));
            // Each added step's picture upload is waited for before the next step is added.
            StandIn.uploaded();
        }
        tap(diy.findViewById(R.id.tv_fabu));
        until(diy::isFinishing);
        assertEquals(Fabu_Finish_Activity.class.getName(), StandIn.next(diy).getComponent().getClassName());
        assertEquals(1, tasksOnServer("新店开业助力"));
    }

    @Test
    public void publishInReviewModeAndTooFewBeans() {
        StandIn.signIn();
        // isshenhe lives on the shared config object, so its value is saved here and restored in
        // finally, which also runs when an assertion fails.
        int before = MainApplication.getConfigParse().isshenhe;
        MainApplication.getConfigParse().isshenhe = 1;
        try {
            MainActivity main = start(MainActivity.class, new Intent());
            idleFor(0);
            tap(main.findViewById(R.id.tv_publish));
            // With isshenhe set to 1, the publish button starts step one directly with tasktype
            // 123, and no type chooser appears.
            Intent toStepOne = StandIn.next(main);
            assertEquals(123, toStepOne.getIntExtra("tasktype", 0));
            FabuStep_One_Activity one = start(FabuStep_One_Activity.class, toStepOne);
            assertEquals("发布需求", ((TextView) one.findViewById(R.id.btn_next)).getText().toString());
            assertEquals(View.VISIBLE, one.findViewById(R.id.ll_shenhe).getVisibility());
            ((EditText) one.findViewById(R.id.et_task_num)).setText("100000");
            pick(one.findViewById(R.id.tv_task_price_t), 0);
            pick(one.findViewById(R.id.tv_task_time_t), 0);
            ((EditText) one.findViewById(R.id.et_taskname)).setText("帮我点赞");
            tap(one.findViewById(R.id.btn_next));
            // In this mode the task name alone is not enough; the demand description is checked
            // next.
            assertEquals("请输入需求描述", toast());
            ((EditText) one.findViewById(R.id.et_xuqiu)).setText("给我的视频点个赞");
            tap(one.findViewById(R.id.btn_next));
            Dialog notEnough = dialogWith("本次需要1000000豆豆，您当前只有10000豆豆。");
            tap(notEnough.findViewById(R.id.btn_right));
            // Confirming the shortfall dialog opens the bean-purchase screen, and step one stays
            // open.
            assertEquals(Activity_BuyJindou.class.getName(), StandIn.next(one).getComponent().getClassName());
            ((EditText) one.findViewById(R.id.et_task_num)).setText("10");
            // 10 orders at 10 beans is 100, within the 10000 balance, so step one publishes and
            // finishes by itself without a step two.
            tap(one.findViewById(R.id.btn_next));
            until(one::isFinishing);
            assertEquals(1, tasksOnServer("帮我点赞"));
        } finally {
            MainApplication.getConfigParse().isshenhe = before;
        }
    }

    @Test
    public void pinAPublishedTaskToTheTop() {
        StandIn.signIn();
        // The cheap task comes from publishTask at 300 per order; the dear one is submitted
        // directly at 500 per order.
        int cheap = StandIn.publishTask("普通任务");
        com.quasalor.zhulihui.ui.common.Submit_Task_Parse dear = StandIn.call("submit_task.php", com.quasalor.zhulihui.ui.common.Submit_Task_Parse.class,
                "tasktype", "1011", "price", "500", "time", "1440", "danshu", "10", "isrefuse", "1", "taskname", "高价任务",
                "content", "http://app.example/x", "yanzhengtupath", "", "time_minute_dotask", "5");
        // The finish screen takes the price as a String extra.
        Fabu_Finish_Activity low = start(Fabu_Finish_Activity.class, new Intent().putExtra("taskid", cheap).putExtra("price", "300"));
        tap(low.findViewById(R.id.tv_sethot));
        // A price of 300 is below the 500-per-order minimum for pinning.
        assertEquals("任务单价至少500豆豆/单方可置顶", toast());
        Fabu_Finish_Activity high = start(Fabu_Finish_Activity.class, new Intent().putExtra("taskid", dear.taskid).putExtra("price", "500"));
        tap(high.findViewById(R.id.tv_sethot));
        tap(dialogWith("立即置顶").findViewById(R.id.btn_right));
        until(high::isFinishing);
        GetTaskListParse list = StandIn.call("get_task_list.php", GetTaskListParse.class, "task_type", "0", "lastid", "0");
        // After pinning, the dear task is first on the list and its tag reads "2".
        assertEquals("高价任务", list.list.get(0).taskname);
        assertEquals("2", list.list.get(0).tag);
    }

    /** A publisher's task with submissions from new workers (answers "owner account", taskid). */
    static Object[] taskWithSubmissions(String name, int workers) throws Exception {
        // The owner signs in first and publishes; each loop pass signs in a new account, which
        // becomes the current user, and that account signs up and submits with the nickname "小助手".
        String owner = StandIn.signIn();
        int task = StandIn.publishTask(name);
        for (int i = 0; i < workers; i++) {
            StandIn.signIn();
            StandIn.doTask(task, true);
        }
        // Switches back to the owner so the caller's screens load the owner's data. Callers unbox
        // t[1] as the task id.
        StandIn.as(owner);
        return new Object[]{owner, task};
    }

    @Test
    public void myPublishedTasksByStatus() throws Exception {
        Object[] t = taskWithSubmissions("我的任务A", 2);
        Activity_MyTask mine = start(Activity_MyTask.class, new Intent());
        TabLayout tabs = mine.findViewById(R.id.tab_channel);
        assertEquals("进行中", tabs.getTabAt(0).getText().toString());
        // Waits for the in-progress tab's badge, which counts the 2 pending submissions.
        until(() -> tabs.getTabAt(0).getBadge() != null && tabs.getTabAt(0).getBadge().isVisible());
        assertEquals(2, tabs.getTabAt(0).getBadge().getNumber());
        until(() -> tabPage(mine, 0) != null && row(tabPage(mine, 0), "我的任务A") != null);
        View task = row(tabPage(mine, 0), "我的任务A");
        assertEquals("待审核 2", ((TextView) task.findViewById(R.id.tv_daishenhe_num)).getText().toString());
        tap(mine.findViewById(R.id.tv_more));
        // The "more" link opens a page whose title extra is "使用说明".
        assertEquals("使用说明", StandIn.next(mine).getStringExtra("title"));
        tap(task);
        Intent review = StandIn.next(mine);
        assertEquals(Activity_MyTask_ShenHe.class.getName(), review.getComponent().getClassName());
        // Tapping the task row opens the review screen with the task id and name as extras.
        assertEquals((int) t[1], review.getIntExtra("taskid", 0));
        assertEquals("我的任务A", review.getStringExtra("taskname"));
    }

    @Test
    public void reviewSubmissionsApproveRejectAndComplain() throws Exception {
        Object[] t = taskWithSubmissions("审核任务", 3);
        Activity_MyTask_ShenHe review = start(Activity_MyTask_ShenHe.class, new Intent().putExtra("taskid", (int) t[1]).putExtra("taskname", "审核任务"));
        Dialog tips = dialogWith("审核小贴士");
        // Moves the main-looper clock on six seconds before the tips dialog's confirm button is
        // tapped.
        idleFor(6);
        tap(tips.findViewById(R.id.btn_right));
        // "小助手" is the nickname each of the 3 workers submitted, so the count is the number of
        // pending rows.
        until(() -> tabPage(review, 0) != null && DoTaskTest.count(tabPage(review, 0), "小助手") == 3);
        androidx.recyclerview.widget.RecyclerView rows = StandIn.rows(tabPage(review, 0));
        // Binds the first row's holder to a blank item appended to the list and then back to its
        // own item; the assistance key and value must still be visible afterwards.
        StandIn.rebind(rows.getChildAt(0), new com.quasalor.zhulihui.ui.my.MyTask_ShenHe_Item());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_zhuli_value).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_zhuli_key).getVisibility());
        // Lays the list out again, because rebind inserted an item.
        rows = StandIn.rows(tabPage(review, 0));
        tap(rows.getChildAt(0).findViewById(R.id.tv_tongguo_action));
        tap(dialogWith("是否确认审核通过提交的任务？").findViewById(R.id.btn_right));
        // Approving moves the submission out of the pending tab, so the count goes from 3 to 2.
        until(() -> DoTaskTest.count(tabPage(review, 0), "小助手") == 2);

        rows = StandIn.rows(tabPage(review, 0));
        tap(rows.getChildAt(0).findViewById(R.id.tv_tousu_action));
        Dialog complain = dialogWith("投诉");
        tap(complain.findViewById(R.id.tv_right));
        assertEquals("选择不原因", toast());
        tap(((RadioGroup) complain.findViewById(R.id.rg_jubaolist)).getChildAt(0));
        // The report count is taken before submitting, so the new report is at index reports.
        int reports = StandIn.server.reports.size();
        tap(complain.findViewById(R.id.tv_right));
        until(() -> StandIn.server.reports.size() > reports);
        // A complaint sent with the first reason is recorded with type "201".
        assertEquals("201", StandIn.server.reports.get(reports).get("type"));

        tap(rows.getChildAt(0).findViewById(R.id.tv_butongguo_action));
        Activity_ShenHe_Butongguo reject = start(Activity_ShenHe_Butongguo.class, StandIn.next(review));
        RadioGroup reasons = reject.findViewById(R.id.rg_jubaolist);
        tap(reject.findViewById(R.id.tv_submit));
        assertEquals("选择不通过原因", toast());
        tap(reasons.getChildAt(3));
        ((EditText) reject.findViewById(R.id.et_content)).setText("太短");
        tap(reject.findViewById(R.id.tv_submit));
        // "太短" has 2 characters, under the 5-character minimum, so the toast is polled until it
        // appears.
        until(() -> "原因不少于5个字".equals(toast()));
        ((EditText) reject.findViewById(R.id.et_content)).setText("截图里看不到助力成功的字样");
        tap(reject.findViewById(R.id.tv_submit));
        until(reject::isFinishing);
        Activity_MyTask_ShenHe again = start(Activity_MyTask_ShenHe.class, new Intent().putExtra("taskid", (int) t[1]).putExtra("taskname", "审核任务"));
        ((TabLayout) again.findViewById(R.id.tab_channel)).getTabAt(2).select();
        // The rejection shows on tab 2 with the prefix "其他原因：", so reason index 3 is the free-text
        // reason. Tab 1 holds the single approved submission.
        until(() -> tabPage(again, 2) != null && DoTaskTest.count(tabPage(again, 2), "其他原因：截图里看不到助力成功的字样") == 1);
        ((TabLayout) again.findViewById(R.id.tab_channel)).getTabAt(1).select();
        until(() -> tabPage(again, 1) != null && DoTaskTest.count(tabPage(again, 1), "已通过") == 1);
    }

    @Test
    public void approveOneReReviewAndRejectAnother() throws Exception {
        String owner = StandIn.signIn();
        int task = StandIn.publishTask("重审任务");
        String[] workers = new String[2];
        for (int i = 0; i < 2; i++) {
            workers[i] = StandIn.signIn();
            StandIn.doTask(task, true);
        }
        StandIn.as(owner);
        for (com.quasalor.zhulihui.ui.my.MyTask_ShenHe_Item item : StandIn.call("get_mytask_statuslist.php",
                com.quasalor.zhulihui.ui.my.GetMyTask_ShenHe_ListParse.class, "taskid", "" + task, "status", "1", "lastid", "0").list)
            assertEquals(0, StandIn.call("submit_dotask_status.php", BaseParse.class, "dotask_id", "" + item.task_doid, "status", "3", "type", "101").errorcode);
        String evidence = StandIn.upload(StandIn.picture("e.png"));
        for (String worker : workers) {
            StandIn.as(worker);
            // Each worker has one task, so the first row of their status-3 list is the rejected
            // submission.
            int doid = StandIn.call("get_myjiedan_list.php", com.quasalor.zhulihui.ui.my.GetMyDoTask_Status_ListParse.class, "status", "3", "lastid", "0").list.get(0).task_doid;
            // Each worker resubmits with status 33, a text and the shared evidence picture; these
            // are what the owner re-reviews.
            assertEquals(0, StandIn.call("submit_dotask_status.php", BaseParse.class, "dotask_id", "" + doid, "status", "33",
                    "content", "已经按要求完成了", "imgs", evidence).errorcode);
        }
        StandIn.as(owner);
        // No tips dialog is tapped after this call, unlike the previous review test.
        Util.set_Shenhe_Task_First_ClickSubmit(RuntimeEnvironment.getApplication());
        Activity_MyTask_ShenHe review = start(Activity_MyTask_ShenHe.class, new Intent().putExtra("taskid", task).putExtra("taskname", "重审任务"));
        until(() -> tabPage(review, 0) != null && DoTaskTest.count(tabPage(review, 0), "已经按要求完成了") == 2);
        androidx.recyclerview.widget.RecyclerView rows = StandIn.rows(tabPage(review, 0));
        // Resubmitted rows hide the ordinary button row and use the re-review (_cs) buttons
        // instead.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.ll_btn).getVisibility());
        tap(rows.getChildAt(0).findViewById(R.id.tv_tongguo_action_cs));
        tap(dialogWith("是否确认审核通过提交的任务？").findViewById(R.id.btn_right));
        until(() -> DoTaskTest.count(tabPage(review, 0), "已经按要求完成了") == 1);
        rows = StandIn.rows(tabPage(review, 0));
        tap(rows.getChildAt(0).findViewById(R.id.tv_butongguo_action_cs));
        Dialog reject = dialogWith("重审不通过");
        ((TextView) reject.findViewById(R.id.et_chongshen_content)).setText("截图是别的任务的截图");
        tap(reject.findViewById(R.id.tv_right));
        // A text alone is refused; the re-review rejection needs at least one picture.
        assertEquals("请至少上传一张图证。", toast());
        View picture = reject.findViewById(R.id.iv_one);
        StandIn.pickPicture(review, picture, StandIn.picture("owner.png"));
        // Waits until the picked picture's view carries a tag before the rejection is submitted.
        until(() -> picture.getTag() != null);
        tap(reject.findViewById(R.id.tv_right));
        until(() -> !reject.isShowing());
        // Once rejected, the last resubmission leaves the pending tab.
        until(() -> DoTaskTest.count(tabPage(review, 0), "已经按要求完成了") == 0);
    }
}
