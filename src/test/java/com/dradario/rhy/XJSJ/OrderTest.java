/*
 * Drives the app's cart, ordering and payment screens under Robolectric against the ShopBackend
 * that TestBackend starts, and checks both what each screen shows and the rows the backend keeps.
 * Each test creates its own buyer, shop and goods, then logs in through the app. It moves between
 * activities in two ways: it clicks a view and opens the intent that click started, or, for picker
 * screens, it opens the for-result intent and hands the picked result back. Backend rows are live
 * JSONObjects, so assertions read order, user and shop fields directly once the app's requests
 * finish. When a test edits those rows itself, it holds the backend's lock.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dradario.rhy.XJSJ.Screens.adapterOf;
import static com.dradario.rhy.XJSJ.Screens.row;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.SplashActivity;
import com.dradario.rhy.XJSJ.v3.activity.AddressMangerActivity;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.fragment.SaleFragment;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v4.activity.ArrivalTimeActivity;
import com.dradario.rhy.XJSJ.v4.activity.ChoicePayActivity;
import com.dradario.rhy.XJSJ.v4.activity.ChoiceOrderPayActivity;
import com.dradario.rhy.XJSJ.v4.activity.PayFinishActivity;
import com.dradario.rhy.XJSJ.v4.activity.staus.PaySuccessActivity;
import com.dradario.rhy.XJSJ.v3.activity.BuyerOrdersActivity;
import com.dradario.rhy.XJSJ.v3.activity.CouponActivity;
import com.dradario.rhy.XJSJ.v3.activity.UsingPointActivity;
import com.dradario.rhy.XJSJ.v3.fragment.CouponListFragment;
import com.dradario.rhy.XJSJ.v4.activity.ConsumptionCodeActivity;
import com.dradario.rhy.XJSJ.v4.activity.DiscountActivity;
import com.dradario.rhy.XJSJ.v4.activity.EvaluateActivity;
import com.dradario.rhy.XJSJ.v4.activity.RefundMoneyActivity;
import com.dradario.rhy.XJSJ.v3.activity.BuyerOrderDetailActivity;
import com.dradario.rhy.XJSJ.v3.fragment.BuyerAllOrdersFragment;
import com.dradario.rhy.XJSJ.v4.activity.OrderDetail_1Activity;
import com.dradario.rhy.XJSJ.v4.fragment.PersonFragment;
import android.support.v4.view.ViewPager;
import com.dradario.rhy.XJSJ.v3.activity.SelectPayWayActivity;
import com.dradario.rhy.XJSJ.v4.activity.ChoiceWuLiuActivity;
import com.dradario.rhy.XJSJ.v4.activity.ConfirmPaymentActivity2;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

/**
 * 购物车、下单与支付：购物车弹窗与确认订单，余额、支付宝、微信、货到付款，我的订单，取消、确认、
 * 退款、评价，消费码，积分，优惠券。每个测试用自己的用户和店铺。
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Runs once for the whole class, so every test shares one freshly reset backend. Tests stay
     * apart only because each one creates new users, shops and goods.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    @After
    public void close() {
        // Closes every activity left open, so a later test's started-intent checks see only its
        // own screens.
        Screens.closeAll();
        // Clears the in-memory cart after each test. Without this, items added here would count in
        // the next test's cart totals.
        GoodsUtils.clearCacheGoods();
    }

    // ------------------------------------------------------------------ helpers

    private static ShopBackend backend() {
        // Every helper and test reaches the backend through this call. It returns the one started
        // backend, so rows created here are the same objects the app's requests read and change.
        return TestBackend.start();
    }

    /** 注册并经登录页登录，回答用户那一行 */
    private static JSONObject buyer() throws Exception {
        // Screens.newUser registers and logs in a new phone number. The buyer is then looked up by
        // that phone, and the helper returns the live users row.
        return backend().find("users", "phone", Screens.newUser());
    }

    private static JSONObject addAddress(JSONObject user, String linkman, int isDefault) {
        // Builds an address row with a fresh id from the backend's counter. isDefault 1 marks the
        // address that the confirm screen shows first: in the cart test, 张三 (1) is shown before
        // the user picks 李四 (0).
        JSONObject a = ShopBackend.obj("userAddressId", "a" + backend().nextId("addresses"), "usersId", user.getString("usersId"),
                "linkman", linkman, "phone", "13800000000", "proviance", "440000", "provianceName", "广东省",
                "city", "440300", "cityName", "深圳市", "area", "440306", "areaName", "宝安区",
                "address", "西乡街道", "addressDet", "广东省深圳市宝安区西乡街道" + linkman + "家", "isDefault", isDefault);
        // Adds the row while holding the backend's lock, the same way every other direct table
        // change in this class does.
        synchronized (backend()) {
            backend().table("addresses").add(a);
        }
        return a;
    }

    /** 店铺商品页的“+”：GoodsUtils.addToShopCar，商品如列表中那样（GoodsBean） */
    private static GoodsBean addToCart(Activity a, JSONObject goods) {
        // Converts the backend goods row into a GoodsBean through JSON text, so the cart receives
        // a bean shaped like the ones the shop's goods list parses.
        GoodsBean bean = JsonUtil.json2pojo(com.alibaba.fastjson.JSON.toJSONString(goodsJson(goods)), GoodsBean.class);
        GoodsUtils.addToShopCar(a, bean);
        // The bean is returned so a caller can pass the same bean to addToShopCar again. The cart
        // test does this to get two apples.
        return bean;
    }

    private static JSONObject goodsJson(JSONObject goods) {
        // Copies only the fields the goods list carries. It uses the first picture only, writes
        // prices as plain decimal strings, and always sets the format to 1份.
        JSONObject o = ShopBackend.obj("goodsId", goods.getString("goodsId"), "shopId", goods.getString("shopId"),
                "name", goods.getString("name"), "pics", new com.alibaba.fastjson.JSONArray(java.util.Collections.singletonList(
                        ShopBackend.obj("picUrl", goods.getJSONArray("pics").getString(0)))),
                "price", goods.getBigDecimal("price").toPlainString(), "eprice", goods.getBigDecimal("eprice").toPlainString(),
                "format", "1份", "inventory", goods.getIntValue("inventory"));
        return o;
    }

    private static String text(Activity a, int id) {
        // Assumes the view with this id is a TextView. A missing view throws a
        // NullPointerException, and a view of another type throws a ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JSONObject lastOrder(JSONObject user) {
        // Scans the whole orders table and keeps the last row whose usersId matches. The result is
        // the user's most recently added order in table order, or null if the user has none.
        JSONObject last = null;
        for (JSONObject o : backend().table("orders")) {
            if (user.getString("usersId").equals(o.getString("usersId"))) {
                last = o;
            }
        }
        return last;
    }

    /** 页面 a 为结果启动了 type：打开它，回答 [被启动的 intent, 页面] */
    private static Object[] openForResult(Activity a, Class<? extends Activity> type) throws Exception {
        // Takes the next activity that the given activity started for a result and asserts that it
        // targets the expected class. Element 0 of the returned array is that intent and element 1
        // is the opened activity, so callers cast both.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return new Object[]{started.intent, Screens.open(type, started.intent)};
    }

    /** 把被启动页面 picked 的结果交回 a */
    private static void giveBack(Activity a, Intent started, Activity picked) {
        // Delivers the picked screen's result code and result intent to the original activity as
        // the answer to that same request. This is how address, time, pay-method and coupon
        // choices reach the confirm screen.
        shadowOf(a).receiveResult(started, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
    }

    /** 注册，平台给的余额与支付密码（如已设置）记入后台，再经登录页登录 */
    private static JSONObject buyer(String balance, String payPassword) throws Exception {
        // Registers with a fixed login password, then writes the balance and, if given, the pay
        // password into the live users row before logging in. The screens opened afterwards
        // therefore already see that balance.
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        JSONObject u = backend().find("users", "phone", phone);
        synchronized (backend()) {
            u.put("balance", new BigDecimal(balance));
            if (payPassword != null) {
                // Stores the pay password as the SHA-256 of the user's salt followed by the
                // password. With null, payPassword stays unset, and balance payment then leads to
                // SetPayPwdActivity, as the rules test shows.
                u.put("payPassword", ShopBackend.sha256(u.getString("salt") + payPassword));
            }
        }
        Screens.logIn(phone, "secret1");
        return u;
    }

    /** 如确认订单页提交那样下一单（经 app 的会话），回答订单那一行 */
    private static JSONObject placeOrder(JSONObject goods, int count) throws Exception {
        // Posts the same confirm-order request the confirm screen sends, through the logged-in
        // session. goodsArr is a JSON array with one goods id and its count, and mark is a single
        // space.
        org.json.JSONObject json = TestBackend.post(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.CONFIRM_ORDER,
                TestBackend.params("shopId", goods.getString("shopId"), "goodsArr",
                        "[{\"goodsId\":\"" + goods.getString("goodsId") + "\",\"count\":" + count + "}]", "mark", " "));
        // Puts the whole JSON reply in the failure message, so a rejected order shows the
        // backend's reason.
        assertEquals(json.toString(), 1, json.optInt("status"));
        // The reply carries the new ordersId under data. The helper returns the live orders row,
        // so later status changes made by the backend show up in it.
        return backend().find("orders", "ordersId", json.getJSONObject("data").getString("ordersId"));
    }

    /** 等到最近的对话框显示出来 */
    private static android.app.Dialog waitDialog() throws InterruptedException {
        // Polls until Robolectric's most recent dialog exists and is showing. The pay-password
        // dialog only appears after the pay screen's own request finishes.
        TestBackend.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    private static Intent payIntent(JSONObject order) {
        // Supplies the extras the pay screens are opened with: the order total as a double, the
        // order id, and a fixed shop name.
        return new Intent().putExtra("countPrice", order.getDoubleValue("countPrice")).putExtra("ordersId",
                order.getString("ordersId")).putExtra("shopName", "店");
    }

    /** 个人中心标签页 */
    private static PersonFragment personTab() {
        // Opens the main screen, taps the person tab, and idles the main looper so the fragment
        // transaction commits before the fragment list is searched.
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_person).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                return (PersonFragment) f;
            }
        }
        // Reached only when no PersonFragment is attached after the tab click.
        throw new AssertionError("no person tab");
    }

    /** 我的订单当前页的订单列表，等到有 n 行 */
    private static ListView ordersOnPage(BuyerOrdersActivity orders, int n) throws InterruptedException {
        // instantiateItem for the current position gives back the page fragment the pager already
        // holds, so this reads the list on the tab shown to the user.
        ViewPager vp = orders.findViewById(R.id.orders_vp);
        BuyerAllOrdersFragment page = (BuyerAllOrdersFragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem());
        ListView lv = page.getView().findViewById(R.id.listview_lv);
        // Runs the app until the adapter holds exactly n rows. Asking for 0 waits for a removed
        // order to disappear.
        Screens.runUntil(() -> adapterOf(lv).getCount() == n);
        return lv;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 商家接单并发货后的样子 */
    private static void shipped(JSONObject order) {
        synchronized (backend()) {
            // Sets statusOrder to 3, the value the app shows as 已发货, without going through any
            // merchant screen.
            order.put("statusOrder", 3);
        }
    }

    @Test
    public void cart_keptAcrossRestart_thenConfirmWithAddressLogisticsAndTime_createsTheOrder() throws Exception {
        // Two addresses are made: 张三 as the default and 李四 as the one picked later. The shop gets
        // one logistics option costing 6.00, which is added to the total once it is chosen.
        JSONObject user = buyer();
        addAddress(user, "张三", 1);
        addAddress(user, "李四", 0);
        JSONObject shop = TestBackend.addShop("下单超市", "22", 35.0, 119.0);
        JSONObject apple = TestBackend.addGoods(shop.getString("shopId"), "下单苹果", "10.00", "8.50");
        JSONObject pear = TestBackend.addGoods(shop.getString("shopId"), "下单梨", "5.00", "5.00");
        synchronized (backend()) {
            backend().table("logistics").add(ShopBackend.obj("logisticsId", "l" + backend().nextId("logistics"), "shopId",
                    shop.getString("shopId"), "name", "顺丰快递", "price", new BigDecimal("6.00")));
        }

        MainActivity main = Screens.open(MainActivity.class, new Intent());
        GoodsBean a = addToCart(main, apple);
        // Adding the same apple bean a second time gives two apples plus one pear, so the cart
        // count is 3.
        GoodsUtils.addToShopCar(main, a);
        addToCart(main, pear);
        assertEquals(3, GoodsUtils.getShopCarGoodsCount());

        // 重启：内存中的购物车没了，启动页从 goods_tb 读回
        MyApplication.getInstance().getCacheGoods().clear();
        // Gives the app's own package a signature before SplashActivity opens. Splash then reads
        // the cart back from goods_tb after the in-memory list was cleared.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{0x30, 0x01, 0x02, 0x03})};
        Screens.open(SplashActivity.class, new Intent());
        assertEquals(3, GoodsUtils.getShopCarGoodsCount());

        main = Screens.open(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_sale).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SaleFragment sale = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaleFragment) {
                sale = (SaleFragment) f;
            }
        }
        // Expected total: two apples at 8.50 plus one pear at 5.00 makes 22.00.
        assertEquals("共：￥22.00", sale.shopping_car_des_tv.getText().toString());
        sale.shopping_car_iv.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView rows = pop.getContentView().findViewById(R.id.goods_lv);
        // The popup lists one row per goods, so two rows for three items.
        assertEquals(2, adapterOf(rows).getCount());
        pop.getContentView().findViewById(R.id.close_v).performClick();

        sale.selected_bt.performClick();
        ConfirmPaymentActivity2 confirm = Screens.open(Screens.started(ConfirmPaymentActivity2.class));
        // The total text is filled in after the confirm screen's own request, so the test waits
        // for its 总计 prefix before comparing values.
        TestBackend.waitUntil(() -> text(confirm, R.id.total_money_tv).startsWith("总计"));
        assertEquals("总计￥22.0", text(confirm, R.id.total_money_tv));
        assertEquals("下单超市", text(confirm, R.id.order2_shopName_tv));
        assertEquals("张三", text(confirm, R.id.order2_name));
        // One confirm-list row per goods, apple and pear.
        assertEquals(2, adapterOf(confirm.findViewById(R.id.conffirm_pay)).getCount());

        // 换一个地址
        Screens.click(confirm, R.id.address_ll);
        Object[] picker = openForResult(confirm, AddressMangerActivity.class);
        AddressMangerActivity addresses = (AddressMangerActivity) picker[1];
        ListView list = addresses.findViewById(R.id.listview_lv);
        // The address manager loads its list by request. Waiting for both addresses makes sure
        // position 1 exists before the click; that position selects 李四, as the assertion below
        // confirms.
        Screens.runUntil(() -> adapterOf(list).getCount() == 2);
        list.performItemClick(null, 1, 1);
        giveBack(confirm, (Intent) picker[0], addresses);
        assertEquals("李四", text(confirm, R.id.order2_name));

        // 物流
        Screens.click(confirm, R.id.ll_wuliu);
        ChoiceWuLiuActivity wuliu = Screens.open(Screens.started(ChoiceWuLiuActivity.class));
        ListView lv = wuliu.findViewById(R.id.lv_logistics);
        TestBackend.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // Picking the only logistics row adds its 6.00 to the total: 22.0 + 6.0 = 28.0. The wait
        // covers the update coming back to the confirm screen.
        lv.performItemClick(null, 0, 0);
        TestBackend.waitUntil(() -> text(confirm, R.id.total_money_tv).equals("总计￥28.0"));
        assertEquals("顺丰快递", text(confirm, R.id.tv_wuliu));

        // 到货时间
        Screens.click(confirm, R.id.rl_time);
        Object[] timePicker = openForResult(confirm, ArrivalTimeActivity.class);
        ArrivalTimeActivity time = (ArrivalTimeActivity) timePicker[1];
        ((ListView) time.findViewById(R.id.arrtime_lv)).performItemClick(null, 0, 0);
        giveBack(confirm, (Intent) timePicker[0], time);
        String arrTime = text(confirm, R.id.tv_arrtime);
        assertTrue(arrTime, arrTime.startsWith("今日"));

        Screens.type(confirm, R.id.leaved_message_et, "请快点");
        // Submitting creates the order and starts ChoicePayActivity with countPrice 28.0.
        Screens.click(confirm, R.id.submit_orders_btn);
        Intent pay = Screens.started(ChoicePayActivity.class);
        assertEquals(28.0, pay.getDoubleExtra("countPrice", 0), 0.001);
        JSONObject order = lastOrder(user);
        assertEquals(pay.getStringExtra("ordersId"), order.getString("ordersId"));
        assertEquals(2, order.getJSONArray("goods").size());
        for (Object g : order.getJSONArray("goods")) {
            // Each order goods line keeps its count: 2 for the apple and 1 for every other goods.
            assertEquals(((JSONObject) g).getString("goodsId").equals(apple.getString("goodsId")) ? 2 : 1, ((JSONObject) g).getIntValue("num"));
        }
        // The order stores the goods sum (22.00) and the logistics fee (6.00) separately. The 28.0
        // passed to the pay screen is their sum.
        assertEquals(0, new BigDecimal("22.00").compareTo(order.getBigDecimal("sumPrice")));
        assertEquals(0, new BigDecimal("6.00").compareTo(order.getBigDecimal("fee")));
        assertEquals("", order.getString("salesCode")); // 只有到店消费的订单有消费码
        assertEquals("李四", order.getString("addressLinkman"));
        assertEquals(arrTime, order.getString("comeTime"));
        assertEquals(0, order.getIntValue("statusPay"));
        // Goods start with an inventory of 100, as the cancel test shows, so ordering two apples
        // leaves 98. The cart is emptied once the order exists.
        assertEquals(98, apple.getIntValue("inventory"));
        assertEquals(0, GoodsUtils.getShopCarGoodsCount());
    }

    @Test
    public void payByBalance_withThePayPassword_takesTheSumAndPayFinishOpensMyOrders() throws Exception {
        // The balance is 100.00. Two 12.00 bottles of milk make an order of 24.00, which leaves
        // 76.00 after paying.
        JSONObject user = buyer("100.00", "123456");
        addAddress(user, "王五", 1);
        JSONObject shop = TestBackend.addShop("余额便利店", "21", 36.0, 120.0);
        JSONObject order = placeOrder(TestBackend.addGoods(shop.getString("shopId"), "余额牛奶", "12.00", "12.00"), 2);

        ChoicePayActivity pay = Screens.open(ChoicePayActivity.class, payIntent(order));
        assertEquals("(￥100.00)", text(pay, R.id.count_yue));
        Screens.click(pay, R.id.pay_ye_cb);
        // pay_ye_cb selects balance payment. Confirming opens the pay-password dialog, and typing
        // six digits submits it without any further click.
        Screens.click(pay, R.id.btn_comfit);
        android.app.Dialog dialog = waitDialog();
        ((TextView) dialog.findViewById(R.id.paypswd_pet)).setText("123456");
        Screens.waitToast("支付成功");
        PayFinishActivity finish = Screens.open(Screens.started(PayFinishActivity.class));
        assertEquals(0, new BigDecimal("76.00").compareTo(user.getBigDecimal("balance")));
        // 余额明细里是一条 24.00 的支出（显示为 -24.00）
        JSONObject spent = TestBackend.start().find("moneyRecords", "usersId", user.getString("usersId"));
        // The money record for the spend has type 2 and holds the positive 24.00.
        assertEquals(2, spent.getIntValue("type"));
        assertEquals(0, new BigDecimal("24.00").compareTo(spent.getBigDecimal("money")));
        assertEquals(1, order.getIntValue("statusPay"));
        // Balance payment marks the order paid with payType 4. In the Alipay part below, the paid
        // order gets payType 1.
        assertEquals("4", order.getString("payType"));

        Screens.click(finish, R.id.payfinish_myorder_bt);
        Screens.started(BuyerOrdersActivity.class);
    }

    @Test
    public void balancePayRules_tooLittleBalance_wrongPassword_noPassword_noMethod() throws Exception {
        // The balance is 10.00. Bread costs 6.00, so the two-item order (12.00) is more than the
        // balance and the one-item order (6.00) is not.
        JSONObject user = buyer("10.00", "123456");
        addAddress(user, "赵六", 1);
        JSONObject shop = TestBackend.addShop("规则便利店", "21", 36.5, 120.5);
        JSONObject goods = TestBackend.addGoods(shop.getString("shopId"), "规则面包", "6.00", "6.00");
        JSONObject big = placeOrder(goods, 2);
        JSONObject small = placeOrder(goods, 1);

        // v4：余额不够
        ChoicePayActivity pay = Screens.open(ChoicePayActivity.class, payIntent(big));
        Screens.click(pay, R.id.pay_ye_cb);
        // The v4 screen checks the balance against countPrice locally and only shows a toast; no
        // password dialog appears.
        Screens.clickShowsOwnToast(pay, R.id.btn_comfit, "余额不够支付!");

        // v3：没选支付方式；支付密码错
        SelectPayWayActivity way = Screens.open(SelectPayWayActivity.class, payIntent(small));
        // The v3 screen refuses to confirm before a method is chosen, then uses the same password
        // dialog as v4.
        Screens.clickShowsOwnToast(way, R.id.confirm_pay_bt, "请选择支付方式");
        Screens.click(way, R.id.balance_pay_ll);
        Screens.click(way, R.id.confirm_pay_bt);
        android.app.Dialog dialog = waitDialog();
        ((TextView) dialog.findViewById(R.id.paypswd_pet)).setText("654321");
        Screens.waitToast("支付密码错误");
        // A wrong password leaves the order unpaid and the balance untouched.
        assertEquals(0, small.getIntValue("statusPay"));
        assertEquals(0, new BigDecimal("10.00").compareTo(user.getBigDecimal("balance")));

        // 密码对了就付上
        Screens.click(way, R.id.confirm_pay_bt);
        dialog = waitDialog();
        ((TextView) dialog.findViewById(R.id.paypswd_pet)).setText("123456");
        Screens.waitToast("支付成功");
        assertEquals(1, small.getIntValue("statusPay"));
        assertEquals(0, new BigDecimal("4.00").compareTo(user.getBigDecimal("balance")));

        // 没设支付密码：去设置
        synchronized (backend()) {
            // Removing payPassword from the live row simulates a user who never set one. The next
            // balance payment sends them to set it, with their phone passed as num.
            user.remove("payPassword");
        }
        JSONObject third = placeOrder(goods, 1);
        pay = Screens.open(ChoicePayActivity.class, payIntent(third));
        Screens.click(pay, R.id.pay_ye_cb);
        Screens.click(pay, R.id.btn_comfit);
        Intent set = Screens.started(com.dradario.rhy.XJSJ.v4.activity.SetPayPwdActivity1.class);
        assertEquals(user.getString("phone"), set.getStringExtra("num"));
    }

    @Test
    public void payOnArrival_chosenOnTheConfirmScreen_showsPaySuccessAndMyOrders() throws Exception {
        // The balance is 0 and there is no pay password, so only pay-on-arrival can complete here.
        JSONObject user = buyer("0", null);
        addAddress(user, "孙七", 1);
        JSONObject shop = TestBackend.addShop("到付中餐馆", "11", 37.0, 121.0);
        synchronized (backend()) {
            // The shop allows five payment types, which includes pay-on-arrival, and charges 3.00
            // delivery.
            shop.put("payType", "1,2,3,4,5");
            shop.put("priceSend", new BigDecimal("3.00"));
        }
        JSONObject rice = TestBackend.addGoods(shop.getString("shopId"), "到付炒饭", "15.00", "12.00");
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        addToCart(main, rice);
        GoodsUtils.submitOrder(main);
        ConfirmPaymentActivity2 confirm = Screens.open(Screens.started(ConfirmPaymentActivity2.class));
        // Fried rice 12.00 plus 3.00 delivery gives 15.0.
        TestBackend.waitUntil(() -> text(confirm, R.id.total_money_tv).equals("总计￥15.0"));
        assertEquals("3.0", text(confirm, R.id.tv_freight));

        Screens.click(confirm, R.id.ll_zf);
        Object[] chooser = openForResult(confirm, ChoiceOrderPayActivity.class);
        ChoiceOrderPayActivity choice = (ChoiceOrderPayActivity) chooser[1];
        // The chooser also refuses to commit with nothing checked. payorder_hd_cb is the 货到付款
        // option whose label comes back to the confirm screen.
        Screens.clickShowsOwnToast(choice, R.id.commit, "请选择支付方式");
        Screens.click(choice, R.id.payorder_hd_cb);
        Screens.click(choice, R.id.commit);
        giveBack(confirm, (Intent) chooser[0], choice);
        assertEquals("货到付款", text(confirm, R.id.saved_money_tv));

        Screens.click(confirm, R.id.submit_orders_btn);
        // Pay-on-arrival skips the pay screen. Submitting goes straight to PaySuccessActivity, and
        // the order is saved with statusPay 5 and payType 5.
        PaySuccessActivity done = Screens.open(Screens.started(PaySuccessActivity.class));
        JSONObject order = lastOrder(user);
        assertEquals(5, order.getIntValue("statusPay"));
        assertEquals("5", order.getString("payType"));
        assertEquals(0, new BigDecimal("15.00").compareTo(order.getBigDecimal("countPrice")));
        done.findViewById(R.id.see_order).performClick();
        Screens.started(BuyerOrdersActivity.class);
    }

    @Test
    public void myOrders_openOnTheTabOfEachPersonTabRow_andARowOpensItsDetail() throws Exception {
        // One order stays unpaid. Two oranges at 3.50 each make the 7.00 shown on its row.
        JSONObject user = buyer("0", null);
        addAddress(user, "周八", 1);
        JSONObject shop = TestBackend.addShop("订单水果店", "22", 38.0, 122.0);
        JSONObject goods = TestBackend.addGoods(shop.getString("shopId"), "订单橙子", "4.00", "3.50");
        JSONObject unpaid = placeOrder(goods, 2);
        JSONObject paid = placeOrder(goods, 1);
        // The other order is marked paid and statusOrder 1, which the list shows as 待接单.
        synchronized (backend()) {
            paid.put("statusPay", 1);
            paid.put("statusOrder", 1);
        }

        PersonFragment person = personTab();
        // Each person-tab entry opens My Orders on a different pager page: ll_wan on page 2,
        // ll_daifu on page 1, see_tv_order on page 0.
        person.getView().findViewById(R.id.ll_wan).performClick();
        BuyerOrdersActivity orders = Screens.open(Screens.started(BuyerOrdersActivity.class));
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.orders_vp)).getCurrentItem());
        ListView lv = ordersOnPage(orders, 1);
        assertEquals("待接单", rowText(row(lv, 0), R.id.order_type_tv));
        Screens.closeAll();

        person = personTab();
        person.getView().findViewById(R.id.ll_daifu).performClick();
        orders = Screens.open(Screens.started(BuyerOrdersActivity.class));
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.orders_vp)).getCurrentItem());
        lv = ordersOnPage(orders, 1);
        View r = row(lv, 0);
        assertEquals("订单水果店", rowText(r, R.id.shop_name_tv));
        assertEquals("待付款", rowText(r, R.id.order_type_tv));
        assertEquals("2件商品", rowText(r, R.id.tv_goodscount));
        assertEquals("7.00", rowText(r, R.id.price_count_tv));

        // Tapping the order's intro opens the v4 detail, passing the id under the extra key
        // orderId.
        r.findViewById(R.id.order_intro_layout).performClick();
        Intent open = Screens.started(OrderDetail_1Activity.class);
        assertEquals(unpaid.getString("ordersId"), open.getStringExtra("orderId"));
        OrderDetail_1Activity detail = Screens.open(open);
        TestBackend.waitUntil(() -> text(detail, R.id.tv_order_number).equals(unpaid.getString("ordersId")));
        assertEquals("周八", text(detail, R.id.tv_goods_sname));
        assertEquals(1, adapterOf(detail.findViewById(R.id.order_goods_lv)).getCount());
        Screens.closeAll();

        person = personTab();
        person.getView().findViewById(R.id.see_tv_order).performClick();
        orders = Screens.open(Screens.started(BuyerOrdersActivity.class));
        assertEquals(0, ((ViewPager) orders.findViewById(R.id.orders_vp)).getCurrentItem());
        // Page 0 lists both of the user's orders.
        ordersOnPage(orders, 2);

        // 旧的详情页（没有页面打开它），带它读的 orderId
        BuyerOrderDetailActivity old = Screens.open(BuyerOrderDetailActivity.class,
                new Intent().putExtra("orderId", paid.getString("ordersId")));
        // The older detail screen shows the order id inside a longer text, so the check uses
        // contains.
        TestBackend.waitUntil(() -> text(old, R.id.order_id_tv).contains(paid.getString("ordersId")));
        assertTrue(text(old, R.id.shop_name_tv).contains("订单水果店"));
    }

    @Test
    public void cancelAnUnpaidOrder_fromItsRow_givesTheGoodsBack() throws Exception {
        JSONObject user = buyer("0", null);
        addAddress(user, "吴九", 1);
        JSONObject shop = TestBackend.addShop("取消便利店", "21", 39.0, 123.0);
        JSONObject goods = TestBackend.addGoods(shop.getString("shopId"), "取消饼干", "3.00", "3.00");
        // Ordering four packs takes inventory from 100 to 96. Cancelling puts all four back.
        JSONObject order = placeOrder(goods, 4);
        assertEquals(96, goods.getIntValue("inventory"));

        // The type extra picks the first pager page: 1 opens the page holding unpaid orders, 2 the
        // paid ones, 3 the confirmed ones.
        BuyerOrdersActivity orders = Screens.open(BuyerOrdersActivity.class, new Intent().putExtra("type", "1"));
        ListView lv = ordersOnPage(orders, 1);
        // Resets the toast record so the wait below can only match the toast caused by the cancel
        // click.
        org.robolectric.shadows.ShadowToast.reset();
        row(lv, 0).findViewById(R.id.order_cancel_btn).performClick();
        Screens.waitToast("订单已取消");
        // A cancelled order has statusOrder 9 and leaves the page, so the list empties.
        assertEquals(9, order.getIntValue("statusOrder"));
        assertEquals(100, goods.getIntValue("inventory"));
        ordersOnPage(orders, 0);
    }

    @Test
    public void confirmAShippedOrder_fromItsRow_movesItToReviewAndPaysTheShop() throws Exception {
        JSONObject user = buyer("50.00", "123456");
        addAddress(user, "郑十", 1);
        JSONObject shop = TestBackend.addShop("确认便利店", "21", 40.0, 124.0);
        // Three colas at 3.00 make 9.00. The order is paid by balance through a direct request,
        // then marked shipped.
        JSONObject order = placeOrder(TestBackend.addGoods(shop.getString("shopId"), "确认可乐", "3.00", "3.00"), 3);
        TestBackend.post(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.BALANCE_PAY_URL,
                TestBackend.params("ordersCode", order.getString("ordersId"), "passwordPay", "123456"));
        shipped(order);

        BuyerOrdersActivity orders = Screens.open(BuyerOrdersActivity.class, new Intent().putExtra("type", "2"));
        ListView lv = ordersOnPage(orders, 1);
        assertEquals("已发货", rowText(row(lv, 0), R.id.order_type_tv));
        org.robolectric.shadows.ShadowToast.reset();
        row(lv, 0).findViewById(R.id.confirm_served_btn).performClick();
        Screens.waitToast("订单已确认");
        // Confirming receipt sets statusOrder 7 and credits the order's 9.00 to the shop's
        // balance, which starts from nothing for a new shop.
        assertEquals(7, order.getIntValue("statusOrder"));
        assertEquals(0, new BigDecimal("9.00").compareTo(shop.getBigDecimal("balance")));
    }

    @Test
    public void refund_withAReasonOnRefundMoney_orFromTheReasonDialogOfTheDetail() throws Exception {
        JSONObject user = buyer("40.00", "123456");
        addAddress(user, "冯一", 1);
        JSONObject shop = TestBackend.addShop("退款便利店", "21", 41.0, 125.0);
        JSONObject goods = TestBackend.addGoods(shop.getString("shopId"), "退款酸奶", "5.00", "5.00");
        // The first order holds two yogurts (10.0) and the second holds one. Both are paid by
        // balance so refund buttons appear.
        JSONObject first = placeOrder(goods, 2);
        JSONObject second = placeOrder(goods, 1);
        for (JSONObject o : new JSONObject[]{first, second}) {
            TestBackend.post(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.BALANCE_PAY_URL,
                    TestBackend.params("ordersCode", o.getString("ordersId"), "passwordPay", "123456"));
        }

        BuyerOrdersActivity orders = Screens.open(BuyerOrdersActivity.class, new Intent().putExtra("type", "2"));
        ListView lv = ordersOnPage(orders, 2);
        // Rows run newest first, so the row at index 1 is the first order. That is why the screen
        // shows 10.0 and the later checks read first.
        row(lv, 1).findViewById(R.id.apply_payback_btn).performClick();
        RefundMoneyActivity refund = Screens.open(Screens.started(RefundMoneyActivity.class));
        assertEquals("10.0", text(refund, R.id.tv_refundmonry));
        Screens.clickShowsOwnToast(refund, R.id.commit_bt, "请填写退款理由");
        Screens.type(refund, R.id.et_refund_content, "买多了");
        Screens.click(refund, R.id.commit_bt);
        // Submitting asks for confirmation in an alert. Its positive button sends the refund,
        // which moves the order to statusOrder 5 and stores the reason.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(() -> first.getIntValue("statusOrder") == 5);
        assertEquals("买多了", first.getString("refundReason"));

        // 旧详情页的退款：理由对话框列出种子里的理由
        BuyerOrderDetailActivity detail = Screens.open(BuyerOrderDetailActivity.class,
                new Intent().putExtra("orderId", second.getString("ordersId")));
        TestBackend.waitUntil(() -> text(detail, R.id.order_id_tv).contains(second.getString("ordersId")));
        // 理由另有一次请求：到了之前点申请退款只提示重试，用户再点
        TestBackend.waitUntil(() -> {
            // The condition clicks the refund button on every poll. It stops once the latest alert
            // is a list dialog, that is, once the reasons have loaded.
            Screens.click(detail, R.id.apply_payback_bt);
            return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView() != null;
        });
        android.app.AlertDialog reasons = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, reasons.getListView().getAdapter().getCount());
        assertEquals("商品与描述不符", reasons.getListView().getAdapter().getItem(0).toString());
        // Nothing in the list is tapped, so pressing the positive button applies with the first
        // reason, 商品与描述不符, which is then stored on the order.
        reasons.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitToast("已申请");
        assertEquals(5, second.getIntValue("statusOrder"));
        assertEquals("商品与描述不符", second.getString("refundReason"));
    }

    /** 用户在星级上点第 n 颗星 */
    private static void stars(View scoreView, int n) {
        // Touches the middle of the n-th fifth of the view. For n = 4 on a view 200 pixels wide, x
        // = 200 × 3.5 / 5 = 140. The view must already be laid out, or its width is 0 and every
        // touch lands at x = 0.
        float x = scoreView.getWidth() * (n - 0.5f) / 5;
        scoreView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 2, 0));
        scoreView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, 2, 0));
    }

    /** 已付款、商家已发货并经买家确认的订单 */
    private static JSONObject confirmedOrder(JSONObject goods) throws Exception {
        // Needs a buyer whose pay password is 123456. Each call places a one-item order, pays it,
        // ships it and confirms it, reaching statusOrder 7.
        JSONObject o = placeOrder(goods, 1);
        TestBackend.post(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.BALANCE_PAY_URL,
                TestBackend.params("ordersCode", o.getString("ordersId"), "passwordPay", "123456"));
        shipped(o);
        TestBackend.post(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.CONFIRM_ORDER_SERVED, TestBackend.params("ordersId", o.getString("ordersId")));
        assertEquals(7, o.getIntValue("statusOrder"));
        return o;
    }

    @Test
    public void review_fromTheDetailOrTheRow_isKeptForTheShopAndMovesTheOrderOn() throws Exception {
        JSONObject user = buyer("40.00", "123456");
        addAddress(user, "陈二", 1);
        JSONObject shop = TestBackend.addShop("评价便利店", "21", 42.0, 126.0);
        JSONObject goods = TestBackend.addGoods(shop.getString("shopId"), "评价薯片", "6.00", "6.00");
        JSONObject first = confirmedOrder(goods);
        JSONObject second = confirmedOrder(goods);

        // v4：我的订单的商品行 -> 订单详情 -> 评价
        BuyerOrdersActivity orders = Screens.open(BuyerOrdersActivity.class, new Intent().putExtra("type", "3"));
        // Index 1 is again the first (older) order, which the detail screen's order number
        // confirms.
        ListView lv = ordersOnPage(orders, 2);
        View r = row(lv, 1);
        assertEquals("已确认", rowText(r, R.id.order_type_tv));
        ListView goodsRows = r.findViewById(R.id.order_goods_lv);
        // Tapping a goods row inside an order row opens that order's v4 detail.
        goodsRows.getAdapter().getView(0, null, goodsRows).performClick();
        OrderDetail_1Activity detail = Screens.open(Screens.started(OrderDetail_1Activity.class));
        TestBackend.waitUntil(() -> text(detail, R.id.tv_order_number).equals(first.getString("ordersId")));
        Screens.click(detail, R.id.rl_order_evaluate);
        EvaluateActivity evaluate = Screens.open(Screens.started(EvaluateActivity.class));
        assertEquals("评价便利店", text(evaluate, R.id.tv_evaluate_shopname));
        for (int id : new int[]{R.id.sv_quality, R.id.sv_service, R.id.sv_attitude, R.id.sv_speed}) {
            // Four stars on each of the four aspects give a comment score of 4.0. As the shop's
            // only comment, it also sets the shop score to 4.0.
            stars(evaluate.findViewById(id), 4);
        }
        Screens.type(evaluate, R.id.et_evaluate, "薯片很脆");
        Screens.click(evaluate, R.id.tv_finish);
        Screens.waitToast("评价成功");
        assertEquals(8, first.getIntValue("statusOrder"));
        JSONObject comment = backend().find("comments", "ordersId", first.getString("ordersId"));
        assertEquals("薯片很脆", comment.getString("content"));
        assertEquals(4.0f, comment.getFloatValue("score"), 0.01);
        assertEquals(4.0f, shop.getFloatValue("score"), 0.01);

        // v3：行上的“评价” -> AddGoodsCommentActivity，内容长度的限制
        row(lv, 0).findViewById(R.id.comment_now_btn).performClick();
        com.dradario.rhy.XJSJ.v3.activity.AddGoodsCommentActivity add = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v3.activity.AddGoodsCommentActivity.class));
        // Setting the rating bars directly gives five on each aspect, so the second comment scores
        // 5.
        for (int id : new int[]{R.id.ratingbar_quality, R.id.ratingbar_service, R.id.ratingbar_attitude, R.id.ratingbar_speed}) {
            ((android.widget.RatingBar) add.findViewById(id)).setRating(5);
        }
        org.robolectric.shadows.ShadowToast.reset();
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 71; i++) {
            tooLong.append('好');
        }
        android.widget.EditText et = add.findViewById(R.id.comment_et);
        // Fills exactly 70 characters, then appends one more. The screen's length check shows its
        // toast and trims the text back to 70, which is the limit being checked.
        et.setText(tooLong.substring(0, 70));
        et.setSelection(70);
        et.getText().append("好");
        assertEquals("亲！您输入的内容已经超出限制了哦!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(70, et.getText().length());
        Screens.click(add, R.id.commit_bt);
        Screens.waitToast("评价成功");
        assertEquals(8, second.getIntValue("statusOrder"));
        assertEquals(2, backend().count("comments", "shopId", shop.getString("shopId")));
        // The shop score is the mean of the comments: (4.0 + 5.0) / 2 = 4.5.
        assertEquals(4.5f, shop.getFloatValue("score"), 0.01);
    }

    @Test
    public void consumptionCode_ofAnInStoreOrder_isShownAsAQrImage() throws Exception {
        JSONObject user = buyer("40.00", "123456");
        JSONObject shop = TestBackend.addShop("到店洗衣店", "32", 43.0, 127.0);
        synchronized (backend()) {
            // Sets this shop's type before the order is placed. The asserts below expect the order
            // to move to statusOrder 2 on payment and to hold a 12-character sales code.
            shop.put("shopTypeId", "feb280f1210c4fefbfd86e33d30eda0a");
        }
        JSONObject order = placeOrder(TestBackend.addGoods(shop.getString("shopId"), "洗外套", "20.00", "18.00"), 1);
        TestBackend.post(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.BALANCE_PAY_URL,
                TestBackend.params("ordersCode", order.getString("ordersId"), "passwordPay", "123456"));
        assertEquals(2, order.getIntValue("statusOrder")); // 到店消费：付了就发出消费码
        String code = order.getString("salesCode");
        assertEquals(12, code.length());

        // The detail screen is opened the way the orders list would open it, with Type, order_type
        // and orderId extras.
        OrderDetail_1Activity detail = Screens.open(OrderDetail_1Activity.class, new Intent()
                .putExtra("Type", "1").putExtra("order_type", 0).putExtra("orderId", order.getString("ordersId")));
        TestBackend.waitUntil(() -> text(detail, R.id.tv_ma_orderdetail).equals("消费码:" + code));
        // Tapping the code icon opens ConsumptionCodeActivity. It must show the same code and
        // shop, plus a non-empty bitmap drawn from the code.
        Screens.click(detail, R.id.iv_pic_type_detail);
        ConsumptionCodeActivity shown = Screens.open(Screens.started(ConsumptionCodeActivity.class));
        assertEquals(code, text(shown, R.id.tv_code));
        assertEquals("到店洗衣店", text(shown, R.id.tv_code_shopname));
        android.graphics.drawable.BitmapDrawable qr = (android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) shown.findViewById(R.id.iv_qr_code)).getDrawable();
        assertNotNull(qr);
        assertTrue(qr.getBitmap().getWidth() > 0);
    }

    @Test
    public void usingPoints_showsTheRate_andChecksTheUsersPoints() throws Exception {
        JSONObject user = buyer("0", null);
        // The points screen takes the user's points from the recentOwnScore extra (30). That
        // figure appears in the hint and sets the upper limit checked below.
        UsingPointActivity points = Screens.open(UsingPointActivity.class, new Intent().putExtra("recentOwnScore", 30));
        TestBackend.waitUntil(() -> text(points, R.id.point_tv).equals("100积分=1元"));
        assertEquals("现有积分为30", ((TextView) points.findViewById(R.id.point_et)).getHint().toString());
        Screens.type(points, R.id.point_et, "0");
        // Each rejected value only shows a toast and keeps the screen open. 0 is below the minimum
        // of 1, and 31 is more than the 30 owned.
        Screens.clickShowsOwnToast(points, R.id.commit_tv, "使用积分不能小于1");
        Screens.type(points, R.id.point_et, "31");
        Screens.clickShowsOwnToast(points, R.id.commit_tv, "当前积分不够喔");
        assertTrue(!points.isFinishing());
        Screens.type(points, R.id.point_et, "30");
        Screens.click(points, R.id.commit_tv);
        // A valid amount does not close the screen at once, so the test lets two seconds of app
        // time pass before checking that it is finishing.
        Screens.later(2000);
        assertTrue(points.isFinishing());
        assertEquals(0, user.getIntValue("score"));
    }

    @Test
    public void coupons_fromThePersonTab_listedByStatus_andTakenOffAnOrder() throws Exception {
        String phone = TestBackend.newPhone();
        // Coupons and a starting balance are granted to the phone number before it is registered.
        // The 8.00 balance shows up on the new user, as asserted.
        TestBackend.startCoupon(phone, "新人券", "20.00", "5.00", 30);
        TestBackend.startCoupon(phone, "过期券", "10.00", "2.00", -1);
        TestBackend.startBalance(phone, "8.00");
        TestBackend.register(phone, "secret1");
        Screens.logIn(phone, "secret1");
        JSONObject user = backend().find("users", "phone", phone);
        assertEquals(0, new BigDecimal("8.00").compareTo(user.getBigDecimal("balance")));
        addAddress(user, "褚三", 1);
        JSONObject shop = TestBackend.addShop("用券便利店", "21", 44.0, 128.0);
        JSONObject order = placeOrder(TestBackend.addGoods(shop.getString("shopId"), "用券大米", "25.00", "25.00"), 1);
        // Rice costs 25.00 and the order total is 20.00, so the 5.00 coupon is taken off
        // automatically.
        assertEquals(0, new BigDecimal("20.00").compareTo(order.getBigDecimal("countPrice")));

        PersonFragment person = personTab();
        person.getView().findViewById(R.id.coupon_ll).performClick();
        CouponActivity coupons = Screens.open(Screens.started(CouponActivity.class));
        ViewPager vp = coupons.findViewById(R.id.coupon_vp);
        // Page 0 is expected to show its empty-result view, page 1 the coupon created with 30, and
        // page 2 the one created with −1. expected[0] is never read.
        String[] expected = {null, "新人券", "过期券"};
        for (int page = 0; page < 3; page++) {
            vp.setCurrentItem(page);
            // The pager is moved first so that instantiateItem returns the page fragment it now
            // holds.
            CouponListFragment f = (CouponListFragment) vp.getAdapter().instantiateItem(vp, page);
            ListView lv = f.getView().findViewById(R.id.listview_lv);
            if (page == 0) {
                Screens.runUntil(() -> f.getView().findViewById(R.id.load_no_result_ll).getVisibility() == View.VISIBLE);
                continue;
            }
            Screens.runUntil(() -> adapterOf(lv).getCount() == 1);
            assertEquals(expected[page], rowText(row(lv, 0), R.id.tv_tv1));
        }

        // 确认订单页：默认用减得最多的券，在 DiscountActivity 里换一张
        TestBackend.startCoupon(phone, "五元券", "20.00", "5.00", 30);
        // Two more coupons are added so the picker has a choice. The returned row supplies the
        // couponId the order should end up with.
        JSONObject three = TestBackend.startCoupon(phone, "三元券", "10.00", "3.00", 30);
        JSONObject rice = TestBackend.addGoods(shop.getString("shopId"), "用券面粉", "25.00", "25.00");
        ConfirmPaymentActivity2 confirm = Screens.open(ConfirmPaymentActivity2.class, new Intent()
                .putExtra("shopId", shop.getString("shopId"))
                .putExtra("goodsArr", "[{\"goodsId\":\"" + rice.getString("goodsId") + "\",\"count\":1}]"));
        TestBackend.waitUntil(() -> text(confirm, R.id.total_money_tv).equals("总计￥20.0"));
        // By default the coupon worth the most is applied: 25.00 − 5.00 = 20.0.
        assertEquals("￥5.00", text(confirm, R.id.saved_money_youhui));
        Screens.click(confirm, R.id.ll_yh);
        Object[] picker = openForResult(confirm, DiscountActivity.class);
        DiscountActivity discount = (DiscountActivity) picker[1];
        ListView lvDiscount = discount.findViewById(R.id.lv_discount);
        // The picker lists two coupons with the three-yuan one at position 1. Picking it changes
        // the saving to 3.00, so the order goes to the pay screen at 25.00 − 3.00 = 22.0.
        TestBackend.waitUntil(() -> adapterOf(lvDiscount).getCount() == 2);
        assertEquals("三元券", rowText(row(lvDiscount, 1), R.id.tv_tv1));
        lvDiscount.performItemClick(null, 1, 1);
        giveBack(confirm, (Intent) picker[0], discount);
        assertEquals("优惠￥3.00", text(confirm, R.id.order2_yh_tv));
        Screens.click(confirm, R.id.submit_orders_btn);
        Intent pay = Screens.started(ChoicePayActivity.class);
        assertEquals(22.0, pay.getDoubleExtra("countPrice", 0), 0.001);
        assertEquals(three.getString("couponId"), lastOrder(user).getString("couponId"));
    }

    /** 微信支付完成后微信打开 app 的 WXPayEntryActivity 所带的 intent（PayResp 与微信消息的校验字段） */
    private static Intent fromWeChat(int errCode) {
        // Builds the intent WeChat sends back after a payment. The PayResp with the given error
        // code goes into the extras, together with the token, message-content, SDK-version,
        // package, checksum and command-type extras that the handler in WXPayEntryActivity reads.
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = errCode;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID", pkg = "com.tencent.mm";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // The checksum extra is computed from the same content, version and package values placed
        // beside it, so it matches them.
        return new Intent(RuntimeEnvironment.getApplication(), com.dradario.rhy.XJSJ.wxapi.WXPayEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg))
                .putExtra("_wxapi_command_type", com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX);
    }

    @Test
    public void alipayAnswersCancelledUnlessPaid_andWeChatPayResultComesBackThroughWXPayEntry() throws Exception {
        JSONObject user = buyer("0", null);
        addAddress(user, "蒋四", 1);
        JSONObject shop = TestBackend.addShop("三方支付店", "21", 45.0, 129.0);
        JSONObject goods = TestBackend.addGoods(shop.getString("shopId"), "三方牙膏", "9.00", "9.00");
        JSONObject order = placeOrder(goods, 1);

        ChoicePayActivity pay = Screens.open(ChoicePayActivity.class, payIntent(order));
        Screens.click(pay, R.id.pay_zfb_cb);
        // With no answer set on PayTask, the Alipay call does not report success. The screen shows
        // 支付失败 and the order stays unpaid.
        Screens.click(pay, R.id.btn_comfit);
        Screens.waitToast("支付失败");
        assertEquals(0, order.getIntValue("statusPay"));
        try {
            // Sets a result string with resultStatus 9000. The next confirm then shows 支付成功 and
            // opens PayFinishActivity.
            com.alipay.sdk.app.PayTask.setAnswer("resultStatus={9000};memo={};result={success=\"true\"}");
            Screens.click(pay, R.id.btn_comfit);
            Screens.waitToast("支付成功");
            Screens.started(PayFinishActivity.class);
        } finally {
            // Clears the answer even when an assertion fails, so other tests start from the unpaid
            // default.
            com.alipay.sdk.app.PayTask.setAnswer(null);
        }
        JSONObject payment = null; // 支付宝通知后台：这一单的支付单付清，订单已付款
        for (JSONObject p : TestBackend.start().table("payments")) {
            // Keeps the last payments row whose refId is this order. WalletApi.paid then settles
            // that payment by its outTradeNo, which marks the order paid with payType 1. If no row
            // matched, payment stays null and the next line throws.
            payment = order.getString("ordersId").equals(p.getString("refId")) ? p : payment;
        }
        com.dradario.rhy.XJSJ.backend.WalletApi.paid(TestBackend.start(), payment.getString("outTradeNo"));
        assertEquals(1, order.getIntValue("statusPay"));
        assertEquals("1", order.getString("payType"));

        // 微信：支付单的字段交给微信；没装微信时它不发。结果由微信打开 WXPayEntryActivity 带回
        JSONObject second = placeOrder(goods, 2);
        SelectPayWayActivity way = Screens.open(SelectPayWayActivity.class, payIntent(second));
        Screens.click(way, R.id.wechat_pay_ll);
        Screens.click(way, R.id.confirm_pay_bt);
        // Idles the main looper 25 times, 20 ms apart, so the WeChat pay request's reply is
        // handled before the result intents arrive.
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // errCode −2 gives the cancel toast and 0 gives the success toast. Only the success result
        // goes on to open BuyerOrdersActivity.
        Screens.open(com.dradario.rhy.XJSJ.wxapi.WXPayEntryActivity.class, fromWeChat(-2));
        Screens.waitToast("支付取消");
        Screens.open(com.dradario.rhy.XJSJ.wxapi.WXPayEntryActivity.class, fromWeChat(0));
        Screens.waitToast("支付成功");
        Screens.started(BuyerOrdersActivity.class);
    }

    @Test
    public void orderRules_emptyCart_noAddress_noPayMethod_goodsGone() throws Exception {
        // The buyer is logged in but has no address, which the second check relies on.
        buyer("0", null);
        JSONObject shop = TestBackend.addShop("规则中餐馆", "11", 46.0, 130.0);
        JSONObject goods = TestBackend.addGoods(shop.getString("shopId"), "规则面条", "10.00", "10.00");

        // 空购物车：促销页的“选好了”什么也不做
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_sale).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SaleFragment sale = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaleFragment) {
                sale = (SaleFragment) f;
            }
        }
        // Opening the sale tab with nothing in the cart shows the empty-cart text.
        assertEquals("购物车是空的", sale.shopping_car_des_tv.getText().toString());
        // Drains every activity started so far, so the check below sees only what the sale button
        // starts. Since the expected result is nothing at all, stale intents would break it.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // 之前打开的页面
        }
        sale.selected_bt.performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // 没有收货地址
        addToCart(main, goods);
        // The same intent is reused for three confirm screens. Each one re-reads the shop and
        // goods rows, so each change made below takes effect on the next open.
        Intent open = new Intent(main, ConfirmPaymentActivity2.class).putExtra("shopId", shop.getString("shopId"))
                .putExtra("goodsArr", "[{\"goodsId\":\"" + goods.getString("goodsId") + "\",\"count\":1}]");
        ConfirmPaymentActivity2 confirm = Screens.open(ConfirmPaymentActivity2.class, open);
        TestBackend.waitUntil(() -> text(confirm, R.id.total_money_tv).startsWith("总计"));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.no_address_tv).getVisibility());
        // The no-address view is shown, and submitting only shows a toast.
        Screens.clickShowsOwnToast(confirm, R.id.submit_orders_btn, "收货地址不能为空!");

        // 店铺没有可用的付款方式
        synchronized (backend()) {
            // An empty payType leaves the shop with no usable method, so submitting asks for one.
            shop.put("payType", "");
        }
        ConfirmPaymentActivity2 noPay = Screens.open(ConfirmPaymentActivity2.class, open);
        TestBackend.waitUntil(() -> text(noPay, R.id.total_money_tv).startsWith("总计"));
        Screens.clickShowsOwnToast(noPay, R.id.submit_orders_btn, "请选择支付方式!");

        // 商品下架了：确认订单答参数有误，页面关闭
        synchronized (backend()) {
            // Status 0 takes the goods off sale. The confirm request is then answered with 参数有误,
            // and the screen closes itself.
            goods.put("status", 0);
        }
        ConfirmPaymentActivity2 gone = Screens.open(ConfirmPaymentActivity2.class, open);
        Screens.waitToast("参数有误");
        assertTrue(gone.isFinishing());
    }
}
