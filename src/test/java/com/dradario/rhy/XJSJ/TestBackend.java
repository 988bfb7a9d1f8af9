/*
 * Starts one backend stub per Robolectric sandbox, points the app at it through the shop.base_url
 * system property, and drives requests the way screens do. post sends through HttpUtil and then
 * blocks in waitUntil, which turns the main looper until the Answer callback fills in a result or
 * a failure. The data helpers write rows straight into the backend's tables under the backend's
 * monitor, as a merchant, the platform or a seed file would have created them. runLooper is the
 * single clock driver behind waitUntil, idleFor and settle.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * 测试共用：启动一个后台替身（stubs/backend，每个 Robolectric 沙箱一个），在 app 的类加载前设好
 * shop.base_url；经 HttpUtil 发请求并等主线程回调；注册一个用户。
 * 每个测试类在 @BeforeClass 里调用 {@link #fresh()}。
 */
public final class TestBackend {

    /**
     * Created lazily by start and reused for every later test class in the same sandbox.
     */
    private static ShopBackend backend;
    /**
     * The counter behind newPhone never resets, so numbers stay unique even after fresh() restores
     * the seed data.
     */
    private static final AtomicInteger phones = new AtomicInteger();

    private TestBackend() {
    }

    /** 启动（只一次）并设 System 属性 shop.base_url，UrlsConstant.BASE_URL 读它 */
    public static synchronized ShopBackend start() {
        // The property must be set before UrlsConstant loads, since BASE_URL reads it; later calls
        // return the same backend and leave the property alone.
        if (backend == null) {
            backend = ShopBackend.start();
            System.setProperty("shop.base_url", backend.baseUrl());
        }
        return backend;
    }

    /** 测试类开始时（@BeforeClass）：启动后台，各表回到种子数据，别的测试类留下的店、用户、订单不影响这个类 */
    public static ShopBackend fresh() {
        // reset returns every table to seed data, while the instance and its base URL stay in
        // place.
        start().reset();
        return backend;
    }

    /** 等 app 已发出的请求都答完、主线程跑完它们的回调（回调又发的请求也等），迟到的回答不落到之后的步骤里 */
    public static void settle() throws InterruptedException {
        // A callback may post more tasks or send another request, so the loop repeats until the
        // main looper is idle after the pool has drained.
        do {
            runLooper(0);
            awaitRequests();
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** 等到 app 的 HttpUtils 线程池里没有请求在发或在排队（每个请求有它的超时）；回调留在主线程的队列里 */
    static void awaitRequests() throws InterruptedException {
        // The pool is read by reflection from the private executor field of the app's HttpUtils; a
        // null field ends the wait at once.
        java.util.concurrent.ThreadPoolExecutor pool = org.robolectric.util.ReflectionHelpers.getField(
                MyApplication.getInstance().getHttpUtils(), "executor");
        // Polls every 5 ms for as long as any request is running or queued.
        while (pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())) {
            Thread.sleep(5);
        }
    }

    /** 短信网关发给该手机号的最后一条验证码 */
    public static String smsCode(String phone) {
        return start().smsCode(phone);
    }

    /** 一个还没用过的手机号 */
    public static String newPhone() {
        // The first call yields 13900000001 and the second 13900000002; the padding keeps numbers
        // at 11 digits.
        return String.format("139%08d", phones.incrementAndGet());
    }

    /** 跑主线程 looper，直到 done 成立（最多 30 秒，机器忙时也够） */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time because requests run on real pool threads; fail
        // throws, which ends the loop.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer within 30 s");
            }
            runLooper(0);
            Thread.sleep(20);
        }
    }

    /** 像页面那样 HttpUtil.doPostRequest，等到回调，回答解析后的 JSON */
    public static JSONObject post(String url, Map<String, String> params) throws Exception {
        Answer answer = new Answer();
        HttpUtil.doPostRequest(url, params, answer);
        return answer.await();
    }

    /** 取验证码并注册（注册即登录），回答注册返回的 data */
    public static JSONObject register(String phone, String password) throws Exception {
        // Status 1 means the code was sent; the code is then read from the stub's SMS record.
        assertEquals(1, post(UrlsConstant.GET_PHONECODE_URL, params("phone", phone)).optInt("status"));
        String code = smsCode(phone);
        assertNotNull("no SMS code for " + phone, code);
        JSONObject json = post(UrlsConstant.REGISTER_URL, params("phone", phone, "userName", "", "password", password,
                "code", code, "provinceName", "广东省", "cityName", "深圳市", "areaName", "宝安区"));
        // The whole answer is used as the assertion message, so a rejected registration shows what
        // the backend returned.
        assertEquals(json.toString(), 1, json.optInt("status"));
        return json.getJSONObject("data");
    }

    /** 登录了的用户开一家深圳南山的超市（如开店页那样提交），回答店铺行 */
    public static com.alibaba.fastjson.JSONObject openShop(String name) throws Exception {
        // This goes through the app's own add-shop request, so the caller must already be logged
        // in; the returned shopId is then used to fetch the stored row.
        JSONObject answer = post(UrlsConstant.ADD_SERVICESHOP_URL, params("shopTypeId",
                "29FCFAF9EDD2375DE050AA0A1B2B54AF", "shopClassId", "2", "shopCategoryId", "22", "name", name,
                "province", "440000", "city", "440300", "area", "440305", "address", "南山大道1号"));
        return start().find("shops", "shopId", answer.getJSONObject("data").getString("shopId"));
    }

    /**
     * 放一家营业中的店，如商家开店并经平台审核后的样子：分组与行业取自种子里该分类的上级。
     * 回答这一行，测试可再设 usersId、self、recommend、score 等。
     */
    public static com.alibaba.fastjson.JSONObject addShop(String name, String shopCategoryId, double latitude, double longitude) {
        ShopBackend b = start();
        com.alibaba.fastjson.JSONObject category = b.find("shopCategories", "shopCategoryId", shopCategoryId);
        com.alibaba.fastjson.JSONObject shopClass = b.find("shopClasses", "shopClassId", category.getString("shopClassId"));
        // shopTypeId and shopClassId are copied from the category's parent class row.
        com.alibaba.fastjson.JSONObject shop = ShopBackend.obj("shopId", "s" + b.nextId("shops"), "usersId", "",
                "name", name, "pic", "", "summary", name + "欢迎您", "shopTypeId", shopClass.getString("shopTypeId"),
                "shopClassId", shopClass.getString("shopClassId"), "shopCategoryId", shopCategoryId,
                "address", name + "门口", "phone", "0755" + b.digits(8), "latitude", latitude, "longitude", longitude, "score", 4.5, "grade", 1,
                "self", 0, "recommend", 0, "status", 1, "ctime", b.now());
        // 开店时选的地区：离店最近的区县，及其市、省
        com.alibaba.fastjson.JSONObject area = null;
        // Picks the area row with a lat entry that lies closest in plain degree distance. For a
        // shop at 22.54, 113.93, a district at 22.53, 113.93 (distance 0.01) beats one at 22.55,
        // 114.05 (about 0.12).
        for (com.alibaba.fastjson.JSONObject a : b.table("areas")) {
            if (a.containsKey("lat") && (area == null || Math.hypot(a.getDoubleValue("lat") - latitude, a.getDoubleValue("lng") - longitude)
                    < Math.hypot(area.getDoubleValue("lat") - latitude, area.getDoubleValue("lng") - longitude))) {
                area = a;
            }
        }
        shop.put("area", area.getString("areaId"));
        // An area's fid is its city, and the city's fid is its province, so two lookups fill all
        // three levels.
        shop.put("city", area.getString("fid"));
        shop.put("province", b.find("areas", "areaId", area.getString("fid")).getString("fid"));
        synchronized (b) {
            b.table("shops").add(shop);
        }
        return shop;
    }

    /** 给店铺上架一件商品（原价 price、现价 eprice），回答这一行 */
    public static com.alibaba.fastjson.JSONObject addGoods(String shopId, String name, String price, String eprice) {
        ShopBackend b = start();
        // Prices are parsed from strings into BigDecimal, so a value like 9.90 keeps its exact
        // digits.
        com.alibaba.fastjson.JSONObject goods = ShopBackend.obj("goodsId", "g" + b.nextId("goods"), "shopId", shopId,
                "name", name, "pics", new com.alibaba.fastjson.JSONArray(java.util.Collections.singletonList(b.picUrl("slide1.png"))),
                "price", new java.math.BigDecimal(price), "eprice", new java.math.BigDecimal(eprice), "format", "1份",
                "inventory", 100, "salesNum", 0, "content", name, "score", 5, "commentCount", 0, "recommend", 0, "status", 1);
        synchronized (b) {
            b.table("goods").add(goods);
        }
        return goods;
    }

    /** 店铺的一位已审核的服务人员（如 manage/addservicer 所存，头像为种子图片），如启动数据文件的 staff 行；回答这一行 */
    public static com.alibaba.fastjson.JSONObject addStaff(String shopId, String name, String position, String phone) {
        ShopBackend b = start();
        // Status 1 marks the staff member as already approved.
        com.alibaba.fastjson.JSONObject staff = ShopBackend.obj("servicerId", "w" + b.nextId("workers"), "shopId", shopId,
                "status", 1, "pic1", b.picUrl("head.png"), "pic2", "", "pic3", "", "pic4", "", "IDCardNO", "",
                "name", name, "sex", 0, "position", position, "phone", phone, "summary", "");
        synchronized (b) {
            b.table("workers").add(staff);
        }
        return staff;
    }

    /** 平台发给手机号 phone 的用户一条未读的系统消息（他注册后记到他名下），回答这一行 */
    public static com.alibaba.fastjson.JSONObject addMessage(String phone, String text) {
        ShopBackend b = start();
        // read set to 0 makes the message unread; it is keyed by phone, so it can exist before the
        // user registers.
        com.alibaba.fastjson.JSONObject message = ShopBackend.obj("messageId", "m" + b.nextId("messages"), "phone", phone,
                "messageType", "系统通知", "content", text, "ctime", b.now(), "read", 0);
        synchronized (b) {
            b.table("messages").add(message);
        }
        return message;
    }

    /** 平台给这个手机号的余额（开户时记入；已开户则直接记入），如启动数据文件的 balance 行 */
    public static void startBalance(String phone, String amount) {
        ShopBackend b = start();
        synchronized (b) {
            com.alibaba.fastjson.JSONObject u = b.find("users", "phone", phone);
            // An existing balance of 10.00 with amount "5.50" becomes 15.50 at once; without a
            // user, a startBalances row waits for the account to be opened.
            if (u != null) {
                u.put("balance", u.getBigDecimal("balance").add(new java.math.BigDecimal(amount)));
            } else {
                b.table("startBalances").add(ShopBackend.obj("phone", phone, "balance", new java.math.BigDecimal(amount)));
            }
        }
    }

    /** 平台发给这个手机号的一张全平台优惠券：满 attain 减 sub，days 天后过期，如启动数据文件的 coupon 行 */
    public static com.alibaba.fastjson.JSONObject startCoupon(String phone, String name, String attain, String sub, int days) {
        ShopBackend b = start();
        synchronized (b) {
            com.alibaba.fastjson.JSONObject u = b.find("users", "phone", phone);
            // With days 7, etime lands 604,800,000 ms after now; the 24L keeps the product in long
            // arithmetic, and the empty shopId makes the coupon platform-wide.
            com.alibaba.fastjson.JSONObject c = ShopBackend.obj("couponId", "c" + b.nextId("coupons"), "phone", phone,
                    "shopId", "", "name", name, "summary", "满" + attain + "减" + sub, "attain", new java.math.BigDecimal(attain),
                    "sub", new java.math.BigDecimal(sub), "ctime", b.now(),
                    "etime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(
                            System.currentTimeMillis() + days * 24L * 60 * 60 * 1000)), "status", 1);
            // usersId is set only when the phone already belongs to a user.
            if (u != null) {
                c.put("usersId", u.getString("usersId"));
            }
            b.table("coupons").add(c);
            return c;
        }
    }

    /** 让主线程时钟走 ms 毫秒，其间到时的任务都执行 */
    public static void idleFor(long ms) {
        runLooper(ms);
    }

    /** 跑到时的任务，每个任务如在设备上那样占 1 毫秒的时钟（不停重贴自己的滚动任务也能跑完） */
    private static void runLooper(long ms) {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // end is fixed before any task runs, so the 1 ms charged to each task counts toward the
        // window.
        long end = android.os.SystemClock.uptimeMillis() + ms;
        // The loop runs while a task is due now or the next scheduled task falls inside the
        // window; the >0 check skips the zero time that is returned when nothing is scheduled.
        for (java.time.Duration next = looper.getNextScheduledTaskTime(); !looper.isIdle() || next.toMillis() > 0 && next.toMillis() <= end;
                next = looper.getNextScheduledTaskTime()) {
            looper.runOneTask();
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1));
        }
        // If the tasks used less than ms, the clock jumps to end, so idleFor(3100) always moves
        // time by at least 3100 ms.
        if (end > android.os.SystemClock.uptimeMillis()) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(end - android.os.SystemClock.uptimeMillis()));
        }
    }

    /** params("k1", "v1", "k2", "v2", ...) */
    public static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        // Keys are paired with the value that follows them; a trailing key with no value is
        // dropped, and a repeated key keeps its last value.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Both fields start null, and await waits until one of them is set by a callback.
     */
    private static final class Answer extends RequestCallBack<String> {
        String result;
        String failure;

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            result = responseInfo.result;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            failure = "request failed: " + msg;
        }

        JSONObject await() throws Exception {
            waitUntil(() -> result != null || failure != null);
            if (failure != null) {
                fail(failure);
            }
            // The body is parsed with org.json, so an answer that is not JSON throws a
            // JSONException here.
            return new JSONObject(result);
        }
    }
}
