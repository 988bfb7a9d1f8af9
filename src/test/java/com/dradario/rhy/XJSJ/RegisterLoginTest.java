/*
 * Robolectric tests of registration and login through the app's real screens and the test backend:
 * rule toasts that send nothing, registering with a code, logging in, choosing an area, and
 * keeping the login across a simulated process restart. A Before hook stores a located province,
 * city and district that registration sends when no area is picked. The restart helper rebuilds
 * the application with its in-memory cookies dropped, so later login state can come only from
 * stored settings. Tests close every screen after running and share one backend per class.
 */
package com.dradario.rhy.XJSJ;

import static com.dradario.rhy.XJSJ.Screens.click;
import static com.dradario.rhy.XJSJ.Screens.clickShowsOwnToast;
import static com.dradario.rhy.XJSJ.Screens.open;
import static com.dradario.rhy.XJSJ.Screens.started;
import static com.dradario.rhy.XJSJ.Screens.type;
import static com.dradario.rhy.XJSJ.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.v3.SplashActivity;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.activity.RegisterActivity;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 注册与登录：经登录页、注册页、协议页，到首页；登录在重启后仍在。
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    /**
     * Runs before each test so every registration sees the same stored district unless a test
     * picks another.
     */
    @Before
    public void located() {
        // 启动页定位后存下的省市区，注册时随手机号送出
        MyApplication.sp.edit().putString("province", "广东省").putString("city", "深圳市").putString("district", "宝安区").commit();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void registerWithSentCode_thenLogInWithNewAccount_reachesMain() throws Exception {
        // 未登录时点“我的”：个人中心回答 -91，打开登录页
        MainActivity main = open(MainActivity.class, new Intent());
        // With no login, the person tab opens the login page instead of the profile.
        click(main, R.id.tab_person);
        LoginActivity login = open(started(LoginActivity.class));
        click(login, R.id.register_ll);
        RegisterActivity register = open(started(RegisterActivity.class));

        // The agreement link must open a page for that URL with this title; the next line checks
        // the URL's content.
        Screens.clickOpensPage(register, R.id.register_agreement_tv, UrlsConstant.REGISTER_WORDWEB_URL, "注册用户协议");
        assertTrue(Screens.get(UrlsConstant.REGISTER_WORDWEB_URL).contains("注册用户协议"));

        type(register, R.id.nickname_et, "小李");
        // Fills the rest of the form, asks for a code and registers, returning the new phone; the
        // page closes on success.
        String phone = Screens.registerOn(register, "secret1");
        assertTrue(register.isFinishing());
        assertTrue("LoginEvent closes the login screen", login.isFinishing());
        JSONObject user = TestBackend.start().find("users", "phone", phone);
        assertEquals("小李", user.getString("username"));
        // No area was picked, so the district stored by the Before hook is sent.
        assertEquals("宝安区", user.getString("areaName"));

        // 再次登录：登录页填好了刚注册的手机号
        login = open(LoginActivity.class, new Intent());
        // The login page fills in the phone just registered.
        assertEquals(phone, ((TextView) login.findViewById(R.id.account_et)).getText().toString());
        type(login, R.id.password_et, "secret1");
        click(login, R.id.commit_login_bt);
        TestBackend.waitUntil(login::isFinishing);
        // A short wait lets the login's follow-up work finish before MainActivity is checked and
        // the user is read.
        Screens.later(600);
        started(MainActivity.class);
        assertEquals(phone, MyApplication.getInstance().getUserInfo().getPhone());
        // The backend's current session user must be the same row created at registration.
        assertEquals(user.getString("usersId"), TestBackend.post(UrlsConstant.GET_USER_INFO, null).getJSONObject("data").optString("usersId"));
    }

    @Test
    public void registerWithAPickedArea_sendsThatArea() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        click(register, R.id.location_tv);
        // The area page is run for its result; each pick waits for one list level before choosing.
        Screens.forResult(register, page -> {
            android.widget.ListView areas = page.findViewById(R.id.listview_lv);
            pick(areas, "北京市 广东省", "北京市");
            pick(areas, "北京市", "北京市");
            pick(areas, "东城区 朝阳区", "朝阳区");
        });
        // The three picks are joined with spaces into the location text.
        assertEquals("北京市 北京市 朝阳区", ((TextView) register.findViewById(R.id.location_tv)).getText().toString());

        String phone = Screens.registerOn(register, "secret1");
        // 选过的地区，不是启动页定位存下的宝安区
        assertEquals("朝阳区", TestBackend.start().find("users", "phone", phone).getString("areaName"));
    }

    /** 等选地区页列出 shown，点其中的 name */
    private static void pick(android.widget.ListView list, String shown, String name) throws Exception {
        // Rebuilt on every poll, so a partly loaded list never leaves stale names behind.
        java.util.List<String> names = new java.util.ArrayList<>();
        TestBackend.waitUntil(() -> {
            names.clear();
            // The adapter may be null or empty while the level loads; then names stay empty and
            // the poll continues.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.area_name_tv)).getText().toString());
            }
            // Waits for an exact match, for example "北京市 广东省" for the first level, so a click
            // never lands on the previous level's list.
            return String.join(" ", names).equals(shown);
        });
        // The row is chosen by its position among the shown names, e.g. "北京市" at index 0.
        int i = names.indexOf(name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void loginScreenRules_ownToastsSendNothing_wrongPasswordShowsBackendMessage() throws Exception {
        // The user is registered through the backend and then logged out, so the login page starts
        // with no session.
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        TestBackend.post(UrlsConstant.LOGOUT_URL, null);
        LoginActivity login = open(LoginActivity.class, new Intent());

        // Spaces alone count as an empty account.
        type(login, R.id.account_et, "   ");
        type(login, R.id.password_et, "secret1");
        clickShowsOwnToast(login, R.id.commit_login_bt, "账号不能为空");
        type(login, R.id.account_et, phone);
        type(login, R.id.password_et, "   ");
        clickShowsOwnToast(login, R.id.commit_login_bt, "密码不能为空");
        // Five characters fall below the six-character minimum.
        type(login, R.id.password_et, "12345");
        clickShowsOwnToast(login, R.id.commit_login_bt, "密码不能少于6位");

        type(login, R.id.password_et, "secret2");
        click(login, R.id.commit_login_bt);
        waitToast("账号或密码错误");
        assertTrue(!login.isFinishing());
        // After the failed login the backend still treats the client as logged out.
        assertEquals(-91, TestBackend.post(UrlsConstant.GET_USER_INFO, null).optInt("status"));
    }

    @Test
    public void registerScreenRules() throws Exception {
        // Every rule below must reject locally: no code is sent and no user is created.
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        String phone = TestBackend.newPhone();

        type(register, R.id.phone_et, phone);
        // Without the agreement ticked, no code is requested even for a valid phone.
        clickShowsOwnToast(register, R.id.apply_sms_tv, "请先同意注册用户条款");
        click(register, R.id.is_agree_cb);
        type(register, R.id.phone_et, "");
        clickShowsOwnToast(register, R.id.apply_sms_tv, "手机号不能为空");
        type(register, R.id.phone_et, "12345");
        clickShowsOwnToast(register, R.id.apply_sms_tv, "手机号码格式不正确");
        // The rejected requests sent no code for this phone.
        assertEquals(null, TestBackend.smsCode(phone));

        type(register, R.id.phone_et, "");
        clickShowsOwnToast(register, R.id.resgister_bt, "手机号码不能为空");
        // Ten digits fail the phone format check.
        type(register, R.id.phone_et, "2345678901");
        clickShowsOwnToast(register, R.id.resgister_bt, "手机号码格式不正确");
        type(register, R.id.phone_et, phone);
        type(register, R.id.new_ps_et, "secret1");
        clickShowsOwnToast(register, R.id.resgister_bt, "验证码不能为空");
        type(register, R.id.sms_no_et, "123456");
        type(register, R.id.new_ps_et, "");
        clickShowsOwnToast(register, R.id.resgister_bt, "密码不能为空");
        type(register, R.id.new_ps_et, "12345");
        clickShowsOwnToast(register, R.id.resgister_bt, "密码长度少于6位");
        // None of the rejected registrations reached the backend.
        assertEquals(null, TestBackend.start().find("users", "phone", phone));
    }

    @Test
    public void loginSurvivesRestart_throughSavedCookie() throws Exception {
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        TestBackend.post(UrlsConstant.LOGOUT_URL, null);
        Screens.logIn(phone, "secret1");
        // Straight after login the area is still empty, since the login answer does not carry it.
        assertEquals("", blank(MyApplication.getInstance().getUserInfo().getAreaName()));

        // After restart only the stored cookie can restore the session.
        restart();
        open(SplashActivity.class, new Intent());
        // 启动页以存下的 cookie 取用户：登录回答里没有的地区名来了
        TestBackend.waitUntil(() -> "宝安区".equals(MyApplication.getInstance().getUserInfo().getAreaName()));
        assertEquals(phone, MyApplication.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void expiredSession_isRenewedSilentlyOnStart() throws Exception {
        // 经注册页注册（注册页记下账号和密码）
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        Screens.registerOn(register, "secret1");

        // 后台的会话没了（如同过期），app 还拿着旧 cookie
        String cookie = MyApplication.sp.getString("cookie", "");
        // Logging out with the old cookie ends that session on the backend while the app still
        // holds the cookie.
        Screens.postWithCookie(UrlsConstant.LOGOUT_URL, cookie);
        assertTrue(Screens.postWithCookie(UrlsConstant.GET_USER_INFO, cookie).contains("-91"));

        restart();
        open(SplashActivity.class, new Intent());
        // GET_USER_INFO 回答 -91，启动页用记下的账号密码悄悄重新登录，再取到用户
        TestBackend.waitUntil(() -> "宝安区".equals(MyApplication.getInstance().getUserInfo().getAreaName()));
        // The silent login stores a new cookie in place of the old one.
        assertNotEquals(cookie, MyApplication.sp.getString("cookie", ""));
        // The renewed session is valid on the backend.
        assertEquals(1, TestBackend.post(UrlsConstant.GET_USER_INFO, null).optInt("status"));
    }

    /** 进程重启：应用重新创建它的 HTTP 客户端，cookie 只从存下的设置里来 */
    private static void restart() {
        // The splash page reads the app's signature, so one is installed on the package before the
        // app is recreated.
        Application app = RuntimeEnvironment.getApplication();
        // 装好的 app 是签过名的（启动页读签名）
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02, 0x03})};
        // Dropping the client's cookies before onCreate means any session after restart must come
        // from stored settings.
        MyApplication.getInstance().getHttpUtils().configCookies(null);
        app.onCreate();
    }

    /**
     * Maps null to the empty string, so a missing area and an empty one compare the same.
     */
    private static String blank(String s) {
        return s == null ? "" : s;
    }
}
