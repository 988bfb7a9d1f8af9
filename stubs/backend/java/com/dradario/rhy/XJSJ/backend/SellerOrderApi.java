// Stands in for the shop's HTTP backend, which can't be had: the merchant's side of the orders buyers
// place (the shop's orders by status, searched, its order detail, shipping with the serving staff,
// approving or refusing a refund, using an order's consumption code).
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 商家的订单：表 "orders"（见 {@link OrderApi}），只看登录商家自己店铺的。
 * 商家的页面按 statusPay 2 认“退款待审核”、3 认“已退款”，订单行里这两步记在 statusOrder（5 退款中、6 已退款，
 * 买家的页面这样读），所以给商家的订单里 statusPay 由 statusOrder 得出。
 */
public class SellerOrderApi {

    static void install(ShopBackend b) {
        // 本店订单：type 0 或无为全部，2 待发货（已付或货到付款、未发货），3 待完成（已发货、已送达），-1 退款
        b.on("manage/orderslist", r -> {
            String type = r.p("type");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : shopOrders(b, r)) {
                int pay = o.getIntValue("statusPay"), state = o.getIntValue("statusOrder");
                boolean in = type.equals("2") ? pay == 1 && (state == 1 || state == 2) || pay == 5 && state <= 2
                        : type.equals("3") ? state == 3 || state == 4
                        : type.equals("-1") ? state == 5 || state == 6
                        : true;
                if (in) {
                    list.add(o);
                }
            }
            return ok(obj("ordersList", page(b, list, r)));
        });

        // 按商品名、订单号或收货人搜索本店订单
        b.on("manage/searchorders", r -> {
            String key = r.need("goodsname", "搜索字段不能为空");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : shopOrders(b, r)) {
                boolean in = o.getString("ordersId").contains(key) || String.valueOf(o.getString("addressLinkman")).contains(key);
                for (Object g : o.getJSONArray("goods")) {
                    in |= String.valueOf(((JSONObject) g).getString("name")).contains(key);
                }
                if (in) {
                    list.add(o);
                }
            }
            return ok(obj("ordersList", page(b, list, r)));
        });

        // 订单详情（商家）
        b.on("manage/ordersview", r -> ok(sellerJson(b, shopOrder(b, r))));

        // 发货 / 去配送 / 去服务：已付款或货到付款、还没发货的；可带本店的服务人员
        b.on("manage/sendorders", r -> {
            JSONObject o = shopOrder(b, r);
            int pay = o.getIntValue("statusPay"), state = o.getIntValue("statusOrder");
            if (!(pay == 1 && (state == 1 || state == 2) || pay == 5 && state <= 2)) {
                throw new Fail(0, "该订单不能发货");
            }
            if (!r.p("servicerId").isEmpty()) {
                JSONObject w = b.find("workers", "servicerId", r.p("servicerId"));
                if (w == null || !o.getString("shopId").equals(w.getString("shopId"))) {
                    throw new Fail(0, "服务人员不存在");
                }
                o.put("servicerId", w.getString("servicerId"));
                o.put("servicerName", w.getString("name"));
            }
            o.put("statusOrder", 3);
            return ok(null, "操作成功");
        });

        // 同意退款：退款中的订单记为已退款；余额付的钱退回余额，记一笔收入
        b.on("manage/refundorders", r -> {
            JSONObject o = refunding(b, r);
            o.put("statusOrder", 6);
            if ("4".equals(o.getString("payType"))) {
                JSONObject u = b.find("users", "usersId", o.getString("usersId"));
                u.put("balance", u.getBigDecimal("balance").add(o.getBigDecimal("countPrice")));
                WalletApi.moneyRecord(b, u.getString("usersId"), 1, o.getBigDecimal("countPrice"), "订单退款 " + o.getString("ordersId"));
            }
            return ok(null, "操作成功");
        });

        // 拒绝退款：订单回到申请退款前的状态
        b.on("manage/refundrefuseorders", r -> {
            JSONObject o = refunding(b, r);
            o.put("statusOrder", o.getIntValue("refundFrom"));
            return ok(null, "操作成功");
        });

        // 核销消费码：本店已付款、未用过的订单，用后记为已送达（买家的订单页读作“消费码已使用”，买家再确认）
        b.on("manage/confirmordersbycode", r -> {
            String shopId = MerchantApi.myShop(b, r).getString("shopId");
            String code = r.need("code", "请输入消费码");
            JSONObject o = null;
            for (JSONObject x : b.table("orders")) {
                if (code.equals(x.getString("salesCode")) && shopId.equals(x.getString("shopId"))) {
                    o = x;
                }
            }
            if (o == null) {
                throw new Fail(0, "消费码不存在");
            }
            int state = o.getIntValue("statusOrder");
            if (state == 4 || state == 7 || state == 8) {
                throw new Fail(0, "消费码已使用");
            }
            if (o.getIntValue("statusPay") != 1 || state < 1 || state > 3) {
                throw new Fail(0, "该订单不能消费");
            }
            o.put("statusOrder", 4);
            return ok(obj("ordersId", o.getString("ordersId")), "消费成功");
        });
    }

    /** 登录商家店铺的订单，新的在前 */
    private static List<JSONObject> shopOrders(ShopBackend b, ShopBackend.Req r) {
        String shopId = MerchantApi.myShop(b, r).getString("shopId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : b.table("orders")) {
            if (shopId.equals(o.getString("shopId"))) {
                list.add(o);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private static JSONArray page(ShopBackend b, List<JSONObject> list, ShopBackend.Req r) {
        JSONArray data = new JSONArray();
        for (JSONObject o : HomeApi.page(list, r)) {
            data.add(sellerJson(b, o));
        }
        return data;
    }

    /** 请求里 ordersId 的订单，须是登录商家店铺的 */
    private static JSONObject shopOrder(ShopBackend b, ShopBackend.Req r) {
        String shopId = MerchantApi.myShop(b, r).getString("shopId");
        JSONObject o = b.find("orders", "ordersId", r.need("ordersId", "订单不存在"));
        if (o == null || !shopId.equals(o.getString("shopId"))) {
            throw new Fail(0, "订单不存在");
        }
        return o;
    }

    private static JSONObject refunding(ShopBackend b, ShopBackend.Req r) {
        JSONObject o = shopOrder(b, r);
        if (o.getIntValue("statusOrder") != 5) {
            throw new Fail(0, "该订单没有申请退款");
        }
        return o;
    }

    /** 给商家的订单：买家那样的字段，statusPay 2 退款待审核、3 已退款，另有付款时间 */
    private static JSONObject sellerJson(ShopBackend b, JSONObject o) {
        JSONObject json = OrderApi.orderJson(b, o);
        int state = o.getIntValue("statusOrder");
        if (state == 5 || state == 6) {
            json.put("statusPay", state == 5 ? 2 : 3);
        }
        json.put("ptime", o.getString("ptime") == null ? "" : o.getString("ptime"));
        return json;
    }
}
