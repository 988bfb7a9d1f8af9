// Stands in for the shop's HTTP backend, which can't be had: the paths of the platform's events
// (group-buy activities, saving, signing up and paying), local info, daily picks, my recommendations,
// call history and system messages.
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 特色活动、本地通、每日推荐、我的推荐、通话记录、系统消息的接口。
 * <ul>
 * <li>种子里的平台数据："activities"（activityId, name, summary, content, rule, pic, stime, etime,
 * point1People/point1Price … point3People/point3Price 三档团购价），"infoCategories"（infoCategoryId,
 * shopClassId, name），"infos"（本地通信息 infoId, infoCategoryId, title, summary, content, author, linkman,
 * address, pic, ctime）</li>
 * <li>"activityFavorites"：usersId, activityId（收藏的活动）</li>
 * <li>"activityOrders"：activityOrdersId, activityId, usersId, count, price（单价）, priceCount, 地址字段,
 * statusPay（0 未付 1 已付）, payType, ctime</li>
 * <li>"phoneLogs"：phoneLogId, usersId, shopId, ctime（最后拨打时间）</li>
 * <li>"messages"：messageId, usersId 或 phone（收信人的手机号）, messageType, content, ctime, read（0 未读 1 已读）</li>
 * </ul>
 * 只有手机号的行（启动数据文件给的，那时用户还没注册）在该用户第一次读它们时记到他名下。
 */
public class ExtrasApi {

    static void install(ShopBackend b) {
        // ---------------------------------------------------------------- 特色活动

        // 进行中的活动，及下一个将开始的活动
        b.on("activitylist", r -> {
            JSONArray list = new JSONArray();
            JSONObject next = null;
            long now = System.currentTimeMillis();
            for (JSONObject a : b.table("activities")) {
                long start = HomeApi.millis(a.getString("stime")), end = HomeApi.millis(a.getString("etime"));
                if (start <= now && now < end) {
                    list.add(activityJson(b, a, r.userOrNull()));
                } else if (start > now && (next == null || start < HomeApi.millis(next.getString("stime")))) {
                    next = a;
                }
            }
            JSONObject data = obj("activityList", list);
            if (next != null) {
                data.put("nextActivity", activityJson(b, next, r.userOrNull()));
            }
            return ok(data);
        });

        // 已结束的活动
        b.on("beforeactivity", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : b.table("activities")) {
                if (HomeApi.millis(a.getString("etime")) <= System.currentTimeMillis()) {
                    list.add(activityJson(b, a, r.userOrNull()));
                }
            }
            return ok(obj("activityList", list));
        });

        b.on("activityview", r -> ok(activityJson(b, activity(b, r.p("activityId")), r.userOrNull())));

        // 收藏活动
        b.on("e/favorityactivity", r -> {
            JSONObject u = r.user();
            JSONObject a = activity(b, r.p("activityId"));
            if (favorite(b, u, a) != null) {
                throw new Fail(0, "已收藏");
            }
            b.table("activityFavorites").add(obj("usersId", u.getString("usersId"), "activityId", a.getString("activityId")));
            return ok(null, "收藏成功");
        });

        // 我参加的活动（已付款的）
        b.on("e/myjoinactivity", r -> {
            JSONObject u = r.user();
            JSONArray list = new JSONArray();
            for (JSONObject a : b.table("activities")) {
                if (joined(b, u, a)) {
                    list.add(activityJson(b, a, u));
                }
            }
            return ok(obj("activityList", list));
        });

        // 我收藏的活动
        b.on("e/myfavorityactivity", r -> {
            JSONObject u = r.user();
            JSONArray list = new JSONArray();
            for (JSONObject a : b.table("activities")) {
                if (favorite(b, u, a) != null) {
                    list.add(activityJson(b, a, u));
                }
            }
            return ok(obj("activityList", list));
        });

        // 报名的数量与总价（按现在的人数所到的档位价）
        b.on("e/activitysetorders", r -> {
            r.user();
            JSONObject a = activity(b, r.p("activityId"));
            int count = count(r);
            return ok(obj("count", count, "priceCount", HomeApi.money(price(b, a).multiply(new BigDecimal(count)))));
        });

        // 报名下单：数量至少 1，地址是自己的，活动进行中
        b.on("e/activitycreateorders", r -> {
            JSONObject u = r.user();
            JSONObject a = activity(b, r.p("activityId"));
            int count = count(r);
            if (count < 1) {
                throw new Fail(0, "数量不能小于1");
            }
            long now = System.currentTimeMillis();
            if (HomeApi.millis(a.getString("stime")) > now || HomeApi.millis(a.getString("etime")) <= now) {
                throw new Fail(0, "活动不在进行中");
            }
            JSONObject address = WalletApi.address(b, u, r.need("addressId", "还没选择默认地址呢！"));
            BigDecimal price = price(b, a);
            JSONObject o = obj("activityOrdersId", "ao" + b.nextId("activityOrders"), "activityId", a.getString("activityId"),
                    "usersId", u.getString("usersId"), "count", count, "price", price,
                    "priceCount", price.multiply(new BigDecimal(count)), "addressId", address.getString("userAddressId"),
                    "linkman", address.getString("linkman"), "phone", address.getString("phone"),
                    "addressDet", address.getString("addressDet"), "statusPay", 0, "ctime", b.now());
            b.table("activityOrders").add(o);
            return ok(obj("activityOrdersId", o.getString("activityOrdersId"), "priceCount", HomeApi.money(o.getBigDecimal("priceCount"))));
        });

        // 余额支付：支付密码，余额够
        b.on("e/activity2balancepay", r -> {
            JSONObject u = r.user();
            JSONObject o = unpaid(b, u, r.p("activityOrdersId"));
            ProfileApi.checkPayPassword(u, r.p("passwordPay"));
            WalletApi.spend(b, u, o.getBigDecimal("priceCount"), "活动报名 " + HomeApi.name(b, "activities", "activityId", o.getString("activityId")));
            paid(o, "3");
            return ok(obj("activityOrdersId", o.getString("activityOrdersId")));
        });

        // 支付宝：记一笔待付的单子，回答订单串（由 PayTask 交给支付宝）；付款由支付平台通知（WalletApi.paid）
        b.on("e/activity2alipay", r -> {
            JSONObject o = unpaid(b, r.user(), r.p("activityOrdersId"));
            return ok(obj("payInfo", WalletApi.alipayInfo(payment(b, o, "alipay"),
                    HomeApi.name(b, "activities", "activityId", o.getString("activityId")))));
        });

        // 微信支付：预支付单的字段（PayReq）
        b.on("e/activity2wxpay", r -> ok(WalletApi.wxPayInfo(b, payment(b, unpaid(b, r.user(), r.p("activityOrdersId")), "wxpay"))));

        // 一个地址
        b.on("e/getaddress", r -> ok(WalletApi.addressJson(WalletApi.address(b, r.user(), r.need("userAddressId", "请选择地址")))));

        // ---------------------------------------------------------------- 本地通

        // 某分组下的信息分类
        b.on("infocategorylist", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : b.table("infoCategories")) {
                if (r.p("shopClassId").equals(c.getString("shopClassId"))) {
                    list.add(obj("infoCategoryId", c.getString("infoCategoryId"), "name", c.getString("name")));
                }
            }
            return ok(list);
        });

        // 某分类的信息（空分类为全部），新的在前，分页
        b.on("infolist", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject i : b.table("infos")) {
                if (r.p("infoCategoryId").isEmpty() || r.p("infoCategoryId").equals(i.getString("infoCategoryId"))) {
                    rows.add(i);
                }
            }
            return ok(infoList(b, rows, r));
        });

        // 按标题搜索
        b.on("infosearch", r -> {
            String word = r.need("title", "搜索字段不能为空");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject i : b.table("infos")) {
                if (i.getString("title").contains(word)) {
                    rows.add(i);
                }
            }
            return ok(obj("infoList", infoList(b, rows, r)));
        });

        b.on("infoview", r -> {
            JSONObject i = b.find("infos", "infoId", r.p("infoId"));
            if (i == null) {
                throw new Fail(0, "信息不存在");
            }
            JSONObject o = infoJson(b, i);
            o.put("author", i.getString("author"));
            o.put("linkman", i.getString("linkman"));
            o.put("address", i.getString("address"));
            o.put("infoCategoryName", HomeApi.name(b, "infoCategories", "infoCategoryId", i.getString("infoCategoryId")));
            return ok(o);
        });

        // ---------------------------------------------------------------- 推荐

        // 每日推荐：营业中的平台推荐店铺里上架的商品
        b.on("e/recommendtodaygoods", r -> {
            r.user();
            JSONArray list = new JSONArray();
            for (JSONObject g : b.table("goods")) {
                JSONObject shop = b.find("shops", "shopId", g.getString("shopId"));
                if (g.getIntValue("status") == 1 && shop != null && shop.getIntValue("status") == 1 && shop.getIntValue("recommend") == 1) {
                    list.add(HomeApi.goodsJson(b, g));
                }
            }
            return ok(obj("goodsList", list));
        });

        // 我的推荐码与用它注册的用户，新的在前，分页
        b.on("e/recommendlist", r -> {
            JSONObject u = r.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject x : b.table("users")) {
                if (u.getString("usersId").equals(x.getString("recommendBy"))) {
                    rows.add(x);
                }
            }
            rows.sort(Comparator.comparing((JSONObject x) -> x.getString("ctime")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject x : HomeApi.page(rows, r)) {
                list.add(obj("username", x.getString("username"), "ctime", x.getString("ctime"),
                        "headpic", x.getString("headpic") == null ? "" : x.getString("headpic")));
            }
            return ok(obj("recommendCode", u.getString("recommendCode"), "recommendUsersList", list));
        });

        // ---------------------------------------------------------------- 通话记录

        // 拨打过的店铺，新的在前，分页
        b.on("e/phoneloglist", r -> {
            List<JSONObject> rows = mine(b, "phoneLogs", r.user());
            rows.sort(Comparator.comparing((JSONObject p) -> p.getString("ctime")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject p : HomeApi.page(rows, r)) {
                JSONObject shop = b.find("shops", "shopId", p.getString("shopId"));
                JSONObject o = HomeApi.shopList(b, java.util.Collections.singletonList(shop), null).getJSONObject(0);
                o.put("phoneLogId", p.getString("phoneLogId"));
                o.put("ctime", p.getString("ctime"));
                o.put("commentCount", b.count("comments", "shopId", shop.getString("shopId")));
                list.add(o);
            }
            return ok(obj("phoneLog", list));
        });

        // 在店铺页拨打店铺电话：记下拨打者、店铺和时间，同一店铺只留最后一次
        b.on("phonelog", r -> {
            JSONObject u = r.user();
            String shopId = ShopPageApi.shop(b, r.need("shopId", "店铺不存在")).getString("shopId");
            JSONObject p = null;
            for (JSONObject row : mine(b, "phoneLogs", u)) {
                if (shopId.equals(row.getString("shopId"))) {
                    p = row;
                }
            }
            if (p == null) {
                p = obj("phoneLogId", "p" + b.nextId("phoneLogs"), "usersId", u.getString("usersId"), "shopId", shopId);
                b.table("phoneLogs").add(p);
            }
            p.put("ctime", b.now());
            return ok(null);
        });

        b.on("e/delphonelog", r -> {
            b.table("phoneLogs").remove(own(b, "phoneLogs", "phoneLogId", r.p("phoneLogId"), r.user(), "记录不存在"));
            return ok(null, "删除成功");
        });

        // ---------------------------------------------------------------- 系统消息

        // 我的消息，新的在前，分页
        b.on("e/messagelist", r -> {
            List<JSONObject> rows = mine(b, "messages", r.user());
            rows.sort(Comparator.comparing((JSONObject m) -> m.getString("ctime")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject m : HomeApi.page(rows, r)) {
                list.add(obj("messageId", m.getString("messageId"), "messageType", m.getString("messageType"),
                        "content", m.getString("content"), "ctime", m.getString("ctime"), "read", m.getIntValue("read")));
            }
            return ok(list);
        });

        b.on("e/setmessageread", r -> {
            own(b, "messages", "messageId", r.p("messageId"), r.user(), "消息不存在").put("read", 1);
            return ok(null);
        });

        b.on("e/delmessage", r -> {
            b.table("messages").remove(own(b, "messages", "messageId", r.p("messageId"), r.user(), "消息不存在"));
            return ok(null, "删除成功");
        });
    }

    // ------------------------------------------------------------------ data

    static JSONObject activity(ShopBackend b, String id) {
        JSONObject a = b.find("activities", "activityId", id);
        if (a == null) {
            throw new Fail(0, "活动不存在");
        }
        return a;
    }

    static JSONObject favorite(ShopBackend b, JSONObject u, JSONObject a) {
        for (JSONObject f : b.table("activityFavorites")) {
            if (u.getString("usersId").equals(f.getString("usersId")) && a.getString("activityId").equals(f.getString("activityId"))) {
                return f;
            }
        }
        return null;
    }

    static boolean joined(ShopBackend b, JSONObject u, JSONObject a) {
        return u != null && myPrice(b, u, a) != null;
    }

    /** 用户已付的报名单价，没报名则 null */
    static BigDecimal myPrice(ShopBackend b, JSONObject u, JSONObject a) {
        for (JSONObject o : b.table("activityOrders")) {
            if (u.getString("usersId").equals(o.getString("usersId")) && a.getString("activityId").equals(o.getString("activityId"))
                    && o.getIntValue("statusPay") == 1) {
                return o.getBigDecimal("price");
            }
        }
        return null;
    }

    /** 已购买数：已付款的报名数量之和 */
    static int peopleCount(ShopBackend b, JSONObject a) {
        int n = 0;
        for (JSONObject o : b.table("activityOrders")) {
            if (a.getString("activityId").equals(o.getString("activityId")) && o.getIntValue("statusPay") == 1) {
                n += o.getIntValue("count");
            }
        }
        return n;
    }

    /** 现在的团购价：人数未到第二档为第一档价，未到第三档为第二档价，否则第三档价 */
    static BigDecimal price(ShopBackend b, JSONObject a) {
        int people = peopleCount(b, a);
        return a.getBigDecimal(people < a.getIntValue("point2People") ? "point1Price"
                : people < a.getIntValue("point3People") ? "point2Price" : "point3Price");
    }

    /** HuodongBean 的字段，登录时带 isFavo、isJoin、myPrice */
    static JSONObject activityJson(ShopBackend b, JSONObject a, JSONObject u) {
        JSONObject o = obj("activityId", a.getString("activityId"), "name", a.getString("name"),
                "summary", a.getString("summary"), "content", a.getString("content"), "rule", a.getString("rule"),
                "peopleCount", peopleCount(b, a), "stime", a.getString("stime"), "etime", a.getString("etime"),
                "etimer", String.valueOf(HomeApi.millis(a.getString("etime"))),
                "picS", b.picUrl(a.getString("pic")), "picB", b.picUrl(a.getString("pic")));
        for (int i = 1; i <= 3; i++) {
            o.put("point" + i + "People", a.getIntValue("point" + i + "People"));
            o.put("point" + i + "Price", a.getBigDecimal("point" + i + "Price"));
        }
        BigDecimal mine = u == null ? null : myPrice(b, u, a);
        o.put("myPrice", mine == null ? BigDecimal.ZERO : mine);
        o.put("isFavo", u != null && favorite(b, u, a) != null ? 1 : 0);
        o.put("isJoin", mine != null ? 1 : 0);
        return o;
    }

    static int count(ShopBackend.Req r) {
        try {
            return Integer.parseInt(r.p("count"));
        } catch (NumberFormatException e) {
            throw new Fail(0, "数量有误");
        }
    }


    static JSONObject unpaid(ShopBackend b, JSONObject u, String id) {
        JSONObject o = b.find("activityOrders", "activityOrdersId", id);
        if (o == null || !u.getString("usersId").equals(o.getString("usersId"))) {
            throw new Fail(0, "订单不存在");
        }
        if (o.getIntValue("statusPay") != 0) {
            throw new Fail(0, "订单已支付");
        }
        return o;
    }

    /** 报名付款完成：记下方式 */
    static void paid(JSONObject o, String payType) {
        o.put("statusPay", 1);
        o.put("payType", payType);
    }

    static JSONObject payment(ShopBackend b, JSONObject o, String channel) {
        return WalletApi.payment(b, o.getString("usersId"), "activity", o.getBigDecimal("priceCount"), o.getString("activityOrdersId"), channel);
    }

    static JSONObject infoJson(ShopBackend b, JSONObject i) {
        return obj("infoId", i.getString("infoId"), "infoCategoryId", i.getString("infoCategoryId"),
                "ctime", i.getString("ctime"), "pic", b.picUrl(i.getString("pic")), "title", i.getString("title"),
                "content", i.getString("content"), "summary", i.getString("summary"));
    }

    static JSONArray infoList(ShopBackend b, List<JSONObject> rows, ShopBackend.Req r) {
        rows.sort(Comparator.comparing((JSONObject i) -> i.getString("ctime")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject i : HomeApi.page(rows, r)) {
            list.add(infoJson(b, i));
        }
        return list;
    }

    /**
     * 用户的行：usersId 是他的；只有手机号（启动数据文件给的）且是他的手机号的，记到他名下
     */
    static List<JSONObject> mine(ShopBackend b, String table, JSONObject u) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : b.table(table)) {
            if (row.getString("usersId") == null && u.getString("phone").equals(row.getString("phone"))) {
                row.put("usersId", u.getString("usersId"));
            }
            if (u.getString("usersId").equals(row.getString("usersId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** 表中 key 为 id 且属于用户的行，否则回答 msg */
    static JSONObject own(ShopBackend b, String table, String key, String id, JSONObject u, String msg) {
        for (JSONObject row : mine(b, table, u)) {
            if (id.equals(row.getString(key))) {
                return row;
            }
        }
        throw new Fail(0, msg);
    }

    /** 未读消息数（个人中心的 messageCount） */
    static int unreadMessages(ShopBackend b, JSONObject u) {
        int n = 0;
        for (JSONObject m : mine(b, "messages", u)) {
            if (m.getIntValue("read") == 0) {
                n++;
            }
        }
        return n;
    }
}
