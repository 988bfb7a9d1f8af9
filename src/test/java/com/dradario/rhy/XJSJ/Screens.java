/*
 * Helpers that drive app screens the way a user would under Robolectric, and let tests wait for
 * answers from the backend running on other threads. Every page opened through open() is recorded
 * in the shared list opened. refreshing() scans those pages for pull-to-refresh views that are
 * still moving, and runUntil() keeps stepping the main looper and its clock until both the
 * caller's condition and those views have settled. closeAll() must run after each test: it
 * destroys the recorded pages, unregisters every EventBus subscriber and waits for outstanding
 * requests, so nothing carries over into the next test.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.activity.WebViewActivity;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 页面测试共用：像用户那样打开页面、输入、点击，等后台回答，看 toast 和下一个页面。
 * 测试结束时 {@link #closeAll()} 关掉打开过的页面（它们在 EventBus 上注册过）。
 */
final class Screens {

    /**
     * Every controller created by open() in the current test, in opening order; refreshing() and
     * open() walk it, and only closeAll() empties it.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private Screens() {
    }

    /** 如 Android 那样创建并显示页面 */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // 先让排着的任务（如下拉刷新收回的滚动）随时钟走完：setup() 里的 idle() 不走时钟，会一直跑下去；
        // 已打开页面的下拉刷新之后再收回时一步收完（晚到的回答会在 setup() 的 idle() 里让它收回）
        TestBackend.idleFor(0);
        // Before a new page appears, each live earlier page gets zero close durations on its
        // pull-to-refresh views, so a refresh that finishes later snaps shut in a single step
        // instead of animating under a looper that does not advance the clock.
        for (ActivityController<? extends Activity> c : opened) {
            if (!c.get().isDestroyed()) {
                closeAtOnce(c.get().getWindow().getDecorView());
            }
        }
        // setup() takes the activity through create, start and resume until it is visible, so the
        // returned page is already showing and has run its first lifecycle callbacks.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Walks the whole view tree depth first and changes every PtrFrameLayout it finds, including
     * ones nested inside other ViewGroups.
     */
    private static void closeAtOnce(View v) {
        if (v instanceof in.srain.cube.views.ptr.PtrFrameLayout) {
            ((in.srain.cube.views.ptr.PtrFrameLayout) v).setDurationToClose(0);
            ((in.srain.cube.views.ptr.PtrFrameLayout) v).setDurationToCloseHeader(0);
        }
        // The instanceof test sits in the loop condition, so a plain View runs zero iterations and
        // its children are never asked for.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            closeAtOnce(((android.view.ViewGroup) v).getChildAt(i));
        }
    }

    /** 打开一个被启动的页面（intent 来自 {@link #started}） */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so the intent must carry an
        // explicit component; the unchecked cast trusts the caller's T.
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** 等到有页面启动了 type（跳过其间启动的其它页面），回答它的 intent */
    static Intent started(Class<? extends Activity> type) throws InterruptedException {
        // A one-element array lets the lambda store the intent it finds, since a local variable it
        // captures cannot be reassigned.
        final Intent[] found = new Intent[1];
        TestBackend.waitUntil(() -> {
            Intent i;
            // Drains the application's queue of started activities; intents for other classes are
            // consumed and dropped, and the loop stops at the first match, so anything started
            // after it stays queued for the next call.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 点击；之前的 toast 清掉，之后看到的只是这次点击带来的 */
    static void click(Activity a, int id) {
        // Clearing toasts first means getTextOfLatestToast() and shownToastCount() afterwards only
        // reflect what this click caused.
        ShadowToast.reset();
        // 用户两次点击之间主线程早已跑过：ButterKnife 的“一下只认一次点击”已恢复（它是静态的，也会留到下个测试）
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        View v = a.findViewById(id);
        // The failure message uses the resource entry name of the id, so a missing view is
        // reported by name rather than by its number.
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    /** A finger's tap (down, then up) on the view at PART (0 to 1) of its width, half its height down (stars, a map); what lies there takes it */
    static void touch(View view, float part) {
        // Both events share one down time and event time; x is the part of the width, so with
        // width 200 and part 0.75 the tap lands at x 150, y at half the height.
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, view.getWidth() * part, view.getHeight() / 2f, 0));
        }
    }

    /** 等到 toast 显示 text */
    static void waitToast(String text) throws InterruptedException {
        // If waiting fails with an AssertionError, assertEquals is run on the same toast so the
        // failure shows the expected text next to the actual one.
        try {
            TestBackend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * 点击后页面自己的 toast 是 text，而且什么都没发出：再跑一会儿主线程，也没有后台的回答带来新的 toast
     */
    static void clickShowsOwnToast(Activity a, int id, String text) throws InterruptedException {
        click(a, id);
        // This check runs right after the click with no idling, so the toast has to come from the
        // click handler itself.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // About 15 rounds of idling plus 20 ms of real sleep, roughly 300 ms, give any background
        // answer time to arrive and post a second toast.
        for (int i = 0; i < 15; i++) {
            TestBackend.idleFor(0);
            Thread.sleep(20);
        }
        assertEquals("only the screen's own toast", 1, ShadowToast.shownToastCount());
    }

    /** 点击打开网页页面：它加载 url，标题是 title */
    static void clickOpensPage(Activity a, int id, String url, String title) throws Exception {
        click(a, id);
        WebViewActivity page = open(started(WebViewActivity.class));
        // The web page must load exactly url in its content_wv WebView.
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.content_wv)).getLastLoadedUrl());
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText collects views in the page's tree that show title; the assertion
        // requires exactly one, so a title that appears twice fails too.
        page.getWindow().getDecorView().findViewsWithText(shown, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(title, 1, shown.size());
    }

    /**
     * 像设备那样跑主线程直到 done 成立（最多 30 秒，机器忙时也够），再跑到打开的页面里的下拉刷新都停下：一次一条消息，每条让时钟走
     * 1 毫秒，没有到时的消息时走 10 毫秒。下拉刷新的动画每帧 post 自己直到时间到，时钟不走的 looper.idle() 会一直跑下去，
     * 有这种页面时用它等。
     */
    static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, not the looper's clock, because that clock is moved
        // forward artificially below.
        long end = System.currentTimeMillis() + 30_000;
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop ends only when done holds and no opened page is still refreshing, so a list is
        // not read while its refresh animation is still running.
        while (!done.getAsBoolean() || refreshing()) {
            if (System.currentTimeMillis() > end) {
                org.junit.Assert.fail("no answer within 30 s");
            }
            // When a task is queued, only one runs and the clock moves 1 ms, so a self-reposting
            // animation frame eventually sees its end time.
            if (!looper.isIdle()) {
                looper.runOneTask();
                org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            } else {
                // With nothing due, the clock jumps 10 ms to release delayed tasks, and 5 ms of
                // real sleep lets backend threads post their replies.
                org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                Thread.sleep(5);
            }
        }
    }

    /**
     * Looks only at pages that are not yet destroyed; closed pages are ignored even though they
     * stay in opened.
     */
    private static boolean refreshing() {
        for (ActivityController<? extends Activity> c : opened) {
            if (!c.get().isDestroyed() && refreshing(c.get().getWindow().getDecorView())) {
                return true;
            }
        }
        return false;
    }

    private static boolean refreshing(View v) {
        if (v instanceof in.srain.cube.views.ptr.PtrFrameLayout) {
            in.srain.cube.views.ptr.PtrFrameLayout p = (in.srain.cube.views.ptr.PtrFrameLayout) v;
            View content = p.getContentView();
            // Because && binds tighter than ||, a layout counts as refreshing when it says so or
            // when its content view has not returned to the top padding, meaning the header is
            // still showing.
            return p.isRefreshing() || content != null && content.getTop() != p.getPaddingTop();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (refreshing(((android.view.ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 列表的 adapter（去掉下拉刷新加的表头） */
    static ListAdapter adapterOf(ListView list) {
        ListAdapter a = list.getAdapter();
        // Pull-to-refresh adds a header, which wraps the adapter in a HeaderViewListAdapter;
        // unwrapping keeps counts and positions to data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(ListView list) {
        // A list with no adapter yet counts as 0 rows rather than failing.
        return list.getAdapter() == null ? 0 : adapterOf(list).getCount();
    }

    static View row(ListView list, int i) {
        // Passing null as convertView asks the adapter for a fresh view bound to row i; it is not
        // the view on screen, but its click listeners act on that row.
        return adapterOf(list).getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Unlike Consumer, accept may throw checked exceptions, so the code passed to forResult can
     * call open() and waitUntil directly.
     */
    interface Act {
        void accept(Activity page) throws Exception;
    }

    /** screen 等着的那个 forResult 页面：打开它，由 act 操作，把它的结果交回 screen */
    static void forResult(Activity screen, Act act) throws Exception {
        // Takes the oldest pending start-for-result from screen; the same intent is handed back
        // with the result so the screen can match it to its request.
        Intent start = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity page = open(start);
        act.accept(page);
        shadowOf(screen).receiveResult(start, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** 页面要的相册交回一张图，裁剪页交回裁好的图 */
    static void pickPicture(Activity screen) throws Exception {
        // The order matters: the crop request appears only after the picked image has been
        // delivered, so the two requests are read one after the other.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picked image is a new empty temp file; only its file Uri is delivered.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(java.io.File.createTempFile("pic", ".png"))));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The cropped image comes back as a 30 by 30 bitmap in the "data" extra.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
                android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** 让时钟走 ms（页面的 postDelayed） */
    static void later(long ms) {
        // Advances the main looper's clock by ms and runs every task that becomes due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** 一个新用户：注册后在登录页登录（密码 secret1），回答手机号 */
    static String newUser() throws Exception {
        // Each call registers a new phone number, so tests never share an account.
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        logIn(phone, "secret1");
        return phone;
    }

    /** 在注册页上用一个新手机号注册：同意协议、取验证码、设密码、提交，等到“注册成功”，回答手机号 */
    static String registerOn(Activity register, String password) throws Exception {
        String phone = TestBackend.newPhone();
        type(register, R.id.phone_et, phone);
        // A click toggles the checkbox, so this relies on the agreement starting unchecked.
        click(register, R.id.is_agree_cb);
        click(register, R.id.apply_sms_tv);
        waitToast("发送验证码成功");
        // The code is read from the backend for this phone after the send succeeded, so it matches
        // what the backend will check.
        type(register, R.id.sms_no_et, TestBackend.smsCode(phone));
        type(register, R.id.new_ps_et, password);
        click(register, R.id.resgister_bt);
        waitToast("注册成功");
        return phone;
    }

    /** 用户在登录页用手机号和密码登录，等到页面关闭 */
    static void logIn(String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.account_et, phone);
        type(login, R.id.password_et, password);
        click(login, R.id.commit_login_bt);
        // The login page finishing is what shows the login has been accepted.
        TestBackend.waitUntil(login::isFinishing);
    }

    /** 不经 app，带着给定 cookie 直接 POST 一个地址，回答 body */
    static String postWithCookie(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", cookie);
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            // Writing an empty body makes the request a POST with zero-length content.
            os.write(new byte[0]);
        }
        return read(c);
    }

    static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection c) throws Exception {
        // The status is checked first, so any other status fails the test with the code shown
        // instead of an exception while reading.
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void closeAll() {
        for (ActivityController<? extends Activity> c : opened) {
            try {
                if (!c.get().isDestroyed()) {
                    // pause, stop, destroy follow the real order; a page the test already finished
                    // may throw, which is ignored.
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // 已在测试中关闭的页面
            }
        }
        opened.clear();
        // 测试里直接建的页面没关：它们不再收 EventBus 的事件（下一个测试发的登录、选城等不去刷新它们）
        for (Object s : new ArrayList<>(ReflectionHelpers.<Map<Object, ?>>getField(EventBus.getDefault(), "typesBySubscriber").keySet())) {
            EventBus.getDefault().unregister(s);
        }
        // 这个测试发出的请求答完：迟到的回答不落进下一个测试（主线程的队列在测试之间清空）
        try {
            // Waiting for outstanding requests here keeps a late reply from reaching the next
            // test; on interrupt the flag is restored and waiting stops.
            TestBackend.awaitRequests();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
