/*
 * Checks logging out from the person tab: the tab opens account management, the logout button asks
 * for confirmation, and confirming clears the saved user and ends the backend session. The test
 * then walks through the main page's tab state. Coming back to the main page shows home without
 * resuming the person tab. Tapping person opens login, and backing out of it returns to home.
 * Logging in from that login page lands back on the person tab showing the phone.
 */
package com.dradario.rhy.XJSJ;

import static com.dradario.rhy.XJSJ.Screens.click;
import static com.dradario.rhy.XJSJ.Screens.open;
import static com.dradario.rhy.XJSJ.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyInfoActivity;
import com.dradario.rhy.XJSJ.v4.fragment.PersonFragment;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 退出登录：“我的”页进账号管理，退出并确认。
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before every test in the class, so all tests share the backend state it sets
        // up.
        TestBackend.fresh();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void logout_clearsUserAndBackendSession_loginBackShowsHome_loginShowsPerson() throws Exception {
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        // Logs out on the backend between registering and the screen login, so the cookie read
        // next comes from that login.
        TestBackend.post(UrlsConstant.LOGOUT_URL, null);
        Screens.logIn(phone, "secret1");
        // The cookie is kept so it can be sent again after logout to show the backend no longer
        // accepts it.
        String cookie = MyApplication.sp.getString("cookie", "");
        assertNotEquals("", cookie);

        ActivityController<MainActivity> mainPage = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = mainPage.get();
        click(main, R.id.tab_person);
        // Both checks are needed: the phone view may not exist yet, and its text appears only once
        // the user info has loaded.
        TestBackend.waitUntil(() -> main.findViewById(R.id.phone_tv) != null
                && phone.equals(((TextView) main.findViewById(R.id.phone_tv)).getText().toString()));
        click(main, R.id.ll_myinfo);
        MyInfoActivity myInfo = open(started(MyInfoActivity.class));
        assertEquals(phone, ((TextView) myInfo.findViewById(R.id.bind_phone_tv)).getText().toString());

        click(myInfo, R.id.logout_bt);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleFor(0);
        assertTrue(myInfo.isFinishing());
        // Defaults to true, so this passes only if logout wrote false explicitly; a missing key
        // would fail.
        assertFalse(MyApplication.sp.getBoolean("isLogining", true));
        assertEquals(null, MyApplication.getInstance().getUserInfo().getPhone());

        // 后台的会话也结束了：旧 cookie 取用户回答 -91
        TestBackend.waitUntil(() -> MyApplication.sp.getString("cookie", "").isEmpty());
        // Replays the cookie saved right after login, not the cleared stored one.
        assertTrue(Screens.postWithCookie(UrlsConstant.GET_USER_INFO, cookie).contains("\"status\":-91"));

        // 回到主页面：显示首页，不显示的个人中心不随它 resume（它会问 e/index，得 -91 就去登录页）
        mainPage.pause().resume();
        TestBackend.idleFor(0);
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertFalse(personResumed(main));

        // 个人：登录页；没登录就返回，回到首页，不再去登录页
        click(main, R.id.tab_person);
        LoginActivity login = open(started(LoginActivity.class));
        // Pausing the main page while the login page is in front mirrors a real activity stack
        // before the back click.
        mainPage.pause();
        click(login, R.id.back_ll);
        // Delivers the MainActivity intent the back click started, then resumes the main page, as
        // the system would when returning to it.
        mainPage.newIntent(started(MainActivity.class)).resume();
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertFalse(personResumed(main));

        // 在个人点去的登录页登录：回到个人中心
        click(main, R.id.tab_person);
        started(LoginActivity.class);
        TestBackend.settle(); // 个人中心未登录时的查询（-91）答完，用户才开始输入
        mainPage.pause();
        Screens.logIn(phone, "secret1");
        Screens.later(600);
        mainPage.newIntent(started(MainActivity.class)).resume();
        assertTrue(main.findViewById(R.id.tab_person).isSelected());
        TestBackend.waitUntil(() -> phone.equals(((TextView) main.findViewById(R.id.phone_tv)).getText().toString()));
        // Drives the main page through its full teardown so no later callbacks run after the test.
        mainPage.pause().stop().destroy();
    }

    private static boolean personResumed(MainActivity main) {
        // Counts only a PersonFragment that is currently resumed; an attached but paused one
        // returns false.
        return main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PersonFragment && f.isResumed());
    }
}
