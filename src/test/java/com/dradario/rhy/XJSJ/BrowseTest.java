/*
 * Robolectric tests that drive browsing screens end to end against the in-process TestBackend, by
 * clicking views and reading the rows built by adapters. The backend is reset only once per class,
 * so every test adds shops and goods with its own names and coordinates, and the few that edit
 * shared tables keep their assertions to their own data or undo the edit. Each test starts with a
 * stored Shenzhen location and ends with all screens closed. Because the main looper is paused,
 * steps and pump advance the simulated clock in 5 ms slices and run only tasks that are due, while
 * real time passes between rounds so backend answers can arrive.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.activity.GetCityActivity;
import com.dradario.rhy.XJSJ.v3.activity.GonggaoActivity;
import com.dradario.rhy.XJSJ.v3.activity.GonggaoListActivity;
import com.dradario.rhy.XJSJ.v3.activity.NearShop1Activity;
import com.dradario.rhy.XJSJ.v3.activity.NearShop2Activity;
import com.dradario.rhy.XJSJ.v3.activity.PathPlanActivity;
import com.dradario.rhy.XJSJ.v3.activity.SearchForHomeActivity;
import com.dradario.rhy.XJSJ.v3.activity.SearchGoodsActivity;
import com.dradario.rhy.XJSJ.v3.activity.SearchShop1Activity;
import com.dradario.rhy.XJSJ.v3.activity.Shop1DetailActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.fragment.CareFragment;
import com.dradario.rhy.XJSJ.v3.fragment.HomeFragment;
import com.dradario.rhy.XJSJ.v3.fragment.SaleFragment;
import com.dradario.rhy.XJSJ.v3.fragment.ServerShopGridFragment;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v4.activity.GoodDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.LimitBuyActivity;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.home.GetAddressActivity;
import com.dradario.rhy.XJSJ.v4.activity.search.SearchResultActivity;
import com.dradario.rhy.XJSJ.v4.activity.search.SearchShopActivity;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import cn.iwgang.countdownview.CountdownView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 浏览（一）：选城市与区县、平台公告、搜店铺 v4 与 v3、附近商家、服务商家、
 * 平台促销活动、搜商品，以及它们的规则。每个测试用自己的店名和地点。
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once for the whole class, so data added by one test is still there for the tests
        // after it.
        TestBackend.fresh();
    }

    @Before
    public void locatedInShenzhen() {
        // Coordinates are stored as strings; commit writes synchronously, so the screen opened
        // next already reads this location.
        MyApplication.sp.edit().putString("latitude", "22.555").putString("longitude", "113.884").commit();
    }

    @After
    public void close() {
        // About 2 s of simulated clock lets pending posts and animations finish before every
        // screen is closed, so no callback reaches a screen after it has gone.
        steps(400);
        Screens.closeAll();
    }

    // ------------------------------------------------------------------ helpers

    /** 主页面；测试结束时关掉，它的标签页不再收 EventBus 的事件 */
    private static MainActivity main() {
        return Screens.open(MainActivity.class, new Intent());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(MainActivity main, int buttonId, Class<T> type) {
        // Idling after the click lets the fragment transaction commit; the first fragment of the
        // requested type is returned, and if none is attached the test fails with an
        // AssertionError.
        main.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * 让时钟走着，直到 done 成立，再走 2 秒让下拉刷新收回。下拉刷新（PtrFrameLayout）滚动时每一帧都 post 自己，
     * 时钟不走就永远滚不完，所以这里每走 5 毫秒只跑已到期的任务（looper 的 idle 会在同一时刻一直跑下去）。
     */
    private static void pump(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time, because steps moves SystemClock and would make a
        // simulated deadline pass far too fast.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round advances about 200 ms of simulated clock. Once done holds, a further 2 s
            // lets the pull-to-refresh retract before the caller continues.
            steps(40);
            if (done.getAsBoolean()) {
                steps(400);
                return;
            }
            assertTrue("no answer within 10 s", System.currentTimeMillis() < end);
            // Real time passes between rounds, giving answers that are not produced on the main
            // looper a chance to arrive.
            Thread.sleep(20);
        }
    }

    private static void steps(int n) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < n; i++) {
            // Under Robolectric this advances the simulated clock by 5 ms rather than blocking the
            // thread.
            SystemClock.sleep(5);
            // At most 100 tasks run per slice, so a task that keeps reposting itself for the
            // current time cannot lock the loop. A next time of 0 means nothing is queued, and a
            // time later than now ends the slice.
            for (int k = 0; k < 100; k++) {
                long next = looper.getNextScheduledTaskTime().toMillis();
                if (next == 0 || next > SystemClock.uptimeMillis()) {
                    break;
                }
                looper.runOneTask();
            }
        }
    }

    private static ListAdapter adapterOf(AdapterView<?> list) {
        Object a = list.getAdapter();
        // Lists with headers or footers wrap their adapter, so unwrapping keeps counts and
        // positions limited to data rows; a list with one header and two items reports 2, not 3.
        return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : (ListAdapter) a;
    }

    private static int count(AdapterView<?> list) {
        // Returns 0 instead of failing while a screen has not yet set its adapter, so waits can
        // poll it safely.
        return list.getAdapter() == null || adapterOf(list) == null ? 0 : adapterOf(list).getCount();
    }

    private static View row(AdapterView<?> list, int i) {
        // Builds a new, unattached row view each time with no recycled view; clicks on it reach
        // only listeners the adapter set on the row itself, and two calls return two different
        // views.
        return adapterOf(list).getView(i, null, (ViewGroup) list);
    }

    /** 各行 id 的文字 */
    private static List<String> texts(AdapterView<?> list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            // Fails with a ClassCastException or NullPointerException if a row lacks a TextView
            // with that id; text is trimmed, so padding spaces do not matter.
            names.add(((TextView) row(list, i).findViewById(id)).getText().toString().trim());
        }
        return names;
    }

    private static PopupWindow popup() {
        // Returns the popup the application showed most recently, which may be an earlier one if
        // the latest click opened nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 输入框得到焦点，像用户点了它（页面收键盘时要用到页面的当前焦点） */
    private static void focus(View et) {
        et.requestFocus();
        shadowOf((android.app.Activity) et.getContext()).setCurrentFocus(et);
    }

    /** 在输入框里按回车（页面的 OnKeyListener） */
    private static void enter(EditText et) {
        focus(et);
        // Only the key-down event is sent, so it is the page's ACTION_DOWN handling that runs.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static JSONObject shop(String name, String category, double lat, double lng, double score) {
        JSONObject s = TestBackend.addShop(name, category, lat, lng);
        // The score is set on the JSON object that addShop returned; the sort test picks 4.99
        // against 4.98 so the two shops differ by just 0.01.
        s.put("score", score);
        return s;
    }

    /** 列表里有 first，而且 second 不在列表里或在它后面 */
    private static boolean before(List<String> names, JSONObject first, JSONObject second) {
        // With names [A, B], before(A, B) is true and before(B, A) false; with [B] alone,
        // before(A, B) is false because A is missing.
        int a = names.indexOf(first.getString("name")), b = names.indexOf(second.getString("name"));
        return a >= 0 && (b < 0 || a < b);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString().trim();
    }

    // ------------------------------------------------------------------ tests

    /** 首页的城市 -> GetAddressActivity，选城市再选区县，首页显示该区县和那里的店 */
    @Test
    public void homeCity_pickCityThenArea_homeShowsTheAreaAndItsShops() throws Exception {
        // The shop sits near the area picked later, so it should appear on the home list only
        // after that switch.
        shop("朝阳选城测试店", "11", 39.925, 116.445, 4.5);
        MainActivity main = main();
        HomeFragment home = tab(main, R.id.tab_home, HomeFragment.class);
        // A condition that is already true still runs one 200 ms round and the 2 s tail, enough
        // for the first refresh to retract.
        pump(() -> true); // 首页第一次下拉刷新收回
        home.getView().findViewById(R.id.city_tv).performClick();
        GetAddressActivity pick = Screens.open(Screens.started(GetAddressActivity.class));

        ListView cities = pick.findViewById(R.id.city_lists);
        // Waits for all 26 rows; row 0 has no city buttons and row 1 has 北京市 as its first.
        TestBackend.waitUntil(() -> count(cities) == 26);
        LinearLayout b = row(cities, 1).findViewById(R.id.ll_citys);
        assertEquals("北京市", text(b.getChildAt(0)));
        assertEquals(0, ((LinearLayout) row(cities, 0).findViewById(R.id.ll_citys)).getChildCount());
        b.getChildAt(0).performClick();
        TextView chosen = pick.findViewById(R.id.choose_city);
        assertEquals("当前城市:\t北京市", chosen.getText().toString());

        // 城市的区县取回后，在弹窗里选朝阳区
        TestBackend.waitUntil(() -> {
            // Every attempt opens a new area popup. If the areas have not arrived yet it is
            // dismissed, so the next attempt's popup() reads a freshly filled grid.
            pick.findViewById(R.id.choose_aerea).performClick();
            GridView areas = popup().getContentView().findViewById(R.id.city_list);
            boolean ready = count(areas) == 2 && texts(areas, R.id.txt_titles).contains("朝阳区");
            if (!ready) {
                popup().dismiss();
            }
            return ready;
        });
        GridView areas = popup().getContentView().findViewById(R.id.city_list);
        assertEquals(Arrays.asList("东城区", "朝阳区"), texts(areas, R.id.txt_titles));
        // Picking an area closes the picker at once and stores that area's latitude as the string
        // 39.921.
        row(areas, 1).performClick();
        assertTrue(pick.isFinishing());
        assertEquals("39.921", MyApplication.sp.getString("citylatitude", ""));

        TextView city = home.getView().findViewById(R.id.city_tv);
        assertEquals("朝阳区", city.getText().toString());
        ListView shops = home.getView().findViewById(R.id.show_shop_list);
        // Waits until the home list reloads for the new area and contains this test's shop.
        pump(() -> count(shops) > 0 && texts(shops, R.id.tv_name).contains("朝阳选城测试店"));
    }

    /** 关注页的城市 -> GetCityActivity，省、市、区县逐级点，选定后关注页按该区县刷新 */
    @Test
    public void careCity_pickProvinceCityDistrict_careTabShowsTheDistrict() throws Exception {
        MainActivity main = main();
        CareFragment care = tab(main, R.id.tab_care, CareFragment.class);
        care.getView().findViewById(R.id.city_tv).performClick();
        GetCityActivity pick = Screens.open(Screens.started(GetCityActivity.class));
        ListView list = pick.findViewById(R.id.listview_lv);

        TestBackend.waitUntil(() -> texts(list, R.id.area_name_tv).equals(Arrays.asList("北京市", "广东省")));
        // Each item click replaces the whole list with the next level, so the next wait checks the
        // new level's exact rows before going on.
        list.performItemClick(row(list, 1), 1, 1);
        TestBackend.waitUntil(() -> texts(list, R.id.area_name_tv).equals(Arrays.asList("广州市", "深圳市")));
        assertEquals("广东省", text(pick.findViewById(R.id.privince_name_tv)));
        list.performItemClick(row(list, 1), 1, 1);
        TestBackend.waitUntil(() -> texts(list, R.id.area_name_tv).equals(Arrays.asList("福田区", "南山区", "宝安区")));
        assertEquals("深圳市", text(pick.findViewById(R.id.city_name_tv)));
        list.performItemClick(row(list, 1), 1, 1);

        // The picker closes only after the final pick has been handled, hence the pump rather than
        // an immediate check.
        pump(pick::isFinishing);
        assertEquals("22.533", MyApplication.sp.getString("citylatitude", ""));
        TextView city = care.getView().findViewById(R.id.city_tv);
        // The label on the care tab updates later than the stored latitude, so it is waited for
        // separately.
        pump(() -> "南山区".equals(city.getText().toString()));
    }

    /** 首页公告栏（一指点在栏里滚动的公告上）-> 公告列表（新的在前）-> 公告详情 */
    @Test
    public void homeNotices_listThenDetail() throws Exception {
        MainActivity main = main();
        HomeFragment home = tab(main, R.id.tab_home, HomeFragment.class);
        View notice = home.getView().findViewById(R.id.gg_nv), bar = home.getView().findViewById(R.id.gg_ll);
        TestBackend.waitUntil(() -> notice.getHeight() > 0);
        assertTrue(notice.getLeft() < bar.getWidth() / 2 && notice.getRight() > bar.getWidth() / 2); // 栏的正中落在公告上
        // The touch lands at half the bar's width, which the assertion above has shown falls on
        // the scrolling notice.
        Screens.touch(bar, 0.5f);
        Intent open = Screens.started(GonggaoListActivity.class);
        // Type "0" is the extra the notice bar sends to the list screen.
        assertEquals("0", open.getStringExtra("type"));
        GonggaoListActivity list = Screens.open(open);
        ListView rows = list.findViewById(R.id.listview_lv);
        pump(() -> count(rows) == 2);
        // The newer notice comes first, as the list's date on row 0 and the detail page's date for
        // row 1 show.
        assertEquals(Arrays.asList("配送时间调整", "平台上线公告"), texts(rows, R.id.gg_title_tv));
        assertEquals("2024-02-01", text(row(rows, 0).findViewById(R.id.gg_time_common_tv)));

        row(rows, 1).performClick();
        GonggaoActivity detail = Screens.open(Screens.started(GonggaoActivity.class));
        TextView title = detail.findViewById(R.id.gg_title_tv);
        TestBackend.waitUntil(() -> "平台上线公告".equals(title.getText().toString()));
        assertEquals("2024-01-01", text(detail.findViewById(R.id.gg_time_tv)));
    }

    /** 首页搜索 -> v4 搜索页（热词、历史）-> 结果：店名或其商品名含关键词的店；行、路线、聊天 */
    @Test
    public void searchV4_keywordFindsShopsByNameAndGoods_rowsOpenShopRouteAndChat() throws Exception {
        // 登录后 app 记下的用户（聊天要用）
        UserInfo user = new UserInfo();
        // Registers a new user and stores its id as the logged-in user, because the chat button
        // needs a current user.
        user.setUsersId(TestBackend.register(TestBackend.newPhone(), "secret1").getString("usersId"));
        MyApplication.getInstance().setUserInfo(user);
        // The first shop matches by its own name and the second only through its goods; the third
        // has neither, so the exact two-row result shows it is left out.
        JSONObject byName = shop("榴莲飘香甜品", "12", 40.1, 117.1, 4.6);
        JSONObject byGoods = shop("街角小馆", "11", 40.1, 117.2, 4.8);
        TestBackend.addGoods(byGoods.getString("shopId"), "榴莲酥", "12.00", "12.00");
        TestBackend.addGoods(shop("不相干的店", "11", 40.1, 117.3, 4.9).getString("shopId"), "米饭", "2.00", "2.00");

        MainActivity main = main();
        HomeFragment home = tab(main, R.id.tab_home, HomeFragment.class);
        home.getView().findViewById(R.id.search_et).performClick();
        SearchShopActivity search = Screens.open(Screens.started(SearchShopActivity.class));
        ViewGroup hot = search.findViewById(R.id.mflowLayout);
        // Four hot words are expected, with 水果 first; no history has been saved yet.
        TestBackend.waitUntil(() -> hot.getChildCount() == 4);
        assertEquals("水果", text(hot.getChildAt(0)));
        assertEquals("暂无搜索历史", text(search.findViewById(R.id.history_title)));

        EditText box = search.findViewById(R.id.search_content);
        box.setText("榴莲");
        // Enter runs the search, records the word in the history list and starts the result screen
        // with the word under the extra key "conetnt".
        enter(box);
        ListView history = search.findViewById(R.id.hist_list);
        assertEquals(Arrays.asList("榴莲"), texts(history, R.id.history_txt));
        assertEquals("搜索历史", text(search.findViewById(R.id.history_title)));

        Intent open = Screens.started(SearchResultActivity.class);
        assertEquals("榴莲", open.getStringExtra("conetnt"));
        SearchResultActivity result = Screens.open(open);
        ListView rows = result.findViewById(R.id.search_result_list);
        TestBackend.waitUntil(() -> count(rows) > 0);
        // The shop matched through its goods is listed before the one matched by name.
        assertEquals(Arrays.asList("街角小馆", "榴莲飘香甜品"), texts(rows, R.id.tv_name));

        View first = row(rows, 0);
        // One row offers three targets: the row body opens the shop, the location button opens a
        // route with the shop's name and latitude, and the message button opens a chat addressed
        // to the shop's name.
        first.findViewById(R.id.layout).performClick();
        assertEquals(byGoods.getString("shopId"), Screens.started(ToShopShopDetailActivity.class).getStringExtra("shopId"));
        first.findViewById(R.id.ll_location).performClick();
        Intent route = Screens.started(PathPlanActivity.class);
        assertEquals("街角小馆", route.getStringExtra("shopname"));
        assertEquals(40.1, route.getDoubleExtra("latitude", 0), 1e-9);
        first.findViewById(R.id.img_messages).performClick();
        assertEquals("街角小馆", Screens.started(ChatActivity.class).getStringExtra("toUserName"));
        assertEquals(byName.getString("name"), texts(rows, R.id.tv_name).get(1));
    }

    /** 附近商家的搜索 -> v3 搜店页；商品管理的搜索 -> SearchForHomeActivity，边输入边搜 */
    @Test
    public void searchV3_fromNearShop2_andSearchForHome_fromGoodsManage() throws Exception {
        // Both names contain 炸酱; category 11 is the one the from=2 search keeps later and 31 is
        // the one it drops.
        shop("老北京炸酱面馆", "11", 41.0, 118.0, 4.6);
        shop("炸酱上门保洁", "31", 41.0, 118.1, 4.7);

        NearShop2Activity near = Screens.open(NearShop2Activity.class, new Intent().putExtra("position", 1).putExtra("type", "全部"));
        // Calls the screen's search handler directly with a null view instead of clicking a
        // button.
        near.search(null);
        com.dradario.rhy.XJSJ.v3.activity.SearchShopActivity search = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v3.activity.SearchShopActivity.class));
        ViewGroup hot = search.findViewById(R.id.search_hot_fl);
        TestBackend.waitUntil(() -> hot.getChildCount() == 4);
        EditText box = search.findViewById(R.id.search_et);
        box.setText("炸酱");
        focus(box);
        // Focus is set first because the page uses the current focus when it hides the keyboard;
        // the IME search action then runs the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = search.findViewById(R.id.listview_lv);
        pump(() -> count(rows) == 2);
        assertEquals(Arrays.asList("炸酱上门保洁", "老北京炸酱面馆"), texts(rows, R.id.tv_name));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.tv_tag).getVisibility()); // 不是自营店
        // The searched word is saved under "pastshop"; the next screen shows it as a chip.
        assertEquals("炸酱", MyApplication.sp.getString("pastshop", ""));

        // from=2 的 v3 搜店页只搜非服务类店铺（SEARCH_NAMOLSHOP_URL）
        com.dradario.rhy.XJSJ.v3.activity.SearchShopActivity normal = Screens.open(
                com.dradario.rhy.XJSJ.v3.activity.SearchShopActivity.class, new Intent().putExtra("from", "2"));
        assertEquals("炸酱", text(((ViewGroup) normal.findViewById(R.id.past_add_ll)).getChildAt(0)));
        ((ViewGroup) normal.findViewById(R.id.past_add_ll)).getChildAt(0).performClick();
        ListView normalRows = normal.findViewById(R.id.listview_lv);
        pump(() -> count(normalRows) > 0);
        assertEquals(Arrays.asList("老北京炸酱面馆"), texts(normalRows, R.id.tv_name));

        SearchForHomeActivity home = Screens.open(SearchForHomeActivity.class, new Intent().putExtra("from", "1"));
        ((EditText) home.findViewById(R.id.search_content)).setText("面馆");
        ListView homeRows = home.findViewById(R.id.listview_lv);
        TestBackend.waitUntil(() -> count(homeRows) > 0);
        assertEquals(Arrays.asList("老北京炸酱面馆"), texts(homeRows, R.id.tv_name));
        homeRows.performItemClick(row(homeRows, 0), 0, 0);
        Screens.started(ToShopShopDetailActivity.class);
    }

    /** 首页搜店边输入边搜，搜索记录只记下按回车时的词，不记输入途中的每个前缀 */
    @Test
    public void searchForHome_historyKeepsTheEnteredWordNotEachPrefix() throws Exception {
        shop("前缀牛肉面馆", "11", 41.5, 118.5, 4.5);
        // Clearing the saved history first means the final check sees only what this test records.
        MyApplication.sp.edit().putString("pastshop", "").commit();
        SearchForHomeActivity home = Screens.open(SearchForHomeActivity.class, new Intent().putExtra("from", "1"));
        EditText box = home.findViewById(R.id.search_content);
        ListView rows = home.findViewById(R.id.listview_lv);
        for (String typed : new String[]{"牛", "牛肉", "牛肉面"}) { // 一个字一个字地输入，每次都搜出这家店
            box.setText(typed);
            // For each prefix, settle and then wait until the shop appears, so every partial word
            // really gets searched before the next one is typed.
            TestBackend.settle();
            pump(() -> texts(rows, R.id.tv_name).contains("前缀牛肉面馆"));
        }
        enter(box);
        // The history equals exactly the word entered with Enter, so none of the prefixes searched
        // along the way were saved.
        assertEquals("牛肉面", MyApplication.sp.getString("pastshop", ""));
    }

    /** 附近商家（无入口，带 position/type 启动）：分类弹窗列出分组下的分类，选一个只列该分类的店、选全部分类不再筛；排序弹窗改变店铺的先后 */
    @Test
    public void nearShop2_categoryPopupAndSortPopupReorderTheShops() throws Exception {
        JSONObject popular = shop("人气第一水果店", "22", 42.0, 119.1, 4.98);
        // good outscores popular by 0.01, so the rating sort should put good first.
        JSONObject good = shop("好评第一便利店", "21", 42.0, 119.0, 4.99);
        ShopBackend backend = TestBackend.start();
        // Tables are edited while holding the backend's lock.
        synchronized (backend) {
            for (int i = 0; i < 3; i++) {
                // Three paid orders, with unique ids, for popular are meant to make it come first
                // under the popularity sort.
                backend.table("orders").add(ShopBackend.obj("ordersId", "near2-" + i, "usersId", "", "shopId",
                        popular.getString("shopId"), "ctime", backend.now(), "statusPay", 1, "statusOrder", 7));
            }
        }
        NearShop2Activity near = Screens.open(NearShop2Activity.class,
                new Intent().putExtra("title", "附近商家").putExtra("shopClassId", "2").putExtra("position", 1).putExtra("type", "全部"));
        assertEquals("附近商家", text(near.findViewById(R.id.tv_title)));
        ListView rows = near.findViewById(R.id.listview_lv);
        pump(() -> count(rows) > 0);

        near.findViewById(R.id.all_category_ll).performClick();
        // This popup's content view is the category list itself.
        ListView categories = (ListView) popup().getContentView();
        // The popup offers "all" plus the two categories of group 2; picking one closes the popup
        // and filters the list.
        assertEquals(Arrays.asList("全部分类", "便利店", "水果生鲜"), texts(categories, R.id.name_tv));
        categories.performItemClick(row(categories, 1), 1, 1);
        assertEquals("便利店", text(near.findViewById(R.id.all_category_tv)));
        assertFalse(popup().isShowing());
        pump(() -> count(rows) > 0 && texts(rows, R.id.tv_shop_categoryname).stream().allMatch("便利店"::equals));
        near.findViewById(R.id.all_category_ll).performClick();
        ListView again = (ListView) popup().getContentView();
        again.performItemClick(row(again, 0), 0, 0); // 全部分类：不再按分类筛
        // After choosing "all", rows from the other category must come back.
        pump(() -> texts(rows, R.id.tv_shop_categoryname).contains("水果生鲜"));

        near.findViewById(R.id.capacity_sort_ll).performClick();
        // The near_rl entry selects 好评优先 and, further down, good_rl selects 人气最高, as the labels
        // checked right after each click show.
        popup().getContentView().findViewById(R.id.near_rl).performClick();
        assertEquals("好评优先", text(near.findViewById(R.id.capacity_sort_tv)));
        pump(() -> before(texts(rows, R.id.tv_name), good, popular));

        near.findViewById(R.id.capacity_sort_ll).performClick();
        popup().getContentView().findViewById(R.id.good_rl).performClick();
        assertEquals("人气最高", text(near.findViewById(R.id.capacity_sort_tv)));
        pump(() -> before(texts(rows, R.id.tv_name), popular, good));

        // The row is looked up by name because the list also holds shops from earlier tests.
        int at = texts(rows, R.id.tv_name).indexOf(popular.getString("name"));
        assertEquals(View.GONE, row(rows, at).findViewById(R.id.tv_tag).getVisibility()); // 不是自营店
        rows.performItemClick(row(rows, at), at, at);
        assertEquals(popular.getString("shopId"), Screens.started(ToShopShopDetailActivity.class).getStringExtra("shopId"));
    }

    /** 服务商家：分类页签各列该分类的服务店铺，弹窗换页，搜索服务商家 -> 店铺页 */
    @Test
    public void nearShop1_serviceShopsByCategory_andSearch() throws Exception {
        // Two service shops in categories 31 and 32 and one convenience store; the search further
        // down must return only the two service shops.
        JSONObject clean = shop("蓝天家政保洁", "31", 43.0, 120.0, 4.5);
        JSONObject wash = shop("蓝天干洗店", "32", 43.0, 120.1, 4.5);
        shop("蓝天便利店", "21", 43.0, 120.2, 4.5);

        NearShop1Activity near = Screens.open(NearShop1Activity.class, new Intent());
        ViewPager pager = near.findViewById(R.id.pager);
        // The pager's adapter is set only once the categories arrive; it holds "all" plus two
        // category pages, and page 2 is 洗衣.
        TestBackend.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("洗衣", pager.getAdapter().getPageTitle(2).toString());

        near.findViewById(R.id.show_type_ll).performClick();
        GridView types = popup().getContentView().findViewById(R.id.category_gv);
        assertEquals(Arrays.asList("全部", "家政保洁", "洗衣"), texts(types, R.id.name_tv));
        // Picking the third popup entry moves the pager to page 2 and closes the popup.
        types.performItemClick(row(types, 2), 2, 2);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(popup().isShowing());
        // instantiateItem returns the page-2 fragment, and idling lets its view be created before
        // the grid is read.
        ServerShopGridFragment page = (ServerShopGridFragment) pager.getAdapter().instantiateItem(pager, 2);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = page.getView().findViewById(R.id.servershop_gv);
        pump(() -> count(grid) > 0);
        List<String> names = texts(grid, R.id.name_tv);
        assertTrue(names.toString(), names.contains(wash.getString("name")));
        // Page 2 lists the laundry shop but not the cleaning shop, so each page is filtered by its
        // category.
        assertFalse(names.contains(clean.getString("name")));

        near.findViewById(R.id.search_tv).performClick();
        SearchShop1Activity search = Screens.open(Screens.started(SearchShop1Activity.class));
        ((EditText) search.findViewById(R.id.search_et)).setText("蓝天");
        search.findViewById(R.id.search_tv).performClick();
        GridView found = search.findViewById(R.id.servershop_gv);
        pump(() -> count(found) > 0);
        assertEquals(Arrays.asList("蓝天家政保洁", "蓝天干洗店"), texts(found, R.id.name_tv));
        found.performItemClick(row(found, 1), 1, 1);
        assertEquals(wash.getString("shopId"), Screens.started(Shop1DetailActivity.class).getStringExtra("shopId"));
    }

    /** 首页“限时抢购” -> 活动页：图片、到结束的倒计时、活动中的商品（已抢、剩余），行 -> 商品详情 */
    @Test
    public void limitBuy_fromHomeTile_showsCountdownAndTheEventsGoods() throws Exception {
        JSONObject s = shop("抢购测试果园", "22", 44.0, 121.0, 4.5);
        // Only the first goods is put into sale 1; the second, from the same shop, must stay off
        // the event page.
        JSONObject g = TestBackend.addGoods(s.getString("shopId"), "抢购车厘子", "50.00", "39.90");
        TestBackend.addGoods(s.getString("shopId"), "不在活动里的梨", "5.00", "4.00");
        ShopBackend backend = TestBackend.start();
        synchronized (backend) {
            backend.table("sysSaleGoods").add(ShopBackend.obj("salesId", "1", "goodsId", g.getString("goodsId")));
            JSONArray items = new JSONArray();
            // One order holding 3 of the sale goods is what the row shows as 已抢3份.
            items.add(ShopBackend.obj("goodsId", g.getString("goodsId"), "name", "抢购车厘子", "num", 3));
            backend.table("orders").add(ShopBackend.obj("ordersId", "limit-1", "usersId", "", "shopId", s.getString("shopId"),
                    "ctime", backend.now(), "statusPay", 1, "statusOrder", 1, "goods", items));
        }

        MainActivity main = main();
        HomeFragment home = tab(main, R.id.tab_home, HomeFragment.class);
        View tile = home.getView().findViewById(R.id.ll_limitbuy);
        // The tile is already visible before the answer arrives, so settle first; the click must
        // carry the sale id that comes with the answer.
        TestBackend.settle(); // 首页的回答到了（磁贴先就显示着，活动 id 随回答来）
        pump(() -> tile.getVisibility() == View.VISIBLE);
        tile.performClick();
        Intent open = Screens.started(LimitBuyActivity.class);
        // Extras tag 1 and sysSalesId "1" name the event to show.
        assertEquals(1, open.getIntExtra("tag", -1));
        assertEquals("1", open.getStringExtra("sysSalesId"));
        LimitBuyActivity page = Screens.open(open);
        ListView goods = page.findViewById(R.id.lv_goods);
        TestBackend.waitUntil(() -> count(goods) > 0);
        List<String> names = texts(goods, R.id.tv_name);
        assertFalse(names.contains("不在活动里的梨"));
        View r = row(goods, names.indexOf("抢购车厘子"));
        assertEquals("抢购车厘子", text(r.findViewById(R.id.tv_name)));
        assertEquals("抢购测试果园", text(r.findViewById(R.id.tv_shopname)));
        assertEquals("已抢3份", text(r.findViewById(R.id.tv_yiqiang)));
        assertEquals("剩余100份", text(r.findViewById(R.id.tv_remainder)));
        assertEquals("39.90", text(r.findViewById(R.id.tv_price)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_countdown).getVisibility());
        // The countdown must have more than 24 h left: 24 × 3600 × 1000 = 86,400,000 ms.
        TestBackend.settle(); // 倒计时的结束时间由与商品列表同时发出的另一个请求答来
        CountdownView countdown = page.findViewById(R.id.actity_count_down_times);
        assertTrue(countdown.getRemainTime() > 24L * 3600 * 1000);

        r.findViewById(R.id.btn_buy).performClick();
        // Buying opens the goods detail screen with the id under the extra key "goodId".
        assertEquals(g.getString("goodsId"), Screens.started(GoodDetailActivity.class).getStringExtra("goodId"));
    }

    /** 关注页搜索 -> 搜商品（fromTag 1）：名称含关键词的商品，+ 与 − 放进、拿出购物车 */
    @Test
    public void searchGoods_fromCare_findsGoods_plusAndMinusFillTheCart() throws Exception {
        // The cart cache is cleared before and after, so counts start at 0 and nothing carries
        // over into other tests.
        GoodsUtils.clearCacheGoods();
        JSONObject s = shop("搜货测试铺", "22", 45.0, 122.0, 4.5);
        JSONObject g = TestBackend.addGoods(s.getString("shopId"), "猕猴桃礼盒", "30.00", "25.00");
        TestBackend.addGoods(s.getString("shopId"), "香梨", "5.00", "5.00");

        MainActivity main = main();
        CareFragment care = tab(main, R.id.tab_care, CareFragment.class);
        care.getView().findViewById(R.id.search_et).performClick();
        Intent open = Screens.started(SearchGoodsActivity.class);
        // The care tab opens the goods search with fromTag "1".
        assertEquals("1", open.getStringExtra("fromTag"));
        SearchGoodsActivity search = Screens.open(open);
        ((EditText) search.findViewById(R.id.search_et)).setText("猕猴桃");
        search.findViewById(R.id.search_tv).performClick();
        ListView rows = search.findViewById(R.id.listview_lv);
        pump(() -> count(rows) > 0);
        // Only the goods whose name contains the keyword is listed; the pear in the same shop is
        // not.
        assertEquals(Arrays.asList("猕猴桃礼盒"), texts(rows, R.id.name_tv));
        assertEquals("25.00", text(row(rows, 0).findViewById(R.id.price_tv)));

        row(rows, 0).findViewById(R.id.img_add_ib).performClick();
        row(rows, 0).findViewById(R.id.img_add_ib).performClick();
        // Idling lets updates posted by the clicks run before the cart is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, GoodsUtils.getCountFromCacheGoods(g.getString("goodsId")));
        assertEquals("2", text(row(rows, 0).findViewById(R.id.number_tv)));
        // Two items at 25.00 give the 50.00 total shown; one minus then leaves 1 in the cart.
        assertEquals("共：￥50.00", text(search.findViewById(R.id.shopping_car_des_tv)));
        row(rows, 0).findViewById(R.id.img_minus_ib).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, GoodsUtils.getCountFromCacheGoods(g.getString("goodsId")));
        GoodsUtils.clearCacheGoods();
    }

    // ------------------------------------------------------------------ rules

    /** 搜索页自己的检查：关键词为空 */
    @Test
    public void searchScreens_emptyKeyword_sayTheFieldCannotBeEmpty() throws Exception {
        SearchGoodsActivity goods = Screens.open(SearchGoodsActivity.class, new Intent().putExtra("fromTag", "1"));
        Screens.clickShowsOwnToast(goods, R.id.search_tv, "搜索字段不能为空");
        SearchShop1Activity service = Screens.open(SearchShop1Activity.class, new Intent());
        Screens.clickShowsOwnToast(service, R.id.search_tv, "搜索字段不能为空");
        com.dradario.rhy.XJSJ.v3.activity.SearchShopActivity shops = Screens.open(
                com.dradario.rhy.XJSJ.v3.activity.SearchShopActivity.class, new Intent());
        // Toasts are reset so the latest toast is the one from this empty search.
        ShadowToast.reset();
        // Focus is set because the page uses the current focus when the search runs.
        focus(shops.findViewById(R.id.search_et));
        ((EditText) shops.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索字段不能为空", ShadowToast.getTextOfLatestToast());
        // The result area stays hidden after an empty keyword.
        assertEquals(View.GONE, shops.findViewById(R.id.goodlist_view_ll).getVisibility());
    }

    /** 搜不到：店铺、商品、促销商品（搜商品从促销页进入只搜促销中的） */
    @Test
    public void searches_withNoResult_showNoResult_andSaleSearchOnlyFindsGoodsOnSale() throws Exception {
        JSONObject s = shop("无果测试铺", "22", 46.0, 123.0, 4.5);
        // The goods name matches the later keyword, but the goods is never added to a sale, so the
        // search opened from the sale tab must find nothing.
        TestBackend.addGoods(s.getString("shopId"), "原价无花果", "9.00", "9.00");

        com.dradario.rhy.XJSJ.v3.activity.SearchShopActivity shops = Screens.open(
                com.dradario.rhy.XJSJ.v3.activity.SearchShopActivity.class, new Intent());
        ((EditText) shops.findViewById(R.id.search_et)).setText("没有这样的店");
        focus(shops.findViewById(R.id.search_et));
        ((EditText) shops.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pump(() -> shops.findViewById(R.id.load_no_result_ll).getVisibility() == View.VISIBLE);

        MainActivity main = main();
        SaleFragment sale = tab(main, R.id.tab_sale, SaleFragment.class);
        sale.getView().findViewById(R.id.search_et).performClick();
        Intent open = Screens.started(SearchGoodsActivity.class);
        // The sale tab opens the goods search with fromTag "2", the mode that only looks at goods
        // on sale.
        assertEquals("2", open.getStringExtra("fromTag"));
        SearchGoodsActivity goods = Screens.open(open);
        ((EditText) goods.findViewById(R.id.search_et)).setText("无花果");
        goods.findViewById(R.id.search_tv).performClick();
        pump(() -> goods.findViewById(R.id.load_no_result_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, goods.findViewById(R.id.goodlist_view_ll).getVisibility());

        SearchResultActivity v4 = Screens.open(SearchResultActivity.class, new Intent().putExtra("conetnt", "没有这样的店"));
        ListView rows = v4.findViewById(R.id.search_result_list);
        // Waits until the adapter is set, so a count of zero means the search finished empty
        // rather than not yet loaded.
        TestBackend.waitUntil(() -> rows.getAdapter() != null && adapterOf(rows) != null);
        assertEquals(0, count(rows));
    }

    /** 选区县时区县没有名称（定位失败）：提示“当前定位失败”，页面不关 */
    @Test
    public void getAddress_areaWithoutName_saysLocationFailed() throws Exception {
        ShopBackend backend = TestBackend.start();
        // A nameless area is added so it shows up as the last entry of the area popup.
        JSONObject blank = ShopBackend.obj("areaId", "440399", "fid", "440300", "name", "");
        synchronized (backend) {
            backend.table("areas").add(blank);
        }
        try {
            GetAddressActivity pick = Screens.open(GetAddressActivity.class,
                    new Intent().putExtra("area", "宝安区").putExtra("city", "深圳市"));
            // Opened with area and city extras, the title shows both before anything is picked.
            assertEquals("当前城市:\t深圳市\t宝安区", text(pick.findViewById(R.id.choose_city)));
            ListView cities = pick.findViewById(R.id.city_lists);
            TestBackend.waitUntil(() -> count(cities) == 26);
            pick.findViewById(R.id.choose_aerea).performClick();
            GridView areas = popup().getContentView().findViewById(R.id.city_list);
            assertEquals(Arrays.asList("福田区", "南山区", "宝安区", ""), texts(areas, R.id.txt_titles));
            ShadowToast.reset();
            // Tapping the nameless area shows the location-failed toast and leaves the picker
            // open.
            row(areas, 3).performClick();
            assertEquals("当前定位失败", ShadowToast.getTextOfLatestToast());
            assertFalse(pick.isFinishing());
        } finally {
            synchronized (backend) {
                // Removed again in finally so later tests, which share the backend, see the area
                // list as before.
                backend.table("areas").remove(blank);
            }
        }
    }
}
