package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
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
 * 商家 III 之二：店铺动态（108）、管理员与权限（109）、投诉（110）、积分与预存金（111）、预览店铺（112），
 * 然后是它们依靠的规则。
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAdminTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private static ShopBackend backend() {
        return TestBackend.start();
    }

    /** 一个登录了的新用户，回答他的手机号 */
    private static String user() throws Exception {
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        Screens.logIn(phone, "secret1");
        return phone;
    }

    /** 登录了的店主开一家店，回答店铺行 */
    private static JSONObject ownShop(String name) throws Exception {
        user();
        return TestBackend.openShop(name);
    }

    /** 个人中心的“管理门店”打开的店铺管理页（type 为 e/index 的 shop），等店铺读好 */
    private static ShopManagerNewActivity dashboard(int type) throws Exception {
        ShopManagerNewActivity d = Screens.open(ShopManagerNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopManagerNewActivity.class).putExtra("type", type));
        TestBackend.waitUntil(() -> text(d.getWindow().getDecorView(), R.id.tv_shopmanager_shopname).length() > 0);
        return d;
    }

    /** 旧版：“我的”标签页的商铺管理打开的 ShopManager2Activity（它读 manage/index 存下的权限） */
    private static ShopManager2Activity legacyDashboard() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        Screens.click(main, R.id.tab_mine);
        TestBackend.waitUntil(() -> main.findViewById(R.id.shop_manage1_ll) != null
                && main.findViewById(R.id.shop_manage1_ll).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.shop_manage1_ll).performClick();
        return Screens.open(Screens.started(ShopManager2Activity.class));
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static ListAdapter adapterOf(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : adapterOf(list).getCount();
    }

    private static View row(ListView list, int i) {
        return adapterOf(list).getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<String> cells(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.tag_name));
        }
        return names;
    }

    @Test
    public void job108_noticesAreAddedEditedAndDeleted_andBuyersSeeThem() throws Exception {
        JSONObject shop = ownShop("动态超市");
        String shopId = shop.getString("shopId");
        ShopManagerNewActivity d = dashboard(1);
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
        JSONObject notice = backend().find("shopNotices", "shopId", shopId);
        assertEquals("周末特惠", notice.getString("title"));

        // 回到列表（再进一次）：编辑这一条
        news = Screens.open(intent(SalesOfDynamicActivity.class));
        ListView list = news.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("周末特惠", text(row, R.id.tv_title));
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
        Screens.click(page, R.id.ll_business);
        TestBackend.waitUntil(() -> page.findViewById(R.id.lv_dynamic) != null && count(page.findViewById(R.id.lv_dynamic)) == 1);
        assertEquals("周六周日全场水果八折优惠", text(row(page.findViewById(R.id.lv_dynamic), 0), R.id.tv_shopdynamic_content));

        row(list, 0).findViewById(R.id.tv_sales_delete).performClick();
        confirm();
        TestBackend.waitUntil(() -> backend().find("shopNotices", "shopId", shopId) == null);

        // 旧版促销消息：发布后列在促销消息里
        SalesMessageManageActivity legacy = Screens.open(intent(SalesMessageManageActivity.class));
        Screens.click(legacy, R.id.send_sale_msg_bt);
        SaleMessageSettingActivity send = Screens.open(Screens.started(SaleMessageSettingActivity.class));
        Screens.type(send, R.id.sale_msg_name_et, "店庆大促");
        Screens.click(send, R.id.send_bt);
        Screens.waitToast("发布成功");
        assertTrue(backend().find("shopNotices", "shopId", shopId).containsKey("etime"));
        legacy.getShopNoticeList();
        ListView messages = legacy.findViewById(R.id.message_list);
        TestBackend.waitUntil(() -> count(messages) == 1);
        assertEquals("店庆大促", text(row(messages, 0), R.id.msg_content_tv));
    }

    @Test
    public void job109_theOwnerMakesAUserManagerWithRights_whoManagesTheShopWithThem() throws Exception {
        String managerPhone = TestBackend.newPhone();
        TestBackend.register(managerPhone, "secret1");
        JSONObject manager = backend().find("users", "phone", managerPhone);
        JSONObject shop = ownShop("权限超市");
        ShopManagerNewActivity d = dashboard(1);
        Screens.click(d, R.id.ll_shop_power);
        PermissionListActivity managers = Screens.open(Screens.started(PermissionListActivity.class));
        ListView list = managers.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(list) == 1);
        Screens.click(managers, R.id.permissionmanager_tv);
        AddShopMangerActivity add = Screens.open(Screens.started(AddShopMangerActivity.class));
        Screens.type(add, R.id.phone_et, managerPhone);
        Screens.click(add, R.id.apply_sms_tv);
        Screens.waitToast("发送验证码成功");
        Screens.type(add, R.id.code_et, TestBackend.smsCode(managerPhone));
        Screens.click(add, R.id.commit_bt);
        Screens.waitToast("添加成功");
        Screens.runUntil(() -> count(list) == 2);
        View row = row(list, 1);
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
        TestBackend.waitUntil(() -> main.findViewById(R.id.shop_manage1_ll) != null
                && main.findViewById(R.id.shop_manage1_ll).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.shop_manage1_ll).performClick();
        Intent opened = Screens.started(ShopManagerNewActivity.class);
        assertEquals(2, opened.getIntExtra("type", 0));
        ShopManagerNewActivity his = Screens.open(opened);
        TestBackend.waitUntil(() -> text(his, R.id.tv_shopmanager_shopname).equals("权限超市"));
        assertEquals(java.util.Arrays.asList("订单管理", "预览店铺", "查看投诉"), cells(his.findViewById(R.id.shop_grid)));
        ((GridView) his.findViewById(R.id.shop_grid)).getAdapter().getView(1, null, his.findViewById(R.id.shop_grid))
                .findViewById(R.id.shop_item_layout).performClick();
        assertEquals(shop.getString("shopId"), Screens.started(ToShopShopDetailActivity.class).getStringExtra("shopId"));
    }
}
