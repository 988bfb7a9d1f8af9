/*
 * Exercises the buyer-facing shop pages and goods details under Robolectric: the v4 shop page with
 * its goods and business tabs, the legacy service and goods shop pages, v4 and legacy goods
 * details, collecting shops and the collection list, and then the empty, logged-out and delisted
 * cases. Helpers seed the shared backend directly: addGroup and addGoods place goods in category
 * rows, and addFullShop adds opening hours, a phone, two reviews, a notice and a staff member.
 * Tests then open screens and assert both their text and the intents they start. The backend is
 * reset only once per class, so each test uses its own shop name and coordinates. The cart lives
 * in the GoodsUtils cache, which tests clear around their purchases so counts do not carry between
 * tests.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dradario.rhy.XJSJ.Screens.adapterOf;
import static com.dradario.rhy.XJSJ.Screens.count;
import static com.dradario.rhy.XJSJ.Screens.row;
import static com.dradario.rhy.XJSJ.Screens.text;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.fragment.HomeFragment;
import com.dradario.rhy.XJSJ.v4.activity.ConfirmPaymentActivity2;
import com.dradario.rhy.XJSJ.v4.activity.GoodDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.dradario.rhy.XJSJ.v4.fragment.CommodityFragment;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyCollectionActivity;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v4.fragment.PersonFragment;
import android.support.v4.view.ViewPager;
import com.dradario.rhy.XJSJ.v3.activity.CommentsActivity;
import com.dradario.rhy.XJSJ.v3.activity.Shop1DetailActivity;
import com.dradario.rhy.XJSJ.v3.activity.Shop2DetailActivity;
import com.dradario.rhy.XJSJ.v3.activity.ShopInfoActivity;
import com.dradario.rhy.XJSJ.v3.activity.ShopSaleInfoListActivity;
import com.dradario.rhy.XJSJ.v3.activity.GoodsDetail2Activity;
import com.dradario.rhy.XJSJ.v3.activity.GoodsDetail1Activity;
import com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity;
import com.dradario.rhy.XJSJ.v4.activity.CommentListActivity;
import com.dradario.rhy.XJSJ.v4.activity.PicManager1Activity;
import com.dradario.rhy.XJSJ.v4.activity.ShopDynamicActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopDynamicDetailActivity;
import com.dradario.rhy.XJSJ.v4.fragment.BussinessDetailFragment;
import com.dradario.rhy.XJSJ.v4.bean.ServicePersonBean;
import android.widget.GridView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 店铺页与商品详情：新版店铺页的商品与商家信息、旧版服务店铺与商品店铺、
 * 商品详情、收藏店铺、我的收藏，然后是它们依靠的规则。
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

    /**
     * The backend is reset once for the class, so shops and users from earlier tests remain and
     * every test keys its checks by its own shopId.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    /**
     * Runs after each test, so no screen from one test is still open in the next.
     */
    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Every access goes through this method, and its result is also the object the helpers lock on
     * while they edit tables.
     */
    private static ShopBackend backend() {
        return TestBackend.start();
    }

    /** 商家建的商品分组 */
    private static String addGroup(String shopId, String name) {
        // The id is "c" followed by the table's next id, and it is taken and used under the lock
        // so that no other row can claim the same number in between.
        ShopBackend b = backend();
        synchronized (b) {
            String id = "c" + b.nextId("goodsCategories");
            b.table("goodsCategories").add(ShopBackend.obj("shopId", shopId, "goodsCategoryId", id, "name", name));
            return id;
        }
    }

    private static JSONObject addGoods(String shopId, String groupId, String name, String price, String eprice) {
        // TestBackend.addGoods creates the row with the list price and the eprice, and this helper
        // then sets its group; tests pass "" as the group for goods that belong to none.
        JSONObject g = TestBackend.addGoods(shopId, name, price, eprice);
        synchronized (backend()) {
            g.put("goodsCategoryId", groupId);
        }
        return g;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * From the home list the shop row opens the v4 shop page, whose goods tab lists goods by
     * group, and tapping plus fills the cart bar.
     */
    @Test
    public void shopRowOnHome_opensTheShopPageWithItsGoodsByGroup_andPlusFillsTheCartBar() throws Exception {
        // The same coordinates are used for the shop and saved as the user's location, so the home
        // list is loaded for where this shop is.
        double lat = 40.0, lng = 116.0;
        JSONObject shop = TestBackend.addShop("店铺页快餐", "11", lat, lng);
        String shopId = shop.getString("shopId");
        String rice = addGroup(shopId, "主食"), drinks = addGroup(shopId, "饮料");
        JSONObject friedRice = addGoods(shopId, rice, "扬州炒饭", "15.00", "12.00");
        addGoods(shopId, drinks, "可乐", "3.00", "3.00");
        // commit writes the preferences synchronously, so the location is stored before
        // MainActivity is built on the next line.
        MyApplication.sp.edit().putString("latitude", lat + "").putString("longitude", lng + "").commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_home).performClick();
        ListView shops = fragment(main, HomeFragment.class).getView().findViewById(R.id.show_shop_list);
        TestBackend.waitUntil(() -> count(shops) > 0);
        // The home list comes from an asynchronous request, so its count is awaited before the
        // first row's layout is clicked to open the shop page.
        row(shops, 0).findViewById(R.id.layout).performClick();
        Intent open = Screens.started(ToShopShopDetailActivity.class);
        assertEquals(shopId, open.getStringExtra("shopId"));

        ToShopShopDetailActivity page = Screens.open(open);
        TestBackend.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.tv_name).equals("店铺页快餐"));
        View goodsTab = fragment(page, CommodityFragment.class).getView();
        ListView groups = goodsTab.findViewById(R.id.goodscategory_lv);
        ListView goods = goodsTab.findViewById(R.id.goodslists_lv);
        // Only the first group's goods are shown at first, so the goods list holds 1 row while the
        // group list holds both groups.
        TestBackend.waitUntil(() -> count(goods) == 1);
        assertEquals(2, count(groups));
        assertEquals("主食", text(goodsTab, R.id.item_tv_bian));
        assertEquals("扬州炒饭", text(row(goods, 0), R.id.name_tv));
        // The price column shows the eprice 12.00, not the list price 15.00.
        assertEquals("¥ 12.00", text(row(goods, 0), R.id.price_tv));

        // Clicking group 1 reloads the goods list with that group's goods and changes the heading
        // to the group name.
        row(groups, 1).performClick();
        TestBackend.waitUntil(() -> count(goods) == 1 && text(row(goods, 0), R.id.name_tv).equals("可乐"));
        assertEquals("饮料", text(goodsTab, R.id.item_tv_bian));

        row(groups, 0).performClick();
        TestBackend.waitUntil(() -> text(row(goods, 0), R.id.name_tv).equals("扬州炒饭"));
        View first = row(goods, 0);
        // One tap on plus gives count 1 and a total of 1 × 12.00 = 12.00; the checkout button
        // appears and the row's own counter also reads 1.
        first.findViewById(R.id.img_add_ib).performClick();
        TestBackend.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.shopping_car_des_tv).equals("共：￥12.00"));
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.count_tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.selected_bt).getVisibility());
        assertEquals("1", text(row(goods, 0), R.id.number_tv));

        first.findViewById(R.id.to_layout).performClick();
        // The row's to_layout starts the v4 goods detail, carrying the goods id under the extra
        // key "goodId".
        assertEquals(friedRice.getString("goodsId"), Screens.started(GoodDetailActivity.class).getStringExtra("goodId"));
    }

    /** 一家有营业时间、评价、动态和服务人员的店（这些由后来的页面写入） */
    private static JSONObject addFullShop(String name, String categoryId) {
        JSONObject shop = TestBackend.addShop(name, categoryId, 23.0, 113.0);
        String id = shop.getString("shopId");
        ShopBackend b = backend();
        synchronized (b) {
            // opentime is a JSON string with a start and end time and one flag per weekday, w0 to
            // w6; the business tab shows "09:00-21:00", and w0 set to 0 greys out the Sunday
            // label.
            shop.put("opentime", "{\"st\":\"09:00\",\"et\":\"21:00\",\"w0\":0,\"w1\":1,\"w2\":1,\"w3\":1,\"w4\":1,\"w5\":1,\"w6\":1}");
            shop.put("phone", "075512345678");
            // The reviewer's usersId is "u-" plus the shop id, so each full shop gets its own
            // reviewer row with a distinct name.
            b.table("users").add(ShopBackend.obj("usersId", "u-" + id, "username", "老顾客" + id, "headpic", ""));
            // Two reviews are added, scored 5 and 1; the pages show "味道不错" first, and the 1-score
            // one is the single bad review the reviews page counts.
            b.table("comments").add(ShopBackend.obj("commentId", "cm" + b.nextId("comments"), "shopId", id, "usersId", "u-" + id,
                    "content", "味道不错", "score", 5, "score01", "5", "score02", "4", "score03", "5", "score04", "5", "ctime", "2024-03-02 12:00:00"));
            b.table("comments").add(ShopBackend.obj("commentId", "cm" + b.nextId("comments"), "shopId", id, "usersId", "u-" + id,
                    "content", "送得太慢", "score", 1, "score01", "2", "score02", "1", "score03", "1", "score04", "1", "ctime", "2024-03-01 12:00:00"));
            // The notice's content "本周推出新品" is what the business tab and the dynamic list show,
            // and its title "新品上市" is what the sales-info list shows.
            b.table("shopNotices").add(ShopBackend.obj("shopNoticeId", "n" + b.nextId("shopNotices"), "shopId", id,
                    "title", "新品上市", "content", "本周推出新品", "ctime", "2024-03-03 10:00:00",
                    "stime", 1709424000000L, "etime", 4102358400000L));
        }
        // The staff member is added through TestBackend.addStaff after the lock is released.
        TestBackend.addStaff(id, "王师傅", "店长", "13800000001");
        return shop;
    }

    private static Intent shopPage(String shopId) {
        // Opens the v4 shop page for the given shop; the page reads only the shopId extra here.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ToShopShopDetailActivity.class).putExtra("shopId", shopId);
    }

    /**
     * The v4 business tab shows the summary, hours, score, reviews, notice and staff, and each
     * "more" link opens the full list.
     */
    @Test
    public void businessTab_showsSummaryHoursScoreReviewsNoticesStaff_andTheirFullLists() throws Exception {
        String shopId = addFullShop("商家信息小馆", "11").getString("shopId");
        TestBackend.addStaff(shopId, "李师傅", "技师", "13800000002"); // 启动数据文件的第二个 staff 行
        ShopBackend b = backend();
        synchronized (b) { // 店铺相册
            b.table("shopPics").add(ShopBackend.obj("shopSlideId", "p" + b.nextId("shopPics"), "shopId", shopId,
                    "pic", b.picUrl("slide1.png"), "status", 1));
        }
        ToShopShopDetailActivity page = Screens.open(shopPage(shopId));
        Screens.click(page, R.id.ll_business);
        // The cart bar is hidden while the business tab is shown.
        assertEquals(View.GONE, page.findViewById(R.id.layout_cart).getVisibility());
        View info = fragment(page, BussinessDetailFragment.class).getView();
        // The opening time is awaited because it only appears once the shop has loaded; the other
        // sections are read after it.
        TestBackend.waitUntil(() -> text(info, R.id.opentime_tv).equals("09:00-21:00"));
        // The summary reads as the shop name followed by "欢迎您".
        assertEquals("商家信息小馆欢迎您", text(info, R.id.tv_summary));
        assertEquals("4.5", text(info, R.id.tv_score));
        assertEquals("日", text(info, R.id.week1_tv)); // w0 周日休息，w6 周六营业
        // Sunday, a closed day here, is drawn in the text_grey color.
        assertEquals(page.getResources().getColor(R.color.text_grey), ((TextView) info.findViewById(R.id.week1_tv)).getCurrentTextColor());
        assertEquals("六", text(info, R.id.week7_tv));
        ListView comments = info.findViewById(R.id.lv_comments);
        // Both reviews are listed, the one scored 5 first along with the reviewer's name.
        assertEquals(2, count(comments));
        assertEquals("味道不错", text(row(comments, 0), R.id.item_comment_ping));
        assertEquals("老顾客" + shopId, text(row(comments, 0), R.id.item_comment_name));
        assertEquals("本周推出新品", text(row(info.findViewById(R.id.lv_dynamic), 0), R.id.tv_shopdynamic_content));
        ListView staffRows = info.findViewById(R.id.lv_serviceperson);
        assertEquals("王师傅", text(row(staffRows, 0), R.id.tv_person_name));
        assertEquals("技师", text(row(staffRows, 1), R.id.tv_person_job));
        // The second staff row's first picture is the backend URL for "head.png", read from the
        // adapter's ServicePersonBean rather than from a view.
        assertEquals(b.picUrl("head.png"), ((ServicePersonBean) staffRows.getAdapter().getItem(1)).getPic1());

        // "more" opens the full review list, which repeats the score of 4.5 and lists both
        // reviews, with the bad one second.
        info.findViewById(R.id.tv_more).performClick();
        CommentListActivity all = Screens.open(Screens.started(CommentListActivity.class));
        assertEquals("4.5", text(all.getWindow().getDecorView(), R.id.tv_score));
        ListView allComments = all.findViewById(R.id.lv_comments);
        TestBackend.waitUntil(() -> count(allComments) == 2);
        assertEquals("送得太慢", text(row(allComments, 1), R.id.item_comment_ping));

        // The notice's "more" link opens the full dynamic list, and clicking its row opens the
        // same detail page the owner's list uses.
        info.findViewById(R.id.tv_dynamic_more).performClick();
        ShopDynamicActivity news = Screens.open(Screens.started(ShopDynamicActivity.class));
        ListView newsList = news.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(newsList) == 1);
        assertEquals("本周推出新品", text(row(newsList, 0), R.id.tv_title));
        newsList.performItemClick(row(newsList, 0), 0, 0);
        ShopDynamicDetailActivity one = Screens.open(Screens.started(ShopDynamicDetailActivity.class));
        Screens.runUntil(() -> text(one.getWindow().getDecorView(), R.id.tv_content).equals("本周推出新品"));
        assertEquals("新品上市", text(one.getWindow().getDecorView(), R.id.tv_title));

        // The staff list shows both workers, and the add-worker button stays hidden because this
        // is the buyer's view.
        info.findViewById(R.id.service_person_more).performClick();
        ServerWorkerListActivity staff = Screens.open(Screens.started(ServerWorkerListActivity.class));
        ListView workers = staff.findViewById(R.id.workers_gv);
        Screens.runUntil(() -> count(workers) == 2);
        assertEquals("李师傅", text(row(workers, 1), R.id.worker_name_tv));
        assertEquals(View.GONE, staff.findViewById(R.id.addworker_bt).getVisibility());

        // The shop picture opens the album, which loads the single shopPics row added above.
        Screens.click(page, R.id.iv_pic);
        PicManager1Activity album = Screens.open(Screens.started(PicManager1Activity.class));
        GridView pics = album.findViewById(R.id.gv_all_pic);
        Screens.runUntil(() -> pics.getAdapter().getCount() == 1);
    }

    private static Intent intent(Class<?> type, String key, String value) {
        // Like shopPage, but for any activity and any single string extra.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    /** 店铺页的促销公告和评价：公告进促销信息页，评价进评价页，差评只列差评 */
    private static void salesInfoAndReviews(android.app.Activity page) throws Exception {
        View root = page.getWindow().getDecorView();
        assertEquals("用户评价(2)", text(root, R.id.shop_commentcount_tv));
        assertEquals("味道不错", text(root, R.id.tv_content));
        // The notice row opens the sales-info list, whose first row shows the notice title.
        Screens.click(page, R.id.gg_nv);
        ShopSaleInfoListActivity sales = Screens.open(Screens.started(ShopSaleInfoListActivity.class));
        ListView salesList = sales.findViewById(R.id.message_list);
        assertEquals("新品上市", text(row(salesList, 0), R.id.msg_content_tv));

        // The review area opens CommentsActivity, whose bad-review tab counts only the 1-score
        // review.
        Screens.click(page, R.id.layout_item);
        CommentsActivity reviews = Screens.open(Screens.started(CommentsActivity.class));
        assertEquals("差评(1)", text(reviews.getWindow().getDecorView(), R.id.bad_comments_tv));
        ListView list = reviews.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(list) == 2);
        // Switching to the bad-review tab reloads the list with only the 1-score review.
        Screens.click(reviews, R.id.bad_comments_tv);
        // 差评出来就算：下拉刷新收起要等它的最短加载时间，列表此时已是差评
        TestBackend.idleFor(200);
        TestBackend.waitUntil(() -> count(list) == 1 && text(row(list, 0), R.id.tv_content).equals("送得太慢"));
    }

    /**
     * The legacy service shop page shows hours, summary, the shop's services and its staff, then
     * opens the sales info and the reviews.
     */
    @Test
    public void serviceShopPage_showsServicesStaffAndHours_andOpensSalesInfoAndReviews() throws Exception {
        String shopId = addFullShop("上门保洁", "31").getString("shopId");
        // The service is added without a group, and the list shows it with its eprice.
        addGoods(shopId, "", "深度保洁", "100.00", "88.00");
        Shop1DetailActivity page = Screens.open(intent(Shop1DetailActivity.class, "shopId", shopId));
        View root = page.getWindow().getDecorView();
        TestBackend.waitUntil(() -> text(root, R.id.opentime_tv).equals("09:00-21:00"));
        assertEquals("上门保洁欢迎您", ((com.ms.square.android.expandabletextview.ExpandableTextView) page.findViewById(R.id.shop_summary_tv)).getText().toString());
        ListView services = page.findViewById(R.id.shop1_good_lv);
        TestBackend.waitUntil(() -> count(services) == 1);
        assertEquals("深度保洁", text(row(services, 0), R.id.goods_name_tv));
        // Only the start "¥ 88" is checked, so the decimals after the eprice are not fixed by this
        // test.
        assertTrue(text(row(services, 0), R.id.price_tv).startsWith("¥ 88"));
        // The staff pager has one page for the single staff member that addFullShop added.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.serve_person_vp)).getAdapter().getCount());
        salesInfoAndReviews(page);
    }

    /**
     * The legacy goods shop page shows the shared sections, opens its goods by group, and a buyer
     * adds two items and reaches order confirmation.
     */
    @Test
    public void goodsShopPage_opensItsGoodsByGroup_salesInfoAndReviews_andABuyerChecksOut() throws Exception {
        String owner = Screens.newUser(); // 先是店主：看过店铺管理，在账号管理里退出登录
        JSONObject corner = addFullShop("街角超市", "21");
        String shopId = corner.getString("shopId");
        // The shop is made to belong to the new user, so the dashboard opened next shows it as his
        // own.
        corner.put("usersId", backend().find("users", "phone", owner).getString("usersId"));
        corner.put("license", 0); // 未认证，如开店页开的店
        // The owner's dashboard is opened and awaited until it shows the shop name; then the owner
        // logs out from MyInfoActivity and confirms the dialog.
        View board = Screens.open(com.dradario.rhy.XJSJ.v4.activity.ShopManagerNewActivity.class, new Intent()).getWindow().getDecorView();
        TestBackend.waitUntil(() -> text(board, R.id.tv_shopmanager_shopname).equals("街角超市"));
        Screens.click(Screens.open(com.dradario.rhy.XJSJ.v3.activity.MyInfoActivity.class, new Intent()), R.id.logout_bt);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.newUser(); // 没开店的买家，在这台手机上接着登录
        String snacks = addGroup(shopId, "零食"), drinks = addGroup(shopId, "饮品");
        addGoods(shopId, snacks, "薯片", "6.00", "5.00");
        String water = addGoods(shopId, drinks, "矿泉水", "2.00", "2.00").getString("goodsId");
        // The goods groups are added after the dashboard visit, and the shop page opened here is
        // the buyer's view.
        Shop2DetailActivity page = Screens.open(intent(Shop2DetailActivity.class, "shopId", shopId));
        View root = page.getWindow().getDecorView();
        TestBackend.waitUntil(() -> text(root, R.id.opentime_tv).equals("09:00-21:00"));
        assertEquals("街角超市欢迎您", ((com.ms.square.android.expandabletextview.ExpandableTextView) page.findViewById(R.id.shop_summary_tv)).getText().toString());
        salesInfoAndReviews(page);

        // The shop picture opens ShopInfoActivity, the goods list of this shop, starting on the
        // first group.
        Screens.click(page, R.id.shop_iv);
        ShopInfoActivity goodsPage = Screens.open(Screens.started(ShopInfoActivity.class));
        ListView groups = goodsPage.findViewById(R.id.goodscategory_lv);
        ListView goods = goodsPage.findViewById(R.id.goodslists_lv);
        Screens.runUntil(() -> count(goods) == 1);
        assertEquals("街角超市", text(goodsPage.getWindow().getDecorView(), R.id.shopname_tv));
        assertEquals("零食", text(row(groups, 0), R.id.name_tv));
        assertEquals("薯片", text(row(goods, 0), R.id.name_tv));
        // The cart cache is cleared before adding, so the counts and totals below count only this
        // test's two items.
        GoodsUtils.clearCacheGoods();
        row(goods, 0).findViewById(R.id.img_add_ib).performClick();
        // Clicking group 1 through performItemClick switches the list to the drinks group.
        groups.performItemClick(row(groups, 1), 1, 1);
        Screens.runUntil(() -> count(goods) == 1 && text(row(goods, 0), R.id.name_tv).equals("矿泉水"));
        row(goods, 0).findViewById(R.id.img_add_ib).performClick();
        // The water row's counter reads 1 after one plus; the snack added before stays in the
        // cart.
        assertEquals("1", text(row(goods, 0), R.id.number_tv));
        assertEquals(View.INVISIBLE, row(goods, 0).findViewById(R.id.img_minus_ib).getVisibility()); // 这里的行不接 −
        row(goods, 0).performClick();
        // Clicking the row itself opens the v4 goods detail for the water.
        assertEquals(water, Screens.started(GoodDetailActivity.class).getStringExtra("goodId"));
        Screens.click(goodsPage, R.id.selected_bt);
        ConfirmPaymentActivity2 confirm = Screens.open(Screens.started(ConfirmPaymentActivity2.class));
        // The total adds the two eprices, 5.00 + 2.00 = 7.0, shown with one decimal.
        TestBackend.waitUntil(() -> text(confirm.getWindow().getDecorView(), R.id.total_money_tv).equals("总计￥7.0"));
        // The confirmation list has one row per item, two here.
        assertEquals(2, count(confirm.findViewById(R.id.conffirm_pay)));
        // The cart is cleared again so the two items do not carry into later tests.
        GoodsUtils.clearCacheGoods();
    }

    /**
     * PublicUtils.startActivity2GoodsDetail receives these ids: with GOODS_SHOP it starts
     * GoodsDetail2Activity, and with SERVICE_SHOP it starts GoodsDetail1Activity, as the test
     * below asserts.
     */
    private static final String GOODS_SHOP = "29FCFAF9EDD2375DE050AA0A1B2B54AF", SERVICE_SHOP = "29FCFAF9EDD4375DE050AA0A1B2B54AF";

    /**
     * The v4 and legacy goods details show the same goods' name, prices, stock and reviews, and
     * their plus buttons fill the cart cache.
     */
    @Test
    public void goodsDetails_v4AndLegacy_showPicturesPriceStockDescription_andReviews() throws Exception {
        String shopId = TestBackend.addShop("详情水果店", "22", 24.0, 114.0).getString("shopId");
        String goodsId = addGoods(shopId, "", "芒果", "20.00", "16.00").getString("goodsId");
        ShopBackend b = backend();
        synchronized (b) {
            // The reviewer row's id is built from goodsId, so the two reviews of this goods point
            // to their own user.
            b.table("users").add(ShopBackend.obj("usersId", "u-" + goodsId, "username", "买过芒果的人", "headpic", ""));
            // The reviews are scored 5 and 3; the 3 falls in the middle tab counted below.
            b.table("comments").add(ShopBackend.obj("shopId", shopId, "goodsId", goodsId, "usersId", "u-" + goodsId,
                    "content", "很甜", "score", 5, "ctime", "2024-04-02 12:00:00"));
            b.table("comments").add(ShopBackend.obj("shopId", shopId, "goodsId", goodsId, "usersId", "u-" + goodsId,
                    "content", "有点小", "score", 3, "ctime", "2024-04-01 12:00:00"));
        }
        GoodDetailActivity v4 = Screens.open(intent(GoodDetailActivity.class, "goodId", goodsId));
        View v4Root = v4.getWindow().getDecorView();
        TestBackend.waitUntil(() -> text(v4Root, R.id.goods_name_tv).equals("芒果"));
        // The price line shows the eprice 16.00 per portion, and the crossed-out line shows the
        // list price 20.00.
        assertEquals("￥16.00/1份", text(v4Root, R.id.goods_price_tv));
        assertEquals("￥20.00/1份", text(v4Root, R.id.old_price_tv));
        assertEquals("详情水果店", text(v4Root, R.id.tv_name));
        GoodsUtils.clearCacheGoods();
        // Adding to the cart gives 1 and plus raises it to 2, read straight from the cache.
        Screens.click(v4, R.id.btn_add_card);
        Screens.click(v4, R.id.add_iv);
        assertEquals(2, GoodsUtils.getCountFromCacheGoods(goodsId));
        // Opened again, the detail reads the cached count, so the counter row is visible and shows
        // 2.
        GoodDetailActivity again = Screens.open(intent(GoodDetailActivity.class, "goodId", goodsId));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_num).getVisibility());
        assertEquals("2", text(again.getWindow().getDecorView(), R.id.number_tv));
        GoodsUtils.clearCacheGoods();

        PublicUtils.startActivity2GoodsDetail(v4, GOODS_SHOP, goodsId, false);
        GoodsDetail2Activity legacy = Screens.open(Screens.started(GoodsDetail2Activity.class));
        View root = legacy.getWindow().getDecorView();
        // The stock of 100 was not set here; it comes with the row TestBackend.addGoods created.
        TestBackend.waitUntil(() -> text(root, R.id.goods_inventory_tv).equals("库存：100"));
        assertEquals("芒果", text(root, R.id.goods_name_tv));
        assertEquals("￥16.00", text(root, R.id.goods_price_tv));
        // Two plus taps give 2 on the legacy page, and the cart total count is also 2 since the
        // cache was cleared before.
        Screens.click(legacy, R.id.add_iv);
        Screens.click(legacy, R.id.add_iv);
        assertEquals("2", text(root, R.id.number_tv));
        assertEquals(2, GoodsUtils.getShopCarGoodsCount());
        GoodsUtils.clearCacheGoods();
        // The review count "(2)" covers both reviews of this goods.
        assertEquals("用户评价(2)条", text(root, R.id.comment_count_tv));
        Screens.click(legacy, R.id.comment_ll);
        CommentsActivity reviews = Screens.open(Screens.started(CommentsActivity.class));
        assertEquals("中评(1)", text(reviews.getWindow().getDecorView(), R.id.middle_comments_tv));
        ListView list = reviews.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(list) == 2);
        assertEquals("很甜", text(row(list, 0), R.id.tv_content));

        // The same goods id, passed with SERVICE_SHOP, opens the legacy service goods detail,
        // which loads the same name.
        PublicUtils.startActivity2GoodsDetail(v4, SERVICE_SHOP, goodsId, false);
        GoodsDetail1Activity service = Screens.open(Screens.started(GoodsDetail1Activity.class));
        Screens.runUntil(() -> text(service.getWindow().getDecorView(), R.id.goods_name_tv).equals("芒果"));
    }

    /** 注册并在登录页登录的用户，回答 usersId */
    private static String loggedInUser() throws Exception {
        // Screens.newUser registers and logs in, returning the phone number, which is mapped to
        // the user's usersId.
        return backend().find("users", "phone", Screens.newUser()).getString("usersId");
    }

    /**
     * Scans favoriteShops under the lock and returns true at the first row that matches both the
     * user and the shop; duplicate rows do not change the answer.
     */
    private static boolean collected(String usersId, String shopId) {
        ShopBackend b = backend();
        synchronized (b) {
            for (JSONObject f : b.table("favoriteShops")) {
                if (usersId.equals(f.getString("usersId")) && shopId.equals(f.getString("shopId"))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The star on the v4 page toggles the collection, and the legacy page's collect checkbox then
     * collects the shop again.
     */
    @Test
    public void starOnTheShopPage_collectsAndUncollectsTheShop() throws Exception {
        String usersId = loggedInUser();
        String shopId = TestBackend.addShop("收藏测试店", "12", 25.0, 115.0).getString("shopId");
        ToShopShopDetailActivity page = Screens.open(shopPage(shopId));
        TestBackend.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.tv_name).equals("收藏测试店"));
        Screens.click(page, R.id.iv_collection);
        Screens.waitToast("已收藏");
        assertTrue(collected(usersId, shopId));
        Thread.sleep(250);
        Screens.click(page, R.id.iv_collection);
        Screens.waitToast("已取消收藏");
        assertTrue(!collected(usersId, shopId));

        Shop2DetailActivity legacy = Screens.open(intent(Shop2DetailActivity.class, "shopId", shopId));
        // The checkbox gets its click listener only after the page has loaded, so the test waits
        // for the listener before clicking.
        TestBackend.waitUntil(() -> legacy.findViewById(R.id.collect_chk).hasOnClickListeners());
        Screens.click(legacy, R.id.collect_chk);
        Screens.waitToast("已收藏");
        // The shop was uncollected just before, so this click collects it again, checking the box
        // and storing the row.
        assertTrue(((android.widget.CheckBox) legacy.findViewById(R.id.collect_chk)).isChecked());
        assertTrue(collected(usersId, shopId));
    }

    /**
     * The collection list from the person tab shows both collected shops, and each row opens the
     * kind of page that suits its shop.
     */
    @Test
    public void myCollectionFromThePersonTab_listsTheCollectedShops_andARowOpensItsKindOfPage() throws Exception {
        String usersId = loggedInUser();
        JSONObject service = TestBackend.addShop("我收藏的洗衣店", "32", 26.0, 116.0);
        JSONObject food = TestBackend.addShop("我收藏的甜品店", "12", 26.0, 116.0);
        ShopBackend b = backend();
        synchronized (b) {
            // The two favorites are stored directly, so the list depends only on this user's rows.
            b.table("favoriteShops").add(ShopBackend.obj("usersId", usersId, "shopId", service.getString("shopId")));
            b.table("favoriteShops").add(ShopBackend.obj("usersId", usersId, "shopId", food.getString("shopId")));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_person).performClick();
        TestBackend.waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PersonFragment));
        fragment(main, PersonFragment.class).getView().findViewById(R.id.my_collection_ll).performClick();
        MyCollectionActivity mine = Screens.open(Screens.started(MyCollectionActivity.class));
        ListView list = mine.findViewById(R.id.listview_lv);
        Screens.runUntil(() -> count(list) == 2);
        // The second shop added is listed first; its name is trimmed because the view's text can
        // carry spaces around it.
        assertEquals("我收藏的甜品店", ((TextView) row(list, 0).findViewById(R.id.good_name_tv)).getText().toString().trim());
        // The laundry row opens the legacy service page Shop1DetailActivity, while the dessert row
        // opens the v4 shop page, both with the right shopId.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(service.getString("shopId"), Screens.started(Shop1DetailActivity.class).getStringExtra("shopId"));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(food.getString("shopId"), Screens.started(ToShopShopDetailActivity.class).getStringExtra("shopId"));
    }

    /**
     * A shop with no goods, reviews, notices or staff shows an empty goods list and cart and hides
     * those sections on both the v4 and legacy pages.
     */
    @Test
    public void aShopWithNoGoodsOrReviews_showsNoGoodsAndHidesItsEmptySections() throws Exception {
        String shopId = TestBackend.addShop("空空的店", "11", 27.0, 117.0).getString("shopId");
        ToShopShopDetailActivity page = Screens.open(shopPage(shopId));
        TestBackend.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.tv_name).equals("空空的店"));
        assertEquals(0, count(fragment(page, CommodityFragment.class).getView().findViewById(R.id.goodslists_lv)));
        // With nothing added, the cart bar shows its empty text instead of a total.
        assertEquals("购物车是空的", text(page.getWindow().getDecorView(), R.id.shopping_car_des_tv));
        Screens.click(page, R.id.ll_business);
        View info = fragment(page, BussinessDetailFragment.class).getView();
        TestBackend.waitUntil(() -> info.findViewById(R.id.comment_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, info.findViewById(R.id.dynamic_layout).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.service_layout).getVisibility());

        Shop1DetailActivity legacy = Screens.open(intent(Shop1DetailActivity.class, "shopId", shopId));
        // The legacy page still shows the review header, with (0), but hides its goods section and
        // its review section.
        TestBackend.waitUntil(() -> text(legacy.getWindow().getDecorView(), R.id.shop_commentcount_tv).equals("用户评价(0)"));
        TestBackend.waitUntil(() -> legacy.findViewById(R.id.goods_ll).getVisibility() == View.GONE);
        assertEquals(View.GONE, legacy.findViewById(R.id.is_comment_show_ll).getVisibility());
    }

    /**
     * With no user logged in, both the legacy collect box and the v4 star send the user to login,
     * and no favorite row is stored.
     */
    @Test
    public void collectingWithoutAUser_opensLoginAndStoresNothing() throws Exception {
        String shopId = TestBackend.addShop("没登录也想收藏", "12", 28.0, 118.0).getString("shopId");
        Shop1DetailActivity legacy = Screens.open(intent(Shop1DetailActivity.class, "shopId", shopId));
        TestBackend.waitUntil(() -> legacy.findViewById(R.id.collect_chk).hasOnClickListeners());
        Screens.click(legacy, R.id.collect_chk);
        Screens.started(LoginActivity.class);
        // The box stays unchecked after the redirect, so nothing was collected on the device
        // either.
        assertTrue(!((android.widget.CheckBox) legacy.findViewById(R.id.collect_chk)).isChecked());

        ToShopShopDetailActivity page = Screens.open(shopPage(shopId));
        TestBackend.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.tv_name).equals("没登录也想收藏"));
        Screens.click(page, R.id.iv_collection);
        Screens.waitToast("请先登录");
        Screens.started(LoginActivity.class);
        ShopBackend b = backend();
        synchronized (b) {
            // Counts favorites for this shop under the lock; 0 means neither page stored anything.
            assertEquals(0, b.count("favoriteShops", "shopId", shopId));
        }
    }

    /**
     * After the chat screen has opened with no user logged in, checking out from the goods detail
     * leads to login, not to order confirmation.
     */
    @Test
    public void orderingWithoutAUser_afterOpeningTheChat_opensLogin() throws Exception {
        String shopId = TestBackend.addShop("没登录也想买", "22", 30.0, 120.0).getString("shopId");
        String goodsId = addGoods(shopId, "", "香蕉", "5.00", "4.00").getString("goodsId");
        GoodDetailActivity page = Screens.open(intent(GoodDetailActivity.class, "goodId", goodsId));
        TestBackend.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.goods_name_tv).equals("香蕉"));
        // 聊天页读了当前用户；那之后仍没有登录：选好了去登录页，不去确认订单
        Screens.click(page, R.id.iv_chat);
        Screens.started(com.hyphenate.chatuidemo.ui.ChatActivity.class);
        // The cart is cleared before and after, so the single item added here is the only one in
        // the cache.
        GoodsUtils.clearCacheGoods();
        Screens.click(page, R.id.btn_add_card);
        Screens.click(page, R.id.selected_bt);
        Screens.started(LoginActivity.class);
        GoodsUtils.clearCacheGoods();
    }

    /**
     * Once a goods row has status 0 both goods details show the removed message; note the v4
     * screen takes the "goodId" extra and the legacy one "goodsId".
     */
    @Test
    public void aGoodsItemTheBackendNoLongerHas_showsItsMessage() throws Exception {
        String shopId = TestBackend.addShop("下架了的店", "22", 29.0, 119.0).getString("shopId");
        JSONObject goods = addGoods(shopId, "", "过季草莓", "30.00", "25.00");
        synchronized (backend()) {
            // The goods row is changed under the lock, after creation, so the details load it as
            // unavailable.
            goods.put("status", 0);
        }
        Screens.open(intent(GoodDetailActivity.class, "goodId", goods.getString("goodsId")));
        Screens.waitToast("商品不存在或已下架");
        Screens.open(intent(GoodsDetail2Activity.class, "goodsId", goods.getString("goodsId")));
        Screens.waitToast("商品不存在或已下架");
    }
}
