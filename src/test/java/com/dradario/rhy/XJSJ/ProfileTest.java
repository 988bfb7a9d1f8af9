/*
 * Robolectric tests for account and settings screens, run against an in-process test backend. Most
 * tests register a fresh user with user(), reach a screen from the "mine" tab, then check three
 * things: the backend's stored user record (read with row), the app's cached user, and a fresh
 * GET_USER_INFO answer. Screens are reached by clicking and then opening the intent the click
 * started, through next() or Screens.started. Where a screen calls another for a result, the test
 * feeds the result back with receiveResult. The backend is reset only once per class, so each test
 * relies on its own new phone number. After each test, the QQ and WeChat identities set for the
 * share API are cleared and all screens are closed.
 */
package com.dradario.rhy.XJSJ;

import static com.dradario.rhy.XJSJ.Screens.click;
import static com.dradario.rhy.XJSJ.Screens.clickShowsOwnToast;
import static com.dradario.rhy.XJSJ.Screens.open;
import static com.dradario.rhy.XJSJ.Screens.started;
import static com.dradario.rhy.XJSJ.Screens.type;
import static com.dradario.rhy.XJSJ.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.activity.ChangeBindPhone1Activity;
import com.dradario.rhy.XJSJ.v3.activity.ChangeBindPhone2Activity;
import com.dradario.rhy.XJSJ.v3.activity.ChangeLoginPasswordActivity1;
import com.dradario.rhy.XJSJ.v3.activity.ChangeLoginPasswordActivity2;
import com.dradario.rhy.XJSJ.v3.activity.ChangeNicknameActivity;
import com.dradario.rhy.XJSJ.v3.activity.ChangePersonAreaActivity;
import com.dradario.rhy.XJSJ.v3.activity.EditNewPasswordActivity;
import com.dradario.rhy.XJSJ.v3.activity.EditOldPasswordActivity;
import com.dradario.rhy.XJSJ.v3.activity.FeedBackActivity;
import com.dradario.rhy.XJSJ.v3.activity.ForgetPasswordActivity;
import com.dradario.rhy.XJSJ.v3.activity.GetCityActivity;
import com.dradario.rhy.XJSJ.v3.activity.InfoSettingActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyInfoActivity;
import com.dradario.rhy.XJSJ.v3.activity.PayManagerActivity;
import com.dradario.rhy.XJSJ.v3.activity.SettingActivity;
import com.dradario.rhy.XJSJ.v3.activity.WebViewActivity;
import com.dradario.rhy.XJSJ.v3.fragment.MineFragment;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.SetPayPwdActivity1;
import com.dradario.rhy.XJSJ.v4.activity.SetPayPwdActivity2;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料与设置：从“我的”页（PersonFragment）或旧版“我的”（MineFragment）进账号管理、系统设置，
 * 换头像、昵称、地区、手机、登录密码，绑定 QQ/微信，支付密码，意见反馈，消息设置；然后各页面自己的检查。
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs once before all tests; users from earlier tests remain in the backend.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    @After
    public void close() {
        // Clears the identities the share API returns for QQ and WeChat, so identities set in one
        // test do not carry into the next.
        UMShareAPI.setIdentity(SHARE_MEDIA.QQ, null);
        UMShareAPI.setIdentity(SHARE_MEDIA.WEIXIN, null);
        Screens.closeAll();
    }

    /** 注册一个用户并在登录页登录，回答手机号 */
    private static String user() throws Exception {
        String phone = TestBackend.newPhone();
        // Registers the account on the backend directly with the password "secret1" that tests
        // later log in with.
        TestBackend.register(phone, "secret1");
        // Ends the session the registration used, so the app's session comes only from logging in
        // through its login screen.
        TestBackend.post(UrlsConstant.LOGOUT_URL, null);
        Screens.logIn(phone, "secret1");
        return phone;
    }

    private static JSONObject row(String phone) {
        ShopBackend b = TestBackend.start();
        // Reads under the backend object's lock. The returned object is the backend's stored
        // record: tests change a user's balance or pay password by putting values into it.
        synchronized (b) {
            return b.find("users", "phone", phone);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 主页面的“我的”标签页，等个人中心回答 */
    private static MainActivity personTab() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.tab_person);
        // phone_tv exists only once the person tab's view is in place; a non-empty balance shows
        // the person-center answer has arrived.
        TestBackend.waitUntil(() -> main.findViewById(R.id.phone_tv) != null
                && !text(main, R.id.tv_yue).isEmpty());
        return main;
    }

    /** 旧版“我的”标签页（MineFragment），等它取到 GET_USER_INFO，回答它的视图 */
    private static View mineTab(MainActivity main) throws Exception {
        click(main, R.id.tab_mine);
        // Runs the main looper so the tab click's fragment change takes effect before the
        // fragments are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View tab = null;
        // If no MineFragment is found, tab stays null and the wait below fails with a
        // NullPointerException.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                tab = f.getView();
            }
        }
        // Copied to an effectively final local so the lambda can use it.
        View mine = tab;
        // The user name is filled only after GET_USER_INFO answers.
        TestBackend.waitUntil(() -> !((TextView) mine.findViewById(R.id.user_name_tv)).getText().toString().isEmpty());
        return mine;
    }

    /** 从“我的”页进账号管理 */
    private static MyInfoActivity myInfo() throws Exception {
        MainActivity main = personTab();
        click(main, R.id.ll_myinfo);
        MyInfoActivity my = open(started(MyInfoActivity.class));
        // The pay-password label is filled from the page's own request, so an empty label means
        // that request has not yet answered.
        TestBackend.waitUntil(() -> !text(my, R.id.tv_is_set).isEmpty());
        return my;
    }

    /** 点 id，打开它启动的 type 页面 */
    private static <T extends Activity> T next(Activity from, int id, Class<T> type) throws Exception {
        click(from, id);
        // Fails if the click did not start an activity of that type.
        return open(started(type));
    }

    /** 再打开“我的”页：它显示的是缓存的用户 */
    private static void personTabShows(int id, String text) throws Exception {
        // Opens a new MainActivity each time, so the value comes from the cached user, not from
        // the screen already open.
        assertEquals(text, text(personTab(), id));
    }

    /** 新取一次 GET_USER_INFO 的 data */
    private static org.json.JSONObject userInfo() throws Exception {
        return TestBackend.post(UrlsConstant.GET_USER_INFO, null).getJSONObject("data");
    }

    /** 图片视图显示着 bitmap */
    private static boolean shows(ImageView view, Bitmap bitmap) {
        // Compares by identity, so the view must show the very Bitmap object taken from the image
        // cache.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() == bitmap;
    }

    private static int loginStatus(String phone, String password) throws Exception {
        // optInt gives 0 when status is absent. Tests read 1 as a successful login and 0 as a
        // refused one.
        return TestBackend.post(UrlsConstant.LOGIN_URL, TestBackend.params("phone", phone, "password", password)).optInt("status");
    }

    /** 等选地区页列出 shown，点其中的 name（null 则不点） */
    private static void pickArea(GetCityActivity picker, String shown, String name) throws Exception {
        ListView list = picker.findViewById(R.id.listview_lv);
        List<String> names = new java.util.ArrayList<>();
        // Rebuilds the names on every poll until the list, joined by single spaces, matches shown
        // exactly and in order. For example, "北京市 广东省" with name "北京市" picks index 0.
        TestBackend.waitUntil(() -> {
            names.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.area_name_tv)).getText().toString());
            }
            return String.join(" ", names).equals(shown);
        });
        // Found before the null check; when name is null the list is only waited on, not clicked.
        int i = names.indexOf(name);
        if (name != null) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void avatarFromTheGallery_isUploadedAndShownOnMyInfoAndPersonTab() throws Exception {
        String phone = user();
        MyInfoActivity my = myInfo();
        assertEquals(phone, text(my, R.id.bind_phone_tv));

        click(my, R.id.change_userpic_ll);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The picture menu is a dialog; choosing the album starts a pick for result.
        menu.findViewById(R.id.my_album_ll).performClick();
        IntentForResult pick = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = File.createTempFile("gallery", ".png");
        // Copies a bundled test PNG into a temp file so the gallery answer points at a real image.
        Files.write(picture.toPath(), Files.readAllBytes(new File(getClass().getClassLoader()
                .getResource("shop-backend/pics/start.png").toURI()).toPath()));
        shadowOf(my).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // After the pick, the page asks for a crop of the same Uri.
        IntentForResult crop = shadowOf(my).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // The crop answer carries the cropped bitmap in the "data" extra.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(my).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // Waits until the upload has stored a head picture on the backend and the cached user has
        // the same URL.
        TestBackend.waitUntil(() -> !row(phone).getString("headpic").isEmpty()
                && row(phone).getString("headpic").equals(MyApplication.getInstance().getUserInfo().getHeadPic()));
        String url = row(phone).getString("headpic");
        // The stored URL is under the app's base URL.
        assertTrue(url, url.startsWith(UrlsConstant.BASE_URL));
        assertEquals(url, MyApplication.getInstance().getUserInfo().getHeadPic());
        assertEquals(url, userInfo().optString("headpic"));
        // 新地址的图片显示在账号管理页和“我的”页的头像上
        List<Bitmap> loaded = new java.util.ArrayList<>();
        TestBackend.waitUntil(() -> {
            // addAll keeps adding on each poll; only the first cached bitmap is used below.
            loaded.addAll(MemoryCacheUtils.findCachedBitmapsForImageUri(url, MyApplication.getInstance().getImageLoader().getMemoryCache()));
            return !loaded.isEmpty();
        });
        // Both screens show the same cached Bitmap instance, so both loaded the new URL through
        // the shared memory cache.
        TestBackend.waitUntil(() -> shows(my.findViewById(R.id.person_head_civ), loaded.get(0)));
        MainActivity main = personTab();
        TestBackend.waitUntil(() -> shows(main.findViewById(R.id.head_civ), loaded.get(0)));
    }

    @Test
    public void nickname_isChangedAndShownEverywhere() throws Exception {
        String phone = user();
        MyInfoActivity my = myInfo();
        ChangeNicknameActivity nick = next(my, R.id.change_username_ll, ChangeNicknameActivity.class);
        // The default nickname is "用户" followed by the phone number from index 7 on; for an
        // 11-digit number, that is the last four digits.
        assertEquals("用户" + phone.substring(7), text(nick, R.id.nickname_et));
        type(nick, R.id.nickname_et, "小明");
        click(nick, R.id.commit_bt);
        assertFalse(nick.isFinishing()); // 页面等回答（出错时用户还能改了再提交），改成功后才关
        waitToast("修改成功");
        // Keeps running until the nickname page closes itself after the success answer.
        Screens.runUntil(nick::isFinishing);

        assertEquals("小明", row(phone).getString("username"));
        assertEquals("小明", text(my, R.id.user_name_tv));
        // A fresh person tab shows the new name from the cached user.
        personTabShows(R.id.user_name_tv, "小明");
        assertEquals("小明", userInfo().optString("username"));
    }

    @Test
    public void homeArea_isPickedFromProvinceCityDistrictAndSaved() throws Exception {
        String phone = user();
        // 旧版“我的”页点头像进账号管理（它取过 GET_USER_INFO，缓存的用户有省市区编码）
        mineTab(open(MainActivity.class, new Intent())).findViewById(R.id.head_civ).performClick();
        MyInfoActivity my = open(started(MyInfoActivity.class));
        ChangePersonAreaActivity area = next(my, R.id.change_locationarea_ll, ChangePersonAreaActivity.class);
        // The initial area comes from the cached user's province, city and district.
        assertEquals("广东省 深圳市 宝安区", text(area, R.id.location_tv));

        click(area, R.id.location_tv);
        IntentForResult choose = shadowOf(area).getNextStartedActivityForResult();
        GetCityActivity picker = open(GetCityActivity.class, choose.intent);
        assertEquals("深圳市", text(picker, R.id.city_name_tv));
        // Checks the districts of the current city without picking one.
        pickArea(picker, "福田区 南山区 宝安区", null);
        click(picker, R.id.back_province_tv);
        // Back at the province level, picking 北京市 leads to its single city, then to that city's
        // districts.
        pickArea(picker, "北京市 广东省", "北京市");
        assertEquals("北京市", text(picker, R.id.privince_name_tv));
        pickArea(picker, "北京市", "北京市");
        assertEquals("北京市", text(picker, R.id.city_name_tv));
        pickArea(picker, "东城区 朝阳区", "朝阳区");
        // Choosing a district ends the picker, which returns its result.
        assertTrue(picker.isFinishing());
        // Hands the picker's result back to the area page as the answer to its request.
        shadowOf(area).receiveResult(choose.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北京市 北京市 朝阳区", text(area, R.id.location_tv));

        click(area, R.id.commit_bt);
        waitToast("修改成功");
        // The backend keeps only the district code 110105 for the user.
        assertEquals("110105", row(phone).getString("area"));
        assertEquals("朝阳区", MyApplication.getInstance().getUserInfo().getAreaName());
        org.json.JSONObject info = userInfo();
        // GET_USER_INFO reports province and city codes beside the district name.
        assertEquals("110000", info.optString("province"));
        assertEquals("110100", info.optString("city"));
        assertEquals("朝阳区", info.optString("areaName"));
    }

    @Test
    public void boundPhone_isChangedWithCodesToTheOldAndTheNewPhone() throws Exception {
        String phone = user();
        String newPhone = TestBackend.newPhone();
        MyInfoActivity my = myInfo();
        ChangeBindPhone1Activity step1 = next(my, R.id.change_bindphone_ll, ChangeBindPhone1Activity.class);
        assertEquals(phone, text(step1, R.id.old_phone_et));
        click(step1, R.id.send_verify_tv);
        waitToast("发送验证码成功");
        // Reads the code the backend sent to that phone.
        type(step1, R.id.verify_et, TestBackend.smsCode(phone));
        click(step1, R.id.commit_bt);
        ChangeBindPhone2Activity step2 = open(started(ChangeBindPhone2Activity.class));
        // The first step closes itself once it opens the second.
        assertTrue(step1.isFinishing());

        type(step2, R.id.new_bindphone_et, newPhone);
        click(step2, R.id.send_verify_tv);
        waitToast("发送验证码成功");
        type(step2, R.id.veriryno_et, TestBackend.smsCode(newPhone));
        click(step2, R.id.commit_bt);
        waitToast("更改绑定手机成功");

        assertEquals(newPhone, text(my, R.id.bind_phone_tv));
        personTabShows(R.id.phone_tv, newPhone);
        assertEquals(newPhone, userInfo().optString("phone"));
        // Afterwards the account logs in with the new phone (status 1), and the old phone is
        // refused (status 0).
        assertEquals(1, loginStatus(newPhone, "secret1"));
        assertEquals(0, loginStatus(phone, "secret1"));
    }

    @Test
    public void loginPassword_isChangedAfterAnSmsCode() throws Exception {
        String phone = user();
        MyInfoActivity my = myInfo();
        ChangeLoginPasswordActivity1 step1 = next(my, R.id.change_login_pswd_ll, ChangeLoginPasswordActivity1.class);
        assertEquals(phone, text(step1, R.id.phone_et));
        click(step1, R.id.send_verify_tv);
        waitToast("发送验证码成功");
        type(step1, R.id.verify_et, TestBackend.smsCode(phone));
        click(step1, R.id.commit_bt);
        ChangeLoginPasswordActivity2 step2 = open(started(ChangeLoginPasswordActivity2.class));
        type(step2, R.id.new_password_et, "newpass1");
        click(step2, R.id.commit_bt);
        waitToast("修改密码成功， 请牢记新密码");

        // Only the new password logs in now; the old one is refused.
        assertEquals(1, loginStatus(phone, "newpass1"));
        assertEquals(0, loginStatus(phone, "secret1"));
    }

    @Test
    public void qqAndWeChat_areBoundFromMyInfo() throws Exception {
        String phone = user();
        Map<String, String> qq = new HashMap<>();
        qq.put("name", "QQ昵称");
        // Ids are built from the phone number so each test user gets its own QQ and WeChat
        // identity.
        qq.put("openid", "qq-" + phone);
        qq.put("iconurl", "");
        UMShareAPI.setIdentity(SHARE_MEDIA.QQ, qq);
        Map<String, String> wx = new HashMap<>();
        wx.put("nickname", "微信昵称");
        wx.put("openid", "wxo-" + phone);
        // WeChat gives both openid and unionid; the backend keeps the unionid.
        wx.put("unionid", "wxu-" + phone);
        wx.put("headimgurl", "");
        UMShareAPI.setIdentity(SHARE_MEDIA.WEIXIN, wx);

        MyInfoActivity my = myInfo();
        assertEquals("未绑定", text(my, R.id.bind_qq_tv));
        assertEquals("未绑定", text(my, R.id.bind_wechat_tv));
        click(my, R.id.qq_ll_bind);
        // The row shows "绑定成功" right after binding, but "已绑定" when the page is opened later.
        TestBackend.waitUntil(() -> "绑定成功".equals(text(my, R.id.bind_qq_tv)));
        click(my, R.id.weix_ll_bind);
        TestBackend.waitUntil(() -> "绑定成功".equals(text(my, R.id.bind_wechat_tv)));
        assertEquals("qq-" + phone, row(phone).getString("qqOpenId"));
        assertEquals("wxu-" + phone, row(phone).getString("wxUnionId"));
        // Once bound, tapping again only shows a toast.
        click(my, R.id.qq_ll_bind);
        assertEquals("已绑定", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // 个人中心回答已绑定，再进账号管理两行都显示已绑定，再点只提示
        MyInfoActivity again = myInfo();
        assertEquals("已绑定", text(again, R.id.bind_qq_tv));
        assertEquals("已绑定", text(again, R.id.bind_wechat_tv));
        clickShowsOwnToast(again, R.id.weix_ll_bind, "已绑定");
    }

    @Test
    public void payPassword_isSetFromMyInfo_v4() throws Exception {
        String phone = user();
        MyInfoActivity my = myInfo();
        // "未设置" means the user has no pay password yet.
        assertEquals("未设置", text(my, R.id.tv_is_set));
        SetPayPwdActivity1 step1 = next(my, R.id.pay_pswd_ll, SetPayPwdActivity1.class);
        assertEquals(phone, text(step1, R.id.phone_et));
        click(step1, R.id.send_verify_tv);
        waitToast("发送验证码成功");
        type(step1, R.id.verify_et, TestBackend.smsCode(phone));
        click(step1, R.id.commit_bt);
        SetPayPwdActivity2 step2 = open(started(SetPayPwdActivity2.class));
        type(step2, R.id.paypswd_pet, "135790");
        click(step2, R.id.commit_bt);
        waitToast("设置成功");

        JSONObject u = row(phone);
        // The backend stores the SHA-256 of the user's salt followed by the password.
        assertEquals(ShopBackend.sha256(u.getString("salt") + "135790"), u.getString("payPassword"));
        // The open account page updates to "修改" without being reopened.
        TestBackend.waitUntil(() -> "修改".equals(text(my, R.id.tv_is_set)));
        assertEquals("修改", text(myInfo(), R.id.tv_is_set));
    }

    @Test
    public void payPassword_isChangedAndForgottenFromPayManager_v3() throws Exception {
        String phone = user();
        // 设置页的支付管理：还没有支付密码时只有“设置”，经 v4 的两步设好
        MainActivity main = personTab();
        SettingActivity setting = next(main, R.id.setting_ll, SettingActivity.class);
        PayManagerActivity manager = next(setting, R.id.pay_manager_rl, PayManagerActivity.class);
        // A hidden change button means the page's answer found no pay password, so only "set" is
        // offered.
        TestBackend.waitUntil(() -> manager.findViewById(R.id.change_paypswd_tv).getVisibility() == View.GONE);
        SetPayPwdActivity1 set1 = next(manager, R.id.set_paypswd_tv, SetPayPwdActivity1.class);
        // The phone is typed in here rather than checked as already filled.
        type(set1, R.id.phone_et, phone);
        click(set1, R.id.send_verify_tv);
        waitToast("发送验证码成功");
        type(set1, R.id.verify_et, TestBackend.smsCode(phone));
        click(set1, R.id.commit_bt);
        SetPayPwdActivity2 set2 = open(started(SetPayPwdActivity2.class));
        type(set2, R.id.paypswd_pet, "111111");
        click(set2, R.id.commit_bt);
        waitToast("设置成功");
        // ChangePaypswdEvent：支付管理重新问过，现在只有“修改”
        TestBackend.waitUntil(() -> manager.findViewById(R.id.change_paypswd_tv).getVisibility() == View.VISIBLE
                && manager.findViewById(R.id.set_paypswd_tv).getVisibility() == View.GONE);

        EditOldPasswordActivity old = next(manager, R.id.change_paypswd_tv, EditOldPasswordActivity.class);
        // Six digits typed advance to the new-password page with no button press.
        type(old, R.id.old_paypswd_pet, "111111");
        EditNewPasswordActivity fresh = open(started(EditNewPasswordActivity.class));
        assertTrue(old.isFinishing());
        type(fresh, R.id.new_paypswd_pet, "222222");
        // A matching second entry submits on its own, with no button press.
        type(fresh, R.id.new2_paypswd_pet, "222222");
        waitToast("更改成功");
        JSONObject u = row(phone);
        assertEquals(ShopBackend.sha256(u.getString("salt") + "222222"), u.getString("payPassword"));

        ForgetPasswordActivity forget = next(manager, R.id.forget_paypswd_tv, ForgetPasswordActivity.class);
        click(forget, R.id.call_ib);
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        // The call button on the forgot-password page asks for confirmation before contacting
        // support.
        assertEquals("是否联系客服？", shadowOf(call).getMessage().toString());
    }

    @Test
    public void feedback_isSentFromSettingsAndKept() throws Exception {
        String phone = user();
        SettingActivity setting = next(personTab(), R.id.setting_ll, SettingActivity.class);
        FeedBackActivity feedback = next(setting, R.id.feedback_rl, FeedBackActivity.class);
        type(feedback, R.id.content_et, "希望能按距离筛选附近的店铺");
        type(feedback, R.id.link_et, "me@example.com");
        click(feedback, R.id.submit_btn);
        waitToast("反馈成功");

        ShopBackend b = TestBackend.start();
        synchronized (b) {
            // The feedback is stored against the user's usersId.
            JSONObject opinion = b.find("opinions", "usersId", row(phone).getString("usersId"));
            assertNotNull(opinion);
            assertEquals("希望能按距离筛选附近的店铺", opinion.getString("content"));
            assertEquals("me@example.com", opinion.getString("link"));
        }
    }

    @Test
    public void messageSwitches_areKeptAndReadBack() throws Exception {
        user();
        SettingActivity setting = next(personTab(), R.id.setting_ll, SettingActivity.class);
        InfoSettingActivity info = next(setting, R.id.info_setting_rl, InfoSettingActivity.class);
        // Both switches start in their default positions: push not blocked and voice on.
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_switch_unblock_push).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_switch_open_voice).getVisibility());
        // Push is switched through its row, and voice through its icon.
        click(info, R.id.rl_switch_block_push);
        click(info, R.id.iv_switch_open_voice);
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_switch_block_push).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.iv_switch_unblock_push).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_switch_close_voice).getVisibility());

        // Reopening the page shows the stored switch states.
        InfoSettingActivity again = next(setting, R.id.info_setting_rl, InfoSettingActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_switch_block_push).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_switch_open_voice).getVisibility());
        // Toggling push back unblocks it; the voice row turns voice on again.
        click(again, R.id.rl_switch_block_push);
        click(again, R.id.rl_switch_voice_push);
        // Each default passed to getBoolean is the opposite of the expected value, so a missing
        // key fails the check.
        assertFalse(MyApplication.sp.getBoolean("blockPush", true));
        assertTrue(MyApplication.sp.getBoolean("pushVoice", false));
    }

    @Test
    public void settings_opensFromBothPersonTabs_andShowsAboutUs() throws Exception {
        user();
        MainActivity main = personTab();
        SettingActivity setting = next(main, R.id.setting_ll, SettingActivity.class);
        WebViewActivity about = next(setting, R.id.about_us_rl, WebViewActivity.class);
        assertEquals(UrlsConstant.ABOUT_US_URL, about.getIntent().getStringExtra("url"));
        java.util.ArrayList<View> title = new java.util.ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(title, "关于我们", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size()); // 网页标题来之前也有标题
        // Fetches the about page from the backend directly, since the WebView is not rendered in
        // the test.
        String page = Screens.get(UrlsConstant.ABOUT_US_URL);
        assertTrue(page, page.contains("关于我们") && page.contains("400-000-0000"));

        // 旧版“我的”（MineFragment）的系统设置
        mineTab(main).findViewById(R.id.setting_ll).performClick();
        SettingActivity legacy = open(started(SettingActivity.class));
        // Each legacy settings row starts the same screen as the one on the person tab.
        assertSame(PayManagerActivity.class, next(legacy, R.id.pay_manager_rl, PayManagerActivity.class).getClass());
        assertSame(FeedBackActivity.class, next(legacy, R.id.feedback_rl, FeedBackActivity.class).getClass());
        assertSame(InfoSettingActivity.class, next(legacy, R.id.info_setting_rl, InfoSettingActivity.class).getClass());
    }

    @Test
    public void payScreenFindingNoPayPassword_sendsTheUserToSetOne() throws Exception {
        String phone = TestBackend.newPhone();
        // Registered directly here instead of through user(), so the balance can be set before the
        // app logs in.
        TestBackend.register(phone, "secret1");
        // Writes the balance into the backend's stored record.
        row(phone).put("balance", new java.math.BigDecimal("50"));
        TestBackend.post(UrlsConstant.LOGOUT_URL, null);
        Screens.logIn(phone, "secret1");
        // 如 ConfirmPaymentActivity2 那样打开付款页，选余额付款
        Activity pay = open(com.dradario.rhy.XJSJ.v4.activity.ChoicePayActivity.class, new Intent()
                .putExtra("countPrice", 20.0).putExtra("ordersId", "o1").putExtra("shopName", "水果店"));
        // Picks balance payment; with no pay password set, confirming sends the user to the
        // pay-password setup.
        click(pay, R.id.pay_ye_cb);
        click(pay, R.id.btn_comfit);
        SetPayPwdActivity1 step1 = open(started(SetPayPwdActivity1.class));
        assertEquals(phone, text(step1, R.id.phone_et));
    }

    // ------------------------------------------------------------------ the screens' rules

    @Test
    public void nicknameScreen_rejectsAnEmptyName() throws Exception {
        user();
        ChangeNicknameActivity nick = open(ChangeNicknameActivity.class, new Intent());
        // A name of spaces alone counts as empty.
        type(nick, R.id.nickname_et, "  ");
        clickShowsOwnToast(nick, R.id.commit_bt, "用户名不能为空");
        assertFalse(nick.isFinishing());
    }

    @Test
    public void bindPhoneScreens_checkPhonesAndCodes() throws Exception {
        String phone = user();
        ChangeBindPhone1Activity step1 = open(ChangeBindPhone1Activity.class, new Intent());
        clickShowsOwnToast(step1, R.id.commit_bt, "验证码不能为空");
        type(step1, R.id.old_phone_et, "");
        clickShowsOwnToast(step1, R.id.send_verify_tv, "手机号不能为空");
        // Seven digits fail the phone format check before any request is sent.
        type(step1, R.id.old_phone_et, "1390000");
        clickShowsOwnToast(step1, R.id.send_verify_tv, "手机号码格式不正确");
        // A registered-looking but different phone is refused by the backend as not the bound one.
        type(step1, R.id.old_phone_et, TestBackend.newPhone());
        click(step1, R.id.send_verify_tv);
        waitToast("请输入当前绑定的手机号");
        type(step1, R.id.old_phone_et, phone);
        // A wrong code is refused by the backend, not by the page.
        type(step1, R.id.verify_et, "abc");
        click(step1, R.id.commit_bt);
        waitToast("验证码错误");

        ChangeBindPhone2Activity step2 = open(ChangeBindPhone2Activity.class, new Intent());
        clickShowsOwnToast(step2, R.id.send_verify_tv, "手机号不能为空");
        // Eleven digits starting with 2 also fail the format check.
        type(step2, R.id.new_bindphone_et, "23900001111");
        clickShowsOwnToast(step2, R.id.send_verify_tv, "手机号码格式不正确");
        clickShowsOwnToast(step2, R.id.commit_bt, "验证码不能为空");
        // A phone already in use is refused as a new binding.
        type(step2, R.id.new_bindphone_et, phone);
        click(step2, R.id.send_verify_tv);
        waitToast("该手机号已注册");
        // 没验证原手机就换绑：后台拒绝
        String other = TestBackend.newPhone();
        type(step2, R.id.new_bindphone_et, other);
        click(step2, R.id.send_verify_tv);
        waitToast("发送验证码成功");
        type(step2, R.id.veriryno_et, TestBackend.smsCode(other));
        click(step2, R.id.commit_bt);
        waitToast("验证已失效，请重新获取验证码");
        assertEquals(phone, row(phone).getString("phone"));
    }

    @Test
    public void loginPasswordScreens_checkCodeAndNewPassword() throws Exception {
        String phone = user();
        // The "num" extra fills the phone field.
        ChangeLoginPasswordActivity1 step1 = open(ChangeLoginPasswordActivity1.class, new Intent().putExtra("num", phone));
        clickShowsOwnToast(step1, R.id.commit_bt, "验证码不能为空");
        type(step1, R.id.phone_et, "");
        clickShowsOwnToast(step1, R.id.send_verify_tv, "手机号不能为空");

        ChangeLoginPasswordActivity2 step2 = open(ChangeLoginPasswordActivity2.class, new Intent());
        clickShowsOwnToast(step2, R.id.commit_bt, "密码不能为空");
        // Five characters are one short of the six-character minimum.
        type(step2, R.id.new_password_et, "12345");
        clickShowsOwnToast(step2, R.id.commit_bt, "密码长度不能少于6位");
        // 没有验证码这一步：后台拒绝，旧密码仍有效
        type(step2, R.id.new_password_et, "123456");
        click(step2, R.id.commit_bt);
        waitToast("修改密码不成功:验证已失效，请重新获取验证码");
        assertEquals(1, loginStatus(phone, "secret1"));
    }

    @Test
    public void payPasswordScreens_checkSixDigitsAndMatchingEntries() throws Exception {
        String phone = user();
        SetPayPwdActivity2 set = open(SetPayPwdActivity2.class, new Intent());
        // Fewer than six digits is refused by the page itself.
        type(set, R.id.paypswd_pet, "12345");
        clickShowsOwnToast(set, R.id.commit_bt, "设置支付密码有误，请重新设置");
        type(set, R.id.paypswd_pet, "123456");
        // Without the code step, the backend refuses the new pay password.
        click(set, R.id.commit_bt);
        waitToast("验证已失效，请重新获取验证码");

        JSONObject u = row(phone);
        // Sets the pay password directly in the backend record, so the change page has a known old
        // password.
        u.put("payPassword", ShopBackend.sha256(u.getString("salt") + "111111"));
        // The "oldpswd" extra is the old password the page sends along with the new one.
        EditNewPasswordActivity change = open(EditNewPasswordActivity.class, new Intent().putExtra("oldpswd", "111111"));
        type(change, R.id.new_paypswd_pet, "222222");
        // Clears earlier toasts so the latest toast can only come from the mismatch.
        org.robolectric.shadows.ShadowToast.reset();
        type(change, R.id.new2_paypswd_pet, "333333");
        assertEquals("两次密码不相同，请重新输入", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A mismatch clears both entries.
        assertEquals("", text(change, R.id.new_paypswd_pet));
        assertEquals("", text(change, R.id.new2_paypswd_pet));
        // A wrong old password is refused by the backend, and the stored hash stays at 111111.
        EditNewPasswordActivity wrongOld = open(EditNewPasswordActivity.class, new Intent().putExtra("oldpswd", "999999"));
        type(wrongOld, R.id.new_paypswd_pet, "222222");
        type(wrongOld, R.id.new2_paypswd_pet, "222222");
        waitToast("原支付密码错误");
        assertEquals(ShopBackend.sha256(u.getString("salt") + "111111"), row(phone).getString("payPassword"));
    }

    @Test
    public void feedbackScreen_checksLengthAndContact() throws Exception {
        user();
        FeedBackActivity feedback = open(FeedBackActivity.class, new Intent());
        type(feedback, R.id.content_et, "太慢了");
        type(feedback, R.id.link_et, "13900001111");
        // "太慢了" is under the ten-character minimum, so the check fails even with a valid contact.
        clickShowsOwnToast(feedback, R.id.submit_btn, "意见不能少于10字");
        type(feedback, R.id.content_et, "配送太慢了，希望能快一点送到");
        // "me@" is neither a phone number nor an email.
        type(feedback, R.id.link_et, "me@");
        clickShowsOwnToast(feedback, R.id.submit_btn, "手机号或邮箱格式不正确");
        // Ten digits are one short of a phone number, so this is refused too.
        type(feedback, R.id.link_et, "1390000111");
        clickShowsOwnToast(feedback, R.id.submit_btn, "手机号或邮箱格式不正确");
    }
}
