package com.quasalor.zhulihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Submit_Task_Parse;
import com.quasalor.zhulihui.ui.common.Upload_PictureParse;
import com.quasalor.zhulihui.ui.my.GetMyTask_ShenHe_ListParse;
import com.quasalor.zhulihui.ui.my.Login_parse;
import com.quasalor.zhulihui.ui.my.MyTask_ShenHe_Item;
import com.quasalor.zhulihui.util.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/**
 * Starts the API stand-in once per test JVM and points the app at it through its settings; waits for
 * replies by running the main looper; signs new users in the way the app does.
 */
public final class StandIn {
    public static final ApiServer server;
    private static final AtomicInteger phones = new AtomicInteger();

    static {
        try {
            server = ApiServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("zhulihui.api", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    private StandIn() {
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for a while of its clock (countdowns, delayed steps). */
    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The next screen the app started from this one (permission requests aside). */
    public static Intent next(Activity screen) {
        Intent next;
        do {
            next = shadowOf(screen).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Waits for the next screen the app starts from this one (permission requests aside). */
    public static Intent awaitNext(Activity screen) {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = next(screen)) != null);
        return started[0];
    }

    /** The user allows what MainActivity asks for, so it starts the SDKs (the ads among them). */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /** Taps a view and lets the app run what follows. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a dialog on screen that holds the text. */
    public static Dialog dialogWith(String text) {
        return dialogWith(text, true);
    }

    /** Waits for a dialog (on screen, or shown and closed since) that holds the text. */
    public static Dialog dialogWith(String text, boolean showing) {
        Dialog[] found = new Dialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if ((d.isShowing() || !showing) && texts(d.getWindow().getDecorView()).contains(text))
                    found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for an upload a screen started (its loading dialog closes). */
    public static void uploaded() {
        Dialog loading = dialogWith("上传中...", false);
        until(() -> !loading.isShowing());
    }

    /** Waits for a later upload a screen started (the newest loading dialog closes). */
    public static void uploadedAgain() {
        until(() -> dialogWith("上传中...", false) != null);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        until(() -> !dialog().isShowing());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of a view tree, joined. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView)
            sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE)
                    sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The rows a list shows (its RecyclerView laid out). */
    public static RecyclerView rows(View list) {
        RecyclerView rv = findRecycler(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** The user drags the list up to its end, which asks for the next page. */
    public static void dragToEnd(View list) {
        RecyclerView rv = findRecycler(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 400);
        long t = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 240, 390, 0));
        for (int i = 1; i <= 40; i++)
            rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 400, android.view.MotionEvent.ACTION_MOVE, 240, 390 - i * 100, 0));
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16400, android.view.MotionEvent.ACTION_UP, 240, -3610, 0));
        idleFor(2);
    }

    /** The user pulls the list down, which asks for its first page again. */
    public static void pullToRefresh(View list) {
        try {
            java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(findRecycler(list).getParent())).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** While the server still holds the next page the list asked for, the user pulls to refresh. */
    public static void refreshWhilePaging(View list) {
        synchronized (server) {
            dragToEnd(list);
            pullToRefresh(list);
        }
    }

    /**
     * With a page of rows that hold the text on screen, a newer row comes (added answers its text)
     * and the user refreshes while the next page is on its way: the first page shows again, the
     * newer row on it.
     */
    public static void refreshWhilePagingShowsTheNewest(View list, String text, java.util.function.Supplier<String> added) {
        until(() -> DoTaskTest.count(list, text) == 10);
        String newest = added.get();
        refreshWhilePaging(list);
        until(() -> DoTaskTest.row(list, newest) != null);
    }

    /**
     * A list row's view is recycled: bound to another item (added to the list's end), then to its
     * own item again, as when the user scrolls away and back.
     */
    public static void rebind(View row, Object other) {
        RecyclerView rv = (RecyclerView) row.getParent();
        @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(row);
        int own = holder.getAdapterPosition();
        ((com.quasalor.zhulihui.ui.common.SwipeRefreshListView.RecyclerView_Adapter) adapter).insertData(adapter.getItemCount() - 1, other);
        adapter.onBindViewHolder(holder, adapter.getItemCount() - 2);
        adapter.onBindViewHolder(holder, own);
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView)
            return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView rv = findRecycler(((ViewGroup) v).getChildAt(i));
                if (rv != null)
                    return rv;
            }
        return null;
    }

    /** A picture file on the device, as the gallery would hold it. */
    public static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF2196F3);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /**
     * Taps what opens the picture picker, then plays the user's part in it: the picker (the
     * library's screen) opens, the user chooses the picture and confirms.
     */
    public static void pickPicture(Activity screen, View tap, String path) {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        tap(tap);
        Intent picker = next(screen);
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), picker.getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setAndroidQToPath(path);
        PictureSelectionConfig.listener.onResult(new ArrayList<>(List.of(media)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one request through the app's NetWorkReQuest and waits for its reply. */
    @SuppressWarnings("unchecked")
    public static <T> T call(String busiUrl, Class<T> cls, String... keyValues) {
        HashMap<String, String> paras = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            paras.put(keyValues[i], keyValues[i + 1]);
        Object[] reply = new Object[1];
        new NetWorkReQuest(RuntimeEnvironment.getApplication(), r -> reply[0] = r, cls).setBusiUrl(busiUrl).setParas(paras).iExcute();
        until(() -> reply[0] != null);
        return (T) reply[0];
    }

    /** Uploads a picture as the app does and answers its server path. */
    public static String upload(String path) {
        Object[] reply = new Object[1];
        new NetWorkReQuest(RuntimeEnvironment.getApplication(), r -> reply[0] = r, Upload_PictureParse.class)
                .setBusiUrl("upload_picture.php").setParas(new HashMap<>()).setFilePath(new String[]{path}).iExcute();
        until(() -> reply[0] != null);
        return ((Upload_PictureParse) reply[0]).imgpath;
    }

    /** The signed-in user publishes a link task of 10 orders at 300 beans; answers its id. */
    public static int publishTask(String name) {
        Submit_Task_Parse p = call("submit_task.php", Submit_Task_Parse.class, "tasktype", "1011", "price", "300", "time", "1440",
                "danshu", "10", "isrefuse", "1", "taskname", name, "content", "http://app.example/help_me", "yanzhengtupath", "", "time_minute_dotask", "10");
        assertEquals(p.message, 0, p.errorcode);
        return p.taskid;
    }

    /** The signed-in user signs up for a task and, with a proof, submits it. */
    public static void doTask(int taskid, boolean submit) throws Exception {
        assertEquals(0, call("do_task.php", BaseParse.class, "taskid", "" + taskid, "type", "0").errorcode);
        if (submit)
            assertEquals(0, call("do_task.php", BaseParse.class, "taskid", "" + taskid, "type", "1", "input_zhuli_nickname", "小助手",
                    "yanzhengtupath", upload(picture("proof.png"))).errorcode);
    }

    /** The signed-in user (its publisher) approves every submission waiting on a task. */
    public static void approveAll(int taskid) {
        GetMyTask_ShenHe_ListParse list = call("get_mytask_statuslist.php", GetMyTask_ShenHe_ListParse.class, "taskid", "" + taskid, "status", "1", "lastid", "0");
        for (MyTask_ShenHe_Item item : list.list)
            assertEquals(0, call("submit_dotask_status.php", BaseParse.class, "dotask_id", "" + item.task_doid, "status", "2").errorcode);
    }

    /** Signs in as an account "uid,sid" that signIn answered. */
    public static void as(String account) {
        Util.setLoginAccount(RuntimeEnvironment.getApplication(), account);
    }

    /**
     * New users enter the signed-in user's invite code: each leaves the user a ledger row, a message
     * and an invite record. Answers the newest friend's name; the user is signed in again.
     */
    public static String inviteFriends(int friends) {
        String code = call("get_userinfor.php", com.quasalor.zhulihui.ui.my.Get_UserInfor_Parse.class).invitecode;
        com.quasalor.zhulihui.ui.home.data.Account me = Util.getLoginAccount(RuntimeEnvironment.getApplication());
        String name = null;
        for (int i = 0; i < friends; i++) {
            signIn();
            name = call("get_userinfor.php", com.quasalor.zhulihui.ui.my.Get_UserInfor_Parse.class).username;
            assertEquals(0, call("submit_invitecode.php", BaseParse.class, "invitecode", code).errorcode);
        }
        as(me.uid + "," + me.sid);
        return name;
    }

    /** A new phone user, signed in as Activity_Login_Phone does it; the app's config is loaded. Answers "uid,sid". */
    public static String signIn() {
        String phone = "139" + String.format("%08d", phones.incrementAndGet());
        assertEquals(0, call("login_getverifycode.php", BaseParse.class, "phone", phone).errorcode);
        Login_parse login = call("login_phone.php", Login_parse.class, "phone", phone, "verifycode", server.smsCode(phone));
        assertEquals(0, login.errorcode);
        Util.setLoginAccount(RuntimeEnvironment.getApplication(), login.uid + "," + login.sid);
        Object before = MainApplication.getConfigParse();
        FlashActivity.reLoadConfig(Robolectric.buildActivity(Activity.class).create().get());
        until(() -> MainApplication.getConfigParse() != before && MainApplication.getConfigParse().awards_small.size() > 0);
        return login.uid + "," + login.sid;
    }
}
