// Stands in for the shop's HTTP backend, which can't be had: the paths of a shop's own promotions
// (limited discount, N-yuan, buy-N-give-N of v4, and the legacy new goods, limited scale, N-yuan and
// buy-N-give-N) and the goods in them.
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺自己的促销。促销是 "shopSales" 表的行（买家的店铺页、店铺列表读同一张表，见 {@link ShopPageApi}、{@link HomeApi}）：
 * salesId（"ss" 开头，与平台促销 sysSales 的编号分开）, shopId, name, salesType, status（= salesType，列表里的减/折/赠标签）,
 * value, stime, etime（毫秒）, ctime。
 * <ul>
 * <li>新版 salesType 4 限时折扣（value 为折数，如 8.5）, 5 N元（value 为价格）, 6 买N送N（value 为 "买,送"），一家店可有多个</li>
 * <li>旧版 salesType 0 新品推荐, 1 限时折扣, 2 N元专区, 3 买N送N，每家店每种一个；商品的折数、价格记在商品行的 salesValue</li>
 * </ul>
 * 商品行的 salesId 指向它所在的促销（一件商品只在一个促销里）。买家看到的促销价见 {@link #price}。
 */
public class PromotionApi {

    /** 旧版各页添加、移除商品的路径，下标为旧版的 salesType */
    static final String[] LEGACY_ADD = {"manage/setnewgoods", "manage/setgoodssales", "manage/setsalesprice", "manage/setsalessend"};
    static final String[] LEGACY_REMOVE = {"manage/delnewgoods", "manage/delgoodssales", "manage/delsalesprice", "manage/delsalessend"};

    static void install(ShopBackend b) {
        // 本店的促销。新版带 salesStatus（1 未开始 2 进行中 3 已结束）：促销列表，每个带它的商品；
        // 旧版只带 salesType：{sales 该种促销（还没保存过则没有）, goodsList 其中的商品}，分页
        b.on("manage/getsales", r -> {
            JSONObject shop = MerchantApi.myShop(b, r);
            String type = r.need("salesType", "请选择促销类型");
            if (r.p("salesStatus").isEmpty()) {
                JSONObject sale = legacySale(b, shop, type);
                JSONObject data = obj("goodsList", sale == null ? new JSONArray() : goodsList(b, sale, r, false));
                if (sale != null) {
                    data.put("sales", saleJson(sale));
                }
                return ok(data);
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : ShopPageApi.rowsOf(b, "shopSales", shop)) {
                if (type.equals(s.getString("salesType")) && r.p("salesStatus").equals(String.valueOf(timeStatus(s)))) {
                    rows.add(0, s);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject s : HomeApi.page(rows, r)) {
                JSONObject o = saleJson(s);
                o.put("goodsList", goodsList(b, s, null, false));
                list.add(o);
            }
            return ok(list);
        });

        // 新建促销（新版带 salesType 与 value）；旧版带 type，保存该种促销的名称与时间
        b.on("manage/addsales", r -> {
            JSONObject shop = MerchantApi.myShop(b, r);
            if (r.p("salesType").isEmpty()) {
                String type = r.need("type", "请选择促销类型");
                JSONObject sale = legacySale(b, shop, type);
                if (sale == null) {
                    sale = obj("salesId", "ss" + b.nextId("shopSales"), "shopId", shop.getString("shopId"),
                            "salesType", Integer.parseInt(type), "status", Integer.parseInt(type), "value", "", "ctime", b.now());
                    b.table("shopSales").add(sale);
                }
                setSale(r, sale, false);
                return ok(obj("salesId", sale.getString("salesId")), "保存成功");
            }
            JSONObject sale = obj("salesId", "ss" + b.nextId("shopSales"), "shopId", shop.getString("shopId"), "ctime", b.now());
            setSale(r, sale, true);
            b.table("shopSales").add(sale);
            return ok(obj("salesId", sale.getString("salesId")), "保存成功");
        });

        b.on("manage/updatesales", r -> {
            setSale(r, mySale(b, r), true);
            return ok(null, "编辑成功");
        });

        // 删除促销，其中的商品回到原价
        b.on("manage/deletesales", r -> {
            JSONObject sale = mySale(b, r);
            for (JSONObject g : b.table("goods")) {
                if (sale.getString("salesId").equals(g.getString("salesId"))) {
                    g.remove("salesId");
                    g.remove("salesValue");
                }
            }
            b.table("shopSales").remove(sale);
            return ok(null, "删除成功");
        });

        // 新版：把本店的一件商品加进促销 / 移出促销
        b.on("manage/addgoodstosales", r -> {
            JSONObject sale = mySale(b, r);
            JSONObject g = myGoods(b, r, sale);
            g.put("salesId", sale.getString("salesId"));
            g.remove("salesValue");
            return ok(null, "添加成功");
        });
        b.on("manage/deletegoodstosales", r -> {
            JSONObject sale = mySale(b, r);
            JSONObject g = myGoods(b, r, sale);
            if (!sale.getString("salesId").equals(g.getString("salesId"))) {
                throw new Fail(0, "商品不在该活动中");
            }
            g.remove("salesId");
            return ok(null, "删除成功");
        });

        // 旧版添加商品页：本店在售、还不在这种促销里的商品，可按名称搜，分页
        b.on("manage/searchforsales", r -> {
            JSONObject shop = MerchantApi.myShop(b, r);
            JSONObject sale = legacySale(b, shop, r.p("type").isEmpty() ? "0" : r.p("type"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : b.table("goods")) {
                if (shop.getString("shopId").equals(g.getString("shopId")) && g.getIntValue("status") == 1
                        && g.getString("name").contains(r.p("name"))
                        && (sale == null || !sale.getString("salesId").equals(g.getString("salesId")))) {
                    rows.add(0, g);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject g : HomeApi.page(rows, r)) {
                list.add(HomeApi.goodsJson(b, g));
            }
            return ok(obj("goodsList", list));
        });

        // 旧版：商品加进本店这种促销（限时折扣带折数 sales，N元带价格 price）/ 移出
        for (int i = 0; i < LEGACY_ADD.length; i++) {
            final String type = String.valueOf(i);
            b.on(LEGACY_ADD[i], r -> {
                JSONObject sale = legacySale(b, MerchantApi.myShop(b, r), type);
                if (sale == null) {
                    throw new Fail(0, "请先保存活动");
                }
                JSONObject g = myGoods(b, r, sale);
                String value = type.equals("1") ? number(r.need("sales", "折扣不能为空"))
                        : type.equals("2") ? number(r.need("price", "价格不能为空")) : null;
                g.put("salesId", sale.getString("salesId"));
                g.put("salesValue", value);
                return ok(null, "添加成功");
            });
            b.on(LEGACY_REMOVE[i], r -> {
                JSONObject sale = legacySale(b, MerchantApi.myShop(b, r), type);
                JSONObject g = sale == null ? null : myGoods(b, r, sale);
                if (g == null || !sale.getString("salesId").equals(g.getString("salesId"))) {
                    throw new Fail(0, "商品不在该活动中");
                }
                g.remove("salesId");
                g.remove("salesValue");
                return ok(null, "移除成功");
            });
        }
    }

    // ------------------------------------------------------------------ data

    /** 名称、起止时间（毫秒，结束须晚于开始），新版还有类型与活动值 */
    private static void setSale(ShopBackend.Req r, JSONObject sale, boolean withValue) {
        String name = r.need("name", "活动名称不能为空");
        long stime, etime;
        try {
            stime = Long.parseLong(r.p("stime"));
            etime = Long.parseLong(r.p("etime"));
        } catch (NumberFormatException e) {
            throw new Fail(0, "请设置活动时间");
        }
        if (etime <= stime) {
            throw new Fail(0, "结束时间不能小于开始时间");
        }
        if (withValue) {
            int type = Integer.parseInt(r.need("salesType", "请选择促销类型"));
            String value = r.need("value", "请设置活动值");
            sale.put("salesType", type);
            sale.put("status", type);
            sale.put("value", type == 6 ? value : number(value));
        }
        sale.put("name", name);
        sale.put("stime", stime);
        sale.put("etime", etime);
    }

    private static String number(String value) {
        try {
            return new BigDecimal(value).toPlainString();
        } catch (NumberFormatException e) {
            throw new Fail(0, "请填写数字");
        }
    }

    /** 登录商家店里的促销（请求参数 salesId） */
    private static JSONObject mySale(ShopBackend b, ShopBackend.Req r) {
        JSONObject shop = MerchantApi.myShop(b, r);
        JSONObject sale = b.find("shopSales", "salesId", r.need("salesId", "请先保存活动"));
        if (sale == null || !shop.getString("shopId").equals(sale.getString("shopId"))) {
            throw new Fail(0, "活动不存在");
        }
        return sale;
    }

    /** 与促销同店的商品（请求参数 goodsId） */
    private static JSONObject myGoods(ShopBackend b, ShopBackend.Req r, JSONObject sale) {
        JSONObject g = b.find("goods", "goodsId", r.need("goodsId", "请选择商品"));
        if (g == null || !sale.getString("shopId").equals(g.getString("shopId"))) {
            throw new Fail(0, "商品不存在");
        }
        return g;
    }

    /** 店里旧版这种（0–3）的促销，没有则 null */
    private static JSONObject legacySale(ShopBackend b, JSONObject shop, String type) {
        for (JSONObject s : ShopPageApi.rowsOf(b, "shopSales", shop)) {
            if (type.equals(s.getString("salesType"))) {
                return s;
            }
        }
        return null;
    }

    /** 1 未开始 2 进行中 3 已结束 */
    static int timeStatus(JSONObject sale) {
        long now = System.currentTimeMillis();
        return now < sale.getLongValue("stime") ? 1 : now <= sale.getLongValue("etime") ? 2 : 3;
    }

    /** 买家看得到的促销：没有时间的（测试放入的），或正在进行的 */
    static boolean running(JSONObject sale) {
        return !sale.containsKey("etime") || timeStatus(sale) == 2;
    }

    private static JSONObject saleJson(JSONObject s) {
        return obj("salesId", s.getString("salesId"), "name", ShopPageApi.text(s, "name"), "salesType", s.getIntValue("salesType"),
                "value", ShopPageApi.text(s, "value"), "stimer", s.getLongValue("stime"), "etimer", s.getLongValue("etime"));
    }

    /** 促销里的商品（r 不为 null 时分页），现价 eprice 为促销价；onSale 为真时只要上架的 */
    static JSONArray goodsList(ShopBackend b, JSONObject sale, ShopBackend.Req r, boolean onSale) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : b.table("goods")) {
            if (sale.getString("salesId").equals(g.getString("salesId")) && (!onSale || g.getIntValue("status") == 1)) {
                rows.add(g);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject g : r == null ? rows : HomeApi.page(rows, r)) {
            JSONObject o = HomeApi.goodsJson(b, g);
            o.put("eprice", HomeApi.money(price(b, g)));
            list.add(o);
        }
        return list;
    }

    /**
     * 商品在它所在促销里的价格：限时折扣为现价乘折数除以十，N元为活动价（旧版为该商品的价格），其余（新品、买N送N）为现价
     */
    static BigDecimal price(ShopBackend b, JSONObject g) {
        JSONObject sale = b.find("shopSales", "salesId", g.getString("salesId"));
        BigDecimal now = g.getBigDecimal("eprice");
        if (sale == null) {
            return now;
        }
        int type = sale.getIntValue("salesType");
        String value = type <= 3 ? g.getString("salesValue") : sale.getString("value");
        if (value == null || value.isEmpty()) {
            return now;
        }
        if (type == 1 || type == 4) {
            return now.multiply(new BigDecimal(value)).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
        }
        return type == 2 || type == 5 ? new BigDecimal(value) : now;
    }
}
