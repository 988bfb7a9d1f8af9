/*
 * Runs the seller side of orders end to end: each test builds a shop and goods directly in the
 * backend, lets one buyer per order pay by balance over HTTP, then logs the seller in and works
 * through the real screens. Helpers shop() and order() create data, orders() and dashboard() log
 * in and reach the right screen, and page() picks a tab of the order manager and waits for its
 * rows. Assertions read the backend's own order and user rows, which change as the screens act on
 * them. The backend is reset once per class, so every test uses new phone numbers and shop names,
 * and @After closes pages and clears the scan image property.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dradario.rhy.XJSJ.Screens.adapterOf;
import static com.dradario.rhy.XJSJ.Screens.row;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.activity.BuyerOrdersActivity;
import com.dradario.rhy.XJSJ.v3.activity.SearchOrderActivity;
import com.dradario.rhy.XJSJ.v3.activity.SellerOrderDetailActivity;
import com.dradario.rhy.XJSJ.v3.activity.SellerOrdersManageActivity;
import com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity;
import com.dradario.rhy.XJSJ.v3.fragment.BuyerAllOrdersFragment;
import com.dradario.rhy.XJSJ.v3.fragment.SellerAllOrderFragment;
import com.dradario.rhy.XJSJ.v3.util.QRCodeUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.GoodDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.ManualWriteScanActivity;
import com.dradario.rhy.XJSJ.v4.activity.RefundMoneyActivity;
import com.dradario.rhy.XJSJ.v4.activity.SelectorServicePersonActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopManagerNewActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopOrderDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.staus.ScanCodeSuccessActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * 商家 III：买家下的订单在商家这边：按状态看、搜索、详情，发货与选服务人员，同意或拒绝退款，核销消费码。
 */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderTest {

    /**
     * The two shop type ids used by tests: shops of type SEND show a "去配送" action on paid rows,
     * shops of type IN_STORE show the scan entry on the dashboard.
     */
    static final String SEND = "4ede38cc7c69451790d7fe69e224d000", IN_STORE = "feb280f1210c4fefbfd86e33d30eda0a";

    @BeforeClass
    public static void startBackend() {
        // Reset once for the whole class, not per test, so data from earlier tests stays in the
        // backend.
        TestBackend.fresh();
    }

    @After
    public void close() {
        Screens.closeAll();
        // The property points scanning at the QR image written by the scan test; clearing it keeps
        // later tests from reading that file.
        System.clearProperty("scan.image");
    }

    private static ShopBackend backend() {
        return TestBackend.start();
    }

    /** 一家店（开店页那样开的超市，改为该类型与分类）和它的一件商品；回答 [商家手机号, 店铺, 商品] */
    private static Object[] shop(String name, String shopTypeId, String categoryId, String goods) throws Exception {
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        JSONObject shop = TestBackend.openShop(name);
        // These row edits hold the backend's lock, which the same object's helpers use elsewhere,
        // while it may be answering requests on other threads.
        synchronized (backend()) {
            shop.put("shopTypeId", shopTypeId);
            shop.put("shopCategoryId", categoryId);
            // shopClassId is copied from the chosen category's row, so type, category and class
            // stay consistent.
            shop.put("shopClassId", backend().find("shopCategories", "shopCategoryId", categoryId).getString("shopClassId"));
        }
        // Of the two prices, 8.50 is what a buyer pays per item: one item takes a 100.00 balance
        // down to 91.50.
        return new Object[]{phone, shop, TestBackend.addGoods(shop.getString("shopId"), goods, "10.00", "8.50")};
    }

    /** 一个有余额、支付密码和地址的买家（登录着）下单 count 件；paid 时用余额付了；回答订单行 */
    private static JSONObject order(JSONObject goods, int count, boolean paid) throws Exception {
        // Every order is placed by a new buyer, so balances and refunds of different orders never
        // mix.
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        JSONObject u = backend().find("users", "phone", phone);
        synchronized (backend()) {
            u.put("balance", new BigDecimal("100.00"));
            // The pay password is stored the way the backend checks it, SHA-256 over salt plus
            // "123456", which the balance payment below sends.
            u.put("payPassword", ShopBackend.sha256(u.getString("salt") + "123456"));
            // The default address's linkman is "买家" plus the phone from index 7 on; it becomes the
            // order's addressLinkman, which the search test types as the keyword.
            backend().table("addresses").add(ShopBackend.obj("userAddressId", "a" + backend().nextId("addresses"), "usersId",
                    u.getString("usersId"), "linkman", "买家" + phone.substring(7), "phone", phone, "addressDet", "深圳市南山区一号",
                    "isDefault", 1));
        }
        org.json.JSONObject json = TestBackend.post(UrlsConstant.CONFIRM_ORDER, TestBackend.params("shopId",
                goods.getString("shopId"), "goodsArr", "[{\"goodsId\":\"" + goods.getString("goodsId") + "\",\"count\":" + count + "}]"));
        // The backend's own row is returned, so later reads of statusOrder or servicerName see
        // changes the seller's screens cause.
        JSONObject o = backend().find("orders", "ordersId", json.getJSONObject("data").getString("ordersId"));
        if (paid) {
            TestBackend.post(UrlsConstant.BALANCE_PAY_URL, TestBackend.params("ordersCode", o.getString("ordersId"), "passwordPay", "123456"));
            // Payment must have succeeded here; otherwise the later status assertions would test
            // the wrong thing.
            assertEquals(1, o.getIntValue("statusPay"));
        }
        return o;
    }

    /** 商家登录，从店铺管理页打开订单管理 */
    private static SellerOrdersManageActivity orders(Object[] shop) throws Exception {
        // The order manager is reached by clicking the dashboard entry, so the shop type extras
        // are the ones the dashboard passes.
        ShopManagerNewActivity dashboard = dashboard(shop);
        Screens.click(dashboard, R.id.ll_shop_order);
        return Screens.open(Screens.started(SellerOrdersManageActivity.class));
    }

    private static ShopManagerNewActivity dashboard(Object[] shop) throws Exception {
        Screens.logIn((String) shop[0], "secret1");
        // The dashboard is opened with type 1.
        ShopManagerNewActivity dashboard = Screens.open(ShopManagerNewActivity.class, new Intent().putExtra("type", 1));
        // Seeing the shop's name shows the dashboard's data has loaded for this seller.
        TestBackend.waitUntil(() -> text(dashboard, R.id.tv_shopmanager_shopname).equals(((JSONObject) shop[1]).getString("name")));
        return dashboard;
    }

    /** 订单管理第 tab 页的列表，等到有 n 行 */
    private static ListView page(SellerOrdersManageActivity screen, int tab, int n) throws InterruptedException {
        // Selecting the tab first makes the pager create and show that page's fragment.
        ViewPager vp = screen.findViewById(R.id.orders_vp);
        vp.setCurrentItem(tab);
        // instantiateItem returns the fragment for that position, the one the pager already made,
        // so its list is the one on screen.
        SellerAllOrderFragment f = (SellerAllOrderFragment) vp.getAdapter().instantiateItem(vp, tab);
        Screens.runUntil(() -> f.getView() != null);
        ListView lv = f.getView().findViewById(R.id.listview_lv);
        // 页面 resume 150 毫秒后还会自己下拉刷新一次：等它也答完，之后的刷新事件不落在那次刷新当中（那时不再刷新）
        TestBackend.idleFor(200);
        Screens.runUntil(() -> adapterOf(lv).getCount() == n);
        return lv;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void confirmDialog() {
        // Accepts the newest dialog by pressing its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ordersByStatus_theDetail_andASearch() throws Exception {
        Object[] shop = shop("订单超市", "29FCFAF9EDD2375DE050AA0A1B2B54AF", "21", "订单橙子");
        JSONObject unpaid = order((JSONObject) shop[2], 1, false);
        JSONObject paid = order((JSONObject) shop[2], 2, true);

        SellerOrdersManageActivity screen = orders(shop);
        // Rows come newest first: row 0 is the paid order placed second, row 1 the unpaid one.
        ListView all = page(screen, 0, 2);
        View first = row(all, 0);
        assertEquals("待接单", text(first, R.id.order_type_tv));
        assertEquals("发货", text(first, R.id.tv_mode));
        // Two items at 8.50 give 17.0.
        assertEquals("17.0", text(first, R.id.tv_shop_money));
        assertEquals("待付款", text(row(all, 1), R.id.order_type_tv));
        // An unpaid order offers no action button.
        assertEquals(View.GONE, row(all, 1).findViewById(R.id.tv_mode).getVisibility());
        // Tab 1 holds only paid orders, so the unpaid one is not listed there.
        ListView toSend = page(screen, 1, 1);
        row(toSend, 0).findViewById(R.id.shop_layout).performClick();
        ShopOrderDetailActivity detail = Screens.open(Screens.started(ShopOrderDetailActivity.class));
        TestBackend.waitUntil(() -> text(detail, R.id.tv_order_number).equals(paid.getString("ordersId")));
        assertEquals(paid.getString("addressLinkman"), text(detail, R.id.tv_goods_sname));
        assertEquals("总计¥ 17.00", text(detail, R.id.tv_total_price));
        assertEquals("余额", text(detail, R.id.tv_order_paytype));
        assertEquals("卖家未发货", text(detail, R.id.tv_2));

        // This detail screen is opened directly by orderId; for an unpaid order it hides the ship
        // button.
        SellerOrderDetailActivity legacy = Screens.open(SellerOrderDetailActivity.class,
                new Intent().putExtra("orderId", unpaid.getString("ordersId")));
        TestBackend.waitUntil(() -> text(legacy, R.id.order_id_tv).equals(unpaid.getString("ordersId")));
        assertEquals("待付款", text(legacy, R.id.orders_status_tv));
        assertEquals(View.GONE, legacy.findViewById(R.id.sendgoods_bt).getVisibility());

        SearchOrderActivity search = Screens.open(SearchOrderActivity.class, new Intent());
        // Searching by the buyer's linkman name finds only the paid order's row.
        Screens.type(search, R.id.search_et, paid.getString("addressLinkman"));
        Screens.click(search, R.id.search_tv);
        ListView found = search.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> adapterOf(found).getCount() == 1);
        assertEquals("17.0", text(row(found, 0), R.id.tv_shop_money));
    }

    /** 有配送费的订单的详情：原价是商品金额，总计加上配送费；状态行写着配送员未出发 */
    @Test
    public void theDetailOfAnOrderWithADeliveryFee_showsTheGoodsPriceAsOriginal() throws Exception {
        Object[] shop = shop("运费小馆", SEND, "12", "运费盒饭");
        synchronized (backend()) {
            ((JSONObject) shop[1]).put("priceSend", new BigDecimal("3.00"));
        }
        JSONObject order = order((JSONObject) shop[2], 2, true);

        SellerOrdersManageActivity screen = orders(shop);
        row(page(screen, 1, 1), 0).findViewById(R.id.shop_layout).performClick();
        ShopOrderDetailActivity detail = Screens.open(Screens.started(ShopOrderDetailActivity.class));
        TestBackend.waitUntil(() -> text(detail, R.id.tv_order_number).equals(order.getString("ordersId")));
        // 2 × 8.50 plus the 3.00 delivery fee makes 20.00.
        assertEquals("总计¥ 20.00", text(detail, R.id.tv_total_price));
        // The original price is the goods amount alone, 17.00, without the fee.
        assertEquals("原价¥ 17.00", text(detail, R.id.tv_original_price));
        assertEquals("配送员未出发", text(detail, R.id.tv_ma));
    }

    @Test
    public void shipFromTheRow_orPickTheDeliveryMan_andTheBuyerSeesItShipped() throws Exception {
        Object[] shop = shop("配送小馆", SEND, "12", "配送盒饭");
        JSONObject order = order((JSONObject) shop[2], 1, true);
        String buyer = backend().find("users", "usersId", order.getString("usersId")).getString("phone");
        String shopId = ((JSONObject) shop[1]).getString("shopId");
        // One staff member is added to the shop, so the worker list has exactly one row.
        TestBackend.addStaff(shopId, "配送员小王", "骑手", "");

        SellerOrdersManageActivity screen = orders(shop);
        ListView lv = page(screen, 1, 1);
        View r = row(lv, 0);
        assertEquals("去配送", text(r, R.id.tv_mode));
        // For a shop of type SEND the row's action opens the worker list to choose who delivers.
        r.findViewById(R.id.tv_mode).performClick();
        ServerWorkerListActivity workers = Screens.open(Screens.started(ServerWorkerListActivity.class));
        ListView staff = workers.findViewById(R.id.workers_gv);
        TestBackend.waitUntil(() -> staff.getAdapter().getCount() == 1);
        View man = staff.getAdapter().getView(0, null, staff);
        assertEquals("配送员小王", text(man, R.id.worker_name_tv));
        man.findViewById(R.id.layouts).performClick();
        // Choosing the worker asks for confirmation; only after accepting is the order assigned.
        confirmDialog();
        Screens.waitToast("操作成功");
        assertTrue(workers.isFinishing());
        // After assignment the order's status is 3 and it carries the worker's name.
        assertEquals(3, order.getIntValue("statusOrder"));
        assertEquals("配送员小王", order.getString("servicerName"));
        // The shipped order leaves the to-ship tab once the list refreshes.
        Screens.runUntil(() -> adapterOf(lv).getCount() == 0);
        // 待完成一页里这张订单的详情写着配送人员
        row(page(screen, 2, 1), 0).findViewById(R.id.shop_layout).performClick();
        ShopOrderDetailActivity detail = Screens.open(Screens.started(ShopOrderDetailActivity.class));
        TestBackend.waitUntil(() -> text(detail, R.id.tv_order_number).equals(order.getString("ordersId")));
        assertEquals("配送人员：配送员小王", text(detail, R.id.tv_explain));

        // 没有入口的选人页：列出本店的服务人员
        SelectorServicePersonActivity selector = Screens.open(SelectorServicePersonActivity.class,
                new Intent().putExtra("shopid", shopId));
        ListView people = selector.findViewById(R.id.sv_selectorperson);
        TestBackend.waitUntil(() -> people.getAdapter().getCount() == 1);
        assertEquals("配送员小王", text(people.getAdapter().getView(0, null, people), R.id.iv_selectorperson_name));

        // 买家的订单：已发货，可以确认
        Screens.logIn(buyer, "secret1");
        BuyerOrdersActivity mine = Screens.open(BuyerOrdersActivity.class, new Intent().putExtra("type", "2"));
        ViewPager vp = mine.findViewById(R.id.orders_vp);
        // The fragment for the pager's current page holds the buyer's list of orders.
        ListView rows = ((BuyerAllOrdersFragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem())).getView().findViewById(R.id.listview_lv);
        Screens.runUntil(() -> adapterOf(rows).getCount() == 1);
        assertEquals("已发货", text(row(rows, 0), R.id.order_type_tv));
        // A shipped order lets the buyer confirm it was served.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.confirm_served_btn).getVisibility());
    }

    @Test
    public void agreeToARefund_paysTheBalanceBack_refuseOne_theOrderGoesOn() throws Exception {
        Object[] shop = shop("退款超市", "29FCFAF9EDD2375DE050AA0A1B2B54AF", "21", "退款牛奶");
        JSONObject agreed = order((JSONObject) shop[2], 1, true);
        // Applying for a refund leaves the buyer's balance at 100.00 − 8.50 = 91.50 until the
        // seller decides.
        TestBackend.post(UrlsConstant.APPLY_REFUND_ORDERS, TestBackend.params("ordersId", agreed.getString("ordersId"), "reason", "不想要了"));
        JSONObject buyer = backend().find("users", "usersId", agreed.getString("usersId"));
        assertEquals(0, new BigDecimal("91.50").compareTo(buyer.getBigDecimal("balance")));
        JSONObject refused = order((JSONObject) shop[2], 2, true);
        TestBackend.post(UrlsConstant.APPLY_REFUND_ORDERS, TestBackend.params("ordersId", refused.getString("ordersId"), "reason", "买错了"));

        SellerOrdersManageActivity screen = orders(shop);
        // The refund tab lists both orders, newest first, so row 1 is the older order whose refund
        // is accepted.
        ListView lv = page(screen, 3, 2);
        View r = row(lv, 1);
        assertEquals("退款中", text(r, R.id.order_type_tv));
        assertEquals("审核", text(r, R.id.tv_mode));
        r.findViewById(R.id.tv_mode).performClick();
        RefundMoneyActivity refund = Screens.open(Screens.started(RefundMoneyActivity.class));
        TestBackend.waitUntil(() -> text(refund, R.id.et_refund_content).equals("不想要了"));
        // The refund amount is the paid 8.5.
        assertEquals("8.5", text(refund, R.id.tv_refundmonry));
        Screens.click(refund, R.id.commit_pass);
        confirmDialog();
        // Accepting sets the order's status to 6 and returns 8.50, so the balance is 100.00 again.
        TestBackend.waitUntil(() -> agreed.getIntValue("statusOrder") == 6);
        assertEquals(0, new BigDecimal("100.00").compareTo(buyer.getBigDecimal("balance")));
        // The newest money record is the refund: type 1, 8.50, belonging to this buyer.
        JSONObject record = backend().table("moneyRecords").get(backend().table("moneyRecords").size() - 1);
        assertEquals(buyer.getString("usersId"), record.getString("usersId"));
        assertEquals(1, record.getIntValue("type"));
        assertEquals(0, new BigDecimal("8.50").compareTo(record.getBigDecimal("money")));

        SellerOrderDetailActivity detail = Screens.open(SellerOrderDetailActivity.class,
                new Intent().putExtra("orderId", refused.getString("ordersId")));
        TestBackend.waitUntil(() -> text(detail, R.id.refuse_reason_tv).equals("买错了"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.agree_backmoney_bt).getVisibility());
        // Refusing the second refund puts the order back to status 1, so it leaves the refund tab.
        Screens.click(detail, R.id.unageen_backmoney_bt);
        Screens.waitToast("操作成功");
        assertEquals(1, refused.getIntValue("statusOrder"));
        SellerOrdersManageActivity again = Screens.open(SellerOrdersManageActivity.class,
                new Intent().putExtra("shopTypeId", "29FCFAF9EDD2375DE050AA0A1B2B54AF"));
        // Only the refunded order stays on the refund tab.
        assertEquals("已退款", text(row(page(again, 3, 1), 0), R.id.order_type_tv));
        assertEquals("￥17.00", text(dashboard(shop), R.id.tv_day_sales)); // 今日销售额：退了的 8.50 不算，拒退的 17.00 算
        GoodDetailActivity goods = Screens.open(GoodDetailActivity.class, new Intent().putExtra("goodId", ((JSONObject) shop[2]).getString("goodsId")));
        TestBackend.waitUntil(() -> text(goods, R.id.goods_name_tv).equals("退款牛奶"));
        assertEquals("已售出2份，好评率100%", text(goods, R.id.tv_sales)); // 同一规则：退了的 1 件不算，拒退的 2 件算
    }

    @Test
    public void scanTheConsumptionCode_theBuyerSeesItUsed() throws Exception {
        Object[] shop = shop("到店洗车", IN_STORE, "32", "洗车一次");
        JSONObject order = order((JSONObject) shop[2], 1, true);
        // The QR image encodes the order's salesCode at 300 by 300 and is written to a temp PNG
        // that the scan.image property names.
        Bitmap qr = QRCodeUtil.makeQRImage(order.getString("salesCode"), 300, 300);
        File file = File.createTempFile("code", ".png");
        try (OutputStream os = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.setProperty("scan.image", file.getPath());

        ShopManagerNewActivity dashboard = dashboard(shop);
        assertTrue(dashboard.findViewById(R.id.ll_shop_scan2).isShown()); // 到店消费的店铺管理里的 扫码验证
        Screens.click(dashboard, R.id.ll_shop_scan2);
        Intent request = Screens.started(CaptureActivity.class);
        // The capture screen is opened with the same request, and its result is delivered back to
        // the dashboard as Android would.
        CaptureActivity capture = Screens.open(CaptureActivity.class, request);
        shadowOf(dashboard).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Screens.waitToast("消费成功");
        // A successful scan starts the success screen; waiting for it also consumes that start.
        Screens.started(ScanCodeSuccessActivity.class);
        // Status 4 marks the code as consumed.
        assertEquals(4, order.getIntValue("statusOrder"));

        // 买家的订单详情
        Screens.logIn(backend().find("users", "usersId", order.getString("usersId")).getString("phone"), "secret1");
        com.dradario.rhy.XJSJ.v4.activity.OrderDetail_1Activity detail = Screens.open(com.dradario.rhy.XJSJ.v4.activity.OrderDetail_1Activity.class,
                new Intent().putExtra("Type", "1").putExtra("order_type", 0).putExtra("orderId", order.getString("ordersId")));
        // The buyer's order detail must show the code as used.
        TestBackend.waitUntil(() -> text(detail, R.id.tv_ma_orderdetail).equals("消费码已使用"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void rules_anEmptyKeyword_aUsedOrWrongCode() throws Exception {
        Object[] shop = shop("核销小店", IN_STORE, "32", "理发一次");
        JSONObject order = order((JSONObject) shop[2], 1, true);
        Screens.logIn((String) shop[0], "secret1");

        SearchOrderActivity search = Screens.open(SearchOrderActivity.class, new Intent());
        // An empty keyword only shows the screen's own toast and sends no request.
        Screens.clickShowsOwnToast(search, R.id.search_tv, "搜索字段不能为空");

        // 扫码页要手动输入时（code 110）店铺管理页这样打开
        ManualWriteScanActivity manual = Screens.open(ManualWriteScanActivity.class,
                new Intent().putExtra("shopId", ((JSONObject) shop[1]).getString("shopId")));
        // A code that matches no order is rejected with "消费码不存在".
        Screens.type(manual, R.id.et_shop_name, "000000000000");
        Screens.click(manual, R.id.commit_bts);
        Screens.waitToast("消费码不存在");
        Screens.type(manual, R.id.et_shop_name, order.getString("salesCode"));
        Screens.click(manual, R.id.commit_bts);
        Screens.waitToast("消费成功");
        Screens.started(ScanCodeSuccessActivity.class);
        // Submitting the same code a third time is refused as already used, and the status stays
        // 4.
        Screens.click(manual, R.id.commit_bts);
        Screens.waitToast("消费码已使用");
        assertEquals(4, order.getIntValue("statusOrder"));
    }
}
