/*
 * Drives the app's extra screens under Robolectric against one in-process ShopBackend: feature
 * events with sign-up and payment, local info tabs and search, the convenience toolbox, daily and
 * personal recommendations, call history and system messages. Each test opens activities through
 * Screens and waits with Screens.runUntil until asynchronous loads fill a list or a text. It then
 * checks both the views and the backend rows. The backend is built once for the class, so rows
 * from one test stay for later ones. Tests therefore work with a fresh user from user() and count
 * rows by that user's usersId. The private helpers wrap adapter, dialog and fragment lookups so
 * the tests read as a sequence of taps.
 */
package com.dradario.rhy.XJSJ;

import static com.dradario.rhy.XJSJ.Screens.click;
import static com.dradario.rhy.XJSJ.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dradario.rhy.XJSJ.Screens.adapterOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.activity.BenditongActivity;
import com.dradario.rhy.XJSJ.v3.activity.BenditongDetailActivity;
import com.dradario.rhy.XJSJ.v3.activity.CallHistoryActivity;
import com.dradario.rhy.XJSJ.v3.activity.DayCommendActivity;
import com.dradario.rhy.XJSJ.v3.activity.GoodsDetail2Activity;
import com.dradario.rhy.XJSJ.v3.activity.MyCommendActivity;
import com.dradario.rhy.XJSJ.v3.activity.SearchBenditongActivity;
import com.dradario.rhy.XJSJ.v3.activity.Shop2DetailActivity;
import com.dradario.rhy.XJSJ.v3.activity.SystemMessageActivity;
import com.dradario.rhy.XJSJ.v3.activity.MessageActivity;
import com.dradario.rhy.XJSJ.v3.fragment.SystemMessageFragment;
import com.dradario.rhy.XJSJ.v3.activity.WebActivity;
import com.dradario.rhy.XJSJ.v3.activity.WebViewActivity;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.ConvenienceActivity;
import com.dradario.rhy.XJSJ.v3.activity.AddressMangerActivity;
import com.dradario.rhy.XJSJ.v3.activity.HuoDongDetailsActivity;
import com.dradario.rhy.XJSJ.v3.activity.HuoDongPastActivity;
import com.dradario.rhy.XJSJ.v3.activity.HuodongListActivity;
import com.dradario.rhy.XJSJ.v3.activity.HuodongOrderCommitActivity;
import com.dradario.rhy.XJSJ.v3.activity.HuodongPayManagerActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyHuodongActivity;
import com.dradario.rhy.XJSJ.v3.fragment.HuodongCollectFragment;
import com.dradario.rhy.XJSJ.v3.fragment.HuodongJoinFragment;
import com.dradario.rhy.XJSJ.v3.util.Event.AddressEvent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 特色活动、本地通、实用宝盒、每日推荐、我的推荐、通话记录、系统消息，
 * 经各自的页面；活动与本地通信息来自种子。
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    /**
     * Shared by every test in the class; rows added directly or through the app stay for the rest
     * of the run.
     */
    private static ShopBackend backend;

    @BeforeClass
    public static void startBackend() {
        // Built once in @BeforeClass, so all tests in the class see the same seeded events, local
        // info and tables.
        backend = TestBackend.fresh();
    }

    @After
    public void close() {
        // Runs after each test, so screens opened by one test are closed before the next test
        // opens its own.
        Screens.closeAll();
    }

    /** 注册并在登录页登录的新用户（后台的那一行） */
    private static JSONObject user() throws Exception {
        // Screens.newUser() yields the phone that the lookup matches on. Tests put balance and
        // payPassword on the returned object and later read payment results from it, so they rely
        // on it being the backend's own row.
        return backend.find("users", "phone", Screens.newUser());
    }

    /** 给用户一个收货地址（地址页存下的样子），回答它的 id */
    private static String address(JSONObject u, String linkman, String det) {
        // The id is "a" followed by the table's next counter value; for example, a counter of 7
        // gives "a7".
        String id = "a" + backend.nextId("addresses");
        // Every direct table write in this class holds the backend's monitor, as this one does.
        synchronized (backend) {
            // isDefault 1 is what lets the order page preselect this address without a trip
            // through the picker.
            backend.table("addresses").add(ShopBackend.obj("usersId", u.getString("usersId"), "userAddressId", id,
                    "linkman", linkman, "phone", u.getString("phone"), "addressDet", det, "isDefault", 1));
        }
        return id;
    }

    /** 列表各行 id 的文字 */
    private static List<String> texts(ListView list, int id) {
        // adapterOf can give null before the list has loaded; the loop guard then returns an empty
        // list instead of throwing.
        ListAdapter a = adapterOf(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Passing null as convertView builds a fresh row each time. Trimming keeps layout
            // padding spaces out of the comparison.
            texts.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString().trim());
        }
        return texts;
    }

    /** 等到列表有 n 行 */
    private static void waitRows(ListView list, int n) throws InterruptedException {
        // Waits for exactly n rows, not at least n. A list that holds more than n rows keeps this
        // waiting until runUntil gives up.
        Screens.runUntil(() -> adapterOf(list) != null && adapterOf(list).getCount() == n);
    }

    private static void tapRow(ListView list, int position) {
        // The position is passed as both the position and the row id.
        list.performItemClick(adapterOf(list).getView(position, null, list), position, position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity a, int id, String text) throws InterruptedException {
        // If the wait fails, runUntil's AssertionError is swallowed and replaced by an
        // assertEquals that reports the expected and actual texts. If the text matched just after
        // the timeout, the test still passes.
        try {
            Screens.runUntil(() -> text.equals(text(a, id)));
        } catch (AssertionError e) {
            assertEquals(text, text(a, id));
        }
    }

    /** 等到显示的对话框里有 id 这个 view */
    private static View shownDialogView(int id) throws InterruptedException {
        // A one-element array lets the lambda hand back the found view, because it can only
        // capture effectively final locals.
        View[] found = new View[1];
        Screens.runUntil(() -> {
            // Scans every shown dialog; when more than one holds the id, the last one scanned
            // wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d.findViewById(id);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** 点对话框的“确定” */
    private static void confirm() {
        // Acts only on the most recent alert dialog, so it must be called right after the action
        // that opened the dialog to confirm.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // ------------------------------------------------------------------ 特色活动

    @Test
    public void events_listOpensTheDetail_andPastEventsShowTheEnded() throws Exception {
        HuodongListActivity list = open(HuodongListActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.listview_lv);
        waitRows(rows, 1);
        // The seed holds one current event, so the next-event area is visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.next_huodong_fl).getVisibility());

        tapRow(rows, 0);
        // Screens.started gives the intent the list actually sent. The detail is opened from that
        // same intent, so activity_id arrives as the list set it.
        Intent i = Screens.started(HuoDongDetailsActivity.class);
        assertEquals("1", i.getStringExtra("activity_id"));
        HuoDongDetailsActivity detail = open(i);
        waitText(detail, R.id.hd_name_tv, "名称:中秋月饼团购");
        assertEquals("进行中", text(detail, R.id.hd_status_tv));
        assertEquals("剩余时间", text(detail, R.id.hd_lefttime_type_tv));

        click(list, R.id.past_huodong_tv);
        HuoDongPastActivity past = open(Screens.started(HuoDongPastActivity.class));
        ListView pastRows = past.findViewById(R.id.huodong_lv);
        waitRows(pastRows, 1);
        assertEquals("名称:春节年货团购", texts(pastRows, R.id.hd_name_tv).get(0));
        assertEquals("已结束", texts(pastRows, R.id.hd_status_tv).get(0));
    }

    @Test
    public void saveEvent_fromItsPage() throws Exception {
        JSONObject u = user();
        HuoDongDetailsActivity detail = open(HuoDongDetailsActivity.class, new Intent().putExtra("activity_id", "1"));
        // The expected text ends in a space; waitText compares untrimmed, so the space must match
        // exactly.
        waitText(detail, R.id.hd_iscollected_tv, "收藏 ");

        click(detail, R.id.hd_iscollected_tv);
        waitText(detail, R.id.hd_iscollected_tv, "已收藏");
        // Exactly one favorite row for this user shows the tap saved once and did not save twice.
        assertEquals(1, backend.count("activityFavorites", "usersId", u.getString("usersId")));
    }

    @Test
    public void signUpForEvent_pickAddressAndQuantity_thenPayFromBalance() throws Exception {
        JSONObject u = user();
        // A balance of 200.00 covers two units at 98.00 (196.00) and leaves 4.00.
        u.put("balance", new BigDecimal("200.00"));
        // The pay password is stored as sha256 of the salt followed by the plain digits, so typing
        // 135790 later matches this row.
        u.put("payPassword", ShopBackend.sha256(u.getString("salt") + "135790"));
        address(u, "张三", "宝安区一号");
        HuoDongDetailsActivity detail = open(HuoDongDetailsActivity.class, new Intent().putExtra("activity_id", "1"));
        waitText(detail, R.id.hd_join_buy_bt, "参与活动");

        click(detail, R.id.hd_join_buy_bt);
        HuodongOrderCommitActivity commit = open(Screens.started(HuodongOrderCommitActivity.class));
        waitText(commit, R.id.address_name_tv, "张三");
        // At count 1 the price equals the unit price, 98.00.
        waitText(commit, R.id.price_tv, "98.00");
        click(commit, R.id.count_add_tv);
        waitText(commit, R.id.count_tv, "2");
        // 2 × 98.00 = 196.00, kept to two decimals on this page.
        assertEquals("196.00", text(commit, R.id.price_tv));

        // 在地址页点选的地址经 AddressEvent 回来
        address(u, "李四", "宝安区二号");
        click(commit, R.id.address_ll);
        AddressMangerActivity picker = open(Screens.started(AddressMangerActivity.class));
        ListView addresses = picker.findViewById(R.id.listview_lv);
        waitRows(addresses, 2);
        // The row is found by its name rather than by a fixed position, because the test does not
        // fix the order of rows.
        tapRow(addresses, texts(addresses, R.id.tv_name).indexOf("李四"));
        // The picker sends the chosen address back by event, and the order page replaces its shown
        // address with it.
        waitText(commit, R.id.address_tv, "宝安区二号");
        assertEquals("李四", text(commit, R.id.address_name_tv));

        click(commit, R.id.addorder_commit_bt);
        // Accepts the confirmation dialog that the submit opens; only then is the order written
        // and the pay page started.
        confirm();
        Intent i = Screens.started(HuodongPayManagerActivity.class);
        // priceCount travels as a double, 196.0, compared within 0.001.
        assertEquals(196.0, i.getDoubleExtra("priceCount", 0), 0.001);
        // The order row is looked up by the id the pay intent carries. It must hold the count
        // raised to 2 and the address picked in the picker.
        JSONObject order = backend.find("activityOrders", "activityOrdersId", i.getStringExtra("activityOrdersId"));
        assertEquals(2, order.getIntValue("count"));
        assertEquals("李四", order.getString("linkman"));

        HuodongPayManagerActivity pay = open(i);
        // The total is formatted from the double, hence 196.0 with one decimal here against 196.00
        // on the order page.
        assertEquals("¥ 196.0", text(pay, R.id.payment_total_tv));
        // 支付宝的替身回答未付
        click(pay, R.id.alipay_pay_ll);
        // The external payment path reports failure here. statusPay stays 0, so the balance path
        // below still starts from an unpaid order.
        click(pay, R.id.confirm_pay_bt);
        Screens.waitToast("支付失败");
        assertEquals(0, order.getIntValue("statusPay"));

        click(pay, R.id.balance_pay_ll);
        click(pay, R.id.confirm_pay_bt);
        ((EditText) shownDialogView(R.id.paypswd_pet)).setText("135790");
        Screens.waitToast("支付成功");
        assertEquals(1, order.getIntValue("statusPay"));
        // 200.00 − 196.00 = 4.00. BigDecimal.equals also compares scale, so 4.0 would not match.
        assertEquals(new BigDecimal("4.00"), u.getBigDecimal("balance"));
        // After success the pay page finishes, and the order page behind it is finished too.
        Screens.runUntil(pay::isFinishing);
        assertTrue(commit.isFinishing());
    }

    @Test
    public void myEvents_listJoinedAndSaved() throws Exception {
        JSONObject u = user();
        synchronized (backend) {
            // Seeds a paid order for event "2" straight into the table, so the joined tab has one
            // row without going through payment.
            backend.table("activityOrders").add(ShopBackend.obj("activityOrdersId", "ao" + backend.nextId("activityOrders"),
                    "activityId", "2", "usersId", u.getString("usersId"), "count", 1, "price", new BigDecimal("68.00"),
                    "priceCount", new BigDecimal("68.00"), "statusPay", 1, "ctime", backend.now()));
            // Seeds a favorite of event "1" for the saved tab.
            backend.table("activityFavorites").add(ShopBackend.obj("usersId", u.getString("usersId"), "activityId", "1"));
        }
        MyHuodongActivity mine = open(MyHuodongActivity.class, new Intent());
        ListView joined = listOf(mine, HuodongJoinFragment.class);
        waitRows(joined, 1);
        assertEquals("名称:春节年货团购", texts(joined, R.id.hd_name_tv).get(0));
        // The stored 68.00 is shown as 68.0 in the joined list.
        assertEquals("68.0", texts(joined, R.id.hd_tuan_price_tv).get(0));

        click(mine, R.id.collect_tuangou_bt);
        // The saved tab's fragment only has a view after the tab switch; listOf waits for it.
        ListView saved = listOf(mine, HuodongCollectFragment.class);
        waitRows(saved, 1);
        assertEquals("名称:中秋月饼团购", texts(saved, R.id.hd_name_tv).get(0));
        tapRow(saved, 0);
        assertEquals("1", Screens.started(HuoDongDetailsActivity.class).getStringExtra("activity_id"));
    }

    /** 页面里 type 这个标签页的 R.id.listview_lv */
    private static ListView listOf(android.support.v4.app.FragmentActivity a, Class<?> type) throws InterruptedException {
        // Scans the support fragments for one of the given type that already has a view, and
        // returns its listview_lv. If several match, the last one wins.
        ListView[] found = new ListView[1];
        Screens.runUntil(() -> {
            for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(R.id.listview_lv);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void eventSignUp_rules_quantityUnderOneAndNoAddress() throws Exception {
        JSONObject u = user();
        HuodongOrderCommitActivity commit = open(HuodongOrderCommitActivity.class, new Intent().putExtra("activity_id", "1"));
        waitText(commit, R.id.price_tv, "98.00");
        // No address exists for this fresh user, so the no-address hint shows and submitting is
        // refused with a toast.
        assertEquals(View.VISIBLE, commit.findViewById(R.id.no_address_tv).getVisibility());
        Screens.clickShowsOwnToast(commit, R.id.addorder_commit_bt, "还没选择默认地址呢！");

        // Reducing from the starting count of 1 reaches 0 and a price of 0.00. A further reduce at
        // 0 is refused with its own toast.
        click(commit, R.id.count_reduce_tv);
        waitText(commit, R.id.count_tv, "0");
        assertEquals("0.00", text(commit, R.id.price_tv));
        Screens.clickShowsOwnToast(commit, R.id.count_reduce_tv, "数量不能小于0");

        // Posting AddressEvent on the default EventBus takes the same path the picker uses in the
        // sign-up test.
        EventBus.getDefault().post(new AddressEvent(address(u, "张三", "宝安区一号")));
        waitText(commit, R.id.address_tv, "宝安区一号");
        // With an address present but a count of 0, submit is still refused, and no order row is
        // created for the user.
        Screens.clickShowsOwnToast(commit, R.id.addorder_commit_bt, "数量不能为0");
        assertEquals(0, backend.count("activityOrders", "usersId", u.getString("usersId")));
    }

    // ------------------------------------------------------------------ 本地通

    @Test
    public void localInfo_tabsListDetailAndSearch() throws Exception {
        BenditongActivity local = open(BenditongActivity.class, new Intent());
        android.support.v4.view.ViewPager pager = local.findViewById(R.id.pager);
        // Waits for all three tabs to exist before reading the title at index 2.
        Screens.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("租房", pager.getAdapter().getPageTitle(2).toString());
        // “招聘”标签页
        pager.setCurrentItem(1);
        ListView[] tab = new ListView[1];
        Screens.runUntil(() -> {
            // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>"
            // form, which finds the fragment at position 1. Its view may not exist yet, hence the
            // null checks inside the wait.
            android.support.v4.app.Fragment f = local.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
            tab[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.listview_lv);
            return tab[0] != null;
        });
        waitRows(tab[0], 1);
        // Only one seeded item falls in this tab.
        assertEquals(java.util.Arrays.asList("超市招聘收银员"), texts(tab[0], R.id.bendi_name_tv));

        tapRow(tab[0], 0);
        Intent i = Screens.started(BenditongDetailActivity.class);
        assertEquals("1", i.getStringExtra("infoId"));
        BenditongDetailActivity detail = open(i);
        waitText(detail, R.id.benditong_title_tv, "超市招聘收银员");
        assertEquals("招聘", text(detail, R.id.tv_type));
        assertEquals("王先生 13800000001", text(detail, R.id.tv_contacts));

        SearchBenditongActivity search = open(SearchBenditongActivity.class, new Intent());
        android.view.ViewGroup hot = search.findViewById(R.id.search_hot_fl);
        // The hot-keyword area is filled asynchronously; four children mean it has loaded.
        Screens.runUntil(() -> hot.getChildCount() == 4);
        Screens.type(search, R.id.search_et, "出租");
        click(search, R.id.search_tv);
        ListView found = search.findViewById(R.id.listview_lv);
        waitRows(found, 1);
        assertEquals("两房一厅出租", texts(found, R.id.bendi_name_tv).get(0));
        // The results area becomes visible only once a search has run.
        assertEquals(View.VISIBLE, search.findViewById(R.id.goodlist_view_ll).getVisibility());
        tapRow(found, 0);
        // The search result row carries infoId "2", a different item from the one opened through
        // the tab.
        assertEquals("2", Screens.started(BenditongDetailActivity.class).getStringExtra("infoId"));
    }

    @Test
    public void localInfoSearch_rules_emptyKeyword() throws Exception {
        SearchBenditongActivity search = open(SearchBenditongActivity.class, new Intent());
        // A keyword of spaces only counts as empty.
        Screens.type(search, R.id.search_et, "  ");
        Screens.clickShowsOwnToast(search, R.id.search_tv, "搜索字段不能为空");
        // The refused search leaves the results area GONE.
        assertEquals(View.GONE, search.findViewById(R.id.goodlist_view_ll).getVisibility());
    }

    // ------------------------------------------------------------------ 实用宝盒

    @Test
    public void convenienceTools_eachRowOpensItsAddress() throws Exception {
        WebActivity box = open(WebActivity.class, new Intent().putExtra("loadurl", UrlsConstant.BIANMIN_INDEX_URL)
                .putExtra("title", "便民服务"));
        // rows and urls are parallel arrays: tapping rows[k] must start a page with urls[k], so
        // their order must stay aligned.
        int[] rows = {R.id.convenience_phone, R.id.convenience_movie, R.id.convenience_inquiry,
                R.id.convenience_trantime, R.id.convenience_fee, R.id.convenience_bus};
        String[] urls = {UrlsConstant.WEBVIEW_PHONE, UrlsConstant.WEBVIEW_MOVIE, UrlsConstant.WEBVIEW_INQUIRY,
                UrlsConstant.WEBVIEW_TRAINTIME, UrlsConstant.WEBVIEW_FEE, UrlsConstant.WEBVIEW_BUS};
        for (int k = 0; k < rows.length; k++) {
            click(box, rows[k]);
            // Each click is checked right away, so Screens.started returns the intent from that
            // click and not an earlier one.
            assertEquals(urls[k], Screens.started(WebViewActivity.class).getStringExtra("url"));
        }
        WebViewActivity web = open(WebViewActivity.class, new Intent().putExtra("url", UrlsConstant.WEBVIEW_PHONE));
        android.webkit.WebView view = web.findViewById(R.id.content_wv);
        // The WebView shadow records the last URL loaded, which shows the page loads the url extra
        // it was given.
        assertEquals(UrlsConstant.WEBVIEW_PHONE, shadowOf(view).getLastLoadedUrl());

        click(box, R.id.back);
        assertTrue(box.isFinishing());
        ConvenienceActivity shell = open(ConvenienceActivity.class, new Intent());
        ArrayList<View> title = new ArrayList<>();
        // Exactly one view in the action bar carries the title text.
        shell.findViewById(R.id.common_actionbar).findViewsWithText(title, "便民服务", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
    }

    // ------------------------------------------------------------------ 每日推荐、我的推荐

    @Test
    public void dayRecommend_showsRecommendedGoods_andOpensOne() throws Exception {
        user();
        JSONObject shop = TestBackend.addShop("推荐水果店", "22", 30.0, 100.0);
        // Only this shop is flagged as recommended; the second shop is not.
        shop.put("recommend", 1);
        JSONObject goods = TestBackend.addGoods(shop.getString("shopId"), "今日推荐芒果", "20.00", "15.00");
        JSONObject other = TestBackend.addShop("普通水果店", "22", 30.0, 100.0);
        TestBackend.addGoods(other.getString("shopId"), "不推荐的梨", "9.00", "9.00");

        DayCommendActivity day = open(DayCommendActivity.class, new Intent());
        ListView rows = day.findViewById(R.id.day_recommend_lv);
        Screens.runUntil(() -> texts(rows, R.id.name_tv).contains("今日推荐芒果"));
        // Goods from the shop without the flag must not appear among the recommended ones.
        assertTrue(!texts(rows, R.id.name_tv).contains("不推荐的梨"));
        int at = texts(rows, R.id.name_tv).indexOf("今日推荐芒果");
        tapRow(rows, at);
        assertEquals(goods.getString("goodsId"), Screens.started(GoodsDetail2Activity.class).getStringExtra("goodsId"));
    }

    @Test
    public void myRecommend_showsMyCodeAndWhoRegisteredWithIt() throws Exception {
        JSONObject me = user();
        String friend = TestBackend.newPhone();
        // A code is requested first, so that smsCode can return it for the registration that
        // follows.
        TestBackend.post(UrlsConstant.GET_PHONECODE_URL, TestBackend.params("phone", friend));
        org.json.JSONObject json = TestBackend.post(UrlsConstant.REGISTER_URL, TestBackend.params("phone", friend,
                "userName", "小明", "password", "secret1", "code", TestBackend.smsCode(friend),
                "recommend", me.getString("recommendCode"), "provinceName", "广东省", "cityName", "深圳市", "areaName", "宝安区"));
        // The JSON text is the failure message, so a rejected registration shows the server's
        // reply.
        assertEquals(json.toString(), 1, json.optInt("status"));
        // Logs in again as the first user, so the recommendation page loads that user's code and
        // referrals.
        Screens.logIn(me.getString("phone"), "secret1");

        MyCommendActivity mine = open(MyCommendActivity.class, new Intent());
        waitText(mine, R.id.comment_code_tv, me.getString("recommendCode"));
        ListView rows = mine.findViewById(R.id.listview_lv);
        waitRows(rows, 1);
        assertEquals("小明", texts(rows, R.id.name_tv).get(0));
    }

    // ------------------------------------------------------------------ 通话记录

    /** 在店铺页点电话：弹出呼叫框，后台记下这次拨打 */
    private static JSONObject callFromShopPage(JSONObject shop) throws Exception {
        // The shop page is opened with only its id; the wait on the review count marks that its
        // data has arrived.
        Shop2DetailActivity page = open(Shop2DetailActivity.class, new Intent().putExtra("shopId", shop.getString("shopId")));
        waitText(page, R.id.shop_commentcount_tv, "用户评价(0)");
        click(page, R.id.phone_iv);
        assertEquals("是否联系卖家？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The phone log row is written asynchronously after the call dialog shows, so the test
        // waits for it before reading it.
        Screens.runUntil(() -> backend.find("phoneLogs", "shopId", shop.getString("shopId")) != null);
        return backend.find("phoneLogs", "shopId", shop.getString("shopId"));
    }

    @Test
    public void callHistory_aCallFromAShopPageIsListed_deletesOne_andOpensTheShop() throws Exception {
        JSONObject u = user();
        JSONObject fruit = TestBackend.addShop("通话水果店", "22", 30.0, 101.0);
        JSONObject food = TestBackend.addShop("通话中餐馆", "11", 30.0, 101.0);
        // Overwriting the fruit shop's call time makes it the older call, which fixes the list
        // order below.
        callFromShopPage(fruit).put("ctime", "2024-05-01 10:00:00"); // 早些时候打的
        assertEquals(u.getString("usersId"), callFromShopPage(food).getString("usersId"));
        CallHistoryActivity calls = open(CallHistoryActivity.class, new Intent());
        ListView rows = calls.findViewById(R.id.listview_lv);
        waitRows(rows, 2);
        // Newest call first: the food shop, then the fruit shop.
        assertEquals(java.util.Arrays.asList("通话中餐馆", "通话水果店"), texts(rows, R.id.shop_name_tv));
        // The second row shows the overwritten time after its label.
        assertEquals("最后拨打时间：2024-05-01 10:00:00", texts(rows, R.id.call_time_tv).get(1));

        // The long-click listener is called directly rather than by simulating a long press.
        rows.getOnItemLongClickListener().onItemLongClick(rows, adapterOf(rows).getView(0, null, rows), 0, 0);
        confirm();
        waitRows(rows, 1);
        // After the delete, one log row remains for this user in the backend.
        assertEquals(1, backend.count("phoneLogs", "usersId", u.getString("usersId")));

        // The click goes to the row view itself, whose own click handler opens the shop, not to
        // the list's item click.
        adapterOf(rows).getView(0, null, rows).performClick();
        assertEquals(fruit.getString("shopId"), Screens.started(Shop2DetailActivity.class).getStringExtra("shopId"));
    }

    // ------------------------------------------------------------------ 系统消息

    private static void message(JSONObject u, String content, String ctime) {
        // The creation time is overwritten after adding, so tests control the display order.
        TestBackend.addMessage(u.getString("phone"), content).put("ctime", ctime);
    }

    /** 新开的主页面的个人中心标签页，等到它显示了后台的数据 */
    private static MainActivity personTab() throws InterruptedException {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_person).performClick();
        // A filled balance text is used as the sign that the person tab has loaded its backend
        // data.
        Screens.runUntil(() -> main.findViewById(R.id.tv_yue) != null && ((TextView) main.findViewById(R.id.tv_yue)).getText().length() > 0);
        return main;
    }

    @Test
    public void systemMessages_readOneAndDeleteOne_personCountFollows() throws Exception {
        JSONObject u = user();
        message(u, "您的订单已发货", "2024-05-01 10:00:00");
        message(u, "平台将于今晚维护", "2024-05-02 10:00:00");
        MainActivity main = personTab();
        // Both new messages are unread, so the count shows 2.
        assertEquals("2", text(main, R.id.unread_message_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_message_tv).getVisibility());

        click(main, R.id.system_message_ll);
        SystemMessageActivity messages = open(Screens.started(SystemMessageActivity.class));
        ListView rows = messages.findViewById(R.id.message_lv);
        waitRows(rows, 2);
        // Messages are listed newest first by their set times.
        assertEquals(java.util.Arrays.asList("平台将于今晚维护", "您的订单已发货"), texts(rows, R.id.message_content_tv));

        tapRow(rows, 0);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("平台将于今晚维护", shadowOf(shown).getMessage().toString());
        confirm();
        // Tapping shows the content in a dialog; after it is confirmed, the backend marks that
        // message as read.
        Screens.runUntil(() -> backend.find("messages", "content", "平台将于今晚维护").getIntValue("read") == 1);

        // Long-presses the second, older row; after confirming, only that message is deleted.
        rows.getOnItemLongClickListener().onItemLongClick(rows, adapterOf(rows).getView(1, null, rows), 1, 1);
        confirm();
        Screens.runUntil(() -> backend.count("messages", "usersId", u.getString("usersId")) == 1);
        waitRows(rows, 1);

        MainActivity again = personTab();
        // With one message read and the other deleted, none are unread, so a new person tab hides
        // the count as INVISIBLE, not GONE.
        Screens.runUntil(() -> again.findViewById(R.id.unread_message_tv).getVisibility() == View.INVISIBLE);
    }

    /** 我的消息（无入口）：打开时在“聊天消息”，显示聊天列表；“系统消息”列出消息，点一条未读的记为已读 */
    @Test
    public void messageScreen_opensOnTheChats_theSystemTabListsMessages_andATapReadsOne() throws Exception {
        JSONObject u = user();
        message(u, "优惠券即将过期", "2024-05-04 10:00:00");
        MessageActivity page = open(MessageActivity.class, new Intent());
        // The page opens on the chat list; the test waits until that fragment is visible before
        // switching tabs.
        Screens.runUntil(() -> page.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.hyphenate.chatuidemo.ui.ConversationListFragment && f.isVisible()));
        click(page, R.id.system_message_rl);
        ListView rows = listOf(page, SystemMessageFragment.class);
        waitRows(rows, 1);
        assertEquals("优惠券即将过期", texts(rows, R.id.message_content_tv).get(0));
        tapRow(rows, 0);
        // On this screen a tap alone marks the message read; no dialog confirm is involved.
        Screens.runUntil(() -> backend.find("messages", "content", "优惠券即将过期").getIntValue("read") == 1);
    }

    @Test
    public void systemMessages_rules_deletingTheLastMessageShowsNoResult() throws Exception {
        JSONObject u = user();
        message(u, "唯一的一条", "2024-05-03 10:00:00");
        SystemMessageActivity messages = open(SystemMessageActivity.class, new Intent());
        ListView rows = messages.findViewById(R.id.message_lv);
        waitRows(rows, 1);

        rows.getOnItemLongClickListener().onItemLongClick(rows, adapterOf(rows).getView(0, null, rows), 0, 0);
        confirm();
        // Deleting the only message shows the no-result area, empties the adapter and leaves no
        // backend rows for the user.
        Screens.runUntil(() -> messages.findViewById(R.id.load_no_result_ll).getVisibility() == View.VISIBLE);
        assertEquals(0, adapterOf(rows).getCount());
        assertEquals(0, backend.count("messages", "usersId", u.getString("usersId")));
    }
}
