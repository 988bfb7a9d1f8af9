/*
 * Robolectric tests drive the QQ sign-in, phone-binding, password-setting and bind-login screens
 * against the in-process TestBackend, then check both the app's stored user and the backend's
 * users rows. signInAs sets the identity that the QQ authorization returns, and it must run before
 * LoginActivity's QQ button is clicked. close clears that identity and closes every screen after
 * each test. The backend is reset only once per class, so each test takes its own number from
 * TestBackend.newPhone and derives its openId from it, which keeps tests from colliding with rows
 * that earlier tests left behind.
 */
package com.dradario.rhy.XJSJ;

import static com.dradario.rhy.XJSJ.Screens.click;
import static com.dradario.rhy.XJSJ.Screens.clickShowsOwnToast;
import static com.dradario.rhy.XJSJ.Screens.open;
import static com.dradario.rhy.XJSJ.Screens.started;
import static com.dradario.rhy.XJSJ.Screens.type;
import static com.dradario.rhy.XJSJ.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.v3.activity.BindLoginActivity;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.activity.RHYBindPhoneActivity;
import com.dradario.rhy.XJSJ.v3.activity.RHYSetPwdActivity;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ/微信登录与绑定：未知的第三方 id 经绑定手机、设置密码成为登录的用户；
 * BindLoginActivity 以账号密码把 id 绑到已有账号。
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @BeforeClass
    public static void startBackend() {
        // This runs once for the whole class, so all tests share one backend and its tables.
        TestBackend.fresh();
    }

    @After
    public void close() {
        // Clearing the identity keeps a later test's QQ click from signing in as this test's user.
        UMShareAPI.setIdentity(SHARE_MEDIA.QQ, null);
        Screens.closeAll();
    }

    @Test
    public void qqSignInOfUnknownId_bindsPhone_setsPassword_andLogsIn() throws Exception {
        String phone = TestBackend.newPhone();
        // Building the openId from the fresh phone makes it unknown to the backend, so the QQ
        // click takes the bind-phone path.
        String openId = "qq-" + phone;
        signInAs(openId);
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.qq_login_ll);

        // Screens.started gives the Intent that the QQ click launched, so this also checks that an
        // unknown id leads to RHYBindPhoneActivity.
        RHYBindPhoneActivity bind = open(started(RHYBindPhoneActivity.class));
        Screens.clickOpensPage(bind, R.id.register_agreement_tv, UrlsConstant.REGISTER_WORDWEB_URL, "注册用户协议");
        // The agreement box has to be ticked before the SMS or commit buttons, as
        // bindPhoneScreenRules shows.
        click(bind, R.id.is_agree_cb);
        type(bind, R.id.phone_et, phone);
        click(bind, R.id.apply_sms_tv);
        // Waiting for the toast ensures the backend has already issued the code that smsCode reads
        // on the next line.
        waitToast("发送验证码成功");
        type(bind, R.id.sms_no_et, TestBackend.smsCode(phone));
        click(bind, R.id.commit_bt);

        // 新手机号：设置登录密码
        RHYSetPwdActivity setPwd = open(started(RHYSetPwdActivity.class));
        type(setPwd, R.id.new_ps_et, "secret1");
        click(setPwd, R.id.commit_bt);
        waitToast("注册成功");
        assertTrue(setPwd.isFinishing());
        assertEquals(phone, MyApplication.getInstance().getUserInfo().getPhone());
        JSONObject user = TestBackend.start().find("users", "phone", phone);
        assertEquals(openId, user.getString("qqOpenId"));
        // The username comes from the "name" that signInAs put into the QQ identity.
        assertEquals("小明", user.getString("username"));
        assertEquals(phone, TestBackend.post(UrlsConstant.GET_USER_INFO, null).getJSONObject("data").optString("phone"));

        // 下次 QQ 登录直接进入首页
        TestBackend.post(UrlsConstant.LOGOUT_URL, null);
        login = open(LoginActivity.class, new Intent());
        click(login, R.id.qq_login_ll);
        waitToast("登录成功");
        // This gives the delayed step after the success toast time to run, so that MainActivity
        // has been started before it is checked.
        Screens.later(600);
        started(MainActivity.class);
        // Getting the same usersId shows that the second QQ sign-in reused the bound account and
        // did not create a new one.
        assertEquals(user.getString("usersId"), TestBackend.post(UrlsConstant.GET_USER_INFO, null).getJSONObject("data").optString("usersId"));
    }

    @Test
    public void bindLogin_linksIdToExistingAccount() throws Exception {
        String phone = TestBackend.newPhone();
        String usersId = TestBackend.register(phone, "secret1").optString("usersId");
        // Logging out makes BindLoginActivity's own login the one that binds the id.
        TestBackend.post(UrlsConstant.LOGOUT_URL, null);
        String openId = "qq-" + phone;

        // The id to bind reaches the screen only through the "openid" extra, because no QQ
        // identity is set yet.
        BindLoginActivity bindLogin = open(BindLoginActivity.class, new Intent().putExtra("openid", openId));
        type(bindLogin, R.id.account_et, phone);
        type(bindLogin, R.id.password_et, "secret1");
        click(bindLogin, R.id.commit_login_bt);
        waitToast("登录成功");
        Screens.later(600);
        assertTrue(bindLogin.isFinishing());
        assertEquals(openId, TestBackend.start().find("users", "phone", phone).getString("qqOpenId"));

        // 之后用这个 QQ 登录，进的是这个账号
        TestBackend.post(UrlsConstant.LOGOUT_URL, null);
        // The identity is set only now, so the QQ sign-in finds the account that the bind-login
        // linked.
        signInAs(openId);
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.qq_login_ll);
        waitToast("登录成功");
        assertEquals(usersId, TestBackend.post(UrlsConstant.GET_USER_INFO, null).getJSONObject("data").optString("usersId"));
    }

    @Test
    public void bindPhoneScreenRules() throws Exception {
        // The screen is opened directly with the extras the sign-in flow would pass, so no QQ step
        // is needed.
        RHYBindPhoneActivity bind = open(RHYBindPhoneActivity.class, new Intent().putExtra("type", 2).putExtra("openId", "qq-rules"));
        String phone = TestBackend.newPhone();
        type(bind, R.id.phone_et, phone);
        type(bind, R.id.sms_no_et, "123456");
        // The agreement check comes before everything else: it fires even though a valid phone and
        // code are already filled in.
        clickShowsOwnToast(bind, R.id.apply_sms_tv, "请先同意注册用户条款");
        clickShowsOwnToast(bind, R.id.commit_bt, "请先同意注册用户条款");
        click(bind, R.id.is_agree_cb);
        type(bind, R.id.phone_et, "");
        clickShowsOwnToast(bind, R.id.apply_sms_tv, "手机号不能为空");
        clickShowsOwnToast(bind, R.id.commit_bt, "手机号不能为空");
        // A four-digit number passes the empty check and fails the format check.
        type(bind, R.id.phone_et, "1234");
        clickShowsOwnToast(bind, R.id.apply_sms_tv, "手机号码格式不正确");
        clickShowsOwnToast(bind, R.id.commit_bt, "手机号码格式不正确");
        type(bind, R.id.phone_et, phone);
        // The code is checked only on commit, and only after the phone passes.
        type(bind, R.id.sms_no_et, "");
        clickShowsOwnToast(bind, R.id.commit_bt, "验证码不能为空");
        // None of the refused clicks reached the backend, so it has no code for this phone.
        assertEquals(null, TestBackend.smsCode(phone));
    }

    @Test
    public void setPasswordScreenRules() throws Exception {
        String phone = TestBackend.newPhone();
        // These extras stand for what the bind-phone screen would hand over after verifying a new
        // phone.
        RHYSetPwdActivity setPwd = open(RHYSetPwdActivity.class, new Intent().putExtra("phone", phone).putExtra("code", "123456")
                .putExtra("openId", "qq-" + phone).putExtra("userName", "小明"));
        type(setPwd, R.id.new_ps_et, "12345");
        clickShowsOwnToast(setPwd, R.id.commit_bt, "密码长度少于6位");
        // A five-character password is refused locally, so no user row is created.
        assertEquals(null, TestBackend.start().find("users", "phone", phone));
    }

    @Test
    public void bindLoginScreenRules() throws Exception {
        // This screen is given its id under "unionic" rather than "openid", and the field checks
        // still run.
        BindLoginActivity bindLogin = open(BindLoginActivity.class, new Intent().putExtra("unionic", "wx-rules"));
        // An account made only of spaces counts as empty.
        type(bindLogin, R.id.account_et, "   ");
        type(bindLogin, R.id.password_et, "secret1");
        clickShowsOwnToast(bindLogin, R.id.commit_login_bt, "账号不能为空");
        type(bindLogin, R.id.account_et, TestBackend.newPhone());
        type(bindLogin, R.id.password_et, "   ");
        clickShowsOwnToast(bindLogin, R.id.commit_login_bt, "密码不能为空");
        type(bindLogin, R.id.password_et, "12345");
        // Five characters is one short of the six-character minimum.
        clickShowsOwnToast(bindLogin, R.id.commit_login_bt, "密码不能少于6位");
    }

    /** 这次 QQ 授权回答的身份 */
    private static void signInAs(String openId) {
        // Only name and openid matter to the assertions: name becomes the new user's username, and
        // openid identifies the account.
        Map<String, String> qq = new HashMap<>();
        qq.put("name", "小明");
        qq.put("openid", openId);
        qq.put("iconurl", "");
        UMShareAPI.setIdentity(SHARE_MEDIA.QQ, qq);
    }
}
