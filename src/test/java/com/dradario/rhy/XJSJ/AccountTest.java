package com.dradario.rhy.XJSJ;

import static com.dradario.rhy.XJSJ.TestBackend.params;
import static com.dradario.rhy.XJSJ.TestBackend.post;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号接口，经 HttpUtil 如页面那样调用：验证码注册、登录、会话、找回密码、第三方登录绑定手机、头像上传、启动图、定位地区。
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void registerWithSmsCode_thenLoginAndUserInfoAnswerTheUser() throws Exception {
        String phone = TestBackend.newPhone();
        JSONObject registered = TestBackend.register(phone, "secret1");
        assertEquals(phone, registered.optString("phone"));
        assertEquals(6, registered.optString("recommendCode").length());
        assertEquals("", registered.optString("shopId"));

        // 注册即登录
        JSONObject info = post(UrlsConstant.GET_USER_INFO, null);
        assertEquals(1, info.optInt("status"));
        assertEquals(registered.optString("usersId"), info.getJSONObject("data").optString("usersId"));
        assertEquals("宝安区", info.getJSONObject("data").optString("areaName"));
        assertEquals("440306", info.getJSONObject("data").optString("area"));

        assertEquals(1, post(UrlsConstant.LOGOUT_URL, null).optInt("status"));
        assertEquals(-91, post(UrlsConstant.GET_USER_INFO, null).optInt("status"));

        JSONObject login = post(UrlsConstant.LOGIN_URL, params("phone", phone, "password", "secret1"));
        assertEquals(1, login.optInt("status"));
        assertEquals(registered.optString("usersId"), login.getJSONObject("data").optString("usersId"));
        info = post(UrlsConstant.GET_USER_INFO, null);
        assertEquals(1, info.optInt("status"));
        assertEquals(phone, info.getJSONObject("data").optString("phone"));
        assertEquals("0.00", info.getJSONObject("data").optString("balance"));
    }

    @Test
    public void wrongPassword_answersTheMessageLoginShows() throws Exception {
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        post(UrlsConstant.LOGOUT_URL, null);

        JSONObject login = post(UrlsConstant.LOGIN_URL, params("phone", phone, "password", "secret2"));
        assertEquals(0, login.optInt("status"));
        assertEquals("账号或密码错误", login.optString("msg"));
        assertEquals(-91, post(UrlsConstant.GET_USER_INFO, null).optInt("status"));
    }

    @Test
    public void userInfoWithoutSession_answersNotLoggedIn() throws Exception {
        JSONObject info = post(UrlsConstant.GET_USER_INFO, null);
        assertEquals(-91, info.optInt("status"));
        assertEquals("请先登录", info.optString("msg"));
    }

    @Test
    public void registerWithWrongCode_isRefused() throws Exception {
        String phone = TestBackend.newPhone();
        post(UrlsConstant.GET_PHONECODE_URL, params("phone", phone));
        String wrong = TestBackend.smsCode(phone).equals("123456") ? "654321" : "123456";

        JSONObject json = post(UrlsConstant.REGISTER_URL, params("phone", phone, "password", "secret1", "code", wrong));
        assertEquals(0, json.optInt("status"));
        assertEquals("验证码错误", json.optString("msg"));
        assertEquals("账号或密码错误",
                post(UrlsConstant.LOGIN_URL, params("phone", phone, "password", "secret1")).optString("msg"));
    }

    @Test
    public void uploadedHeadPicture_comesBackAtItsUrl() throws Exception {
        TestBackend.register(TestBackend.newPhone(), "secret1");
        byte[] picture = Files.readAllBytes(new File(getClass().getClassLoader().getResource("shop-backend/pics/start.png").toURI()).toPath());
        File file = File.createTempFile("head", ".png");
        Files.write(file.toPath(), picture);
        Map<String, File> files = new HashMap<>();
        files.put("headpic", file);

        JSONObject json = TestBackend.upload(UrlsConstant.CHANGE_USER_HEAD_URL, null, files);
        assertEquals(1, json.optInt("status"));
        String url = json.getJSONObject("data").optString("headpic");
        assertTrue(url, url.startsWith(UrlsConstant.BASE_URL));
        assertArrayEquals(picture, get(url));
        assertEquals(url, post(UrlsConstant.GET_USER_INFO, null).getJSONObject("data").optString("headpic"));
    }

    @Test
    public void forgottenPassword_isResetWithSmsCode() throws Exception {
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        post(UrlsConstant.LOGOUT_URL, null);

        assertEquals(1, post(UrlsConstant.GET_CODE_URL, params("phone", phone)).optInt("status"));
        JSONObject step1 = post(UrlsConstant.forget_password_STEP_ONE_URL, params("phone", phone, "code", TestBackend.smsCode(phone)));
        assertEquals(1, step1.optInt("status"));
        String token = step1.getJSONObject("data").optString("forgetStepOne");
        JSONObject step2 = post(UrlsConstant.forget_password_STEP_TWO_URL, params("phone", phone, "password", "newpass", "forgetStepOne", token));
        assertEquals(1, step2.optInt("status"));

        assertEquals(0, post(UrlsConstant.LOGIN_URL, params("phone", phone, "password", "secret1")).optInt("status"));
        assertEquals(1, post(UrlsConstant.LOGIN_URL, params("phone", phone, "password", "newpass")).optInt("status"));
        // forgetStepOne 只能用一次
        assertEquals(0, post(UrlsConstant.forget_password_STEP_TWO_URL, params("phone", phone, "password", "again1", "forgetStepOne", token)).optInt("status"));
    }

    @Test
    public void qqLogin_asksToBindPhone_thenLogsInTheBoundUser() throws Exception {
        String phone = TestBackend.newPhone();
        String usersId = TestBackend.register(phone, "secret1").optString("usersId");
        post(UrlsConstant.LOGOUT_URL, null);
        String openId = "qq-" + phone;

        JSONObject qq = post(UrlsConstant.QQ_LOGIN_URL, params("openId", openId, "nickName", "小明", "figureUrl", ""));
        assertEquals(3, qq.optInt("status"));

        assertEquals(1, post(UrlsConstant.CHECK_PHONE, params("phone", phone)).optInt("status"));
        JSONObject bind = post(UrlsConstant.CHECK_THRED_PHONE, params("phone", phone, "code", TestBackend.smsCode(phone), "openid", openId));
        assertEquals(1, bind.optInt("status"));
        assertEquals(usersId, bind.getJSONObject("data").optString("usersId"));

        post(UrlsConstant.LOGOUT_URL, null);
        qq = post(UrlsConstant.QQ_LOGIN_URL, params("openId", openId, "nickName", "小明", "figureUrl", ""));
        assertEquals(1, qq.optInt("status"));
        assertEquals(usersId, qq.getJSONObject("data").optString("usersId"));
    }

    @Test
    public void weixinLoginOfNewPhone_setsPasswordThroughRegister() throws Exception {
        String phone = TestBackend.newPhone();
        String unionId = "wx-" + phone;
        assertEquals(3, post(UrlsConstant.WX_LOGIN_URL, params("unionid", unionId, "openId", "o1", "nickName", "n", "headPic", "")).optInt("status"));

        post(UrlsConstant.CHECK_PHONE, params("phone", phone));
        String code = TestBackend.smsCode(phone);
        assertEquals(-2, post(UrlsConstant.CHECK_THRED_PHONE, params("phone", phone, "code", code, "unionic", unionId)).optInt("status"));
        // RHYSetPwdActivity 以同一验证码注册
        JSONObject reg = post(UrlsConstant.REGISTER_URL, params("phone", phone, "userName", "n", "password", "secret1", "code", code, "unionic", unionId));
        assertEquals(1, reg.optInt("status"));

        post(UrlsConstant.LOGOUT_URL, null);
        JSONObject wx = post(UrlsConstant.WX_LOGIN_URL, params("unionid", unionId, "openId", "o1", "nickName", "n", "headPic", ""));
        assertEquals(1, wx.optInt("status"));
        assertEquals(phone, wx.getJSONObject("data").optString("phone"));
    }

    @Test
    public void startPicture_loads() throws Exception {
        JSONObject json = post(UrlsConstant.GET_START_PAGE, new HashMap<String, String>());
        assertEquals(1, json.optInt("status"));
        String picUrl = json.getJSONObject("data").optString("picUrl");
        assertNotEquals("", picUrl);
        byte[] png = get(picUrl);
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
    }

    @Test
    public void location_answersAreaCodesFromSeed() throws Exception {
        JSONObject json = post(UrlsConstant.PUBLIC_GET_DODE_BY_ADDRESS, params("longitude", "113.88953688826156", "latitude", "22.560045872900677"));
        assertEquals(1, json.optInt("status"));
        JSONObject data = json.getJSONObject("data");
        assertEquals("440000", data.getJSONObject("province").getString("area_id"));
        assertEquals("440300", data.getJSONObject("city").getString("areaId"));
        assertEquals("宝安区", data.getJSONObject("area").getString("name"));
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }
}
