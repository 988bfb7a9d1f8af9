/*
 * Drives each tab of MainActivity through its bottom buttons against the shared test backend and
 * checks what each tab shows and where its clicks lead. Each test seeds its own shops, goods or
 * users directly into the backend tables, and places them at coordinates far from other tests'
 * shops. It stores a location in MyApplication.sp the way the app does, then opens the main page
 * and switches to a tab with the tab helper. It waits for the asynchronous answers to fill the
 * views and then reads rows through the adapters. Because all tests share one backend, category
 * and sale lists are filtered to this test's own shops before comparing.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dradario.rhy.XJSJ.Screens.adapterOf;
import static com.dradario.rhy.XJSJ.Screens.count;
import static com.dradario.rhy.XJSJ.Screens.row;
import static com.dradario.rhy.XJSJ.Screens.text;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.fragment.CareFragment;
import com.dradario.rhy.XJSJ.v3.fragment.HomeFragment;
import com.dradario.rhy.XJSJ.v3.fragment.SaleFragment;
import com.dradario.rhy.XJSJ.v3.fragment.SaleTypeFragment;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v4.activity.GoodDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.categary.CategaryActivity;
import com.dradario.rhy.XJSJ.v4.activity.search.SearchShopActivity;
import com.dradario.rhy.XJSJ.v4.fragment.CategaryFragment;
import com.dradario.rhy.XJSJ.v4.fragment.ChoiceFragment;
import com.dradario.rhy.XJSJ.v4.fragment.PersonFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面的标签页，经 MainActivity 的底部按钮进入：首页、分类与分类店铺列表、精选、关注、
 * 促销、个人中心。每个测试在自己的一处地点开店，离别的测试的店很远。
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once for the whole class; every test adds to the same backend data rather than
        // starting empty.
        TestBackend.fresh();
    }

    /** 关掉打开过的页面：还活着的页面晚到的回答（如精选页的下拉刷新）会在别的测试里跑 */
    @After
    public void close() {
        Screens.closeAll();
    }

    /** 如 SplashActivity 定位后那样记下位置 */
    private static void locatedAt(double lat, double lng) {
        // Values are stored as strings, for example 31.0 becomes "31.0". commit() writes
        // synchronously, so the location is stored before the main page opens and reads it.
        MyApplication.sp.edit().putString("latitude", lat + "").putString("longitude", lng + "")
                .putString("citylatitude", lat + "").putString("citylongitude", lng + "").commit();
    }

    private static MainActivity main() {
        return Screens.open(MainActivity.class, new Intent());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(MainActivity main, int buttonId, Class<T> type) {
        // Clicks the bottom button and drains the main looper so the fragment transaction
        // completes. It returns the first attached fragment of the requested type, or fails with
        // an AssertionError naming the type.
        main.findViewById(buttonId).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** 列表各行 R.id.tv_name 的文字 */
    private static List<String> names(ListView list, int nameId) {
        ListAdapter a = adapterOf(list);
        List<String> names = new ArrayList<>();
        // Each row is built with a null convertView, so every position gets a fresh view and no
        // recycled row text can leak in; text is trimmed before comparing.
        for (int i = 0; i < a.getCount(); i++) {
            names.add(((TextView) a.getView(i, null, list).findViewById(nameId)).getText().toString().trim());
        }
        return names;
    }

    @Test
    public void home_showsSlidesNoticesAndNearbyShopsNearestFirst() throws Exception {
        double lat = 31.0, lng = 121.0;
        // Worked distances from the located point: 0.002° of latitude is about 222 m, 0.03° of
        // longitude at 31° is about 2.85 km, and 0.05° of latitude is about 5.55 km. That gives
        // the expected nearest-first order; the shop 1° away, about 111 km, must not appear at
        // all.
        TestBackend.addShop("远一点的水果店", "22", lat + 0.05, lng);
        TestBackend.addShop("最近的便利店", "21", lat + 0.002, lng);
        TestBackend.addShop("不远的中餐馆", "11", lat, lng + 0.03);
        TestBackend.addShop("别的城市的店", "11", lat + 1, lng);
        locatedAt(lat, lng);

        MainActivity main = main();
        HomeFragment home = tab(main, R.id.tab_home, HomeFragment.class);
        ListView shops = home.getView().findViewById(R.id.show_shop_list);
        TestBackend.waitUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);

        List<String> names = names(shops, R.id.tv_name);
        assertEquals(java.util.Arrays.asList("最近的便利店", "不远的中餐馆", "远一点的水果店"), names);
        TextView distance = adapterOf(shops).getView(0, null, shops).findViewById(R.id.tv_distance);
        // 0.002° × about 111 km per degree gives the 222 m shown for the nearest shop.
        assertEquals("222m", distance.getText().toString());

        ViewPager slides = home.getView().findViewById(R.id.view_pager);
        TestBackend.waitUntil(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.is_slide_show_rl).getVisibility());
        TextView notice = home.getView().findViewById(R.id.gg_nv);
        assertEquals("配送时间调整", notice.getText().toString());
    }

    @Test
    public void categoryTab_andCategaryActivity_listTheShopsOfACategory() throws Exception {
        JSONObject a = TestBackend.addShop("分类测试果园", "22", 32.0, 120.0);
        JSONObject b = TestBackend.addShop("分类测试鲜果铺", "22", 32.01, 120.0);
        TestBackend.addShop("分类测试便利店", "21", 32.0, 120.01);

        MainActivity main = main();
        CategaryFragment tab = tab(main, R.id.tab_categary, CategaryFragment.class);
        ListView classes = tab.getView().findViewById(R.id.lv_categary);
        TestBackend.waitUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        // Expects four top-level classes. Row 1 is the one whose grid holds two child categories,
        // and clicking child position 1 must open the list for category "22".
        assertEquals(4, classes.getAdapter().getCount());
        View row = classes.getAdapter().getView(1, null, classes);
        assertEquals("超市便利", ((TextView) row.findViewById(R.id.tv_categary)).getText().toString());
        GridView children = row.findViewById(R.id.gv_categary);
        assertEquals(2, children.getAdapter().getCount());
        children.performItemClick(children.getAdapter().getView(1, null, children), 1, 1);

        // The started intent may be recorded on the activity's shadow or on the application's, so
        // both are checked.
        Intent open = shadowOf(main).getNextStartedActivity();
        if (open == null) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals(CategaryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("22", open.getStringExtra("childId"));

        CategaryActivity list = Screens.open(CategaryActivity.class, open);
        assertEquals("水果生鲜", ((TextView) list.findViewById(R.id.tag_all)).getText().toString());
        ListView shops = ((PullToRefreshListView) list.findViewById(R.id.shop_list)).getRefreshableView();
        TestBackend.waitUntil(() -> shops.getAdapter() != null && adapterOf(shops) != null && adapterOf(shops).getCount() > 0);
        int expected = 0;
        List<String> ofCategory = new ArrayList<>();
        // Counts category "22" shops with status 1 straight from the shared backend table, reading
        // it while holding the backend's monitor. Shops from other test classes are included.
        ShopBackend backend = TestBackend.start();
        synchronized (backend) {
            for (JSONObject s : backend.table("shops")) {
                if ("22".equals(s.getString("shopCategoryId")) && s.getIntValue("status") == 1) {
                    expected++;
                    ofCategory.add(s.getString("name"));
                }
            }
        }
        // The first page holds at most 10 rows. For example, 13 matching shops show 10 rows and 3
        // show 3.
        assertEquals(Math.min(expected, 10), adapterOf(shops).getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapterOf(shops).getCount(); i++) {
            View r = adapterOf(shops).getView(i, null, shops);
            names.add(((TextView) r.findViewById(R.id.shop_name)).getText().toString());
        }
        // 其它测试类也在这个分类里开店，第一页未必轮到这两家：列出的都是这个分类的店
        assertTrue(names.toString(), ofCategory.containsAll(names) && ofCategory.contains(a.getString("name"))
                && ofCategory.contains(b.getString("name")));
        // The "21" shop from this test must be filtered out of category "22".
        assertFalse(names.contains("分类测试便利店"));
        // 行的图片、店名、评分与标签都在 to_layout 里：点它打开这一行的店
        View first = adapterOf(shops).getView(0, null, shops);
        String shown = ((TextView) first.findViewById(R.id.to_layout).findViewById(R.id.shop_name)).getText().toString();
        first.findViewById(R.id.to_layout).performClick();
        Intent shop = shadowOf(list).getNextStartedActivity();
        // The started intent's shopId is looked up in the backend to prove the clicked row opened
        // its own shop, not just some shop.
        assertEquals(shown, backend.find("shops", "shopId", shop.getStringExtra("shopId")).getString("name"));
        // 行的“咨询”和这家店聊天
        first.findViewById(R.id.shop_chat).performClick();
        // The chat is addressed by the shop's shown name.
        assertEquals(shown, Screens.started(ChatActivity.class).getStringExtra("toUserName"));
    }

    @Test
    public void categoryTab_listsEachClassOnceWhenOpenedAgain() throws Exception {
        MainActivity main = main();
        CategaryFragment tab = tab(main, R.id.tab_categary, CategaryFragment.class);
        ListView classes = tab.getView().findViewById(R.id.lv_categary);
        TestBackend.waitUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        int shown = classes.getAdapter().getCount();

        // 切到首页再回来：分类页的视图重建，分类再取一次
        tab(main, R.id.tab_home, HomeFragment.class);
        CategaryFragment again = tab(main, R.id.tab_categary, CategaryFragment.class);
        // Lets the second class request finish before counting, so a duplicate append would show
        // up as a larger count.
        TestBackend.settle();
        ListView reloaded = again.getView().findViewById(R.id.lv_categary);
        assertEquals(shown, reloaded.getAdapter().getCount());
    }

    /** 点开分类或排序的弹出列表，点 word 那一行 */
    private static void pick(CategaryActivity list, int opener, String word) throws Exception {
        // The previous popup is captured so the wait ends only when the click has shown a new one.
        // Every row whose text equals word is clicked; the loop does not stop at the first match.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.click(list, opener);
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.class_list);
        for (int i = 0; i < count(rows); i++) {
            if (text(row(rows, i), R.id.tv_class_name).equals(word)) {
                row(rows, i).performClick();
            }
        }
    }

    /** 分类店铺页自己的控件一指可点：分类筛选、排序（列表各自重新加载）、搜索、返回 */
    @Test
    public void categaryActivity_filtersSortsSearchesAndGoesBack() throws Exception {
        TestBackend.addShop("筛选果园", "22", 34.0, 118.0);
        // Scores 3 and 5 give the two convenience stores a different order under default sorting
        // and under the rating sort.
        TestBackend.addShop("筛选普通便利店", "21", 34.0, 118.0).put("score", 3);
        TestBackend.addShop("筛选好评便利店", "21", 34.0, 118.01).put("score", 5);
        CategaryActivity list = Screens.open(CategaryActivity.class, new Intent().putExtra("className", "水果生鲜")
                .putExtra("childId", "22").putExtra("classId", "2").putExtra("groupName", "超市便利"));
        // Each control must be laid out with a non-zero size, not merely present in the view tree.
        for (int id : new int[]{R.id.backs, R.id.search_et, R.id.all_layout, R.id.sort_layout}) {
            assertTrue(list.findViewById(id).getWidth() > 0 && list.findViewById(id).getHeight() > 0);
        }
        assertEquals("默认排序", text(list.getWindow().getDecorView(), R.id.tag_sort));
        ListView shops = ((PullToRefreshListView) list.findViewById(R.id.shop_list)).getRefreshableView();
        pick(list, R.id.all_layout, "便利店");
        TestBackend.waitUntil(() -> count(shops) > 0 && names(shops, R.id.shop_name).contains("筛选普通便利店"));
        assertFalse(names(shops, R.id.shop_name).contains("筛选果园"));
        // Under default sorting the plain store is listed before the better-rated one; the sort
        // pick below must reverse this.
        assertTrue(names(shops, R.id.shop_name).indexOf("筛选普通便利店") < names(shops, R.id.shop_name).indexOf("筛选好评便利店"));
        pick(list, R.id.sort_layout, "好评优先");
        // The filter chosen earlier must survive the sort change, which the tag_all check below
        // confirms.
        TestBackend.waitUntil(() -> names(shops, R.id.shop_name).indexOf("筛选好评便利店") < names(shops, R.id.shop_name).indexOf("筛选普通便利店"));
        assertEquals("便利店", text(list.getWindow().getDecorView(), R.id.tag_all));
        assertEquals("好评优先", text(list.getWindow().getDecorView(), R.id.tag_sort));

        Screens.click(list, R.id.search_et);
        Screens.started(SearchShopActivity.class);
        Screens.click(list, R.id.backs);
        assertTrue(list.isFinishing());
    }

    @Test
    public void choiceTab_showsSelfRunShopsAndRecommendedShopsNearestFirst() throws Exception {
        double lat = 33.0, lng = 119.0;
        // Distances from the located point: the near recommended shop is 0.01° of latitude, about
        // 1.1 km, and the far one 0.1°, about 11 km. The unrecommended shop sits exactly at the
        // located point but must still be excluded.
        TestBackend.addShop("精选自营店", "21", lat, lng + 0.01).put("self", 1);
        TestBackend.addShop("精选远店", "11", lat + 0.1, lng).put("recommend", 1);
        TestBackend.addShop("精选近店", "12", lat + 0.01, lng).put("recommend", 1);
        TestBackend.addShop("没被推荐的店", "12", lat, lng);
        locatedAt(lat, lng);

        MainActivity main = main();
        ChoiceFragment tab = tab(main, R.id.tab_choice, ChoiceFragment.class);
        ListView shops = tab.getView().findViewById(R.id.lv_shop);
        TestBackend.waitUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        List<String> names = names(shops, R.id.tv_name);
        assertEquals("精选近店", names.get(0));
        assertEquals("精选远店", names.get(1));
        assertFalse(names.contains("没被推荐的店"));
        // Row 0 is the near recommended shop, which is not self-run, so its tag stays hidden.
        assertEquals(View.GONE, row(shops, 0).findViewById(R.id.tv_tag).getVisibility()); // 不是自营店
        ViewPager self = tab.getView().findViewById(R.id.view_pager);
        // The self-run shop goes into this pager rather than into the recommended list.
        assertTrue(self.getAdapter().getCount() >= 1);
    }

    @Test
    public void careTab_showsTheUsersFollowedShops() throws Exception {
        String usersId = TestBackend.register(TestBackend.newPhone(), "secret1").getString("usersId");
        JSONObject a = TestBackend.addShop("关注的洗衣店", "32", 22.56, 113.89);
        JSONObject b = TestBackend.addShop("关注的保洁", "31", 22.60, 113.89);
        TestBackend.addShop("没关注的店", "31", 22.555, 113.884);
        ShopBackend backend = TestBackend.start();
        synchronized (backend) {
            // The favorites are inserted b first, but the tab is expected to list a first. From
            // the located point, a is about 0.8 km away (0.005° lat, 0.006° lng) and b about 5 km
            // (0.045° lat), so the result is not insertion order.
            backend.table("favoriteShops").add(ShopBackend.obj("usersId", usersId, "shopId", b.getString("shopId")));
            backend.table("favoriteShops").add(ShopBackend.obj("usersId", usersId, "shopId", a.getString("shopId")));
        }
        locatedAt(22.555, 113.884);

        MainActivity main = main();
        CareFragment tab = tab(main, R.id.tab_care, CareFragment.class);
        LinearLayout shops = tab.getView().findViewById(R.id.shop_add_ll);
        TestBackend.waitUntil(() -> shops.getChildCount() > 0);
        assertEquals(2, shops.getChildCount());
        assertEquals("关注的洗衣店", ((TextView) shops.getChildAt(0).findViewById(R.id.tv_name)).getText().toString().trim());
        assertEquals("关注的保洁", ((TextView) shops.getChildAt(1).findViewById(R.id.tv_name)).getText().toString().trim());
        assertEquals("宝安区", ((TextView) tab.getView().findViewById(R.id.city_tv)).getText().toString());
        assertEquals("配送时间调整", ((TextView) tab.getView().findViewById(R.id.gg_nv)).getText().toString());
    }

    @Test
    public void saleTab_listsTheGoodsOnSaleOfAType_andBackArrowGoesHome() throws Exception {
        JSONObject shop = TestBackend.addShop("促销水果店", "22", 34.0, 118.0);
        // Original price 10.00 and sale price 6.80 make the apple a sale item. The watermelon's
        // equal prices of 20.00 keep it off the sale list, and the fried rice belongs to category
        // "11", so it is not on the fruit page.
        String apple = TestBackend.addGoods(shop.getString("shopId"), "特价苹果", "10.00", "6.80").getString("goodsId");
        TestBackend.addGoods(shop.getString("shopId"), "特价香蕉", "8.00", "5.00");
        TestBackend.addGoods(shop.getString("shopId"), "原价西瓜", "20.00", "20.00");
        JSONObject other = TestBackend.addShop("促销中餐馆", "11", 34.0, 118.0);
        TestBackend.addGoods(other.getString("shopId"), "特价炒饭", "15.00", "12.00");

        MainActivity main = main();
        SaleFragment tab = tab(main, R.id.tab_sale, SaleFragment.class);
        ViewPager pager = tab.getView().findViewById(R.id.pager);
        TestBackend.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Four pages: "全部" at position 0 and the "水果生鲜" type at position 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("全部", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("水果生鲜", pager.getAdapter().getPageTitle(3).toString());

        pager.setCurrentItem(3);
        TestBackend.idleFor(300);
        // After the pager has settled on position 3, instantiateItem hands back the fragment
        // already created for that position rather than a new one.
        SaleTypeFragment page = (SaleTypeFragment) pager.getAdapter().instantiateItem(pager, 3);
        ListView goods = page.getView().findViewById(R.id.listview_lv);
        TestBackend.waitUntil(() -> adapterOf(goods).getCount() > 0);
        List<String> names = new ArrayList<>();
        int at = -1;
        for (int i = 0; i < adapterOf(goods).getCount(); i++) {
            com.dradario.rhy.XJSJ.v3.bean.GoodsBean g = (com.dradario.rhy.XJSJ.v3.bean.GoodsBean) adapterOf(goods).getItem(i);
            // Keeps only this test's shop and remembers the apple's row index for the clicks
            // below.
            if (shop.getString("shopId").equals(g.getShopId())) { // 别的测试的店也有水果在促销
                names.add(g.getName());
                at = apple.equals(g.getGoodsId()) ? i : at;
            }
        }
        assertEquals(java.util.Arrays.asList("特价苹果", "特价香蕉"), names);
        // + 放进购物车并显示数量，行 -> 商品详情
        GoodsUtils.clearCacheGoods();
        row(goods, at).findViewById(R.id.img_add_ib).performClick();
        assertEquals("1", text(row(goods, at), R.id.number_tv));
        // Sale rows show a count after "+" but keep "−" invisible even with one item added.
        assertEquals(View.INVISIBLE, row(goods, at).findViewById(R.id.img_minus_ib).getVisibility()); // 这里的行不接 −
        row(goods, at).performClick();
        assertEquals(apple, Screens.started(GoodDetailActivity.class).getStringExtra("goodId"));
        GoodsUtils.clearCacheGoods();

        tab.getView().findViewById(R.id.back_press_iv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        // The back arrow must detach the sale tab and leave HomeFragment resumed with the home
        // button selected.
        assertTrue(tab.isDetached());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment && f.isResumed()));
    }

    @Test
    public void personTab_showsBalancePointsCouponsOrderCountsAndOpenShop() throws Exception {
        org.json.JSONObject data = TestBackend.register(TestBackend.newPhone(), "secret1");
        String usersId = data.getString("usersId");
        ShopBackend backend = TestBackend.start();
        synchronized (backend) {
            JSONObject u = backend.find("users", "usersId", usersId);
            u.put("balance", new BigDecimal("12.5"));
            u.put("score", 30);
            backend.table("coupons").add(ShopBackend.obj("usersId", usersId));
            backend.table("coupons").add(ShopBackend.obj("usersId", usersId));
            // Orders seeded for the counts: one unpaid (statusPay 0), expected as "1" in tv_daifu,
            // and two paid with statusOrder 3, expected as "2" in tv_wan. The fourth has
            // statusOrder 9, yet tv_tui is still expected to be invisible.
            backend.table("orders").add(ShopBackend.obj("ordersId", "o-" + usersId + "-1", "usersId", usersId, "shopId", "", "ctime", backend.now(), "statusPay", 0, "statusOrder", 0));
            backend.table("orders").add(ShopBackend.obj("ordersId", "o-" + usersId + "-2", "usersId", usersId, "shopId", "", "ctime", backend.now(), "statusPay", 1, "statusOrder", 3));
            backend.table("orders").add(ShopBackend.obj("ordersId", "o-" + usersId + "-3", "usersId", usersId, "shopId", "", "ctime", backend.now(), "statusPay", 1, "statusOrder", 3));
            backend.table("orders").add(ShopBackend.obj("ordersId", "o-" + usersId + "-4", "usersId", usersId, "shopId", "", "ctime", backend.now(), "statusPay", 1, "statusOrder", 9));
        }
        // 登录后 app 记下的用户
        UserInfo user = new UserInfo();
        user.setUsersId(usersId);
        user.setUsername(data.getString("username"));
        user.setPhone(data.getString("phone"));
        // Sets the user directly instead of logging in through the screens, so the tab loads this
        // user's data.
        MyApplication.getInstance().setUserInfo(user);

        MainActivity main = main();
        PersonFragment tab = tab(main, R.id.tab_person, PersonFragment.class);
        TextView balance = tab.getView().findViewById(R.id.tv_yue);
        // Balance 12.5 is expected shown with two decimals as "12.50". Waiting on it ensures the
        // user data has arrived before the other fields are read.
        TestBackend.waitUntil(() -> balance.getText().toString().equals("12.50"));
        View v = tab.getView();
        assertEquals("30", ((TextView) v.findViewById(R.id.score_tv)).getText().toString());
        assertEquals("2", ((TextView) v.findViewById(R.id.coupon_tv)).getText().toString());
        assertEquals("1", ((TextView) v.findViewById(R.id.tv_daifu)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_daifu).getVisibility());
        assertEquals("2", ((TextView) v.findViewById(R.id.tv_wan)).getText().toString());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.tv_tui).getVisibility());
        // This user has no shop, so the open-shop entry is visible and shop management is hidden.
        assertEquals(View.VISIBLE, v.findViewById(R.id.addshop_ll).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.shop_manage1_ll).getVisibility());
    }
}
