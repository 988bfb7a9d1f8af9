// Stands in for the shop's HTTP backend, which can't be had: the account paths (SMS codes, register,
// login and third-party login, logout, the user, password recovery, start picture, area lookup).
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Raw;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Upload;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

/**
 * 账号相关接口。用户存在表 "users"，每行：usersId, phone, salt, password(sha256), username, headpic,
 * score, balance, recommendCode, recommendBy, ctime, lip, status, province/provinceName, city/cityName,
 * area/areaName, qqOpenId, wxUnionId, forgetStepOne, forgetTime。
 */
public class AccountApi {

    static void install(ShopBackend b) {
        // 短信验证码：注册、找回密码、设置支付密码共用 sendcode；第三方登录绑定手机用 sendcodebysetphone
        ShopBackend.Api sendCode = r -> {
            String phone = phone(r);
            b.sendSms(phone);
            return ok(null, "发送成功");
        };
        b.on("sendcode", sendCode);
        b.on("sendcodebysetphone", sendCode);

        b.on("out/register", r -> {
            String phone = phone(r);
            String password = password(r);
            String code = r.need("code", "验证码不能为空");
            if (b.find("users", "phone", phone) != null) {
                throw new Fail(0, "该手机号已注册");
            }
            String qq = r.p("openid"), wx = r.p("unionic");
            if (!qq.isEmpty() && b.find("users", "qqOpenId", qq) != null
                    || !wx.isEmpty() && b.find("users", "wxUnionId", wx) != null) {
                throw new Fail(0, "该第三方账号已绑定其他手机号");
            }
            JSONObject inviter = null;
            if (!r.p("recommend").isEmpty()) {
                inviter = b.find("users", "recommendCode", r.p("recommend").toUpperCase());
                if (inviter == null) {
                    throw new Fail(0, "邀请码不存在");
                }
            }
            if (!b.checkSms(phone, code, true)) {
                throw new Fail(0, "验证码错误");
            }
            JSONObject u = new JSONObject(true);
            u.put("usersId", "u" + (10000 + b.nextId("users")));
            u.put("phone", phone);
            setPassword(b, u, password);
            u.put("username", r.p("userName").isEmpty() ? "用户" + phone.substring(phone.length() - 4) : r.p("userName"));
            u.put("headpic", r.p("headPic"));
            u.put("score", 0);
            u.put("balance", BigDecimal.ZERO);
            u.put("recommendCode", recommendCode(b));
            u.put("recommendBy", inviter == null ? "" : inviter.getString("usersId"));
            u.put("ctime", b.now());
            u.put("status", 1);
            u.put("qqOpenId", qq);
            u.put("wxUnionId", wx);
            // 注册页送来的是定位得到的省市区名称，按种子里的地区换成编码
            JSONObject province = area(b, r.p("provinceName"), "0");
            JSONObject city = province == null ? null : area(b, r.p("cityName"), province.getString("areaId"));
            JSONObject district = city == null ? null : area(b, r.p("areaName"), city.getString("areaId"));
            u.put("province", province == null ? "" : province.getString("areaId"));
            u.put("provinceName", province == null ? r.p("provinceName") : province.getString("name"));
            u.put("city", city == null ? "" : city.getString("areaId"));
            u.put("cityName", city == null ? r.p("cityName") : city.getString("name"));
            u.put("area", district == null ? "" : district.getString("areaId"));
            u.put("areaName", district == null ? r.p("areaName") : district.getString("name"));
            b.table("users").add(u);
            OrderApi.startGrants(b, u);
            r.login(u);
            return ok(userJson(b, u), "注册成功");
        });

        b.on("out/login", r -> {
            String phone = r.need("phone", "账号不能为空");
            String password = r.need("password", "密码不能为空");
            JSONObject u = b.find("users", "phone", phone);
            if (u == null || !u.getString("password").equals(ShopBackend.sha256(u.getString("salt") + password))) {
                throw new Fail(0, "账号或密码错误");
            }
            // 绑定登录（BindLoginActivity）：带着第三方 id 登录，把该 id 绑到这个账号
            bindThird(b, u, "qqOpenId", r.p("openid"), "QQ");
            bindThird(b, u, "wxUnionId", r.p("unionic"), "微信");
            r.login(u);
            return ok(userJson(b, u), "登录成功");
        });

        // QQ 登录：openId 已绑定则登录，否则 status 3 让用户绑定手机号
        b.on("out/qqlogin", r -> {
            JSONObject u = b.find("users", "qqOpenId", r.need("openId", "授权信息有误"));
            if (u == null) {
                throw new Fail(3, "请绑定手机号");
            }
            if (u.getString("headpic").isEmpty()) {
                u.put("headpic", r.p("figureUrl"));
            }
            r.login(u);
            return ok(userJson(b, u), "登录成功");
        });

        // 微信登录：按 unionid
        b.on("out/weixinlogin", r -> {
            JSONObject u = b.find("users", "wxUnionId", r.need("unionid", "授权信息有误"));
            if (u == null) {
                throw new Fail(3, "请绑定手机号");
            }
            if (u.getString("headpic").isEmpty()) {
                u.put("headpic", r.p("headPic"));
            }
            r.login(u);
            return ok(userJson(b, u), "登录成功");
        });

        // 第三方登录绑定手机：手机号已注册则绑定并登录；未注册回答 -2（去设置密码，验证码留给注册用）
        b.on("out/setphoneforthirdlogin", r -> {
            String phone = phone(r);
            String code = r.need("code", "验证码不能为空");
            String qq = r.p("openid"), wx = r.p("unionic");
            String key = !wx.isEmpty() ? "wxUnionId" : "qqOpenId";
            String id = !wx.isEmpty() ? wx : qq;
            if (id.isEmpty()) {
                throw new Fail(0, "授权信息有误");
            }
            JSONObject u = b.find("users", "phone", phone);
            if (!b.checkSms(phone, code, u != null)) {
                throw new Fail(0, "验证码错误");
            }
            if (u == null) {
                throw new Fail(-2, "请设置登录密码");
            }
            JSONObject other = b.find("users", key, id);
            if (other != null && other != u || !u.getString(key).isEmpty() && !u.getString(key).equals(id)) {
                throw new Fail(0, "该手机号已绑定其他" + (key.equals("wxUnionId") ? "微信" : "QQ"));
            }
            u.put(key, id);
            r.login(u);
            return ok(userJson(b, u), "登录成功");
        });

        b.on("e/logout", r -> {
            r.logout();
            return ok(null, "退出成功");
        });

        b.on("e/theuser", r -> ok(userJson(b, r.user())));

        // 换头像：multipart 字段 headpic
        b.on("e/changeheadpic", r -> {
            JSONObject u = r.user();
            Upload pic = r.uploads.get("headpic");
            if (pic == null || pic.bytes.length == 0) {
                throw new Fail(0, "请选择头像");
            }
            u.put("headpic", b.keep(pic));
            return ok(obj("headpic", u.getString("headpic")), "修改成功");
        });

        // 找回密码第一步：验证码对了发一个一次性的 forgetStepOne
        b.on("out/forgetpasswordstep1", r -> {
            String phone = phone(r);
            String code = r.need("code", "验证码不能为空");
            JSONObject u = b.find("users", "phone", phone);
            if (u == null) {
                throw new Fail(0, "该手机号未注册");
            }
            if (!b.checkSms(phone, code, true)) {
                throw new Fail(0, "验证码错误");
            }
            u.put("forgetStepOne", b.token());
            u.put("forgetTime", System.currentTimeMillis());
            return ok(obj("forgetStepOne", u.getString("forgetStepOne")));
        });

        // 第二步：凭 forgetStepOne（30 分钟内有效）设新密码
        b.on("out/forgetpasswordstep2", r -> {
            JSONObject u = b.find("users", "phone", phone(r));
            String password = password(r);
            String step = r.p("forgetStepOne");
            if (u == null || step.isEmpty() || !step.equals(u.getString("forgetStepOne"))
                    || System.currentTimeMillis() - u.getLongValue("forgetTime") > ProfileApi.STEP_MS) {
                throw new Fail(0, "验证已失效，请重新获取验证码");
            }
            setPassword(b, u, password);
            u.remove("forgetStepOne");
            return ok(null, "密码修改成功");
        });

        // 启动页图片
        b.on("startpage", r -> {
            JSONObject page = b.seed.getJSONObject("startPage");
            if (page == null) {
                throw new Fail(0, "暂无启动页");
            }
            return ok(obj("picUrl", b.picUrl(page.getString("pic"))));
        });

        // 注册用户协议（WebActivity 加载的网页）
        b.on("registerpage", r -> page(b, "注册用户协议", "registerAgreement"));
        // 实用宝盒的话费充值（WebViewActivity 加载的网页）
        b.on("bianmin/phonecategory", r -> page(b, "话费充值", "phoneCategory"));
        // 添加银行卡页的协议
        b.on("bankcardpage", r -> page(b, "银行卡服务协议", "bankcardAgreement"));

        // 经纬度 -> 省市区：取种子里最近的区县；address 是街道部分，种子里没有街道，答空（用户自己填）
        b.on("getareabylonglat", r -> {
            double lng, lat;
            try {
                lng = Double.parseDouble(r.p("longitude"));
                lat = Double.parseDouble(r.p("latitude"));
            } catch (NumberFormatException e) {
                throw new Fail(0, "经纬度有误");
            }
            JSONObject best = null;
            double bestD = Double.MAX_VALUE;
            for (JSONObject a : b.table("areas")) {
                if (a.containsKey("lng")) {
                    double dx = (a.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians(lat)), dy = a.getDoubleValue("lat") - lat;
                    if (dx * dx + dy * dy < bestD) {
                        bestD = dx * dx + dy * dy;
                        best = a;
                    }
                }
            }
            if (best == null) {
                throw new Fail(0, "无法解析该位置");
            }
            JSONObject city = b.find("areas", "areaId", best.getString("fid"));
            JSONObject province = b.find("areas", "areaId", city.getString("fid"));
            return ok(obj("province", areaJson(province), "city", areaJson(city), "area", areaJson(best),
                    "address", ""));
        });
    }

    /** 平台的一页文字（网页）：标题与种子里 key 的各段 */
    static Raw page(ShopBackend b, String title, String key) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>");
        for (Object p : b.seed.getJSONArray(key)) {
            html.append("<p>").append(p.toString().replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
        }
        return new Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** 回答给 app 的用户对象：登录、注册、第三方登录与 e/theuser 共用 */
    static JSONObject userJson(ShopBackend b, JSONObject u) {
        String id = u.getString("usersId");
        JSONObject shop = ShopAdminApi.shopOf(b, id);
        JSONObject city = b.find("areas", "areaId", u.getString("city"));
        String headpic = u.getString("headpic");
        return obj("usersId", id,
                "username", u.getString("username"),
                "phone", u.getString("phone"),
                "headpic", headpic,
                "headPic", headpic,
                "score", String.valueOf(u.getIntValue("score")),
                "balance", u.getBigDecimal("balance").setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "shopId", shop == null ? "" : shop.getString("shopId"),
                "shop", shop == null ? 0 : id.equals(shop.getString("usersId")) ? 1 : 2, // 与 e/index 同：1 店主，2 管理员
                "recommendCode", u.getString("recommendCode"),
                "status", u.getIntValue("status"),
                "ctime", u.getString("ctime"),
                "lip", u.getString("lip") == null ? "" : u.getString("lip"),
                // 以下计数来自各自的表（优惠券、消息、订单由后来的接口写入）
                "couponCount", b.count("coupons", "usersId", id),
                "messageCount", ExtrasApi.unreadMessages(b, u),
                "ordersCount", b.count("orders", "usersId", id),
                "sitePhone", city != null && city.containsKey("sitePhone") ? city.getString("sitePhone") : b.seed.getString("sitePhone"),
                "province", u.getString("province"),
                "provinceName", u.getString("provinceName"),
                "city", u.getString("city"),
                "cityName", u.getString("cityName"),
                "area", u.getString("area"),
                "areaName", u.getString("areaName"));
    }

    /** 把第三方 id 绑到账号；id 为空或已是这个账号的则不动，已绑别的账号或账号已绑别的 id 则拒绝 */
    static void bindThird(ShopBackend b, JSONObject u, String key, String id, String name) {
        String bound = u.getString(key) == null ? "" : u.getString(key);
        if (id.isEmpty() || id.equals(bound)) {
            return;
        }
        if (b.find("users", key, id) != null || !bound.isEmpty()) {
            throw new Fail(0, "该" + name + "已绑定其他账号");
        }
        u.put(key, id);
    }

    static JSONObject areaJson(JSONObject a) {
        return obj("areaId", a.getString("areaId"), "area_id", a.getString("areaId"), "name", a.getString("name"));
    }

    /** 按名称或编码找地区（fid 为上级编码；注册页在 *Name 里送的是选地区页给的编码），找不到则 null */
    static JSONObject area(ShopBackend b, String name, String fid) {
        for (JSONObject a : b.table("areas")) {
            if (!name.isEmpty() && a.getString("fid").equals(fid) && (a.getString("name").equals(name) || a.getString("areaId").equals(name))) {
                return a;
            }
        }
        return null;
    }

    static String phone(ShopBackend.Req r) {
        String phone = r.need("phone", "手机号不能为空");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(0, "手机号码格式不正确");
        }
        return phone;
    }

    static String password(ShopBackend.Req r) {
        String password = r.need("password", "密码不能为空");
        if (password.length() < 6) {
            throw new Fail(0, "密码长度少于6位");
        }
        return password;
    }

    /** 盐在第一次设密码时生成，之后不变（支付密码 payPassword 也用它） */
    static void setPassword(ShopBackend b, JSONObject u, String password) {
        if (u.getString("salt") == null) {
            u.put("salt", b.token());
        }
        u.put("password", ShopBackend.sha256(u.getString("salt") + password));
    }

    /** 6 位不重复的推荐码（也作聊天账号的密码） */
    static String recommendCode(ShopBackend b) {
        while (true) {
            String code = b.randomOf("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
            if (b.find("users", "recommendCode", code) == null) {
                return code;
            }
        }
    }
}
