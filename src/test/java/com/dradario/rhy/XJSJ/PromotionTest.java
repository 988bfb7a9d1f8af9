/*
 * Robolectric tests that drive the shop's promotion screens through TestBackend, clicking views
 * and typing text through the Screens helpers and then checking rows, toasts and backend tables.
 * Most tests start by signing in a new user who opens a uniquely named shop, then open activities
 * either from the Intent the previous screen started or from a hand-built Intent with extras. The
 * backend is reset once for the whole class, so tests share its tables and rely on distinct shop
 * and sale names. Asynchronous work is awaited by polling with runUntil, waitUntil, waitToast or
 * settle rather than by fixed delays.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dradario.rhy.XJSJ.Screens.adapterOf;
import static com.dradario.rhy.XJSJ.Screens.count;
import static com.dradario.rhy.XJSJ.Screens.row;
import static com.dradario.rhy.XJSJ.Screens.text;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.activity.AddMarketingGoodActivity;
import com.dradario.rhy.XJSJ.v3.activity.LimitScaleActivity;
import com.dradario.rhy.XJSJ.v3.activity.MarketingManagerActivity;
import com.dradario.rhy.XJSJ.v3.activity.SearchMarketingGoodsActivity;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.wheel.WheelView;
import com.dradario.rhy.XJSJ.v4.activity.MyShopAddDiscountActivity;
import com.dradario.rhy.XJSJ.v4.activity.N_YuanOrN_NOrSalesActivity;
import com.dradario.rhy.XJSJ.v4.activity.ParticipatingGoodsActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopManagerNewActivity;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.dradario.rhy.XJSJ.v4.fragment.CommodityFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 商家 III：店铺促销，旧版营销商品。
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * Runs once for the class, not before each test, so rows written by one test stay in the
     * tables the next test reads.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    @After
    public void closeScreens() {
        // Closing every screen after each test keeps activities and dialogs from one test out of
        // the next test's latest-dialog and started-intent lookups.
        Screens.closeAll();
    }

    /**
     * Every backend lookup in the tests goes through this call instead of keeping a reference in a
     * field.
     */
    private static ShopBackend backend() {
        return TestBackend.start();
    }

    /** 一个登录了的新用户开了一家店，回答店铺行 */
    private static JSONObject myShop(String name) throws Exception {
        // The new user is created before openShop is called, so the shop is opened for that user.
        Screens.newUser();
        return TestBackend.openShop(name);
    }

    /** 日期选择框里把年份拨到最早（2016 年）再确定 */
    private static void pickEarliestYear() {
        // Takes the most recently shown dialog, so it must be called right after the click that
        // opens the date picker.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.id_year)).setCurrentItem(0);
        // Confirming is what writes the chosen wheel value back to the page; without it the page
        // keeps its default time.
        d.findViewById(R.id.btn_confirm).performClick();
    }

    /** 看板 > 营销管理 > 限时折扣 > 新建活动、编辑、参与商品，买家店铺页按促销价列出，再移出商品、删除活动 */
    @Test
    public void createEditAndDeleteAPromotionAndItsGoods_theBuyerSeesItsPrice() throws Exception {
        JSONObject shop = myShop("促销超市");
        JSONObject apple = TestBackend.addGoods(shop.getString("shopId"), "苹果", "10", "8");
        ShopManagerNewActivity dashboard = Screens.open(ShopManagerNewActivity.class, new Intent());
        Screens.click(dashboard, R.id.ll_shop_marketing);
        MarketingManagerActivity marketing = Screens.open(Screens.started(MarketingManagerActivity.class));
        Screens.click(marketing, R.id.limit_scale_ll);
        Intent discounts = Screens.started(N_YuanOrN_NOrSalesActivity.class);
        org.robolectric.android.controller.ActivityController<N_YuanOrN_NOrSalesActivity> shown =
                org.robolectric.Robolectric.buildActivity(N_YuanOrN_NOrSalesActivity.class, discounts).setup();
        N_YuanOrN_NOrSalesActivity list = shown.get();
        Screens.click(list, R.id.add_sale);
        MyShopAddDiscountActivity add = Screens.open(Screens.started(MyShopAddDiscountActivity.class));
        Screens.type(add, R.id.tv_discount_name, "周末八折");
        Screens.type(add, R.id.tv_zhe, "8");
        Screens.click(add, R.id.commit_bt);
        Screens.waitToast("保存成功");
        JSONObject sale = backend().find("shopSales", "name", "周末八折");
        // The new-activity page is expected to store this kind of sale with salesType 4, the same
        // value the later tests post directly.
        assertEquals(4, sale.getIntValue("salesType"));
        // The start and end are saved here so that, after the edit, they can be compared with the
        // stored row.
        long start = sale.getLongValue("stime"), end = sale.getLongValue("etime");

        // 回到限时折扣：“进行中”一页列出它，编辑它，加入参与商品
        shown.pause().resume();
        ((ViewGroup) list.findViewById(R.id.wechat_tab)).getChildAt(1).performClick();
        // The running page's fragment is only reachable through the activity's private
        // startFragment field, so it is read by reflection after clicking tab child 1.
        Fragment running = ReflectionHelpers.getField(list, "startFragment");
        ListView rows = running.getView().findViewById(R.id.listview_lv);
        // The list loads asynchronously, so this polls until exactly the one new sale is shown.
        Screens.runUntil(() -> count(rows) == 1);
        assertEquals("周末八折", text(row(rows, 0), R.id.tv_market_name));
        row(rows, 0).findViewById(R.id.tv_market_edit).performClick();
        MyShopAddDiscountActivity edit = Screens.open(Screens.started(MyShopAddDiscountActivity.class));
        assertEquals("周末八折", text(edit.getWindow().getDecorView(), R.id.tv_discount_name));
        Screens.click(edit, R.id.rl_in_commodity);
        Intent goodsPage = Screens.started(ParticipatingGoodsActivity.class);
        ParticipatingGoodsActivity goods = Screens.open(goodsPage);
        Screens.click(goods, R.id.tv_add_goods);
        ListView goodsList = goods.findViewById(R.id.lv_participating_goods);
        TestBackend.waitUntil(() -> count(goodsList) == 1);
        assertEquals("苹果", text(row(goodsList, 0), R.id.tv_in_shopname));
        row(goodsList, 0).findViewById(R.id.iv_in_plus).performClick();
        Screens.waitToast("添加成功");
        // Tapping the plus on the goods row is expected to link the apple to the sale by giving it
        // the sale's salesId.
        assertEquals(sale.getString("salesId"), apple.getString("salesId"));
        Screens.type(edit, R.id.tv_discount_name, "周末七折");
        Screens.type(edit, R.id.tv_zhe, "7");
        Screens.click(edit, R.id.commit_bt);
        // The expected toast text ends in a space, and it must match exactly.
        Screens.waitToast("编辑成功 ");
        // The sale is read again after the edit; its value is expected to be the edited 7.
        assertEquals("7", sale.getString("value"));
        assertEquals(start + "-" + end, sale.getLongValue("stime") + "-" + sale.getLongValue("etime")); // 编辑不挪起止时间
        // Pausing and resuming the list reloads its rows, which is what makes the edited name
        // appear.
        shown.pause().resume();
        Screens.runUntil(() -> text(row(rows, 0), R.id.tv_market_name).equals("周末七折"));
        // The controller-built list is destroyed here, so later steps reopen it from the saved
        // discounts intent.
        shown.pause().stop().destroy();

        // 买家的店铺页：左栏是这个促销，商品按促销价
        ToShopShopDetailActivity page = Screens.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                ToShopShopDetailActivity.class).putExtra("shopId", shop.getString("shopId")));
        // The loop keeps the view of the last CommodityFragment it finds; if there is none,
        // goodsTab stays null and the lookup below throws.
        View goodsTab = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            goodsTab = f instanceof CommodityFragment ? f.getView() : goodsTab;
        }
        ListView shopGoods = goodsTab.findViewById(R.id.goodslists_lv);
        TestBackend.waitUntil(() -> count(shopGoods) == 1);
        assertEquals("周末七折", text(goodsTab, R.id.item_tv_bian));
        // The expected price works out as 8 × 0.7, the last price passed to addGoods scaled by the
        // edited value 7.
        assertEquals("¥ 5.60", text(row(shopGoods, 0), R.id.price_tv));

        // 移出参与商品，删除活动
        goods = Screens.open(goodsPage);
        ListView inGoods = goods.findViewById(R.id.lv_participating_goods);
        TestBackend.waitUntil(() -> count(inGoods) == 1);
        row(inGoods, 0).findViewById(R.id.iv_in_delete).performClick();
        TestBackend.waitUntil(() -> count(inGoods) == 0);
        // Removing the goods from the promotion is expected to clear the apple's salesId.
        assertNull(apple.getString("salesId"));
        list = Screens.open(discounts);
        ((ViewGroup) list.findViewById(R.id.wechat_tab)).getChildAt(1).performClick();
        ListView again = ((Fragment) ReflectionHelpers.getField(list, "startFragment")).getView().findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(again) == 1);
        // Old toasts are cleared so that only a toast raised by the delete click can satisfy the
        // wait below.
        ShadowToast.reset();
        row(again, 0).findViewById(R.id.tv_market_delete).performClick();
        // Polls the backend table until the renamed sale row is gone.
        Screens.runUntil(() -> backend().find("shopSales", "name", "周末七折") == null);
        Screens.waitToast("删除成功");
    }

    /** 限时折扣列表：每个活动行列出它自己的商品；别处已删掉的活动，点删除不会说删除成功 */
    @Test
    public void promotionRowsListTheirOwnGoods_andARefusedDeleteIsNotShownAsDone() throws Exception {
        JSONObject shop = myShop("两促超市");
        // Both sales start one minute before now and end an hour after, and the test expects the
        // running tab to list them.
        long now = System.currentTimeMillis();
        String[] sales = new String[2];
        String[][] goods = {{"苹果", "周末八折"}, {"梨", "节日九折"}};
        for (int i = 0; i < 2; i++) {
            // Each sale is saved through the same URL the app posts to, and its id is read from
            // the response's data object.
            sales[i] = TestBackend.post(UrlsConstant.SAVE_SALES_INFO, TestBackend.params("salesType", "4", "value", "8",
                    "name", goods[i][1], "stime", "" + (now - 60_000), "etime", "" + (now + 3_600_000))).getJSONObject("data").getString("salesId");
            // The goods returned by addGoods gets the sale's salesId, so each sale ends up with
            // exactly one goods of its own.
            TestBackend.addGoods(shop.getString("shopId"), goods[i][0], "10", "9").put("salesId", sales[i]);
        }
        // The extras let the list open directly, without going through the dashboard and marketing
        // screens.
        N_YuanOrN_NOrSalesActivity list = Screens.open(N_YuanOrN_NOrSalesActivity.class,
                new Intent().putExtra("n_or", "n_zhe").putExtra("Type", "4"));
        ((ViewGroup) list.findViewById(R.id.wechat_tab)).getChildAt(1).performClick();
        ListView rows = ((Fragment) ReflectionHelpers.getField(list, "startFragment")).getView().findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(rows) == 2);
        // Because the newer sale comes first, row 0 is expected to show the second sale with the
        // pear and row 1 the first sale with the apple.
        for (int i = 0; i < 2; i++) { // 新的在前
            ListView rowGoods = row(rows, i).findViewById(R.id.lvs);
            assertEquals(goods[1 - i][1], text(row(rows, i), R.id.tv_market_name));
            assertEquals(1, rowGoods.getAdapter().getCount());
            assertEquals(goods[1 - i][0], text(row(rowGoods, 0), R.id.tv_name));
        }

        // The row is removed while holding the backend's monitor, so the removal does not
        // interleave with other code that locks the same object.
        synchronized (backend()) {
            // This removes the first sale, which is the one shown in row 1.
            backend().table("shopSales").remove(backend().find("shopSales", "salesId", sales[0]));
        }
        ShadowToast.reset();
        // Deletes the row whose sale has just been removed from the backend.
        row(rows, 1).findViewById(R.id.tv_market_delete).performClick();
        // Pending work is allowed to finish before reading the latest toast; a missing toast also
        // passes, because null is not the success text.
        TestBackend.settle();
        org.junit.Assert.assertNotEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** 新建活动页的规则：结束时间早于开始、活动名称为空、活动值为空 */
    @Test
    public void newPromotionNeedsAnEndAfterItsStartANameAndAValue() throws Exception {
        myShop("规则超市");
        // Opens the new-activity page directly with salesType 5 and type 1.
        MyShopAddDiscountActivity add = Screens.open(MyShopAddDiscountActivity.class,
                new Intent().putExtra("salesType", "5").putExtra("type", "1"));
        // The end time is moved to the earliest year, which puts it before the page's default
        // start, so the commit is refused.
        Screens.click(add, R.id.rl_end_time);
        pickEarliestYear();
        Screens.clickShowsOwnToast(add, R.id.commit_bt, "结束时间不能小于开始时间");

        // A fresh page is opened so that the bad end time from the previous check does not carry
        // over.
        add = Screens.open(MyShopAddDiscountActivity.class, new Intent().putExtra("salesType", "5").putExtra("type", "1"));
        Screens.type(add, R.id.et_new_activitypice, "9.9");
        Screens.clickShowsOwnToast(add, R.id.commit_bt, "活动名称不能为空");

        // 活动值为空：页面提示，不提交
        Screens.type(add, R.id.tv_discount_name, "九块九");
        // Clearing the value after the name is set leaves only the missing value to be reported.
        Screens.type(add, R.id.et_new_activitypice, "");
        Screens.clickShowsOwnToast(add, R.id.commit_bt, "请设置活动值");
        // The refused commit must not leave a saved row behind.
        assertNull(backend().find("shopSales", "name", "九块九"));
    }

    /** 编辑活动时先后打开开始、结束时间框都直接确定：零点结束的时间照旧，不带上开始时间的时分 */
    @Test
    public void editingAPromotion_confirmingBothDateDialogsKeepsAMidnightEnd() throws Exception {
        myShop("零点超市");
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() zeroes every field, including seconds and milliseconds, so the start and end are
        // exact minute values; month index 2 is the third month, since Calendar months start at 0.
        c.clear();
        c.set(2027, 2, 10, 10, 30);
        long start = c.getTimeInMillis();
        // The end is set to hour 0 and minute 0, while the start carries 10:30, so any mix-up
        // between the two shows up in the end time.
        c.set(2027, 2, 31, 0, 0);
        long end = c.getTimeInMillis();
        // A status of 1 from the save request is taken as the sale being stored.
        assertEquals(1, TestBackend.post(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.SAVE_SALES_INFO, TestBackend.params("name", "月底清仓",
                "stime", "" + start, "etime", "" + end, "salesType", "4", "value", "8")).optInt("status"));
        JSONObject sale = backend().find("shopSales", "name", "月底清仓");
        // The extras pass the stored sale's id, times, value and name, so the page opens as an
        // edit of that row.
        MyShopAddDiscountActivity edit = Screens.open(MyShopAddDiscountActivity.class, new Intent().putExtra("type", "2")
                .putExtra("salesType", "4").putExtra("stimer", "" + start).putExtra("etimer", "" + end)
                .putExtra("value", "8").putExtra("salesId", sale.getString("salesId")).putExtra("name", "月底清仓"));
        Screens.click(edit, R.id.rl_start_time);
        // The main looper is drained so the dialog opened by the click is shown before it is
        // fetched.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Screens.click(edit, R.id.rl_end_time);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Screens.click(edit, R.id.commit_bt);
        Screens.waitToast("编辑成功 ");
        // Confirming both dialogs without changes must leave both times as stored, including the
        // midnight end.
        assertEquals(start + "-" + end, sale.getLongValue("stime") + "-" + sale.getLongValue("etime"));
    }

    /** 日期框的五个滚轮并排（年月日时分），下面的确定与取消有高度：点下一年的那一行再确定 */
    @Test
    public void theDateDialogsWheelsStandSideBySideAboveItsButtons() throws Exception {
        MyShopAddDiscountActivity add = Screens.open(MyShopAddDiscountActivity.class,
                new Intent().putExtra("salesType", "4").putExtra("type", "1"));
        Screens.click(add, R.id.rl_start_time);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        View year = d.findViewById(R.id.id_year), minute = d.findViewById(R.id.id_minute);
        // Equal tops together with the larger left edge checked below mean the year and minute
        // wheels sit in one row.
        assertEquals(year.getTop(), minute.getTop());
        assertTrue(minute.getLeft() > year.getLeft());
        // A height of zero would mean the buttons had been squeezed out of the layout below the
        // wheels.
        assertTrue(d.findViewById(R.id.btn_confirm).getHeight() > 0 && d.findViewById(R.id.btn_cancel).getHeight() > 0);
        ((ViewGroup) year).getChildAt(3).performClick();
        d.findViewById(R.id.btn_confirm).performClick();
        // The expected year comes from the device clock, so the assertion follows the current
        // year.
        int next = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        assertTrue(text(add.getWindow().getDecorView(), R.id.tv_start_time).startsWith(next + "-"));
    }

    /** 旧版限时折扣页（没有入口，直接打开）保存活动，添加商品设折扣，搜商品添加，再移除 */
    @Test
    public void legacyLimitScaleSavesAddsGoodsWithTheirDiscountAndRemovesThem() throws Exception {
        JSONObject shop = myShop("旧版超市");
        JSONObject apple = TestBackend.addGoods(shop.getString("shopId"), "苹果", "10", "10");
        JSONObject pear = TestBackend.addGoods(shop.getString("shopId"), "梨", "6", "6");
        LimitScaleActivity limit = Screens.open(LimitScaleActivity.class, new Intent());
        Screens.type(limit, R.id.name_et, "限时抢");
        Screens.click(limit, R.id.save_bt);
        Screens.waitToast("保存成功");
        // A successful save is expected to close the legacy page.
        Screens.runUntil(limit::isFinishing);
        JSONObject sale = backend().find("shopSales", "name", "限时抢");
        // This legacy page is expected to store its sale with salesType 1, unlike the newer page.
        assertEquals(1, sale.getIntValue("salesType"));

        // Reopening the page must load the saved sale back into the name field.
        LimitScaleActivity again = Screens.open(LimitScaleActivity.class, new Intent());
        Screens.runUntil(() -> text(again.getWindow().getDecorView(), R.id.name_et).equals("限时抢"));
        Screens.click(again, R.id.add_good_tv);
        AddMarketingGoodActivity add = Screens.open(Screens.started(AddMarketingGoodActivity.class));
        ListView found = add.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(found) == 2);
        assertEquals("苹果", text(row(found, 1), R.id.good_name_tv));
        // The action on a listed goods opens a dialog where its discount is entered before the
        // goods is added.
        row(found, 1).findViewById(R.id.action_tv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.goods_sales_et)).setText("8");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitToast("添加成功");
        assertEquals(sale.getString("salesId"), apple.getString("salesId"));
        // The legacy page is expected to list goods already added to the sale.
        ListView inSale = again.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(inSale) == 1);
        assertEquals("苹果", text(row(inSale, 0), R.id.good_name_tv));

        // Searching from the add page opens a separate search activity with the matching goods.
        Screens.type(add, R.id.search_et, "梨");
        Screens.click(add, R.id.search_iv);
        SearchMarketingGoodsActivity search = Screens.open(Screens.started(SearchMarketingGoodsActivity.class));
        ListView matches = search.findViewById(R.id.listview_lv);
        TestBackend.waitUntil(() -> count(matches) == 1);
        row(matches, 0).findViewById(R.id.action_tv).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.goods_sales_et)).setText("9");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitToast("添加成功");
        assertEquals(sale.getString("salesId"), pear.getString("salesId"));

        // After the second add, both goods are expected in the legacy page's list.
        Screens.runUntil(() -> count(inSale) == 2);
        ShadowToast.reset();
        // The same action view on a listed row removes that goods from the sale.
        row(inSale, 1).findViewById(R.id.action_tv).performClick();
        Screens.waitToast("移除成功");
        // After one removal, exactly one goods is still linked to the sale's salesId.
        assertEquals(1, backend().count("goods", "salesId", sale.getString("salesId")));
    }

    /** 旧版活动页的规则：活动名称为空、结束时间早于开始 */
    @Test
    public void legacyPromotionNeedsANameAndAnEndAfterItsStart() throws Exception {
        myShop("旧规则超市");
        LimitScaleActivity limit = Screens.open(LimitScaleActivity.class, new Intent());
        // Saving with an empty name is checked first, before any time is set.
        Screens.clickShowsOwnToast(limit, R.id.save_bt, "活动名称不能为空");
        Screens.type(limit, R.id.name_et, "限时抢");
        // The end time is set to the earliest year, which puts it before the start; the name is
        // already filled in, so only the time rule can refuse the save.
        Screens.click(limit, R.id.end_time_tv);
        pickEarliestYear();
        Screens.clickShowsOwnToast(limit, R.id.save_bt, "结束时间不能小于开始时间");
    }

    /** 添加营销商品页的规则：搜索的商品名为空，限时折扣的折扣、N元的价格为空 */
    @Test
    public void addingLegacyGoodsNeedsAGoodsNameADiscountAndAPrice() throws Exception {
        JSONObject shop = myShop("旧商品超市");
        TestBackend.addGoods(shop.getString("shopId"), "桃", "5", "5");
        // The type extra is passed as an int here; 1 makes the dialog ask for a discount and 2,
        // below, for a price.
        AddMarketingGoodActivity add = Screens.open(AddMarketingGoodActivity.class, new Intent().putExtra("type", 1));
        // Searching with an empty name is refused with a toast, while the list still loads the
        // shop's goods.
        Screens.clickShowsOwnToast(add, R.id.search_iv, "商品名不能为空");
        ListView found = add.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(found) == 1);
        row(found, 0).findViewById(R.id.action_tv).performClick();
        ShadowToast.reset();
        // Confirming the dialog with its field left empty must raise the missing-discount toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitToast("折扣不能为空");

        // With type 2 the same flow is expected to ask for a price instead.
        add = Screens.open(AddMarketingGoodActivity.class, new Intent().putExtra("type", 2));
        ListView nYuan = add.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(nYuan) == 1);
        row(nYuan, 0).findViewById(R.id.action_tv).performClick();
        ShadowToast.reset();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming with an empty price field raises the missing-price toast.
        Screens.waitToast("价格不能为空");
    }
}
