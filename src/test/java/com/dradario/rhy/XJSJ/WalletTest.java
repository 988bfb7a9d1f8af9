/*
 * Drives the address, wallet and points screens through Robolectric the way a user would, then
 * checks both what the views show and the rows the in-process backend holds. Each test registers
 * and logs in its own new user through user(), seeds rows straight into the backend's tables under
 * the backend's lock, and opens screens either by intent or by clicking from the main screen's
 * tabs. Asynchronous answers are awaited with Screens.runUntil on a view or row condition rather
 * than asserted at once. The backend is made fresh once for the whole class and screens are closed
 * after each test, so tests share one backend and stay apart through their users; rows() filters
 * every table by usersId for that reason. Alipay answers are set with PayTask.setAnswer and
 * cleared in finally blocks, and top-ups and phone orders are settled by calling WalletApi.paid.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dradario.rhy.XJSJ.Screens.adapterOf;
import static com.dradario.rhy.XJSJ.Screens.row;
import static com.dradario.rhy.XJSJ.Screens.text;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dradario.rhy.XJSJ.backend.WalletApi;
import com.dradario.rhy.XJSJ.v3.activity.AddBankcardActivity;
import com.dradario.rhy.XJSJ.v3.activity.AddMoneyActivity;
import com.dradario.rhy.XJSJ.v3.activity.BankcardListActivity;
import com.dradario.rhy.XJSJ.v3.activity.GetMoneyActivity;
import com.dradario.rhy.XJSJ.v3.activity.GetMoneyDoneActivity;
import com.dradario.rhy.XJSJ.v3.activity.MoneyDetailActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyPointActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyWalletActivity;
import com.dradario.rhy.XJSJ.v3.activity.PointHistoryActivity;
import com.dradario.rhy.XJSJ.v3.activity.TelephoneChargePayActivity;
import com.dradario.rhy.XJSJ.v3.activity.TelephoneRechargeActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.WXpayEvent;
import com.dradario.rhy.XJSJ.v4.activity.BankcardDetailsActivity;
import com.dradario.rhy.XJSJ.v4.activity.IntegralMallActivity;
import com.dradario.rhy.XJSJ.v4.activity.MyPoint2Activity;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.activity.AddAddressActivity;
import com.dradario.rhy.XJSJ.v3.activity.AddressMangerActivity;
import com.dradario.rhy.XJSJ.v3.activity.HuodongOrderCommitActivity;
import com.dradario.rhy.XJSJ.v3.activity.EditAddressActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v4.activity.ManageAddress;
import com.dradario.rhy.XJSJ.v4.activity.SelectorAddressActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 地址、钱包与积分，经个人中心和各页面如用户那样操作：地址的列表、新增、编辑、默认、删除、选择；
 * 余额、充值、提现、银行卡、余额明细；话费充值；签到、积分明细、积分商城。
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Runs once before any test, so every test shares one backend state; isolation between tests
     * comes from each registering a user with a new phone number, not from resetting the backend.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    @After
    public void close() {
        // Runs after each test so screens opened by one test are not left open while the next one
        // runs.
        Screens.closeAll();
    }

    // ------------------------------------------------------------------ helpers

    /** 注册并登录一个新用户（如登录后 app 记下的那样），回答后台里的这一行 */
    private static JSONObject user() throws Exception {
        // A new phone number on each call keeps users apart across tests that share the backend;
        // the returned data supplies the ids copied into UserInfo below.
        org.json.JSONObject data = TestBackend.register(TestBackend.newPhone(), "secret1");
        UserInfo info = new UserInfo();
        info.setUsersId(data.getString("usersId"));
        info.setUsername(data.getString("username"));
        info.setPhone(data.getString("phone"));
        // Stores the user on the application the way a login would, before any screen in the test
        // is opened.
        MyApplication.getInstance().setUserInfo(info);
        ShopBackend b = TestBackend.start();
        // The lookup is made under the backend's lock; tests later read balance, score and sign-in
        // fields from the returned row and make their writes to it under the same lock.
        synchronized (b) {
            return b.find("users", "usersId", info.getUsersId());
        }
    }

    /** 后台里该用户的某表各行 */
    private static List<JSONObject> rows(String table, JSONObject user) {
        // Scans the whole table under the lock and keeps rows whose usersId matches the user's;
        // when the user has none the list is empty, which several tests assert.
        ShopBackend b = TestBackend.start();
        List<JSONObject> list = new ArrayList<>();
        synchronized (b) {
            for (JSONObject r : b.table(table)) {
                if (user.getString("usersId").equals(r.getString("usersId"))) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /**
     * 页面里下拉刷新的动画时长设为 0，如测试时关掉设备的动画：动画每帧 post 自己直到时间到，而 Robolectric 的
     * looper.idle() 不走时钟（打开页面时也 idle）。回答该页面。
     */
    private static <T extends Activity> T still(T a) {
        // Starts from the decor view so pull-to-refresh layouts nested anywhere in the page are
        // reached; the page is returned so the call can wrap Screens.open directly.
        still(a.getWindow().getDecorView());
        return a;
    }

    private static void still(View v) {
        // A PtrFrameLayout gets both close durations set to zero and its children are not searched
        // further; other view groups are walked child by child, and plain views end the recursion.
        if (v instanceof PtrFrameLayout) {
            ((PtrFrameLayout) v).setDurationToClose(0);
            ((PtrFrameLayout) v).setDurationToCloseHeader(0);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                still(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void waitRows(ListView list, int n) throws InterruptedException {
        // Waits for the adapter to exist and hold exactly n rows; a count above n keeps the wait
        // going just like one below it, so n must be the exact expected count.
        Screens.runUntil(() -> adapterOf(list) != null && adapterOf(list).getCount() == n);
    }

    private static void toast(String text) throws InterruptedException {
        try {
            // If runUntil ends with an AssertionError, the direct assertEquals that follows
            // reports the expected text next to the latest toast actually shown.
            Screens.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** 在个人中心（v4 PersonFragment）点 id，回答被打开的页面 */
    private static <T extends Activity> T fromPersonTab(int id, Class<T> type) throws Exception {
        // Opens a new main screen each time rather than reusing one, so the tab state of an
        // earlier test does not carry over.
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        Screens.click(main, R.id.tab_person);
        // Idling the main looper after the tab switch lets the tab's fragment build its views
        // before the row with id is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.click(main, id);
        // Screens.started(type) gives the intent the click launched; still() then sets the new
        // page's refresh animations to zero before the test waits on its lists.
        return still(Screens.open(Screens.started(type)));
    }

    /** 如 SplashActivity 那样允许定位，设备的最近定位在 lat,lon */
    private static void locatedAt(double lat, double lon) {
        // Grants both the fine and the coarse location permission to the test application before
        // any page asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The last known GPS location carries the current time as its timestamp.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** 在省市区选择框里依次点 names */
    private static void pickArea(Dialog picker, String... names) throws InterruptedException {
        ListView areas = picker.findViewById(R.id.lv_aera);
        // Each name is waited for separately because every click loads the next level, cities
        // after a province and districts after a city, into the same list.
        for (String name : names) {
            // The matching index is kept in a one-element array because the lambda can only
            // capture effectively final locals.
            int[] at = {-1};
            Screens.runUntil(() -> {
                for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                    if (text(row(areas, i), R.id.tv_city).equals(name)) {
                        at[0] = i;
                        return true;
                    }
                }
                return false;
            });
            // Clicks with position and id both set to the found index, e.g. the third district row
            // is clicked as position 2, id 2.
            areas.performItemClick(row(areas, at[0]), at[0], at[0]);
        }
    }

    private static void confirmDialog() {
        // Casts the most recent dialog to AlertDialog, so this must be called straight after the
        // action that shows the confirmation; any other dialog type throws ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** 一个已有的地址，如用户在新增页存过的 */
    private static JSONObject address(JSONObject user, String linkman, int isDefault) {
        ShopBackend b = TestBackend.start();
        // The id comes from the backend's address counter with an "a" prefix; the phone is the
        // user's own and the area is fixed to Guangdong, Shenzhen, Nanshan with their codes.
        JSONObject a = ShopBackend.obj("usersId", user.getString("usersId"), "userAddressId", "a" + b.nextId("addresses"),
                "linkman", linkman, "phone", user.getString("phone"), "proviance", "440000", "provianceName", "广东省",
                "city", "440300", "cityName", "深圳市", "area", "440305", "areaName", "南山区", "address", linkman + "家",
                "addressDet", "广东省深圳市南山区" + linkman + "家", "isDefault", isDefault);
        synchronized (b) {
            b.table("addresses").add(a);
        }
        return a;
    }

    // ------------------------------------------------------------------ 地址

    @Test
    public void addressList_fromPersonTab_deletesARow_makesTheLastOneDefault_andPicksForItsCaller() throws Exception {
        // Two addresses with 张三 as default, so only the first row shows the default marker.
        JSONObject user = user();
        address(user, "张三", 1);
        address(user, "李四", 0);

        AddressMangerActivity list = fromPersonTab(R.id.address_management_ll, AddressMangerActivity.class);
        ListView lv = list.findViewById(R.id.listview_lv);
        waitRows(lv, 2);
        View first = row(lv, 0);
        assertEquals("张三", text(first, R.id.tv_name));
        assertEquals("广东省深圳市南山区张三家", text(first, R.id.tv_address));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_default).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_default).getVisibility());

        // 删掉默认的张三：剩下的李四成了唯一的地址，列表把它设为默认
        first.findViewById(R.id.ll_delete).performClick();
        // The delete goes through a confirmation dialog, and nothing is removed until its positive
        // button is pressed.
        confirmDialog();
        waitRows(lv, 1);
        // The remaining row's default flag is awaited separately from the row count because it can
        // change after the list already shows one row.
        Screens.runUntil(() -> rows("addresses", user).get(0).getIntValue("isDefault") == 1);
        assertEquals(1, rows("addresses", user).size());
        assertEquals("李四", rows("addresses", user).get(0).getString("linkman"));

        // 确认订单页打开它来选地址：点一行，回给调用者姓名、电话、地址和编号
        AddressMangerActivity pick = still(Screens.open(AddressMangerActivity.class, new Intent().putExtra("select_address", "1")));
        ListView plv = pick.findViewById(R.id.listview_lv);
        waitRows(plv, 1);
        plv.performItemClick(row(plv, 0), 0, 0);
        assertTrue(pick.isFinishing());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("李四", result.getStringExtra("name"));
        // The returned addressid must equal the backend's userAddressId of the one remaining row,
        // 李四's.
        assertEquals(rows("addresses", user).get(0).getString("userAddressId"), result.getStringExtra("addressid"));
    }

    @Test
    public void v4AddressScreens_listDelete_andSelectorPostsThePickedAddress() throws Exception {
        JSONObject user = user();
        address(user, "王五", 1);
        address(user, "赵六", 0);
        // Three addresses with 王五 as default; deleting row 1, 赵六, leaves 王五 and 孙七, hence two rows
        // in the selector later.
        address(user, "孙七", 0);

        ManageAddress manage = still(Screens.open(ManageAddress.class, new Intent()));
        ListView lv = manage.findViewById(R.id.listview_lv);
        waitRows(lv, 3);
        assertEquals("王五", text(row(lv, 0), R.id.tv_name));
        // v4 rows delete through iv_delete and the same confirmation dialog as the v3 list.
        row(lv, 1).findViewById(R.id.iv_delete).performClick();
        confirmDialog();
        waitRows(lv, 2);
        assertEquals(2, rows("addresses", user).size());

        // 活动报名页等着选中的地址（AddressEvent）：选孙七，报名页换成孙七
        HuodongOrderCommitActivity commit = still(Screens.open(HuodongOrderCommitActivity.class, new Intent().putExtra("activity_id", "1")));
        // Waiting until the order page shows the default 王五 first means a later change to 孙七 can
        // only come from the selector's pick.
        Screens.runUntil(() -> text(commit.getWindow().getDecorView(), R.id.address_name_tv).equals("王五"));
        SelectorAddressActivity selector = still(Screens.open(SelectorAddressActivity.class, new Intent().putExtra("select_address", "1")));
        ListView slv = selector.findViewById(R.id.listview_lv);
        waitRows(slv, 2);
        // In select mode the delete icon of each row is hidden.
        assertEquals(View.GONE, row(slv, 0).findViewById(R.id.iv_delete).getVisibility());
        // The order page was not started for a result, so its switch to 孙七 has to arrive through
        // the event the selector posts before it finishes.
        slv.performItemClick(row(slv, 1), 1, 1);
        assertTrue(selector.isFinishing());
        Screens.runUntil(() -> text(commit.getWindow().getDecorView(), R.id.address_name_tv).equals("孙七"));
    }

    @Test
    public void addAddress_fromTheList_withTheAreaPicker_showsTheNewRow() throws Exception {
        JSONObject user = user();
        AddressMangerActivity list = fromPersonTab(R.id.address_management_ll, AddressMangerActivity.class);
        // 列表 resume 150 毫秒后自己下拉刷新一次：让它在这页跑完、收起，不落在下一页的等待里
        TestBackend.idleFor(200);
        Screens.runUntil(() -> true);
        Screens.click(list, R.id.add_address_bt);
        AddAddressActivity add = Screens.open(Screens.started(AddAddressActivity.class));
        // The phone field starts filled with the logged-in user's phone.
        assertEquals(user.getString("phone"), text(add.getWindow().getDecorView(), R.id.phone_et));

        // 省市区：点所在地区，从省份起选 广东省 > 深圳市 > 福田区
        Screens.click(add, R.id.select_address_ll);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_select_aera).performClick();
        pickArea(picker, "广东省", "深圳市", "福田区");
        // After the district is picked the area names are joined without spaces into the form and
        // the picker closes itself.
        assertEquals("广东省深圳市福田区", text(add.getWindow().getDecorView(), R.id.select_address_tv));
        assertFalse(picker.isShowing());

        Screens.type(add, R.id.link_name_et, "孙七");
        Screens.type(add, R.id.address_detail_et, "福华路1号");
        Screens.click(add, R.id.add_address_btn);
        toast("添加成功");
        // The user's first address comes back as default although no default box was ticked, and
        // area holds the code given for the chosen district.
        JSONObject saved = rows("addresses", user).get(0);
        assertEquals("440304", saved.getString("area"));
        assertEquals("广东省深圳市福田区福华路1号", saved.getString("addressDet"));
        assertEquals(1, saved.getIntValue("isDefault"));

        // The list page opened earlier from the person tab reloads on its own to show the new row.
        ListView lv = list.findViewById(R.id.listview_lv);
        waitRows(lv, 1);
        assertEquals("孙七", text(row(lv, 0), R.id.tv_name));
        // The add page may finish later than the success toast, so its finishing is waited for
        // last.
        Screens.runUntil(add::isFinishing);
    }

    @Test
    public void addAddressV4_takesTheAreaOfTheLocation() throws Exception {
        JSONObject user = user();
        // Only the device location is given; the v4 add page fills the area as 广东省 深圳市 宝安区, with
        // spaces between the names.
        locatedAt(22.555, 113.884);
        ManageAddress manage = still(Screens.open(ManageAddress.class, new Intent()));
        Screens.click(manage, R.id.add_address_tv);
        com.dradario.rhy.XJSJ.v4.activity.AddAddressActivity add =
                Screens.open(Screens.started(com.dradario.rhy.XJSJ.v4.activity.AddAddressActivity.class));
        TextView area = add.findViewById(R.id.select_address_tv);
        // The area text arrives asynchronously, so it is waited for before the form is filled and
        // saved.
        Screens.runUntil(() -> area.getText().toString().equals("广东省 深圳市 宝安区"));

        Screens.type(add, R.id.link_name_et, "周八");
        Screens.type(add, R.id.address_detail_et, "宝安大道2号");
        Screens.click(add, R.id.add_address_btn);
        toast("添加成功");
        // The saved addressDet joins the names without spaces, then the detail.
        assertEquals("广东省深圳市宝安区宝安大道2号", rows("addresses", user).get(0).getString("addressDet"));
        ListView lv = manage.findViewById(R.id.listview_lv);
        waitRows(lv, 1);
    }

    @Test
    public void editAddress_fromTheRow_savesTheChangesAndTheDefault() throws Exception {
        JSONObject user = user();
        address(user, "吴九", 1);
        // other is kept to read back the backend row the edit page changes.
        JSONObject other = address(user, "郑十", 0);

        AddressMangerActivity list = still(Screens.open(AddressMangerActivity.class, new Intent()));
        ListView lv = list.findViewById(R.id.listview_lv);
        waitRows(lv, 2);
        // Editing row 1, 郑十, opens the edit page filled from that row, with the area shown as
        // three names separated by spaces.
        row(lv, 1).findViewById(R.id.iv_edit).performClick();
        EditAddressActivity edit = Screens.open(Screens.started(EditAddressActivity.class));
        assertEquals("郑十", text(edit.getWindow().getDecorView(), R.id.link_name_et));
        assertEquals("郑十家", text(edit.getWindow().getDecorView(), R.id.address_detail_et));
        assertEquals("广东省 深圳市 南山区", text(edit.getWindow().getDecorView(), R.id.select_address_tv));

        Screens.type(edit, R.id.address_detail_et, "科技园3号");
        // Ticking the default box on a non-default address moves the default: 郑十 becomes 1 and 吴九,
        // the first row, drops to 0.
        Screens.click(edit, R.id.set_default_chkbox);
        Screens.click(edit, R.id.add_address_btn);
        toast("修改成功");
        assertEquals("科技园3号", other.getString("address"));
        assertEquals(1, other.getIntValue("isDefault"));
        assertEquals(0, rows("addresses", user).get(0).getIntValue("isDefault"));
        // 列表收到地址事件后重新加载，默认的排在前面
        TestBackend.waitUntil(() -> {
            Screens.later(20);
            return adapterOf(lv).getCount() == 2 && text(row(lv, 0), R.id.tv_name).equals("郑十");
        });
    }

    @Test
    public void addressForm_checksItsFields_andTheBackendThePhone() throws Exception {
        JSONObject user = user();
        AddAddressActivity add = Screens.open(AddAddressActivity.class, new Intent());
        // The phone field is pre-filled, so it is cleared first so that each empty-field check is
        // reached in turn: name, phone, detail, then area.
        Screens.type(add, R.id.phone_et, "");
        Screens.clickShowsOwnToast(add, R.id.add_address_btn, "收货人姓名不能为空");
        Screens.type(add, R.id.link_name_et, "钱一");
        Screens.clickShowsOwnToast(add, R.id.add_address_btn, "手机号码不能为空");
        // "1234" passes the form's non-empty check; its format is refused by the backend only once
        // an area has been picked.
        Screens.type(add, R.id.phone_et, "1234");
        Screens.clickShowsOwnToast(add, R.id.add_address_btn, "详细地址不能为空");
        Screens.type(add, R.id.address_detail_et, "某路");
        // 没有定位，也还没选省市区
        Screens.clickShowsOwnToast(add, R.id.add_address_btn, "省市区不能为空");

        // 选了省市区，错的手机号由后台拒绝
        Screens.click(add, R.id.select_address_ll);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_select_aera).performClick();
        pickArea(picker, "广东省", "广州市", "天河区");
        Screens.click(add, R.id.add_address_btn);
        toast("手机号码格式不正确");
        // Nothing is saved when the backend refuses the phone number.
        assertTrue(rows("addresses", user).isEmpty());
    }

    @Test
    public void addAddress_withNoLocationYet_theAreaPickerStartsAtTheProvinces() throws Exception {
        JSONObject user = user();
        AddAddressActivity add = Screens.open(AddAddressActivity.class, new Intent());
        Screens.type(add, R.id.link_name_et, "冯二");
        Screens.type(add, R.id.address_detail_et, "深南大道3号");
        // 没有定位，也还没选过：点所在地区，就从省份选起 广东省 > 深圳市 > 福田区
        Screens.click(add, R.id.select_address_ll);
        // Unlike the earlier tests, tv_select_aera is not clicked first; the dialog already lists
        // provinces.
        pickArea(ShadowDialog.getLatestDialog(), "广东省", "深圳市", "福田区");
        assertEquals("广东省深圳市福田区", text(add.getWindow().getDecorView(), R.id.select_address_tv));
        Screens.click(add, R.id.add_address_btn);
        toast("添加成功");
        // The same picks give the same district code as in the list test.
        assertEquals("440304", rows("addresses", user).get(0).getString("area"));
    }

    // ------------------------------------------------------------------ 钱包

    /** 支付宝回答已付时的结果串 */
    private static final String ALIPAY_PAID = "resultStatus={9000};memo={};result={success=\"true\"}";

    /** 后台里该用户最后一笔第三方支付的单子 */
    private static JSONObject lastPayment(JSONObject user) {
        // Takes the last of the user's payment rows in table order; with no payments p.get(-1)
        // throws IndexOutOfBoundsException.
        List<JSONObject> p = rows("payments", user);
        return p.get(p.size() - 1);
    }

    private static void setBalance(JSONObject user, String balance) {
        synchronized (TestBackend.start()) {
            // The string form keeps the exact value, e.g. "25.5", which the wallet shows as 25.50.
            user.put("balance", new BigDecimal(balance));
        }
    }

    /** 设好支付密码（如在设置支付密码页设过的） */
    private static void setPayPassword(JSONObject user, String pwd) {
        synchronized (TestBackend.start()) {
            // Stores sha256 of the user's salt followed by the plain password, so typing that
            // password in the withdrawal dialog is accepted, as the tests below check.
            user.put("payPassword", ShopBackend.sha256(user.getString("salt") + pwd));
        }
    }

    /** 一张已绑定的银行卡，如在添加银行卡页加过的 */
    private static JSONObject bankCard(JSONObject user, String no) {
        ShopBackend b = TestBackend.start();
        // Cards differ only by number; the last four digits are what the withdrawal list and the
        // money record show, e.g. 6217000087654321 gives 4321.
        JSONObject c = ShopBackend.obj("usersBankId", "bc" + b.nextId("bankCards"), "usersId", user.getString("usersId"),
                "bankId", "2", "bankName", "中国建设银行", "bankPic", "slide2.png", "bankCardNo", no, "bankCardType", "储蓄卡",
                "bankSubname", "深圳分行", "username", "测试", "phone", user.getString("phone"));
        synchronized (b) {
            b.table("bankCards").add(c);
        }
        return c;
    }

    private static void moneyRecord(JSONObject user, int type, String money, String remark) {
        ShopBackend b = TestBackend.start();
        synchronized (b) {
            // Type 1 is shown with a plus and type 2 with a minus in the money detail test; money
            // is a BigDecimal and ctime is the backend's current time.
            b.table("moneyRecords").add(ShopBackend.obj("usersId", user.getString("usersId"), "type", type,
                    "money", new BigDecimal(money), "ctime", b.now(), "remark", remark));
        }
    }

    @Test
    public void wallet_fromPersonTab_showsTheBalance_andOpensItsRows() throws Exception {
        JSONObject user = user();
        // 25.5 is expected back as 25.50, two decimals.
        setBalance(user, "25.5");
        MyWalletActivity wallet = fromPersonTab(R.id.ll_yue, MyWalletActivity.class);
        TextView balance = wallet.findViewById(R.id.allmoney_tv);
        Screens.runUntil(() -> balance.getText().toString().equals("25.50"));
        // These rows are only checked for the page they start; the started pages are not opened.
        Screens.click(wallet, R.id.money_detail_ll);
        assertNotNull(Screens.started(MoneyDetailActivity.class));
        Screens.click(wallet, R.id.bind_bandcard_ll);
        assertNotNull(Screens.started(BankcardListActivity.class));
    }

    @Test
    public void topUp_byAlipayAndWeChat_unpaidUntilThePaymentIsMade() throws Exception {
        JSONObject user = user();
        MyWalletActivity wallet = Screens.open(MyWalletActivity.class, new Intent());
        Screens.click(wallet, R.id.addmoney_bt);
        AddMoneyActivity add = Screens.open(Screens.started(AddMoneyActivity.class));
        // checkBox2 fills the amount field with 50.
        Screens.click(add, R.id.checkBox2);
        assertEquals("50", text(add.getWindow().getDecorView(), R.id.add_money_et));

        // 支付宝：替身回答未付
        Screens.click(add, R.id.add_ali_ll);
        Screens.click(add, R.id.confirm_add_bt);
        toast("支付失败");
        // A 50.00 payment row exists although paying did not succeed, and the balance is still
        // zero.
        assertEquals("50.00", lastPayment(user).getBigDecimal("money").toPlainString());
        assertEquals(0, user.getBigDecimal("balance").signum());

        // 微信：没有微信，结果由 WXPayEntryActivity 发回（用户取消）
        Screens.click(add, R.id.add_wx_ll);
        Screens.click(add, R.id.confirm_add_bt);
        // Waits for a second payment row, on the wxpay channel, before posting the result event.
        Screens.runUntil(() -> rows("payments", user).size() == 2 && "wxpay".equals(lastPayment(user).getString("channel")));
        // A WXpayEvent with code -2 is shown by the page as 充值取消.
        EventBus.getDefault().post(new WXpayEvent(-2));
        assertEquals("充值取消", ShadowToast.getTextOfLatestToast());

        // 支付宝付了：页面关闭；支付宝通知后台后余额到账
        PayTask.setAnswer(ALIPAY_PAID);
        try {
            Screens.click(add, R.id.add_ali_ll);
            Screens.click(add, R.id.confirm_add_bt);
            toast("支付成功");
            assertTrue(add.isFinishing());
        } finally {
            // PayTask's answer is static, so it is cleared in finally so that a failed assertion
            // here does not leave later tests seeing a paid answer.
            PayTask.setAnswer(null);
        }
        // The balance is credited here by WalletApi.paid on the newest payment's outTradeNo; then
        // 50.00 is in the balance and a 支付宝充值 record exists.
        WalletApi.paid(TestBackend.start(), lastPayment(user).getString("outTradeNo"));
        // setScale(2) makes the comparison independent of the stored scale, e.g. 50 and 50.0 both
        // print 50.00.
        assertEquals("50.00", user.getBigDecimal("balance").setScale(2).toPlainString());
        assertEquals("支付宝充值", rows("moneyRecords", user).get(0).getString("remark"));
    }

    @Test
    public void withdrawal_toABoundCard_withThePayPassword_lowersTheBalance() throws Exception {
        JSONObject user = user();
        setBalance(user, "100");
        setPayPassword(user, "135790");
        bankCard(user, "6217000012345678");
        // Two cards; row 0 shows the bank name, two spaces and the last four digits in brackets,
        // 中国建设银行  (5678).
        bankCard(user, "6217000087654321");
        MyWalletActivity wallet = Screens.open(MyWalletActivity.class, new Intent());
        Screens.click(wallet, R.id.getmoney_bt);
        GetMoneyActivity get = Screens.open(Screens.started(GetMoneyActivity.class));
        ListView cards = get.findViewById(R.id.bankcards_lv);
        waitRows(cards, 2);
        View card = row(cards, 0);
        assertEquals("中国建设银行  (5678)", text(card, R.id.getmoney_bank_name_tv));
        card.performClick();
        // 改选第二张卡：勾移到它那里，钱提到它
        row(cards, 1).performClick();
        assertEquals(View.INVISIBLE, row(cards, 0).findViewById(R.id.getmoney_choice).getVisibility());
        assertEquals(View.VISIBLE, row(cards, 1).findViewById(R.id.getmoney_choice).getVisibility());

        // Worked numbers: balance 100 minus 30 leaves 70.00, and the record's remark names the
        // second card's tail 4321.
        Screens.type(get, R.id.money_count_et, "30");
        Screens.click(get, R.id.commit_bt);
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.paypswd_pet)).setText("135790");
        GetMoneyDoneActivity done = Screens.open(Screens.started(GetMoneyDoneActivity.class));
        assertEquals("70.00", user.getBigDecimal("balance").setScale(2).toPlainString());
        assertEquals(2, rows("moneyRecords", user).get(0).getIntValue("type"));
        assertEquals("提现到中国建设银行(尾号4321)", rows("moneyRecords", user).get(0).getString("remark"));
        // The withdrawal page finishes once the done page is started.
        assertTrue(get.isFinishing());

        // Leaving the done page starts a new wallet page, which loads the lowered balance.
        Screens.click(done, R.id.getmoney_done);
        MyWalletActivity again = Screens.open(Screens.started(MyWalletActivity.class));
        TextView balance = again.findViewById(R.id.allmoney_tv);
        Screens.runUntil(() -> balance.getText().toString().equals("70.00"));
    }

    @Test
    public void bankCards_addFromTheBankList_showDetails_andUnbind() throws Exception {
        JSONObject user = user();
        BankcardListActivity list = Screens.open(BankcardListActivity.class, new Intent());
        Screens.click(list, R.id.add_bankcard_ll);
        AddBankcardActivity add = Screens.open(Screens.started(AddBankcardActivity.class));
        Screens.type(add, R.id.person_name_et, "测试");
        Screens.type(add, R.id.bank_card_et, "6222020000001234");
        Screens.click(add, R.id.choose_bank_tv);
        // The bank chooser is an AlertDialog list of three banks, with 中国工商银行 at row 0.
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView banks = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, banks.getAdapter().getCount());
        banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
        assertEquals("中国工商银行", text(add.getWindow().getDecorView(), R.id.choose_bank_tv));
        Screens.type(add, R.id.bank_sub_name_et, "深圳科技园支行");
        Screens.type(add, R.id.phone_et, user.getString("phone"));
        Screens.click(add, R.id.is_agree_cb);
        Screens.click(add, R.id.add_bankcard_btn);
        toast("添加成功");
        assertTrue(add.isFinishing());
        assertEquals("6222020000001234", rows("bankCards", user).get(0).getString("bankCardNo"));

        // A new list page is opened rather than reusing list, so the card comes from a fresh load.
        BankcardListActivity again = Screens.open(BankcardListActivity.class, new Intent());
        ListView cards = again.findViewById(R.id.bankcards_lv);
        waitRows(cards, 1);
        assertEquals("中国工商银行", text(row(cards, 0), R.id.bank_name_tv));
        cards.performItemClick(row(cards, 0), 0, 0);
        BankcardDetailsActivity details = Screens.open(Screens.started(BankcardDetailsActivity.class));
        TextView no = details.findViewById(R.id.card_number_tv);
        Screens.runUntil(() -> no.getText().toString().equals("6222020000001234"));
        assertEquals("深圳科技园支行", text(details.getWindow().getDecorView(), R.id.card_banksub_tv));
        Screens.click(details, R.id.unbind_bt);
        // Unbinding asks for confirmation, then starts the card list again and removes the backend
        // row.
        confirmDialog();
        assertNotNull(Screens.started(BankcardListActivity.class));
        assertTrue(rows("bankCards", user).isEmpty());
    }

    @Test
    public void moneyDetail_listsTheRecords_filteredByType() throws Exception {
        JSONObject user = user();
        // The withdrawal is added after the top-up and is shown first in the list.
        moneyRecord(user, 1, "50", "支付宝充值");
        moneyRecord(user, 2, "30", "提现到中国建设银行(尾号5678)");
        MoneyDetailActivity detail = still(Screens.open(MoneyDetailActivity.class, new Intent()));
        ListView lv = detail.findViewById(R.id.listview_lv);
        waitRows(lv, 2);
        assertEquals("提现到中国建设银行(尾号5678)", text(row(lv, 0), R.id.pay_type_tv));
        // Type 2 is shown as -30.00 and type 1 as +50.00, both with two decimals.
        assertEquals("-30.00", text(row(lv, 0), R.id.pay_money_tv));
        assertEquals("+50.00", text(row(lv, 1), R.id.pay_money_tv));

        // 标题下的“筛选”
        ((ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // in_moneydetail_tv keeps only incoming records, leaving the +50.00 top-up.
        window.getContentView().findViewById(R.id.in_moneydetail_tv).performClick();
        waitRows(lv, 1);
        assertEquals("+50.00", text(row(lv, 0), R.id.pay_money_tv));
    }

    @Test
    public void phoneTopUp_quotesFromTheNumber_ordersAndPays() throws Exception {
        JSONObject user = user();
        TelephoneRechargeActivity charge = Screens.open(TelephoneRechargeActivity.class, new Intent());
        Screens.type(charge, R.id.chage_phone_et, "13912345678");
        Screens.click(charge, R.id.money_50_tv);
        TextView price = charge.findViewById(R.id.pay_money_tv);
        // The price is shown once both a valid number and an amount are chosen; for the 50 option
        // it reads 19.80.
        Screens.runUntil(() -> price.getText().toString().equals("售价：¥ 19.80"));
        Screens.click(charge, R.id.commit_bt);
        Intent open = Screens.started(TelephoneChargePayActivity.class);
        // The order is created on commit and its id travels to the pay page in the intent.
        JSONObject order = rows("phoneOrders", user).get(0);
        assertEquals(order.getString("phoneOrdersId"), open.getStringExtra("phoneOrdersId"));
        assertEquals("20", order.getString("cardnum"));
        TelephoneChargePayActivity pay = Screens.open(open);
        // The pay page prints the total without the trailing zero, ¥ 19.8, unlike the quote's
        // 19.80.
        assertEquals("¥ 19.8", text(pay.getWindow().getDecorView(), R.id.payment_total_tv));

        Screens.click(pay, R.id.alipay_pay_ll);
        Screens.click(pay, R.id.confirm_pay_bt);
        // No Alipay answer is set yet, so the first attempt is refused and the same page is
        // retried.
        toast("支付失败");
        PayTask.setAnswer(ALIPAY_PAID);
        try {
            Screens.click(pay, R.id.confirm_pay_bt);
            toast("支付成功");
        } finally {
            PayTask.setAnswer(null);
        }
        WalletApi.paid(TestBackend.start(), lastPayment(user).getString("outTradeNo"));
        // The order's status reads 1 after WalletApi.paid has been called with the latest payment.
        assertEquals(1, order.getIntValue("status"));
    }

    // ------------------------------------------------------------------ 积分

    @Test
    public void checkIn_onMyPoint2_fromPersonTab_addsPointsOncePerDay() throws Exception {
        JSONObject user = user();
        MyPoint2Activity points = fromPersonTab(R.id.mypoint_ll, MyPoint2Activity.class);
        TextView all = points.findViewById(R.id.all_point_tv);
        // A new user starts at 0 points.
        Screens.runUntil(() -> all.getText().toString().equals("0"));
        Screens.click(points, R.id.sign_point_iv);
        // 签到的回答与随后刷新的积分页回答，谁后到显示谁
        Screens.runUntil(() -> all.getText().toString().replace("总积分：", "").equals("1"));
        // One check-in adds 1 point and writes a pointRecords row for a one-day streak.
        assertEquals(1, user.getIntValue("score"));
        assertEquals("连续签到1天", rows("pointRecords", user).get(0).getString("remark"));
        // A second check-in on the same day is refused and leaves the score at 1.
        Screens.click(points, R.id.sign_point_iv);
        toast("今天已签到");
        assertEquals(1, user.getIntValue("score"));
    }

    @Test
    public void checkIn_onMyPoint_fromTheMineTab_showsTheStreak() throws Exception {
        JSONObject user = user();
        synchronized (TestBackend.start()) {
            // 昨天签过，连续第 2 天
            user.put("score", 10);
            user.put("signinDays", 1);
            // signinTime is set to 24 hours before now in the default zone's format, so it reads
            // as the previous day.
            user.put("signinTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000)));
        }
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        // The mine tab holds the link to this points page; idling lets the tab's views exist
        // before goto_point_tv is clicked.
        Screens.click(main, R.id.tab_mine);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.click(main, R.id.goto_point_tv);
        MyPointActivity points = Screens.open(Screens.started(MyPointActivity.class));
        TextView days = points.findViewById(R.id.all_days_tv);
        Screens.runUntil(() -> days.getText().toString().equals("连续签到1天"));
        // Worked numbers: score 10 plus 2 for the second day gives 总积分：12, while the streak goes
        // from 1 to 2.
        assertEquals("2", text(points.getWindow().getDecorView(), R.id.day2_point_tv));
        Screens.click(points, R.id.sign_point_iv);
        Screens.runUntil(() -> days.getText().toString().equals("连续签到2天"));
        assertEquals("总积分：12", text(points.getWindow().getDecorView(), R.id.all_point_tv));
        Screens.clickShowsOwnToast(points, R.id.sign_point_iv, "今天已签到");
        assertEquals(12, user.getIntValue("score"));
    }

    @Test
    public void pointHistory_fromMyPoint2_isPaged() throws Exception {
        JSONObject user = user();
        ShopBackend b = TestBackend.start();
        synchronized (b) {
            // Twelve records with scores 1 to 12, all stamped with the same backend time.
            for (int i = 1; i <= 12; i++) {
                b.table("pointRecords").add(ShopBackend.obj("usersId", user.getString("usersId"), "score", i, "type", 1,
                        "ctime", b.now(), "remark", "记录" + i));
            }
        }
        MyPoint2Activity points = Screens.open(MyPoint2Activity.class, new Intent());
        Screens.click(points, R.id.point_history_tv);
        PointHistoryActivity history = still(Screens.open(Screens.started(PointHistoryActivity.class)));
        ListView lv = history.findViewById(R.id.listview_lv);
        // The first page holds 10 rows with the last-added record first, so 记录12 with +12 is row
        // 0.
        waitRows(lv, 10);
        assertEquals("记录12", text(row(lv, 0), R.id.point_content_tv));
        assertEquals("+12", text(row(lv, 0), R.id.point_count_tv));
        // 点列表底部的“加载更多”
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        // The next load adds the remaining 2 records, giving 12 rows with 记录1 last.
        waitRows(lv, 12);
        assertEquals("记录1", text(row(lv, 11), R.id.point_content_tv));
    }

    @Test
    public void pointsMall_fromPersonTab_isAPageToGoBackFrom() throws Exception {
        // user() is called so the person tab is used with a logged-in user; only the back button's
        // finishing is checked.
        user();
        IntegralMallActivity mall = fromPersonTab(R.id.integral_ll, IntegralMallActivity.class);
        Screens.click(mall, R.id.finish_btn);
        assertTrue(mall.isFinishing());
    }

    // ------------------------------------------------------------------ 规则

    @Test
    public void amounts_emptyOrZero_areRefusedByTopUpAndWithdrawal() throws Exception {
        user();
        AddMoneyActivity add = Screens.open(AddMoneyActivity.class, new Intent());
        // With no amount chosen or typed, the empty message comes first.
        Screens.clickShowsOwnToast(add, R.id.confirm_add_bt, "金额不能为空");
        // tv_othermoney switches to a typed amount; 0 is then refused with its own message.
        Screens.click(add, R.id.tv_othermoney);
        Screens.type(add, R.id.add_money_et, "0");
        Screens.clickShowsOwnToast(add, R.id.confirm_add_bt, "金额不能为0");

        GetMoneyActivity get = Screens.open(GetMoneyActivity.class, new Intent());
        Screens.clickShowsOwnToast(get, R.id.commit_bt, "请输入提现金额");
        Screens.type(get, R.id.money_count_et, "0");
        Screens.clickShowsOwnToast(get, R.id.commit_bt, "金额不能为0");
        // 没有绑卡，也就选不了卡
        Screens.type(get, R.id.money_count_et, "10");
        // 10 passes both amount checks, and the new user has no bound card, so the bank check is
        // the one that refuses.
        Screens.clickShowsOwnToast(get, R.id.commit_bt, "请先选择提现银行");
    }

    @Test
    public void withdrawal_overTheBalance_orWithAWrongPayPassword_isRefused() throws Exception {
        JSONObject user = user();
        setBalance(user, "20");
        setPayPassword(user, "135790");
        bankCard(user, "6217000012349999");
        GetMoneyActivity get = Screens.open(GetMoneyActivity.class, new Intent());
        ListView cards = get.findViewById(R.id.bankcards_lv);
        waitRows(cards, 1);
        // The only card is selected so that the amount and password checks are reached.
        row(cards, 0).performClick();

        Screens.type(get, R.id.money_count_et, "10");
        Screens.click(get, R.id.commit_bt);
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.paypswd_pet)).setText("000000");
        toast("支付密码错误");

        // 25 is over the 20 balance; the right password is typed so the refusal comes from the
        // amount alone.
        Screens.type(get, R.id.money_count_et, "25");
        Screens.click(get, R.id.commit_bt);
        Screens.runUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.paypswd_pet)).setText("135790");
        toast("余额不足");
        // Neither refusal changes the balance or writes a money record, and the page stays open.
        assertEquals("20.00", user.getBigDecimal("balance").setScale(2).toPlainString());
        assertTrue(rows("moneyRecords", user).isEmpty());
        assertFalse(get.isFinishing());
    }

    @Test
    public void phoneTopUp_checksTheNumberAndTheAmount() throws Exception {
        JSONObject user = user();
        TelephoneRechargeActivity charge = Screens.open(TelephoneRechargeActivity.class, new Intent());
        // Choosing an amount before any number is typed is refused.
        Screens.clickShowsOwnToast(charge, R.id.money_30_tv, "请填写充值手机号");
        Screens.type(charge, R.id.chage_phone_et, "12345");
        // A five-digit number is refused both when choosing an amount and when committing.
        Screens.clickShowsOwnToast(charge, R.id.money_30_tv, "不符合手机号码格式");
        Screens.clickShowsOwnToast(charge, R.id.commit_bt, "不符合手机号码格式");
        Screens.type(charge, R.id.chage_phone_et, "13912345678");
        // A valid number with no amount chosen is refused on commit.
        Screens.clickShowsOwnToast(charge, R.id.commit_bt, "请选择充值金额");
        // 号段不在运营商之列：后台不报价
        Screens.type(charge, R.id.chage_phone_et, "19012345678");
        Screens.click(charge, R.id.money_30_tv);
        toast("暂不支持该号码充值");
        // A well-formed number with no quote leaves the price text at 当前无可用金额 and creates no
        // order.
        assertEquals("当前无可用金额", text(charge.getWindow().getDecorView(), R.id.pay_money_tv));
        assertTrue(rows("phoneOrders", user).isEmpty());
    }
}
