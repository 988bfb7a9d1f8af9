/*
 * Robolectric tests that drive the shop-admin screens against an in-process test backend. Each
 * test signs in or opens a shop through TestBackend, opens screens with Screens, types and clicks
 * on them, then checks both what the views show and the rows the backend holds. TestBackend.fresh
 * runs once for the whole class, not before each test, so every test makes its own phones and shop
 * and finds rows by those values. Helpers open the new dashboard (waiting for the shop name) or
 * the legacy one (reached from the main screen's tab), and read text out of list rows and grid
 * cells.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dradario.rhy.XJSJ.Screens.adapterOf;
import static com.dradario.rhy.XJSJ.Screens.count;
import static com.dradario.rhy.XJSJ.Screens.row;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.activity.AddShopMangerActivity;
import com.dradario.rhy.XJSJ.v3.activity.ChangeManagerLoginPswdActivity;
import com.dradario.rhy.XJSJ.v3.activity.GivePermissionActivity;
import com.dradario.rhy.XJSJ.v3.activity.MarketingManagerActivity;
import com.dradario.rhy.XJSJ.v3.activity.PermissionListActivity;
import com.dradario.rhy.XJSJ.v3.activity.PrestoreMoneyActivity;
import com.dradario.rhy.XJSJ.v3.activity.SaleMessageSettingActivity;
import com.dradario.rhy.XJSJ.v3.activity.SalesMessageManageActivity;
import com.dradario.rhy.XJSJ.v3.activity.SeeErrorActivity;
import com.dradario.rhy.XJSJ.v3.activity.ShopInfoActivity;
import com.dradario.rhy.XJSJ.v3.activity.ShopManager2Activity;
import com.dradario.rhy.XJSJ.v3.activity.ShopManagerPointActivity;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.CreateOrEditSalesOfDynamicActivity;
import com.dradario.rhy.XJSJ.v4.activity.SalesOfDynamicActivity;
import com.dradario.rhy.XJSJ.v4.activity.SeeComplaintActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopDynamicDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopManagerNewActivity;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家 III 之二：店铺动态、管理员与权限、投诉、积分与预存金、预览店铺，
 * 然后是它们依靠的规则。
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAdminTest {

    /**
     * Runs once before the first test, so later tests share whatever fresh leaves plus the rows
     * every earlier test added.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    /**
     * Closes the screens each test opened, so none of them can still react to backend answers
     * while the next test runs.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Tests lock on the object this returns while they edit its tables or rows directly, then read
     * those rows through the screens.
     */
    private static ShopBackend backend() {
        return TestBackend.start();
    }

    /** 登录了的店主开一家店，回答店铺行 */
    private static JSONObject ownShop(String name) throws Exception {
        // A new user is signed in first, and openShop then creates the shop; the returned row
        // supplies the shopId that later lookups use.
        Screens.newUser();
        return TestBackend.openShop(name);
    }

    /** 个人中心的“管理门店”打开的店铺管理页（type 为 e/index 的 shop），等店铺读好 */
    private static ShopManagerNewActivity dashboard(int type) throws Exception {
        // The type extra is 1 when the owner opens it and 2 when a manager does, as the manager
        // test checks on the intent the personal page starts.
        ShopManagerNewActivity d = Screens.open(ShopManagerNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopManagerNewActivity.class).putExtra("type", type));
        // Returns only once the shop name view is non-empty, i.e. the shop has been read, so
        // clicks on the dashboard's entries act on a loaded page.
        TestBackend.waitUntil(() -> text(d.getWindow().getDecorView(), R.id.tv_shopmanager_shopname).length() > 0);
        return d;
    }

    /** 旧版：“我的”标签页的商铺管理打开的 ShopManager2Activity（它读 manage/index 存下的权限） */
    private static ShopManager2Activity legacyDashboard() throws Exception {
        // The legacy dashboard is reached the way a user would: main screen, the tab_mine tab,
        // then the shop-management row.
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        Screens.click(main, R.id.tab_mine);
        // e/theuser 答过（店主 1 只留商铺管理；管理员 2 两行照旧都在）
        TestBackend.waitUntil(() -> main.findViewById(R.id.shop_manage1_ll) != null
                && !((TextView) main.findViewById(R.id.user_name_tv)).getText().toString().isEmpty());
        // Tapped only after the user name has filled in, so the e/theuser answer has already
        // decided which rows the tab shows.
        main.findViewById(R.id.shop_manage1_ll).performClick();
        // The returned screen is opened from the intent the click started, so the test fails if
        // the click started nothing.
        return Screens.open(Screens.started(ShopManager2Activity.class));
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView (or subclass) present under
     * v; otherwise the cast or getText throws.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Presses OK on the most recent AlertDialog; if no dialog has been shown, getLatestAlertDialog
     * gives nothing to click and the call fails.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleFor(0); // 对话框的按钮经主线程回调
    }

    /**
     * Builds every cell afresh through the adapter with a null convertView and reads its tag_name,
     * giving the labels in adapter order, e.g. three entries for a manager with rights 2 and 7.
     */
    private static List<String> cells(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.tag_name));
        }
        return names;
    }

    @Test
    public void noticesAreAddedEditedAndDeleted_andBuyersSeeThem() throws Exception {
        JSONObject shop = ownShop("动态超市");
        String shopId = shop.getString("shopId");
        ShopManagerNewActivity d = dashboard(1);
        // Notices are reached through the marketing page, then its notice list, then the add
        // button, as the owner would tap them.
        Screens.click(d, R.id.ll_shop_marketing);
        MarketingManagerActivity marketing = Screens.open(Screens.started(MarketingManagerActivity.class));
        Screens.click(marketing, R.id.sales_message_manage_ll);
        SalesOfDynamicActivity news = Screens.open(Screens.started(SalesOfDynamicActivity.class));
        Screens.click(news, R.id.tv_add_salesofdynamic);
        CreateOrEditSalesOfDynamicActivity create = Screens.open(Screens.started(CreateOrEditSalesOfDynamicActivity.class));
        Screens.type(create, R.id.et_title, "周末特惠");
        Screens.type(create, R.id.et_content, "周六周日全场水果八折优惠");
        Screens.click(create, R.id.commit_bt);
        Screens.waitToast("添加成功");
        // The saved notice is found by this shop's id; the same object is read again after the
        // edit to see the new title.
        JSONObject notice = backend().find("shopNotices", "shopId", shopId);
        assertEquals("周末特惠", notice.getString("title"));

        // 回到列表（再进一次）：编辑这一条
        news = Screens.open(intent(SalesOfDynamicActivity.class));
        ListView list = news.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("周末特惠", text(row, R.id.tv_title));
        // The edit form opened from the row must arrive prefilled with the stored content before
        // only the title is changed.
        row.findViewById(R.id.tv_sales_write).performClick();
        CreateOrEditSalesOfDynamicActivity edit = Screens.open(Screens.started(CreateOrEditSalesOfDynamicActivity.class));
        assertEquals("周六周日全场水果八折优惠", text(edit, R.id.et_content));
        Screens.type(edit, R.id.et_title, "周末水果特惠");
        Screens.click(edit, R.id.commit_bt);
        Screens.waitToast("修改成功");
        assertEquals("周末水果特惠", notice.getString("title"));

        // 买家的店铺页看到它
        list.performItemClick(row, 0, 0);
        ShopDynamicDetailActivity detail = Screens.open(Screens.started(ShopDynamicDetailActivity.class));
        TestBackend.waitUntil(() -> text(detail, R.id.tv_title).equals("周末水果特惠"));
        assertEquals("周六周日全场水果八折优惠", text(detail, R.id.tv_content));
        ToShopShopDetailActivity page = Screens.open(intent(ToShopShopDetailActivity.class).putExtra("shopId", shopId));
        // The dynamics list exists only after ll_business is tapped, so the wait checks for null
        // before counting its rows.
        Screens.click(page, R.id.ll_business);
        TestBackend.waitUntil(() -> page.findViewById(R.id.lv_dynamic) != null && count(page.findViewById(R.id.lv_dynamic)) == 1);
        assertEquals("周六周日全场水果八折优惠", text(row(page.findViewById(R.id.lv_dynamic), 0), R.id.tv_shopdynamic_content));

        TestBackend.settle(); // 列表之前发出的刷新先答完，不与删除后的那次交错
        row(list, 0).findViewById(R.id.tv_sales_delete).performClick();
        confirm();
        // Passes only when the backend row is gone and the owner's list has refreshed to empty.
        Screens.runUntil(() -> backend().find("shopNotices", "shopId", shopId) == null && count(list) == 0);

        // 旧版促销消息：发布后列在促销消息里
        SalesMessageManageActivity legacy = Screens.open(intent(SalesMessageManageActivity.class));
        Screens.click(legacy, R.id.send_sale_msg_bt);
        SaleMessageSettingActivity send = Screens.open(Screens.started(SaleMessageSettingActivity.class));
        Screens.type(send, R.id.sale_msg_name_et, "店庆大促");
        Screens.click(send, R.id.send_bt);
        Screens.waitToast("发布成功");
        // A notice sent through the legacy form carries an etime field, which the new-style notice
        // added above does not need.
        assertTrue(backend().find("shopNotices", "shopId", shopId).containsKey("etime"));
        // The list is reloaded by calling getShopNoticeList directly instead of reopening the
        // screen.
        legacy.getShopNoticeList();
        ListView messages = legacy.findViewById(R.id.message_list);
        TestBackend.waitUntil(() -> count(messages) == 1);
        assertEquals("店庆大促", text(row(messages, 0), R.id.msg_content_tv));
    }

    @Test
    public void theOwnerMakesAUserManagerWithRights_whoManagesTheShopWithThem() throws Exception {
        // The future manager registers before ownShop signs in a new owner, so the two are
        // different accounts.
        String managerPhone = TestBackend.newPhone();
        TestBackend.register(managerPhone, "secret1");
        JSONObject manager = backend().find("users", "phone", managerPhone);
        JSONObject shop = ownShop("权限超市");
        ShopManagerNewActivity d = dashboard(1);
        Screens.click(d, R.id.ll_shop_power);
        PermissionListActivity managers = Screens.open(Screens.started(PermissionListActivity.class));
        ListView list = managers.findViewById(R.id.listview_lv);
        // Before any manager is added, the list holds one row.
        Screens.runUntil(() -> count(list) == 1);
        Screens.click(managers, R.id.permissionmanager_tv);
        AddShopMangerActivity add = Screens.open(Screens.started(AddShopMangerActivity.class));
        Screens.type(add, R.id.phone_et, managerPhone);
        Screens.click(add, R.id.apply_sms_tv);
        Screens.waitToast("发送验证码成功");
        // 验证码填错：页面留着显示错误，改对了再提交
        Screens.type(add, R.id.code_et, "x" + TestBackend.smsCode(managerPhone));
        Screens.click(add, R.id.commit_bt);
        Screens.waitToast("验证码错误");
        assertFalse(add.isFinishing());
        Screens.type(add, R.id.code_et, TestBackend.smsCode(managerPhone));
        Screens.click(add, R.id.commit_bt);
        Screens.waitToast("添加成功");
        // After the add, the list grows to two and the new manager is in row 0, shown by his
        // username.
        Screens.runUntil(() -> count(list) == 2);
        View row = row(list, 0);
        assertEquals(manager.getString("username"), text(row, R.id.name_tv));

        row.findViewById(R.id.give_permission_tv).performClick();
        GivePermissionActivity give = Screens.open(Screens.started(GivePermissionActivity.class));
        ((CheckBox) give.findViewById(R.id.check_cb2)).setChecked(true);
        ((CheckBox) give.findViewById(R.id.check_cb7)).setChecked(true);
        Screens.click(give, R.id.commit_bt);
        Screens.waitToast("保存成功");
        assertEquals("2,7", backend().find("shopManagers", "usersId", manager.getString("usersId")).getString("priv"));

        // 管理员用自己的账号登录：管理门店（e/index 的 shop 2）列出他有权限的格子
        Screens.logIn(managerPhone, "secret1");
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        Screens.click(main, R.id.tab_person);
        // Waits until addshop_ll exists and is hidden before tapping shop management, so the
        // personal page has loaded for this account.
        TestBackend.waitUntil(() -> main.findViewById(R.id.addshop_ll) != null
                && main.findViewById(R.id.addshop_ll).getVisibility() == View.GONE);
        main.findViewById(R.id.shop_manage1_ll).performClick();
        Intent opened = Screens.started(ShopManagerNewActivity.class);
        assertEquals(2, opened.getIntExtra("type", 0));
        ShopManagerNewActivity his = Screens.open(opened);
        TestBackend.waitUntil(() -> text(his, R.id.tv_shopmanager_shopname).equals("权限超市"));
        // With rights 2 and 7 the grid shows exactly these three cells in this order; the cell at
        // index 1 is then tapped.
        assertEquals(java.util.Arrays.asList("订单管理", "预览店铺", "查看投诉"), cells(his.findViewById(R.id.shop_grid)));
        ((GridView) his.findViewById(R.id.shop_grid)).getAdapter().getView(1, null, his.findViewById(R.id.shop_grid))
                .findViewById(R.id.shop_item_layout).performClick();
        // That cell opens the buyer's page for the shop the manager was added to.
        assertEquals(shop.getString("shopId"), Screens.started(ToShopShopDetailActivity.class).getStringExtra("shopId"));
    }

    @Test
    public void theComplaintsAndErrorReportsAboutMyShopAreListed() throws Exception {
        // The owner registers and opens the shop here without ownShop, so the phone is kept for
        // logging back in after the buyer's report.
        String owner = TestBackend.newPhone();
        TestBackend.register(owner, "secret1");
        String shopId = TestBackend.openShop("投诉超市").getString("shopId");
        // 一个买家在店铺页上报告了“服务态度差”
        org.json.JSONObject buyer = TestBackend.register(TestBackend.newPhone(), "secret1");
        // Reports error type 2 against the shop; the lists below show it as 服务态度差.
        TestBackend.post(UrlsConstant.CLICK_ERROR_URL, TestBackend.params("shopId", shopId, "seterrorTypeId", "2"));
        Screens.logIn(owner, "secret1");

        ShopManagerNewActivity d = dashboard(1);
        Screens.click(d, R.id.ll_shop_complaint);
        SeeComplaintActivity complaints = Screens.open(Screens.started(SeeComplaintActivity.class));
        // The header carries the total in brackets and tv_new shows 1 for the same single report.
        TestBackend.waitUntil(() -> text(complaints, R.id.old_tv).equals("投诉列表(1)"));
        assertEquals("1", text(complaints, R.id.tv_new));
        View row = row(complaints.findViewById(R.id.see_tousu), 0);
        assertEquals("服务态度差", text(row, R.id.tv_complaint_message));
        assertEquals(buyer.getString("username"), text(row, R.id.tv_complaint_name));

        // The legacy dashboard's error list groups reports by name, showing 服务态度差 with a count of
        // 1.
        Screens.click(legacyDashboard(), R.id.see_error_bt);
        SeeErrorActivity errors = Screens.open(Screens.started(SeeErrorActivity.class));
        ListView list = errors.findViewById(R.id.listview_lv);
        TestBackend.waitUntil(() -> count(list) == 1);
        assertEquals("服务态度差", text(row(list, 0), R.id.error_name_tv));
        assertEquals("1", text(row(list, 0), R.id.error_count_tv));
    }

    @Test
    public void pointsAndPrestoredMoneyFollowTheOrdersBuyersConfirmed() throws Exception {
        // shopWithManager leaves the owner signed in; the shop is found through the manager's row
        // because it only returns the manager.
        JSONObject manager = shopWithManager("积分超市");
        String shopId = backend().find("shopManagers", "usersId", manager.getString("usersId")).getString("shopId");
        JSONObject shop = backend().find("shops", "shopId", shopId);
        // The order and the shop balance are written together under the backend lock, both 36.50,
        // so the points and money screens have one confirmed order to show.
        synchronized (backend()) {
            // 一个买家付了款并确认收货的订单，钱已记入店铺
            backend().table("orders").add(ShopBackend.obj("ordersId", "o-" + shopId, "shopId", shopId, "usersId", "",
                    "statusPay", 1, "statusOrder", 7, "countPrice", new java.math.BigDecimal("36.50"),
                    "ctime", backend().now(), "ftime", backend().now()));
            shop.put("balance", new java.math.BigDecimal("36.50"));
        }
        ShopManager2Activity legacy = legacyDashboard();
        Screens.click(legacy, R.id.shop_name_tv);
        ShopManagerPointActivity points = Screens.open(Screens.started(ShopManagerPointActivity.class));
        // The wait ends when the order count reads 1单; point1 and point5 then show 10 and 1000.
        TestBackend.waitUntil(() -> text(points, R.id.current_ordercount_tv).equals("1单"));
        assertEquals("10", text(points, R.id.point1_tv));
        assertEquals("1000", text(points, R.id.point5_tv));

        PrestoreMoneyActivity money = Screens.open(intent(PrestoreMoneyActivity.class));
        // The balance is shown as 36.5 with its trailing zero dropped, while the change row below
        // keeps two places as +36.50.
        assertEquals(" ¥ 36.5", text(money, R.id.prestoremoney_tv));
        ListView list = money.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(list) == 1);
        assertEquals("+36.50", text(row(list, 0), R.id.change_tv));
        // Each change row is titled 订单收入 followed by the order id.
        assertEquals("订单收入 o-" + shopId, text(row(list, 0), R.id.title_tv));

        // 没有“店铺预存金”权限的管理员
        Screens.logIn(manager.getString("phone"), "secret1");
        // The legacy dashboard is opened first because it reads the permissions that manage/index
        // stores, which the money screen then checks.
        legacyDashboard();
        PrestoreMoneyActivity denied = Screens.open(intent(PrestoreMoneyActivity.class));
        assertEquals("没有权限", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Without the right, the money screen shows 没有权限 and finishes itself.
        assertTrue(denied.isFinishing());
    }

    @Test
    public void theDashboardsPreviewTheShopOnceItIsApproved() throws Exception {
        JSONObject shop = ownShop("预览超市");
        Screens.click(legacyDashboard(), R.id.shop_watch_ll);
        ShopInfoActivity legacyPage = Screens.open(Screens.started(ShopInfoActivity.class));
        TestBackend.waitUntil(() -> text(legacyPage, R.id.shopname_tv).equals("预览超市"));

        Screens.click(dashboard(1), R.id.ll_shop_see);
        ToShopShopDetailActivity page = Screens.open(Screens.started(ToShopShopDetailActivity.class));
        TestBackend.waitUntil(() -> text(page, R.id.tv_name).equals("预览超市"));

        synchronized (backend()) {
            // With status 0 the legacy preview entry must refuse with its own toast instead of
            // opening the shop page.
            shop.put("status", 0); // 平台还没审核通过
        }
        Screens.clickShowsOwnToast(legacyDashboard(), R.id.shop_watch_ll, "店铺审核通过，即可预览");
    }

    /** 旧版“我的”点了商铺管理，店铺还没答就退出了主页面：晚到的回答不再打开商铺管理 */
    @Test
    public void legacyShopManagement_leftBeforeTheAnswer_opensNothing() throws Exception {
        ownShop("退出超市");
        // Built through a controller rather than Screens.open so the test can destroy the main
        // screen itself.
        org.robolectric.android.controller.ActivityController<MainActivity> shown =
                org.robolectric.Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = shown.get();
        Screens.click(main, R.id.tab_mine);
        TestBackend.waitUntil(() -> main.findViewById(R.id.shop_manage1_ll) != null
                && !((TextView) main.findViewById(R.id.user_name_tv)).getText().toString().isEmpty());
        main.findViewById(R.id.shop_manage1_ll).performClick();
        // The main screen is torn down right after the click, before the shop answer can arrive.
        shown.pause().stop().destroy();
        // Lets the pending answer arrive after the screen is gone.
        TestBackend.settle();
        // Drains every activity started so far; any of them being ShopManager2Activity fails the
        // test.
        for (Intent i; (i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(ShopManager2Activity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    /** 登录了的店主开一家店，再如添加管理员页那样设一个管理员（还没有权限），回答管理员的用户行 */
    private static JSONObject shopWithManager(String name) throws Exception {
        // The manager phone is registered before ownShop signs in the owner, then the code request
        // and add calls run as that owner.
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        ownShop(name);
        TestBackend.post(UrlsConstant.GET_PHONECODE_GIVESHOPMANAGER_URL, TestBackend.params("phone", phone));
        // Status 1 is required from the add call, so a refused add fails here instead of in the
        // calling test.
        assertEquals(1, TestBackend.post(UrlsConstant.ADD_SHOPMANAGER_URL, TestBackend.params("phone", phone,
                "code", TestBackend.smsCode(phone))).getInt("status"));
        return backend().find("users", "phone", phone);
    }

    @Test
    public void noticeForms_refuseALongTitleShortContentOrEmptyName() throws Exception {
        ownShop("规则超市");
        CreateOrEditSalesOfDynamicActivity create = Screens.open(intent(CreateOrEditSalesOfDynamicActivity.class).putExtra("cOre", "c"));
        // This title is 21 characters, one over the limit of 20, so the commit is refused with its
        // own toast.
        Screens.type(create, R.id.et_title, "一二三四五六七八九十一二三四五六七八九十一");
        Screens.type(create, R.id.et_content, "周六周日全场水果八折优惠");
        Screens.clickShowsOwnToast(create, R.id.commit_bt, "请填写标题，不超过20个字");
        Screens.type(create, R.id.et_title, "周末特惠");
        // A content of 4 characters is below the minimum of 10 and is refused.
        Screens.type(create, R.id.et_content, "八折优惠");
        Screens.clickShowsOwnToast(create, R.id.commit_bt, "填写的内容字数不得少于10个字");

        SaleMessageSettingActivity legacy = Screens.open(intent(SaleMessageSettingActivity.class));
        // The legacy form with an empty activity name is refused too.
        Screens.clickShowsOwnToast(legacy, R.id.send_bt, "活动名称不能为空或超过15个字");
        // No notice titled 周末特惠 was saved by any of the refused submits.
        assertNull(backend().find("shopNotices", "title", "周末特惠"));
    }

    @Test
    public void addingAManager_needsARightPhoneACodeAndARegisteredUser() throws Exception {
        ownShop("添加超市");
        AddShopMangerActivity add = Screens.open(intent(AddShopMangerActivity.class));
        // A 7-digit number fails the phone format check before any code is requested.
        Screens.type(add, R.id.phone_et, "1390000");
        Screens.clickShowsOwnToast(add, R.id.apply_sms_tv, "手机号码格式不正确");
        String stranger = TestBackend.newPhone();
        Screens.type(add, R.id.phone_et, stranger);
        // With a well-formed phone but no code, commit is refused before any request.
        Screens.clickShowsOwnToast(add, R.id.commit_bt, "验证码不能为空");
        Screens.click(add, R.id.apply_sms_tv);
        Screens.waitToast("该手机号未注册");
        // A phone that has never registered is refused by the backend, and no code is stored for
        // it.
        assertNull(TestBackend.smsCode(stranger));
    }

    @Test
    public void managerList_refusesDeletingOneself_andDeletesAManager() throws Exception {
        JSONObject manager = shopWithManager("删除超市");
        PermissionListActivity managers = Screens.open(intent(PermissionListActivity.class));
        ListView list = managers.findViewById(R.id.listview_lv);
        // The list holds the manager and the owner; row 1 is the signed-in owner.
        Screens.runUntil(() -> count(list) == 2);
        row(list, 1).findViewById(R.id.delete_permission_tv).performClick();
        confirm();
        // Deleting one's own row is refused with 不能删除自己.
        assertEquals("不能删除自己", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Row 0 is the manager; after deleting it one row remains and his manager row is gone from
        // the backend.
        row(list, 0).findViewById(R.id.delete_permission_tv).performClick();
        confirm();
        Screens.runUntil(() -> count(list) == 1);
        assertNull(backend().find("shopManagers", "usersId", manager.getString("usersId")));
    }

    @Test
    public void changingAManagersPassword_needsSixCharacters_andHeLogsInWithTheNewOne() throws Exception {
        JSONObject manager = shopWithManager("密码超市");
        ChangeManagerLoginPswdActivity change = Screens.open(intent(ChangeManagerLoginPswdActivity.class)
                .putExtra("usersId", manager.getString("usersId")).putExtra("username", manager.getString("username")));
        // The username passed in the intent is shown on the screen.
        assertEquals(manager.getString("username"), text(change, R.id.username_tv));
        // Five characters are refused as shorter than 6; the 8-character password is accepted.
        Screens.type(change, R.id.new_password_et, "12345");
        Screens.clickShowsOwnToast(change, R.id.commit_bt, "密码长度少于6位");
        Screens.type(change, R.id.new_password_et, "newpass1");
        Screens.click(change, R.id.commit_bt);
        Screens.waitToast("修改密码成功， 请牢记新密码");
        // Logging in with the new password confirms the backend stored it for the manager.
        Screens.logIn(manager.getString("phone"), "newpass1");
    }
}
