/*
 * Drives the login-password recovery flow under Robolectric against a shared in-process test
 * backend. The main test goes from the login screen's forgot-password link through the SMS step
 * and the reset screen, then proves the old password now fails and the new one logs in. The other
 * two tests check each screen's own input rules. The backend is reset once for the whole class, so
 * every test registers its own new phone number to stay clear of users left by earlier tests, and
 * all screens are closed after each test.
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

import com.dradario.rhy.XJSJ.v3.activity.FindbackPSActivity;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.activity.RHYResetPwdActivity;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 找回登录密码：登录页“忘记密码”，短信验证码，设新密码。
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once per class, so users and SMS codes stay in the backend across the tests below.
        TestBackend.fresh();
    }

    @After
    public void close() {
        // Closing every screen after each test keeps activities from one test from being picked up
        // by started() or showing toasts in the next.
        Screens.closeAll();
    }

    @Test
    public void recoveredPassword_logsIn_oldOneNoLonger() throws Exception {
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        // Logging out after registering puts the backend session back to signed-out, so the final
        // user-info lookup can only reflect the login done through the screen.
        TestBackend.post(UrlsConstant.LOGOUT_URL, null);

        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.findback_tv);
        // started() finds the activity the click launched, and open() builds it so the test can
        // drive it.
        FindbackPSActivity findback = open(started(FindbackPSActivity.class));
        type(findback, R.id.phone_et, phone);
        click(findback, R.id.apply_sms_tv);
        waitToast("发送验证码成功");
        // The code is read from the test backend for this phone, so it exists only after the send
        // click above succeeded.
        type(findback, R.id.sms_no_et, TestBackend.smsCode(phone));
        click(findback, R.id.findback_bt);

        RHYResetPwdActivity reset = open(started(RHYResetPwdActivity.class));
        assertTrue(findback.isFinishing());
        type(reset, R.id.new_ps_et, "newpass1");
        click(reset, R.id.commit_bt);
        waitToast("找回成功,请牢记新密码");
        assertTrue(reset.isFinishing());

        // 回到登录页：旧密码不行，新密码行
        type(login, R.id.account_et, phone);
        // The original login screen is reused here; it stayed open beneath the recovery screens.
        type(login, R.id.password_et, "secret1");
        click(login, R.id.commit_login_bt);
        waitToast("账号或密码错误");
        type(login, R.id.password_et, "newpass1");
        click(login, R.id.commit_login_bt);
        // A successful login finishes the login screen, so the test waits for that before asking
        // the backend who is signed in.
        TestBackend.waitUntil(login::isFinishing);
        // The user-info request carries no parameters, so it answers for the session the screen's
        // login created, and its phone must be the recovered account.
        assertEquals(phone, TestBackend.post(UrlsConstant.GET_USER_INFO, null).getJSONObject("data").optString("phone"));
    }

    @Test
    public void findbackScreenRules() throws Exception {
        FindbackPSActivity findback = open(FindbackPSActivity.class, new Intent());
        clickShowsOwnToast(findback, R.id.apply_sms_tv, "手机号不能为空");
        clickShowsOwnToast(findback, R.id.findback_bt, "手机号码不能为空");
        // Ten digits, so this fails the format check rather than the empty check.
        type(findback, R.id.phone_et, "1380013800");
        clickShowsOwnToast(findback, R.id.apply_sms_tv, "手机号码格式不正确");
        clickShowsOwnToast(findback, R.id.findback_bt, "手机号码格式不正确");
        String phone = TestBackend.newPhone();
        type(findback, R.id.phone_et, phone);
        clickShowsOwnToast(findback, R.id.findback_bt, "验证码不能为空");
        // No code exists for a number that failed only the missing-code check, which shows that
        // submitting never triggered an SMS send.
        assertEquals(null, TestBackend.smsCode(phone));
    }

    @Test
    public void resetPasswordScreenRules() throws Exception {
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        TestBackend.post(UrlsConstant.LOGOUT_URL, null);
        // Opened directly with phone and code extras, skipping the SMS step; the five-character
        // password below is rejected by the screen itself.
        RHYResetPwdActivity reset = open(RHYResetPwdActivity.class, new Intent().putExtra("phone", phone).putExtra("code", "x"));
        type(reset, R.id.new_ps_et, "12345");
        clickShowsOwnToast(reset, R.id.commit_bt, "密码长度少于6位");
        // Status 1 from a direct login with the original password shows that the rejected reset
        // left it unchanged.
        assertEquals(1, TestBackend.post(UrlsConstant.LOGIN_URL, TestBackend.params("phone", phone, "password", "secret1")).optInt("status"));
    }
}
