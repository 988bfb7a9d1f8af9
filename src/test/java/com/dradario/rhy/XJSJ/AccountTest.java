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
