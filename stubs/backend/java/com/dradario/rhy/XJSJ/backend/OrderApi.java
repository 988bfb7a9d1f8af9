// Stands in for the shop's HTTP backend, which can't be had: the buyer's cart, orders and payment
// paths (confirm and create an order, pay by balance, Alipay, WeChat Pay or on arrival, my orders,
// cancel, confirm, refund, review), the address picker, coupons and the points rate.
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 买家下单与支付的接口。
 * <p>
 * "orders" 每行（商家的订单页也读它）：ordersId, usersId, shopId, ctime,
 * goods（数组 {goodsId, name, pic, price（下单时单价）, num}）, sumPrice（商品金额）, fee（配送费或物流费）,
 * feeType（"send" 配送费 / "logistics" 物流费 / ""）, logisticsId, couponId, priceCoupon, score（用掉的积分）,
 * priceScore, countPrice（应付 = sumPrice + fee - priceCoupon - priceScore）,
 * addressId, addressLinkman, addressPhone, addressDet, comeTime（到货时间）, remark（留言）,
 * payType（"" 未付；1 支付宝 2 微信 3 银联 4 余额 5 货到付款，订单详情页这样读）, statusPay（0 未付 1 已付 5 货到付款）,
 * statusOrder（0 新订单 1 已付款待接单 2 已接单 3 已发货/已出发 4 已送达 5 退款中 6 已退款 7 已确认待评价
 * 8 已评价 9 已取消）, refundReason, refundFrom（申请退款前的 statusOrder）, salesCode（消费码：到店消费的
 * 店铺的订单为 12 位数字，由店铺核销；其余为空）, servicerId, servicerName, ptime（付款时间）, ftime（确认时间）。
 * <p>
 * "addresses"：usersId 与 AddressBean 的字段（userAddressId, linkman, phone, proviance, provianceName, city,
 * cityName, area, areaName, address, addressDet, isDefault）。
 * "coupons"：couponId, usersId, phone（开户前发的券按手机号认领）, shopId（空为全平台）, name, summary,
 * attain（满多少可用）, sub（减多少）, ctime, etime, status（1 未使用 3 已使用）。
 * "logistics"：logisticsId, shopId, name, price（商家设的物流）。
 * "startBalances"：phone, balance（开户前平台给的余额，注册时记入）。
 */
public class OrderApi {

    static final String TYPE_SEND = "4ede38cc7c69451790d7fe69e224d000";
    static final String TYPE_LOGISTICS = "29FCFAF9EDD2375DE050AA0A1B2B54AF";
    static final String TYPE_IN_STORE = "feb280f1210c4fefbfd86e33d30eda0a";

    static void install(ShopBackend b) {

        // 确认订单：算价，选默认地址和可用的第一张券
        b.on("e/setorder", r -> {
            JSONObject u = r.user();
            Quote q = quote(b, u, r);
            JSONArray goods = new JSONArray();
            for (Object o : q.goods) {
                JSONObject g = (JSONObject) o;
                JSONObject row = b.find("goods", "goodsId", g.getString("goodsId"));
                goods.add(obj("goodsId", g.getString("goodsId"), "name", g.getString("name"), "count", g.getIntValue("num"),
                        "price", HomeApi.money(row.getBigDecimal("price")), "eprice", HomeApi.money(g.getBigDecimal("price"))));
            }
            JSONArray coupons = new JSONArray();
            if (q.coupon != null) {
                coupons.add(couponJson(b, q.coupon));
            }
            for (JSONObject c : usableCoupons(b, u, q)) {
                if (c != q.coupon) {
                    coupons.add(couponJson(b, c));
                }
            }
            return ok(obj("shopName", q.shop.getString("name"), "shopTypeId", q.shop.getString("shopTypeId"),
                    "supportPayType", payTypes(q.shop),
                    "goods", goods,
                    "goodsPrice", q.sum,
                    "couponPrice", q.coupon == null ? "0" : HomeApi.money(q.priceCoupon),
                    "sendPrice", q.feeType.equals("send") ? q.fee : BigDecimal.ZERO,
                    "logisticsPrice", q.feeType.equals("logistics") ? q.fee : BigDecimal.ZERO,
                    "countPrice", q.count(),
                    "userAddress", q.address == null ? new JSONObject() : WalletApi.addressJson(q.address),
                    "coupon", coupons));
        });

        // 生成订单：记下商品、价格、地址，扣库存，券记为已用
        b.on("e/createorder", r -> {
            JSONObject u = r.user();
            Quote q = quote(b, u, r);
            if (q.shop.getString("usersId") != null && q.shop.getString("usersId").equals(u.getString("usersId"))) {
                throw new Fail(-26, "不能购买自己店铺的商品");
            }
            if (q.address == null && !inStore(q.shop)) {
                throw new Fail(0, "收货地址不能为空");
            }
            for (Object o : q.goods) {
                JSONObject g = (JSONObject) o;
                JSONObject row = b.find("goods", "goodsId", g.getString("goodsId"));
                row.put("inventory", row.getIntValue("inventory") - g.getIntValue("num"));
            }
            if (q.coupon != null) {
                q.coupon.put("status", 3);
            }
            JSONObject order = obj("ordersId", b.now().replaceAll("[^0-9]", "") + b.nextId("orders"),
                    "usersId", u.getString("usersId"), "shopId", q.shop.getString("shopId"), "ctime", b.now(),
                    "goods", q.goods, "sumPrice", q.sum, "fee", q.fee, "feeType", q.feeType,
                    "logisticsId", r.p("logisticsId"), "couponId", q.coupon == null ? "" : q.coupon.getString("couponId"),
                    "priceCoupon", q.priceCoupon, "score", 0, "priceScore", BigDecimal.ZERO, "countPrice", q.count(),
                    "addressId", q.address == null ? "" : q.address.getString("userAddressId"),
                    "addressLinkman", q.address == null ? "" : q.address.getString("linkman"),
                    "addressPhone", q.address == null ? "" : q.address.getString("phone"),
                    "addressDet", q.address == null ? "" : q.address.getString("addressDet"),
                    "comeTime", r.p("comeTime"), "remark", r.p("mark"), "payType", "", "statusPay", 0, "statusOrder", 0,
                    "refundReason", "", "salesCode", inStore(q.shop) ? b.digits(12) : "",
                    "servicerId", "", "servicerName", "");
            b.table("orders").add(order);
            return ok(obj("ordersId", order.getString("ordersId"), "countPrice", q.count(), "payType", payTypes(q.shop)));
        });

        // 货到付款
        b.on("e/sendarrivepay", r -> {
            JSONObject o = unpaid(b, r.user(), r.need("ordersId", "订单不存在"));
            if (!payTypes(b.find("shops", "shopId", o.getString("shopId"))).contains("5")) {
                throw new Fail(0, "该店铺不支持货到付款");
            }
            o.put("payType", "5");
            o.put("statusPay", 5);
            return ok(obj("ordersId", o.getString("ordersId")));
        });

        // 余额支付
        b.on("e/balancepay", r -> {
            JSONObject u = r.user();
            JSONObject o = unpaid(b, u, r.need("ordersCode", "订单不存在"));
            ProfileApi.checkPayPassword(u, r.p("passwordPay"));
            WalletApi.spend(b, u, o.getBigDecimal("countPrice"), "订单支付 " + o.getString("ordersId"));
            paid(b, o, "4");
            return ok(obj("ordersId", o.getString("ordersId")));
        });

        // 支付宝：记一笔待付的单子，回答订单串（由 PayTask 交给支付宝）；付款由支付平台通知（WalletApi.paid）
        b.on("e/alipay", r -> {
            JSONObject o = unpaid(b, r.user(), r.need("ordersId", "订单不存在"));
            String shopName = HomeApi.name(b, "shops", "shopId", o.getString("shopId"));
            return ok(obj("payInfo", WalletApi.alipayInfo(payment(b, o, "alipay"), shopName)));
        });

        // 微信支付：预支付单的字段（PayReq）
        b.on("e/wxpay", r -> ok(WalletApi.wxPayInfo(b, payment(b, unpaid(b, r.user(), r.need("ordersId", "订单不存在")), "wxpay"))));

        // 我的订单：type 1 待付款 2 待完成 3 待评价 4 退款，无 type 为全部；分页
        b.on("e/orderslist", r -> {
            String id = r.user().getString("usersId");
            String type = r.p("type");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : b.table("orders")) {
                int pay = o.getIntValue("statusPay"), state = o.getIntValue("statusOrder");
                boolean in = type.equals("1") ? pay == 0 && state != 9
                        : type.equals("2") ? pay != 0 && state <= 4
                        : type.equals("3") ? state == 7
                        : type.equals("4") ? state == 5 || state == 6
                        : true;
                if (id.equals(o.getString("usersId")) && in) {
                    list.add(o);
                }
            }
            // 表按下单先后排着，新的在前
            java.util.Collections.reverse(list);
            JSONArray data = new JSONArray();
            for (JSONObject o : HomeApi.page(list, r)) {
                data.add(orderJson(b, o));
            }
            return ok(data);
        });

        b.on("e/refundreasonlist", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject reason : b.table("refundReasons")) {
                list.add(obj("reasonId", reason.getString("reasonId"), "summary", reason.getString("name")));
            }
            return ok(obj("reasonList", list));
        });

        // 订单详情（买家）
        b.on("e/ordersview", r -> ok(orderJson(b, mine(b, r.user(), r.need("ordersId", "订单不存在")))));

        // 取消：未付款的，或货到付款而商家还没发货的
        b.on("e/cancelorders", r -> {
            JSONObject o = mine(b, r.user(), r.need("ordersId", "订单不存在"));
            int pay = o.getIntValue("statusPay"), state = o.getIntValue("statusOrder");
            if (!(pay == 0 && state == 0 || pay == 5 && state <= 2)) {
                throw new Fail(0, "该订单不能取消");
            }
            o.put("statusOrder", 9);
            for (Object x : o.getJSONArray("goods")) {
                JSONObject row = b.find("goods", "goodsId", ((JSONObject) x).getString("goodsId"));
                if (row != null) {
                    row.put("inventory", row.getIntValue("inventory") + ((JSONObject) x).getIntValue("num"));
                }
            }
            JSONObject coupon = b.find("coupons", "couponId", o.getString("couponId"));
            if (coupon != null) {
                coupon.put("status", 1);
            }
            return ok(null, "订单已取消");
        });

        // 确认收货/服务：已发货或已送达的；已付的钱记入店铺
        b.on("e/confirmorders", r -> {
            JSONObject o = mine(b, r.user(), r.need("ordersId", "订单不存在"));
            int state = o.getIntValue("statusOrder");
            if (state != 3 && state != 4) {
                throw new Fail(0, "商家还未发货");
            }
            o.put("statusOrder", 7);
            o.put("ftime", b.now());
            JSONObject shop = b.find("shops", "shopId", o.getString("shopId"));
            if (o.getIntValue("statusPay") == 1 && shop != null) {
                BigDecimal balance = shop.getBigDecimal("balance") == null ? BigDecimal.ZERO : shop.getBigDecimal("balance");
                shop.put("balance", balance.add(o.getBigDecimal("countPrice")));
            }
            return ok(null, "订单已确认");
        });

        // 申请退款：已付款、还没确认的
        b.on("e/refundorders", r -> {
            JSONObject o = mine(b, r.user(), r.need("ordersId", "订单不存在"));
            String reason = r.need("reason", "请填写退款理由");
            int state = o.getIntValue("statusOrder");
            if (o.getIntValue("statusPay") != 1 || state < 1 || state > 4) {
                throw new Fail(0, "该订单不能退款");
            }
            o.put("refundFrom", state);
            o.put("statusOrder", 5);
            o.put("refundReason", reason);
            return ok(null, "已申请");
        });

        // 评价：已确认的订单，四项评分 1–5 与内容；店铺得分为其评价的平均
        b.on("e/commentorders", r -> {
            JSONObject u = r.user();
            JSONObject o = mine(b, u, r.need("ordersId", "订单不存在"));
            if (o.getIntValue("statusOrder") != 7) {
                throw new Fail(0, "该订单不能评价");
            }
            float sum = 0;
            for (int i = 1; i <= 4; i++) {
                float s;
                try {
                    s = Float.parseFloat(r.p("score0" + i));
                } catch (NumberFormatException e) {
                    s = 0;
                }
                if (s < 1 || s > 5) {
                    throw new Fail(0, "请评分");
                }
                sum += s;
            }
            String content = r.need("content", "请填写评价内容");
            float score = Math.round(sum / 4 * 10) / 10f;
            JSONArray goods = o.getJSONArray("goods");
            b.table("comments").add(obj("commentId", "c" + b.nextId("comments"), "shopId", o.getString("shopId"),
                    "goodsId", goods.isEmpty() ? "" : goods.getJSONObject(0).getString("goodsId"),
                    "ordersId", o.getString("ordersId"), "usersId", u.getString("usersId"), "content", content,
                    "score", score, "score01", r.p("score01"), "score02", r.p("score02"), "score03", r.p("score03"),
                    "score04", r.p("score04"), "greatIds", r.p("greatIds"), "ctime", b.now()));
            JSONObject shop = b.find("shops", "shopId", o.getString("shopId"));
            if (shop != null) {
                float total = 0;
                int n = 0;
                for (JSONObject c : b.table("comments")) {
                    if (shop.getString("shopId").equals(c.getString("shopId"))) {
                        total += c.getFloatValue("score");
                        n++;
                    }
                }
                shop.put("score", Math.round(total / n * 10) / 10f);
            }
            o.put("statusOrder", 8);
            return ok(null, "评价成功");
        });

        // 我的优惠券：type 1 未使用（未过期）3 已使用 4 已过期；下单页的券见 e/setorder
        b.on("e/couponlist", r -> {
            JSONObject u = r.user();
            String type = r.p("type");
            String now = b.now();
            JSONArray data = new JSONArray();
            for (JSONObject c : b.table("coupons")) {
                if (!u.getString("usersId").equals(c.getString("usersId"))) {
                    continue;
                }
                boolean used = c.getIntValue("status") == 3, expired = now.compareTo(c.getString("etime")) > 0;
                if (type.equals("3") ? used : type.equals("4") ? !used && expired : !used && !expired) {
                    data.add(couponJson(b, c));
                }
            }
            return ok(data);
        });

        // 积分比率：多少积分抵 1 元（平台设定）与用户现有积分
        b.on("e/getUserScore", r -> ok(obj("priceScore", b.seed.getIntValue("priceScore"),
                "score", r.user().getIntValue("score"))));
    }

    // ------------------------------------------------------------------ start data

    /** 注册时：记入开户前平台给这个手机号的余额与优惠券（启动数据文件的 balance / coupon 行） */
    static void startGrants(ShopBackend b, JSONObject u) {
        JSONObject grant = b.find("startBalances", "phone", u.getString("phone"));
        if (grant != null) {
            u.put("balance", u.getBigDecimal("balance").add(grant.getBigDecimal("balance")));
        }
        for (JSONObject c : b.table("coupons")) {
            if (u.getString("phone").equals(c.getString("phone")) && c.getString("usersId") == null) {
                c.put("usersId", u.getString("usersId"));
            }
        }
    }

    // ------------------------------------------------------------------ orders

    /** 一次算价（e/setorder 与 e/createorder 共用） */
    static class Quote {
        JSONObject shop, address, coupon;
        JSONArray goods = new JSONArray();
        BigDecimal sum = BigDecimal.ZERO, fee = BigDecimal.ZERO, priceCoupon = BigDecimal.ZERO;
        String feeType = "";

        BigDecimal count() {
            return sum.add(fee).subtract(priceCoupon).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
        }
    }

    static Quote quote(ShopBackend b, JSONObject u, ShopBackend.Req r) {
        Quote q = new Quote();
        q.shop = b.find("shops", "shopId", r.p("shopId"));
        if (q.shop == null || q.shop.getIntValue("status") != 1) {
            throw new Fail(0, "店铺不存在");
        }
        JSONArray arr;
        try {
            arr = JSON.parseArray(r.p("goodsArr"));
        } catch (JSONException e) {
            arr = null;
        }
        if (arr == null || arr.isEmpty()) {
            throw new Fail(0, "请选择商品");
        }
        for (int i = 0; i < arr.size(); i++) {
            JSONObject item = arr.getJSONObject(i);
            JSONObject g = b.find("goods", "goodsId", item.getString("goodsId"));
            int num = item.getIntValue("count");
            if (g == null || g.getIntValue("status") != 1 || !q.shop.getString("shopId").equals(g.getString("shopId")) || num < 1) {
                throw new Fail(0, "商品不存在");
            }
            if (num > g.getIntValue("inventory")) {
                throw new Fail(0, g.getString("name") + "库存不足");
            }
            JSONArray pics = g.getJSONArray("pics");
            q.goods.add(obj("goodsId", g.getString("goodsId"), "name", g.getString("name"),
                    "pic", pics == null || pics.isEmpty() ? "" : pics.getString(0), "price", g.getBigDecimal("eprice"), "num", num));
            q.sum = q.sum.add(g.getBigDecimal("eprice").multiply(BigDecimal.valueOf(num)));
        }
        String type = q.shop.getString("shopTypeId");
        if (TYPE_SEND.equals(type)) {
            q.feeType = "send";
            q.fee = q.shop.getBigDecimal("priceSend") == null ? BigDecimal.ZERO : q.shop.getBigDecimal("priceSend");
        } else if (TYPE_LOGISTICS.equals(type)) {
            q.feeType = "logistics";
            JSONObject l = b.find("logistics", "logisticsId", r.p("logisticsId"));
            if (l != null && q.shop.getString("shopId").equals(l.getString("shopId"))) {
                q.fee = l.getBigDecimal("price");
            }
        }
        String addressId = r.p("addressId");
        if (!addressId.isEmpty()) {
            q.address = WalletApi.address(b, u, addressId);
        } else {
            for (JSONObject a : b.table("addresses")) {
                if (u.getString("usersId").equals(a.getString("usersId")) && (q.address == null || a.getIntValue("isDefault") == 1)) {
                    q.address = a;
                }
            }
        }
        List<JSONObject> usable = usableCoupons(b, u, q);
        if (!r.p("couponId").isEmpty()) {
            for (JSONObject c : usable) {
                if (c.getString("couponId").equals(r.p("couponId"))) {
                    q.coupon = c;
                }
            }
            if (q.coupon == null) {
                throw new Fail(0, "优惠券不可用");
            }
        } else if (!usable.isEmpty()) {
            q.coupon = usable.get(0);
        }
        if (q.coupon != null) {
            q.priceCoupon = q.coupon.getBigDecimal("sub");
        }
        return q;
    }

    /** 用户可用于这次购买的券：未使用、未过期、本店或全平台、满额；减得多的在前 */
    static List<JSONObject> usableCoupons(ShopBackend b, JSONObject u, Quote q) {
        List<JSONObject> list = new ArrayList<>();
        String now = b.now();
        for (JSONObject c : b.table("coupons")) {
            String shopId = c.getString("shopId");
            if (u.getString("usersId").equals(c.getString("usersId")) && c.getIntValue("status") == 1
                    && now.compareTo(c.getString("etime")) <= 0
                    && (shopId == null || shopId.isEmpty() || shopId.equals(q.shop.getString("shopId")))
                    && q.sum.compareTo(c.getBigDecimal("attain")) >= 0) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((JSONObject c) -> c.getBigDecimal("sub")).reversed());
        return list;
    }

    /** 店铺支持的付款方式：商家设的 payType，没设为在线支付 */
    static String payTypes(JSONObject shop) {
        return shop == null || shop.getString("payType") == null ? "1,2,3,4" : shop.getString("payType");
    }

    static JSONObject mine(ShopBackend b, JSONObject u, String ordersId) {
        JSONObject o = b.find("orders", "ordersId", ordersId);
        if (o == null || !u.getString("usersId").equals(o.getString("usersId"))) {
            throw new Fail(0, "订单不存在");
        }
        return o;
    }

    static JSONObject unpaid(ShopBackend b, JSONObject u, String ordersId) {
        JSONObject o = mine(b, u, ordersId);
        if (o.getIntValue("statusPay") != 0 || o.getIntValue("statusOrder") != 0) {
            throw new Fail(0, "订单已支付或已取消");
        }
        return o;
    }

    static JSONObject payment(ShopBackend b, JSONObject o, String channel) {
        return WalletApi.payment(b, o.getString("usersId"), "order", o.getBigDecimal("countPrice"), o.getString("ordersId"), channel);
    }

    /** 付款完成：记下方式和时间，等商家接单；到店消费的店不接单（商家订单页只有“未使用”），付了就发出消费码（已接单） */
    static void paid(ShopBackend b, JSONObject o, String payType) {
        o.put("payType", payType);
        o.put("statusPay", 1);
        o.put("statusOrder", inStore(b.find("shops", "shopId", o.getString("shopId"))) ? 2 : 1);
        o.put("ptime", b.now());
    }

    /** 到店消费的店铺：下单不要收货地址，订单有消费码，付了就算接单 */
    static boolean inStore(JSONObject shop) {
        return TYPE_IN_STORE.equals(shop.getString("shopTypeId"));
    }

    /** 订单算作卖出（今日销售额、月售、活动的已抢、商品的已售）：已付款或货到付款，且未取消、未退款 */
    static boolean sold(JSONObject o) {
        return o.getIntValue("statusPay") != 0 && o.getIntValue("statusOrder") != 6 && o.getIntValue("statusOrder") != 9;
    }

    static String statusText(JSONObject o) {
        int pay = o.getIntValue("statusPay");
        switch (o.getIntValue("statusOrder")) {
            case 0:
                return pay == 0 ? "待付款" : "待接单";
            case 1:
                return "待接单";
            case 2:
                return "已接单";
            case 3:
                return "已发货";
            case 4:
                return "已送达";
            case 5:
                return "退款中";
            case 6:
                return "已退款";
            case 7:
                return "已确认";
            case 8:
                return "已评价";
            default:
                return "已取消";
        }
    }

    /** 订单（OrderBean 与订单详情页读的字段） */
    static JSONObject orderJson(ShopBackend b, JSONObject o) {
        JSONObject shop = b.find("shops", "shopId", o.getString("shopId"));
        JSONArray detail = new JSONArray();
        int count = 0;
        for (Object x : o.getJSONArray("goods")) {
            JSONObject g = (JSONObject) x;
            detail.add(obj("goodsId", g.getString("goodsId"), "goodsName", g.getString("name"), "goodsPic", g.getString("pic"),
                    "goodsFormat", "", "goodsPrice", g.getBigDecimal("price"), "goodsCount", g.getIntValue("num")));
            count += g.getIntValue("num");
        }
        String feeType = o.getString("feeType");
        return obj("ordersId", o.getString("ordersId"), "ctime", o.getString("ctime"), "goodsCount", count,
                "priceGoods", HomeApi.money(o.getBigDecimal("sumPrice")),
                "priceCount", o.getBigDecimal("countPrice"),
                "priceCoupon", o.getBigDecimal("priceCoupon"), "priceScore", o.getBigDecimal("priceScore"),
                "priceSend", "send".equals(feeType) ? o.getBigDecimal("fee") : BigDecimal.ZERO,
                "priceLogistics", "logistics".equals(feeType) ? o.getBigDecimal("fee") : BigDecimal.ZERO,
                "statusPay", o.getIntValue("statusPay"), "statusOrder", o.getIntValue("statusOrder"),
                "statusOrderMsg", statusText(o), "refundReason", o.getString("refundReason"),
                "payType", o.getString("payType"), "salesCode", o.getString("salesCode"),
                "linkman", o.getString("addressLinkman"), "phone", o.getString("addressPhone"),
                "address", o.getString("addressDet"), "comeTime", o.getString("comeTime"), "remark", o.getString("remark"),
                "servicerId", o.getString("servicerId"), "servicerName", o.getString("servicerName"),
                "shop", shop == null ? new JSONObject() : obj("shopId", shop.getString("shopId"),
                        "shopTypeId", shop.getString("shopTypeId"), "name", shop.getString("name"),
                        "pic", shop.getString("pic") == null ? "" : shop.getString("pic"),
                        "phone", shop.getString("phone") == null ? "" : shop.getString("phone"), "payType", payTypes(shop)),
                "orderDetail", detail);
    }

    // ------------------------------------------------------------------ addresses and coupons



    /** 券（CouponBean 的字段）；status 1 未使用 3 已使用 4 已过期 */
    static JSONObject couponJson(ShopBackend b, JSONObject c) {
        int status = c.getIntValue("status") == 3 ? 3 : b.now().compareTo(c.getString("etime")) > 0 ? 4 : 1;
        return obj("couponId", c.getString("couponId"), "name", c.getString("name"), "summary", c.getString("summary"),
                "ctime", c.getString("ctime"), "etime", c.getString("etime"), "attain", HomeApi.money(c.getBigDecimal("attain")),
                "sub", HomeApi.money(c.getBigDecimal("sub")), "status", status);
    }
}
