// Stands in for the shop's HTTP backend, which can't be had: the paths of the addresses, the wallet
// (balance, top-up, withdrawal, bank cards, records), the phone top-up and the points (check-in, records).
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 地址、钱包、话费充值与积分的接口。表：
 * <ul>
 * <li>"addresses"：usersId 加地址 bean 的字段 userAddressId, linkman, phone, proviance, provianceName, city,
 * cityName, area, areaName, address（详细地址）, addressDet（省市区 + 详细地址）, isDefault（1 默认）</li>
 * <li>"moneyRecords"：usersId, type（1 收入，2 支出）, money（BigDecimal，正数）, ctime, remark（明细里显示的名称，
 * 如 充值、提现、订单支付）。别处用余额付款时也写一行 type 2</li>
 * <li>"pointRecords"：usersId, score（int，增为正、减为负）, type（1 签到）, ctime, remark</li>
 * <li>"bankCards"：usersBankId, usersId, bankId, bankName, bankPic, bankCardNo, bankCardType, bankSubname, username, phone</li>
 * <li>"payments"：第三方支付的单子 outTradeNo, usersId, kind（recharge 充值 / phone 话费 / order 订单 / activity 活动报名）, money, refId, channel, status（1 已付）</li>
 * <li>"phoneOrders"：phoneOrdersId, usersId, phone, operator, cardnum, price, status（0 未付 1 已付）, ctime</li>
 * </ul>
 * 用户行里的 balance、score 是余额与积分；签到记在用户行的 signinDays（连续天数）、signinTime（最后签到时间）。
 * 平台数据在种子里：banks, phoneOperators（号段与折扣）, signin（每天的积分与多少积分抵 1 元）。
 */
public class WalletApi {

    static final int PAGE_SIZE = 10;

    static void install(ShopBackend b) {
        // ------------------------------------------------------------ 地区与地址

        // 我的地址，默认的在前
        b.on("e/addresslist", r -> {
            String id = r.user().getString("usersId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : b.table("addresses")) {
                if (id.equals(a.getString("usersId"))) {
                    list.add(addressJson(a));
                }
            }
            list.sort((x, y) -> y.getIntValue("isDefault") - x.getIntValue("isDefault"));
            return ok(obj("addressList", list));
        });

        b.on("e/saveaddress", r -> {
            JSONObject u = r.user();
            JSONObject a = new JSONObject(true);
            a.put("usersId", u.getString("usersId"));
            a.put("userAddressId", "a" + b.nextId("addresses"));
            fillAddress(b, r, a);
            b.table("addresses").add(a);
            if (a.getIntValue("isDefault") == 1) {
                makeDefault(b, a);
            }
            return ok(obj("userAddressId", a.getString("userAddressId")), "添加成功");
        });

        b.on("e/updateaddress", r -> {
            JSONObject a = ownAddress(b, r);
            fillAddress(b, r, a);
            if (a.getIntValue("isDefault") == 1) {
                makeDefault(b, a);
            }
            return ok(obj("userAddressId", a.getString("userAddressId")), "修改成功");
        });

        b.on("e/setaddressdefault", r -> {
            makeDefault(b, ownAddress(b, r));
            return ok(null, "设置成功");
        });

        b.on("e/deladdress", r -> {
            b.table("addresses").remove(ownAddress(b, r));
            return ok(null, "删除成功");
        });

        // ------------------------------------------------------------ 钱包

        b.on("e/mymoney", r -> ok(obj("balance", money(r.user().getBigDecimal("balance")))));

        // 充值：记一笔待付的单子，回答支付宝的订单串 / 微信的预支付参数；付款由支付平台通知（paid）后到账
        b.on("e/recharge2alipay", r -> ok(obj("payInfo", alipayInfo(recharge(b, r, "alipay"), "余额充值"))));
        b.on("e/recharge2wxpay", r -> ok(wxPayInfo(b, recharge(b, r, "wxpay"))));

        b.on("e/withdraw", r -> {
            JSONObject u = r.user();
            BigDecimal price = amount(r.p("price"), "请输入提现金额");
            JSONObject card = b.find("bankCards", "usersBankId", r.p("usersBankId"));
            if (card == null || !card.getString("usersId").equals(u.getString("usersId"))) {
                throw new Fail(0, "请先选择提现银行");
            }
            ProfileApi.checkPayPassword(u, r.p("passwordPay"));
            String no = card.getString("bankCardNo");
            spend(b, u, price, "提现到" + card.getString("bankName") + "(尾号" + no.substring(Math.max(0, no.length() - 4)) + ")");
            return ok(obj("balance", money(u.getBigDecimal("balance"))), "提现申请已提交");
        });

        b.on("e/banklist", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject bank : b.table("banks")) {
                list.add(obj("bankId", bank.getString("bankId"), "bankName", bank.getString("bankName")));
            }
            return ok(list);
        });

        b.on("e/bankcardlist", r -> {
            String id = r.user().getString("usersId");
            JSONArray list = new JSONArray();
            for (JSONObject c : b.table("bankCards")) {
                if (id.equals(c.getString("usersId"))) {
                    list.add(obj("usersBankId", c.getString("usersBankId"), "bankCardNo", c.getString("bankCardNo"),
                            "bankPic", b.picUrl(c.getString("bankPic")), "bankCardType", c.getString("bankCardType"),
                            "bankName", c.getString("bankName"), "bankSubname", c.getString("bankSubname"),
                            "username", c.getString("username")));
                }
            }
            return ok(list);
        });

        b.on("e/savebankcard", r -> {
            JSONObject u = r.user();
            String name = r.need("personname", "持卡人姓名不能为空");
            String no = r.need("bankcard", "银行卡号不能为空");
            if (!no.matches("\\d{12,19}")) {
                throw new Fail(0, "银行卡号格式不正确");
            }
            JSONObject bank = b.find("banks", "bankId", r.need("bankid", "请选择银行"));
            if (bank == null) {
                throw new Fail(0, "请选择银行");
            }
            String sub = r.need("bankname", "开户支行不能为空");
            String phone = AccountApi.phone(r);
            for (JSONObject c : b.table("bankCards")) {
                if (no.equals(c.getString("bankCardNo")) && c.getString("usersId").equals(u.getString("usersId"))) {
                    throw new Fail(0, "该银行卡已绑定");
                }
            }
            b.table("bankCards").add(obj("usersBankId", "bc" + b.nextId("bankCards"), "usersId", u.getString("usersId"),
                    "bankId", bank.getString("bankId"), "bankName", bank.getString("bankName"), "bankPic", bank.getString("bankPic"),
                    "bankCardNo", no, "bankCardType", "储蓄卡", "bankSubname", sub, "username", name, "phone", phone));
            return ok(null, "添加成功");
        });

        b.on("e/unsetbankcard", r -> {
            JSONObject c = b.find("bankCards", "usersBankId", r.p("usersBankId"));
            if (c == null || !c.getString("usersId").equals(r.user().getString("usersId"))) {
                throw new Fail(0, "银行卡不存在");
            }
            b.table("bankCards").remove(c);
            return ok(null, "解绑成功");
        });

        // 余额明细：type 0 全部、1 收入、2 支出，新的在前，每页 PAGE_SIZE 条
        b.on("e/moneyloglist", r -> {
            String id = r.user().getString("usersId");
            String type = r.p("type");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : b.table("moneyRecords")) {
                if (id.equals(m.getString("usersId")) && (type.isEmpty() || type.equals("0") || type.equals(m.getString("type")))) {
                    rows.add(0, obj("typeName", m.getString("remark"),
                            "change", (m.getIntValue("type") == 1 ? "+" : "-") + money(m.getBigDecimal("money")),
                            "ctime", m.getString("ctime")));
                }
            }
            return ok(page(rows, r));
        });

        // ------------------------------------------------------------ 话费充值

        b.on("bianmin/telquery", r -> {
            JSONObject op = operator(b, r.p("phoneno"));
            return ok(obj("cardnum", r.p("cardnum"), "operator", op.getString("name"),
                    "inprice", money(phonePrice(op, r.p("cardnum")))));
        });

        b.on("bianmin/createhuafeiorders", r -> {
            JSONObject u = r.user();
            JSONObject op = operator(b, r.p("phoneno"));
            JSONObject order = obj("phoneOrdersId", "p" + b.nextId("phoneOrders"), "usersId", u.getString("usersId"),
                    "phone", r.p("phoneno"), "operator", op.getString("name"), "cardnum", r.p("cardnum"),
                    "price", phonePrice(op, r.p("cardnum")), "status", 0, "ctime", b.now());
            b.table("phoneOrders").add(order);
            return ok(obj("phoneOrdersId", order.getString("phoneOrdersId"), "price", order.getBigDecimal("price")));
        });

        b.on("huafei2alipay", r -> {
            JSONObject order = phoneOrder(b, r);
            return ok(obj("payInfo", alipayInfo(payment(b, order.getString("usersId"), "phone", order.getBigDecimal("price"),
                    order.getString("phoneOrdersId"), "alipay"), "话费充值" + order.getString("cardnum") + "元")));
        });

        b.on("huafei2wxpay", r -> {
            JSONObject order = phoneOrder(b, r);
            return ok(wxPayInfo(b, payment(b, order.getString("usersId"), "phone", order.getBigDecimal("price"),
                    order.getString("phoneOrdersId"), "wxpay")));
        });

        // ------------------------------------------------------------ 积分

        b.on("e/signinpage", r -> {
            JSONObject u = r.user();
            JSONObject signin = b.seed.getJSONObject("signin");
            JSONArray scores = signin.getJSONArray("scores");
            JSONObject data = obj("score", String.valueOf(u.getIntValue("score")), "scorePrice", signin.getString("scorePrice"));
            for (int i = 0; i < scores.size(); i++) {
                data.put("signin" + (i + 1), scores.getString(i));
            }
            boolean today = today().equals(signinDay(u));
            // 昨天或今天签过的才算连续
            boolean going = today || yesterday().equals(signinDay(u));
            data.put("days", going ? u.getIntValue("signinDays") : 0);
            data.put("utime", u.getString("signinTime") == null ? "" : u.getString("signinTime"));
            data.put("utimer", data.getString("utime"));
            data.put("isSignin", today ? 1 : 0);
            return ok(data);
        });

        b.on("e/signin", r -> {
            JSONObject u = r.user();
            if (today().equals(signinDay(u))) {
                throw new Fail(0, "今天已签到");
            }
            int days = yesterday().equals(signinDay(u)) ? u.getIntValue("signinDays") + 1 : 1;
            JSONArray scores = b.seed.getJSONObject("signin").getJSONArray("scores");
            int award = scores.getIntValue(Math.min(days, scores.size()) - 1);
            u.put("signinDays", days);
            u.put("signinTime", b.now());
            u.put("score", u.getIntValue("score") + award);
            b.table("pointRecords").add(obj("usersId", u.getString("usersId"), "score", award, "type", 1,
                    "ctime", u.getString("signinTime"), "remark", "连续签到" + days + "天"));
            return ok(obj("score", String.valueOf(u.getIntValue("score")), "utime", u.getString("signinTime"), "days", days), "签到成功");
        });

        // 积分明细，新的在前，每页 PAGE_SIZE 条
        b.on("e/scorelog", r -> {
            String id = r.user().getString("usersId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : b.table("pointRecords")) {
                if (id.equals(p.getString("usersId"))) {
                    int s = p.getIntValue("score");
                    rows.add(0, obj("change", (s >= 0 ? "+" : "") + s, "ctime", p.getString("ctime"), "summary", p.getString("remark")));
                }
            }
            return ok(page(rows, r));
        });
    }

    /**
     * 支付平台的通知（代替支付宝、微信的异步通知）：单子付清，充值记到余额上，话费单、订单、活动报名单记为已付。
     * 只有测试在让支付替身回答已付时调用。
     */
    public static void paid(ShopBackend b, String outTradeNo) {
        // Real Alipay and WeChat Pay asynchronous notifications carry a signature and the paid
        // amount, which the receiver checks before marking an order paid. This method takes only
        // outTradeNo and checks neither a signature nor an amount; the stored money of the payment
        // record is used as is.
        synchronized (b) {
            JSONObject p = b.find("payments", "outTradeNo", outTradeNo);
            if (p == null || p.getIntValue("status") == 1) {
                return;
            }
            p.put("status", 1);
            boolean alipay = p.getString("channel").equals("alipay");
            if (p.getString("kind").equals("recharge")) {
                JSONObject u = b.find("users", "usersId", p.getString("usersId"));
                u.put("balance", u.getBigDecimal("balance").add(p.getBigDecimal("money")));
                moneyRecord(b, u.getString("usersId"), 1, p.getBigDecimal("money"), alipay ? "支付宝充值" : "微信充值");
            } else if (p.getString("kind").equals("order")) {
                OrderApi.paid(b, b.find("orders", "ordersId", p.getString("refId")), alipay ? "1" : "2");
            } else if (p.getString("kind").equals("activity")) {
                ExtrasApi.paid(b.find("activityOrders", "activityOrdersId", p.getString("refId")), alipay ? "1" : "2");
            } else {
                b.find("phoneOrders", "phoneOrdersId", p.getString("refId")).put("status", 1);
            }
        }
    }

    /** 从余额里付出 money（不够则“余额不足”），记一条支出明细 */
    static void spend(ShopBackend b, JSONObject u, BigDecimal money, String remark) {
        if (u.getBigDecimal("balance").compareTo(money) < 0) {
            throw new Fail(0, "余额不足");
        }
        u.put("balance", u.getBigDecimal("balance").subtract(money));
        moneyRecord(b, u.getString("usersId"), 2, money, remark);
    }

    static void moneyRecord(ShopBackend b, String usersId, int type, BigDecimal money, String remark) {
        b.table("moneyRecords").add(obj("usersId", usersId, "type", type, "money", money, "ctime", b.now(), "remark", remark));
    }

    static String money(BigDecimal m) {
        return (m == null ? BigDecimal.ZERO : m).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 金额参数：空或 0 回答 msg，不是数字回答“金额有误” */
    static BigDecimal amount(String s, String msg) {
        if (s.isEmpty()) {
            throw new Fail(0, msg);
        }
        BigDecimal m;
        try {
            m = new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new Fail(0, "金额有误");
        }
        if (m.signum() <= 0) {
            throw new Fail(0, "金额不能为0");
        }
        return m.setScale(2, RoundingMode.HALF_UP);
    }

    static JSONArray page(List<JSONObject> rows, ShopBackend.Req r) {
        int page = Math.max(1, r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            list.add(rows.get(i));
        }
        return list;
    }

    // ------------------------------------------------------------ 地址

    static JSONObject addressJson(JSONObject a) {
        JSONObject o = a.clone();
        o.remove("usersId");
        return o;
    }

    static JSONObject ownAddress(ShopBackend b, ShopBackend.Req r) {
        return address(b, r.user(), r.p("userAddressId"));
    }

    /** 用户 u 的编号为 id 的地址 */
    static JSONObject address(ShopBackend b, JSONObject u, String id) {
        JSONObject a = b.find("addresses", "userAddressId", id);
        if (a == null || !u.getString("usersId").equals(a.getString("usersId"))) {
            throw new Fail(0, "地址不存在");
        }
        return a;
    }

    /** 从请求填地址：省市区编码须是种子里上下级相连的地区 */
    static void fillAddress(ShopBackend b, ShopBackend.Req r, JSONObject a) {
        String linkman = r.need("linkman", "收货人姓名不能为空");
        String phone = r.need("phone", "手机号码不能为空");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(0, "手机号码格式不正确");
        }
        String address = r.need("address", "详细地址不能为空");
        JSONObject province = b.find("areas", "areaId", r.p("proviance"));
        JSONObject city = b.find("areas", "areaId", r.p("city"));
        JSONObject area = b.find("areas", "areaId", r.p("area"));
        if (province == null || city == null || area == null || !province.getString("fid").equals("0")
                || !city.getString("fid").equals(province.getString("areaId")) || !area.getString("fid").equals(city.getString("areaId"))) {
            throw new Fail(0, "省市区不能为空");
        }
        a.put("linkman", linkman);
        a.put("phone", phone);
        a.put("proviance", province.getString("areaId"));
        a.put("provianceName", province.getString("name"));
        a.put("city", city.getString("areaId"));
        a.put("cityName", city.getString("name"));
        a.put("area", area.getString("areaId"));
        a.put("areaName", area.getString("name"));
        a.put("address", address);
        a.put("addressDet", province.getString("name") + city.getString("name") + area.getString("name") + address);
        // 用户仅有的地址总是默认的
        boolean only = true;
        for (JSONObject o : b.table("addresses")) {
            only &= o == a || !o.getString("usersId").equals(a.getString("usersId"));
        }
        a.put("isDefault", r.p("isDefault").equals("1") || only ? 1 : 0);
    }

    static void makeDefault(ShopBackend b, JSONObject a) {
        for (JSONObject o : b.table("addresses")) {
            if (o.getString("usersId").equals(a.getString("usersId"))) {
                o.put("isDefault", o == a ? 1 : 0);
            }
        }
    }

    // ------------------------------------------------------------ 支付

    static JSONObject recharge(ShopBackend b, ShopBackend.Req r, String channel) {
        JSONObject u = r.user();
        return payment(b, u.getString("usersId"), "recharge", amount(r.p("price"), "金额不能为空"), "", channel);
    }

    static JSONObject payment(ShopBackend b, String usersId, String kind, BigDecimal money, String refId, String channel) {
        JSONObject p = obj("outTradeNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + b.digits(6),
                "usersId", usersId, "kind", kind, "money", money, "refId", refId, "channel", channel, "status", 0, "ctime", b.now());
        b.table("payments").add(p);
        return p;
    }

    /** 支付宝 App 支付的订单串 */
    static String alipayInfo(JSONObject p, String subject) {
        // Real Alipay App payment takes a signed order string that carries the app's parameters,
        // sign_type and sign. This one has only out_trade_no, subject and total_fee, with no
        // signature at all.
        return "out_trade_no=\"" + p.getString("outTradeNo") + "\"&subject=\"" + subject + "\"&total_fee=\"" + money(p.getBigDecimal("money")) + "\"";
    }

    /** 微信 App 支付的预支付参数，sign 为其余各项的摘要 */
    static JSONObject wxPayInfo(ShopBackend b, JSONObject p) {
        // Real WeChat Pay App payment takes the keys appid, partnerid, prepayid, package,
        // noncestr, timestamp and sign, and WeChat's unified order call issues the prepayid. Here
        // the keys are spelled appId, mchId, prepayId and nonceStr, appId and mchId are fixed
        // strings, and prepayId is only "wx" plus outTradeNo.
        JSONObject o = obj("appId", "YOUR_WX_APP_ID", "mchId", "shop-mch", "prepayId", "wx" + p.getString("outTradeNo"),
                "nonceStr", b.randomOf("abcdefghijklmnopqrstuvwxyz0123456789", 16), "package", "Sign=WXPay",
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay signs the key=value pairs, sorted by key and joined with &, with the merchant
        // key appended, using MD5 or HMAC-SHA256. This stub instead takes the first 32 characters
        // of ShopBackend.sha256 over the object's JSON text, upper-cased, and uses no key.
        o.put("sign", ShopBackend.sha256(o.toJSONString()).substring(0, 32).toUpperCase());
        return o;
    }

    // ------------------------------------------------------------ 话费

    /** 手机号所属的运营商（按号段），不是手机号或号段不支持回答 status 0 */
    static JSONObject operator(ShopBackend b, String phone) {
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Fail(0, "不符合手机号码格式");
        }
        for (Object o : b.seed.getJSONArray("phoneOperators")) {
            JSONObject op = (JSONObject) o;
            if ((" " + op.getString("prefixes") + " ").contains(" " + phone.substring(0, 3) + " ")) {
                return op;
            }
        }
        throw new Fail(0, "暂不支持该号码充值");
    }

    static BigDecimal phonePrice(JSONObject op, String cardnum) {
        if (!cardnum.matches("10|20|30|50|100|300")) {
            throw new Fail(0, "请选择充值金额");
        }
        return new BigDecimal(cardnum).multiply(op.getBigDecimal("discount")).setScale(2, RoundingMode.HALF_UP);
    }

    static JSONObject phoneOrder(ShopBackend b, ShopBackend.Req r) {
        JSONObject u = r.user();
        JSONObject order = b.find("phoneOrders", "phoneOrdersId", r.p("phoneOrdersId"));
        if (order == null || !order.getString("usersId").equals(u.getString("usersId"))) {
            throw new Fail(0, "订单不存在");
        }
        if (order.getIntValue("status") != 0) {
            throw new Fail(0, "订单已支付");
        }
        return order;
    }

    // ------------------------------------------------------------ 签到

    static String signinDay(JSONObject u) {
        String t = u.getString("signinTime");
        return t == null ? "" : t.substring(0, 10);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
    }
}
