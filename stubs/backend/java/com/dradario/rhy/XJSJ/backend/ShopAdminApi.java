// Stands in for the shop's HTTP backend, which can't be had: the paths of the merchant's notices,
// managers and their rights, complaints about the shop, its points and its prestored money.
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 店铺动态、管理员与权限、投诉、积分、预存金。店铺动态存在表 "shopNotices"（见 ShopPageApi）；
 * 管理员存在表 "shopManagers"：shopId, usersId, priv（逗号分隔的权限编号，见 app 的 FunctionBean）, ctime。
 * 一个用户管理一家店：自己开的，或被店主设为管理员的那家；店主有全部权限（1–11）。
 */
public class ShopAdminApi {

    /** 店主的全部权限 */
    static final String ALL_PRIV = "1,2,3,4,5,6,7,8,9,10,11";

    static void install(ShopBackend b) {
        // 发布动态：新版带 title, content；旧版促销消息带 title, stime, etime（毫秒）
        b.on("manage/addshopnotice", r -> {
            JSONObject shop = MerchantApi.myShop(b, r);
            JSONObject n = obj("shopNoticeId", "n" + b.nextId("shopNotices"), "shopId", shop.getString("shopId"),
                    "title", r.need("title", "请填写标题"), "content", r.p("content"), "ctime", b.now());
            if (!r.p("etime").isEmpty()) {
                try {
                    n.put("stime", Long.parseLong(r.need("stime", "请选择开始时间")));
                    n.put("etime", Long.parseLong(r.p("etime")));
                } catch (NumberFormatException e) {
                    throw new Fail(0, "时间有误");
                }
            }
            synchronized (b) {
                b.table("shopNotices").add(n);
            }
            return ok(obj("shopNoticeId", n.getString("shopNoticeId")), "添加成功");
        });
        b.on("manage/updateshopnotice", r -> {
            JSONObject n = myNotice(b, r);
            n.put("title", r.need("title", "请填写标题"));
            n.put("content", r.p("content"));
            return ok(null, "修改成功");
        });
        b.on("manage/delshopnotice", r -> {
            JSONObject n = myNotice(b, r);
            synchronized (b) {
                b.table("shopNotices").remove(n);
            }
            return ok(null, "删除成功");
        });

        // 管理员列表：设的管理员，最后是店主
        b.on("manage/shopmanagerlist", r -> {
            JSONObject shop = MerchantApi.myShop(b, r);
            JSONArray list = new JSONArray();
            for (JSONObject m : ShopPageApi.rowsOf(b, "shopManagers", shop)) {
                list.add(managerJson(b, shop, m.getString("usersId"), m.getString("priv")));
            }
            list.add(managerJson(b, shop, shop.getString("usersId"), ALL_PRIV));
            return ok(list);
        });

        // 给要设为管理员的用户发验证码：须是已注册、还没有店也没管着店的用户
        b.on("manage/sendcodebyaddshopmanager", r -> {
            MerchantApi.myShop(b, r);
            JSONObject u = b.find("users", "phone", AccountApi.phone(r));
            if (u == null) {
                throw new Fail(0, "该手机号未注册");
            }
            if (shopOf(b, u.getString("usersId")) != null) {
                throw new Fail(0, "该用户已有店铺或已是管理员");
            }
            b.sendSms(u.getString("phone"));
            return ok(null, "发送成功");
        });

        // 凭发到他手机的验证码设为管理员，还没有权限（店主在权限设置里给）
        b.on("manage/addshopmanager", r -> {
            JSONObject shop = MerchantApi.myShop(b, r);
            String phone = AccountApi.phone(r);
            String code = r.need("code", "验证码不能为空");
            JSONObject u = b.find("users", "phone", phone);
            if (u == null) {
                throw new Fail(0, "该手机号未注册");
            }
            if (shopOf(b, u.getString("usersId")) != null) {
                throw new Fail(0, "该用户已有店铺或已是管理员");
            }
            if (!b.checkSms(phone, code, true)) {
                throw new Fail(0, "验证码错误");
            }
            synchronized (b) {
                b.table("shopManagers").add(obj("shopId", shop.getString("shopId"), "usersId", u.getString("usersId"),
                        "priv", "", "ctime", b.now()));
            }
            return ok(null, "添加成功");
        });

        b.on("manage/deleteshopmanager", r -> {
            if (r.p("usersId").equals(r.user().getString("usersId"))) {
                throw new Fail(0, "不能删除自己");
            }
            JSONObject m = myManager(b, r);
            synchronized (b) {
                b.table("shopManagers").remove(m);
            }
            return ok(null, "删除成功");
        });

        // 改管理员的权限：priv 为勾选的编号，如 "2,5,"
        b.on("manage/updateuserpriv", r -> {
            JSONObject m = myManager(b, r);
            List<String> priv = new ArrayList<>();
            for (String p : r.p("priv").split(",")) {
                if (p.trim().matches("[1-9]|1[01]") && !priv.contains(p.trim())) {
                    priv.add(p.trim());
                }
            }
            m.put("priv", String.join(",", priv));
            return ok(null, "保存成功");
        });

        // 改管理员的登录密码
        b.on("e/changePasswordForShopManager", r -> {
            JSONObject m = myManager(b, r);
            String password = r.need("passwordNew", "密码不能为空");
            if (password.length() < 6) {
                throw new Fail(0, "密码长度少于6位");
            }
            AccountApi.setPassword(b, b.find("users", "usersId", m.getString("usersId")), password);
            return ok(null, "修改成功");
        });

        // 店铺被报告的纠错（投诉）：新版读 todayCount 与 list（谁报告了什么，新的在前），旧版读 seterrorList（各项的次数）
        b.on("manage/seterrorlist", r -> {
            JSONObject shop = MerchantApi.myShop(b, r);
            List<JSONObject> errors = ShopPageApi.rowsOf(b, "shopErrors", shop);
            errors.sort(Comparator.comparing((JSONObject e) -> e.getString("ctime")).reversed());
            JSONArray list = new JSONArray();
            int today = 0;
            for (JSONObject e : errors) {
                JSONObject u = b.find("users", "usersId", e.getString("usersId"));
                list.add(obj("username", u == null ? "" : u.getString("username"), "content", e.getString("title"),
                        "ctime", e.getString("ctime")));
                today += e.getString("ctime").startsWith(b.now().substring(0, 10)) ? 1 : 0;
            }
            JSONArray items = new JSONArray();
            for (JSONObject item : b.table("complaintItems")) {
                int count = 0;
                for (JSONObject e : errors) {
                    count += item.getString("seterrorTypeId").equals(e.getString("seterrorTypeId")) ? 1 : 0;
                }
                if (count > 0) {
                    items.add(obj("seterrorTypeId", item.getString("seterrorTypeId"), "title", item.getString("title"), "count", count));
                }
            }
            return ok(obj("todayCount", today, "list", list, "seterrorList", items));
        });

        // 店铺积分：完成的订单数，与种子里各等级所需的单数 v1–v5
        b.on("manage/getgrade", r -> {
            JSONObject shop = MerchantApi.myShop(b, r);
            int count = 0;
            for (JSONObject o : ShopPageApi.rowsOf(b, "orders", shop)) {
                count += o.getIntValue("statusOrder") == 7 || o.getIntValue("statusOrder") == 8 ? 1 : 0;
            }
            JSONObject data = obj("ordersCount", count);
            data.putAll(b.seed.getJSONObject("shopGrades"));
            return ok(data);
        });

        // 预存金的收支：买家确认收货时已付的钱记入店铺（见 OrderApi 的 e/confirmorders），新的在前
        b.on("manage/shopbalancelist", r -> {
            JSONObject shop = MerchantApi.myShop(b, r);
            List<JSONObject> orders = new ArrayList<>();
            for (JSONObject o : ShopPageApi.rowsOf(b, "orders", shop)) {
                if (o.getIntValue("statusPay") == 1 && o.getString("ftime") != null) {
                    orders.add(o);
                }
            }
            orders.sort(Comparator.comparing((JSONObject o) -> o.getString("ftime")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject o : orders) {
                list.add(obj("title", "订单收入 " + o.getString("ordersId"), "change", "+" + HomeApi.money(o.getBigDecimal("countPrice")),
                        "ctime", o.getString("ftime")));
            }
            return ok(obj("shopbalanceList", list));
        });
    }

    /** 用户管理的店：自己开的，或被设为管理员的那家；都没有则 null */
    static JSONObject shopOf(ShopBackend b, String usersId) {
        JSONObject shop = b.find("shops", "usersId", usersId);
        JSONObject m = shop == null ? b.find("shopManagers", "usersId", usersId) : null;
        return m == null ? shop : b.find("shops", "shopId", m.getString("shopId"));
    }

    /** 用户在他管的店里的权限：店主全部，管理员为给他的 */
    static String priv(ShopBackend b, String usersId, JSONObject shop) {
        JSONObject m = usersId.equals(shop.getString("usersId")) ? null : b.find("shopManagers", "usersId", usersId);
        return m == null ? ALL_PRIV : m.getString("priv");
    }

    /** manage/index 的 priv 与 shopPrivList（旧版店铺管理页的格子，status 1 有权限） */
    static void putPriv(ShopBackend b, String usersId, JSONObject shop, JSONObject info) {
        String priv = priv(b, usersId, shop);
        JSONArray list = new JSONArray();
        for (int i = 1; i <= 11; i++) {
            list.add(obj("name", i, "status", ("," + priv + ",").contains("," + i + ",") ? 1 : 0));
        }
        info.put("priv", priv);
        info.put("shopPrivList", list);
    }

    static JSONObject managerJson(ShopBackend b, JSONObject shop, String usersId, String priv) {
        JSONObject u = b.find("users", "usersId", usersId);
        return obj("usersId", usersId, "username", u == null ? "" : u.getString("username"), "priv", priv,
                "shopId", shop.getString("shopId"));
    }

    /** 登录用户的店里参数 usersId 所指的管理员（不是店主） */
    static JSONObject myManager(ShopBackend b, ShopBackend.Req r) {
        JSONObject shop = MerchantApi.myShop(b, r);
        String usersId = r.need("usersId", "管理员不存在");
        if (usersId.equals(shop.getString("usersId"))) {
            throw new Fail(0, "不能修改店主");
        }
        JSONObject m = b.find("shopManagers", "usersId", usersId);
        if (m == null || !shop.getString("shopId").equals(m.getString("shopId"))) {
            throw new Fail(0, "管理员不存在");
        }
        return m;
    }

    static JSONObject myNotice(ShopBackend b, ShopBackend.Req r) {
        JSONObject shop = MerchantApi.myShop(b, r);
        JSONObject n = b.find("shopNotices", "shopNoticeId", r.need("shopNoticeId", "动态不存在"));
        if (n == null || !shop.getString("shopId").equals(n.getString("shopId"))) {
            throw new Fail(0, "动态不存在");
        }
        return n;
    }
}
