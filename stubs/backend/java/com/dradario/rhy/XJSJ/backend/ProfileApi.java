// Stands in for the shop's HTTP backend, which can't be had: the profile and settings paths (nickname,
// home area and the area lists, bound phone, login password, QQ/WeChat binding, pay password, feedback,
// the about-us page).
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Raw;

import java.nio.charset.StandardCharsets;

/**
 * 个人资料与设置的接口。用户行（表 "users"）另记：payPassword = sha256(salt + 支付密码)（空或没有即未设置），
 * 以及短信验证通过的时刻 changePhoneStep / changePwdStep / payPwdStep（30 分钟内可做下一步）。
 * 意见反馈存在表 "opinions"：usersId, content, link, ctime。
 */
public class ProfileApi {

    static final long STEP_MS = 30 * 60 * 1000;

    static void install(ShopBackend b) {
        b.on("e/changeusername", r -> {
            r.user().put("username", r.need("username", "用户名不能为空"));
            return ok(null, "修改成功");
        });

        // 所在地区：三级编码须是种子里上下级相连的省、市、区
        b.on("e/changeUsersAddress", r -> {
            JSONObject u = r.user();
            JSONObject province = b.find("areas", "areaId", r.p("province"));
            JSONObject city = b.find("areas", "areaId", r.p("city"));
            JSONObject area = b.find("areas", "areaId", r.p("area"));
            if (province == null || city == null || area == null || !"0".equals(province.getString("fid"))
                    || !province.getString("areaId").equals(city.getString("fid")) || !city.getString("areaId").equals(area.getString("fid"))) {
                throw new Fail(0, "请选择省市区");
            }
            for (String k : new String[]{"province", "city", "area"}) {
                JSONObject a = k.equals("province") ? province : k.equals("city") ? city : area;
                u.put(k, a.getString("areaId"));
                u.put(k + "Name", a.getString("name"));
            }
            return ok(null, "修改成功");
        });

        // 更换手机：先验证原手机，再给新手机发码并换绑
        b.on("e/sendcodebychangephone1", r -> {
            b.sendSms(ownPhone(r));
            return ok(null, "发送成功");
        });
        b.on("validatecode", r -> step(b, r, "changePhoneStep"));
        b.on("e/sendcodebychangephone2", r -> {
            b.sendSms(newPhone(b, r));
            return ok(null, "发送成功");
        });
        b.on("e/changephone", r -> {
            JSONObject u = r.user();
            String phone = newPhone(b, r);
            String code = r.need("code", "验证码不能为空");
            needStep(u, "changePhoneStep");
            if (!b.checkSms(phone, code, true)) {
                throw new Fail(0, "验证码错误");
            }
            u.put("phone", phone);
            u.remove("changePhoneStep");
            return ok(null, "修改成功");
        });

        // 验证本人手机的验证码：修改登录密码、设置支付密码共用
        b.on("e/sendcodebychangepassword", r -> {
            b.sendSms(ownPhone(r));
            return ok(null, "发送成功");
        });

        // 修改登录密码：验证码通过后设新密码
        b.on("e/changepassword1", r -> step(b, r, "changePwdStep"));
        b.on("e/changepassword2", r -> {
            JSONObject u = r.user();
            String password = r.need("passwordNew", "密码不能为空");
            if (password.length() < 6) {
                throw new Fail(0, "密码长度不能少于6位");
            }
            needStep(u, "changePwdStep");
            AccountApi.setPassword(b, u, password);
            u.remove("changePwdStep");
            return ok(null, "修改成功");
        });

        // 支付密码
        b.on("e/issetpasswordpay", r -> ok(obj("isSet", isSet(r.user()) ? 1 : 0)));
        b.on("e/setpasswordpay1", r -> step(b, r, "payPwdStep"));
        b.on("e/setpasswordpay2", r -> {
            JSONObject u = r.user();
            String pwd = payPassword(r, "passwordPay");
            needStep(u, "payPwdStep");
            u.put("payPassword", ShopBackend.sha256(u.getString("salt") + pwd));
            u.remove("payPwdStep");
            return ok(null, "设置成功");
        });
        b.on("e/changepasswordpay", r -> {
            JSONObject u = r.user();
            if (!isSet(u)) {
                throw new Fail(0, "还没有设置支付密码");
            }
            if (!u.getString("payPassword").equals(ShopBackend.sha256(u.getString("salt") + r.p("passwordOld")))) {
                throw new Fail(0, "原支付密码错误");
            }
            u.put("payPassword", ShopBackend.sha256(u.getString("salt") + payPassword(r, "passwordNew")));
            return ok(null, "修改成功");
        });

        // 绑定 QQ / 微信（MyInfoActivity 里授权后）
        b.on("e/tieqq", r -> {
            JSONObject u = r.user();
            AccountApi.bindThird(b, u, "qqOpenId", r.need("openId", "授权信息有误"), "QQ");
            return ok(null, "绑定成功");
        });
        b.on("e/tieweixin", r -> {
            JSONObject u = r.user();
            AccountApi.bindThird(b, u, "wxUnionId", r.need("unionid", "授权信息有误"), "微信");
            return ok(null, "绑定成功");
        });

        b.on("e/opinion", r -> {
            JSONObject u = r.user();
            String content = r.p("content");
            if (content.length() < 10) {
                throw new Fail(0, "意见不能少于10字");
            }
            b.table("opinions").add(obj("usersId", u.getString("usersId"), "content", content, "link", r.p("link"), "ctime", b.now()));
            return ok(null, "反馈成功");
        });

        // 关于我们（WebViewActivity 加载的网页）
        b.on("aboutus", r -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>关于我们</title></head><body><h3>关于我们</h3>");
            for (Object p : b.seed.getJSONArray("aboutUs")) {
                html.append("<p>").append(p.toString().replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
            }
            html.append("<p>客服电话：").append(b.seed.getString("sitePhone")).append("</p>");
            return new Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    static boolean isSet(JSONObject u) {
        return u.getString("payPassword") != null && !u.getString("payPassword").isEmpty();
    }

    /** 本人的手机号（须与账号绑定的相同） */
    static String ownPhone(ShopBackend.Req r) {
        String phone = AccountApi.phone(r);
        if (!phone.equals(r.user().getString("phone"))) {
            throw new Fail(0, "请输入当前绑定的手机号");
        }
        return phone;
    }

    /** 要换绑的新手机号（未注册过） */
    static String newPhone(ShopBackend b, ShopBackend.Req r) {
        String phone = AccountApi.phone(r);
        if (b.find("users", "phone", phone) != null) {
            throw new Fail(0, "该手机号已注册");
        }
        return phone;
    }

    /** 本人手机的验证码通过：记下时刻，30 分钟内可做 key 的下一步 */
    static Object step(ShopBackend b, ShopBackend.Req r, String key) {
        String phone = ownPhone(r);
        if (!b.checkSms(phone, r.need("code", "验证码不能为空"), true)) {
            throw new Fail(0, "验证码错误");
        }
        r.user().put(key, System.currentTimeMillis());
        return ok(null, "验证成功");
    }

    static void needStep(JSONObject u, String key) {
        if (System.currentTimeMillis() - u.getLongValue(key) > STEP_MS) {
            throw new Fail(0, "验证已失效，请重新获取验证码");
        }
    }

    /** 用支付密码付款、提现前：没设过或不对都不行 */
    static void checkPayPassword(JSONObject u, String pwd) {
        if (!isSet(u)) {
            throw new Fail(0, "请先设置支付密码");
        }
        if (!u.getString("payPassword").equals(ShopBackend.sha256(u.getString("salt") + pwd))) {
            throw new Fail(0, "支付密码错误");
        }
    }

    static String payPassword(ShopBackend.Req r, String name) {
        String pwd = r.p(name);
        if (!pwd.matches("\\d{6}")) {
            throw new Fail(0, "支付密码须为6位数字");
        }
        return pwd;
    }
}
