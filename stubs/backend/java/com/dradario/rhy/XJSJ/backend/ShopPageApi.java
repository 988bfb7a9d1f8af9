// Stands in for the shop's HTTP backend, which can't be had: the shop pages (v4 and legacy), their
// goods groups and goods, reviews, notices, staff and album, goods details, share info and favourite shops.
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 店铺页与商品详情的接口。店铺、商品见 {@link HomeApi}；此外用到的表（商家和买家在后来的页面上写入，
 * 测试经 b.table(...).add 放入）：
 * <ul>
 * <li>"goodsCategories"：shopId, goodsCategoryId, name（店铺的商品分组）；商品行的 goodsCategoryId 指向它，
 * 商品行可有 salesId 指向 "shopSales" 行的 salesId（店铺页左栏里的促销）</li>
 * <li>"comments"：commentId, shopId, goodsId, ordersId, usersId, content, score（1–5）, score01–score04（质量、速度、服务、态度，
 * 见 {@link OrderApi} 的评价）, ctime；score ≥ 4 好评，2–3 中评，其余差评</li>
 * <li>"shopNotices"：shopNoticeId, shopId, title, content, ctime；旧版促销公告另有 stime, etime（毫秒）</li>
 * <li>"workers"：servicerId, shopId, name, pic1–pic4（pic4 头像）, phone, sex, position, summary, status（1 已审核）</li>
 * <li>"shopPics"：shopSlideId, shopId, pic, status（店铺相册，也是店铺页的轮播）</li>
 * <li>"favoriteShops"：usersId, shopId</li>
 * </ul>
 * 店铺行的 opentime 是商家页面发来的 JSON 串 {"st","et","w0".."w6"}；priceSend, priceBeginSend 为配送费、起送价。
 */
public class ShopPageApi {

    /** 收藏成功、取消收藏的状态码（页面按它改星标） */
    static final int COLLECTED = 21, UNCOLLECTED = 22;
    /** 店铺详情里带的评价、动态条数 */
    static final int DETAIL_ROWS = 3;

    static void install(ShopBackend b) {
        // 店铺详情：新版读 data.shop，旧版读 data 上的同名字段，两者都给
        b.on("shopview", r -> {
            JSONObject s = shop(b, r.need("shopId", "店铺不存在"));
            JSONObject u = r.userOrNull();
            JSONObject shop = shopJson(b, s);
            JSONObject data = new JSONObject(true);
            data.putAll(shopJson(b, s));
            // 距离：请求带的位置，否则登录用户所在区县；都不知道时旧版页面显示“未知”
            double[] at = HomeApi.location(r) != null ? HomeApi.location(r) : HomeApi.userLocation(b, u);
            data.remove("distance");
            if (text(s, "range").isEmpty()) {
                data.remove("range"); // 没设服务范围：旧版页面显示“不限”
            }
            if (at != null) {
                data.put("distance", HomeApi.distanceText(HomeApi.km(at, s)));
                shop.put("distance", data.getString("distance"));
            }
            data.put("shop", shop);
            data.put("userFav", isFavorite(b, u, s) ? 1 : 0);
            data.put("wholeAddress", shop.getString("provinceName") + shop.getString("cityName")
                    + shop.getString("areaName") + shop.getString("address"));
            JSONArray slides = new JSONArray();
            for (JSONObject p : rowsOf(b, "shopPics", s)) {
                slides.add(obj("pic", p.getString("pic")));
            }
            data.put("slides", slides);
            data.put("categoryList", categoryList(b, s));
            List<JSONObject> comments = comments(b, "shopId", s.getString("shopId"), 0);
            JSONArray commentList = new JSONArray();
            for (JSONObject c : comments.subList(0, Math.min(DETAIL_ROWS, comments.size()))) {
                commentList.add(commentJson(b, c));
            }
            data.put("commentList", commentList);
            data.put("firstComment", comments.isEmpty() ? obj() : commentJson(b, comments.get(0)));
            putCommentCounts(b, data, "shopId", s.getString("shopId"));
            List<JSONObject> notices = notices(b, s);
            JSONArray noticeList = new JSONArray();
            for (JSONObject n : notices.subList(0, Math.min(DETAIL_ROWS, notices.size()))) {
                noticeList.add(noticeJson(n));
            }
            data.put("noticeList", noticeList);
            data.put("notices", salesNotices(notices));
            JSONArray servicers = new JSONArray();
            for (JSONObject w : rowsOf(b, "workers", s)) {
                if (w.getIntValue("status") == 1) {
                    servicers.add(workerJson(w));
                }
            }
            data.put("servicerList", servicers);
            return ok(data);
        });

        // 分组下的商品（新版店铺页与旧版商品店铺页），分页
        b.on("getgoodslistbycategory", r -> {
            JSONObject s = shop(b, r.need("shopId", "店铺不存在"));
            return ok(goodsOf(b, s, "goodsCategoryId", r.need("categoryId", "请选择分类"), r));
        });

        // 旧版商品店铺页：店铺头部、是否收藏、商品分组
        b.on("goodspage", r -> {
            JSONObject s = shop(b, r.need("shopId", "店铺不存在"));
            JSONArray category = new JSONArray();
            for (JSONObject c : rowsOf(b, "goodsCategories", s)) {
                category.add(obj("goodsCategoryId", c.getString("goodsCategoryId"), "name", c.getString("name")));
            }
            return ok(obj("userFav", isFavorite(b, r.userOrNull(), s) ? 1 : 0, "shop", shopJson(b, s), "category", category));
        });

        // 旧版服务店铺页的服务（商品）列表
        b.on("getgoodslistforservice", r -> {
            JSONObject s = shop(b, r.need("shopId", "店铺不存在"));
            JSONArray list = new JSONArray();
            for (JSONObject g : b.table("goods")) {
                if (s.getString("shopId").equals(g.getString("shopId")) && g.getIntValue("status") == 1) {
                    list.add(HomeApi.goodsJson(b, g));
                }
            }
            return ok(obj("goodsList", list));
        });

        // 店铺的评价：新版评价列表读 data 数组；旧版评价页带 type（0 全部 1 好评 2 中评 3 差评），读 data.comments
        b.on("shopcommentlist", r -> {
            JSONObject s = shop(b, r.need("shopId", "店铺不存在"));
            return commentPage(b, r, "shopId", s.getString("shopId"));
        });

        // 商品的评价，同上（旧版评价页）
        b.on("goodscomment", r -> {
            JSONObject g = goods(b, r.need("goodsId", "商品不存在"));
            return commentPage(b, r, "goodsId", g.getString("goodsId"));
        });

        // 店铺动态（公告），新的在前，分页；不带 shopId 时为商家自己店里的旧版促销消息（ShopAdminApi）
        b.on("shopnoticelist", r -> {
            if (r.p("shopId").isEmpty()) {
                return ok(obj("shopNoticeList", salesNotices(notices(b, MerchantApi.myShop(b, r)))));
            }
            JSONObject s = shop(b, r.need("shopId", "店铺不存在"));
            JSONArray list = new JSONArray();
            for (JSONObject n : HomeApi.page(notices(b, s), r)) {
                list.add(noticeJson(n));
            }
            return ok(list);
        });

        // 一条店铺动态
        b.on("getshopnotice", r -> {
            JSONObject n = b.find("shopNotices", "shopNoticeId", r.need("shopNoticeId", "动态不存在"));
            if (n == null) {
                throw new Fail(0, "动态不存在");
            }
            return ok(noticeJson(n));
        });

        // 店铺的服务人员
        b.on("servicerlist", r -> {
            JSONObject s = shop(b, r.need("shopId", "店铺不存在"));
            JSONArray list = new JSONArray();
            for (JSONObject w : rowsOf(b, "workers", s)) {
                JSONObject o = workerJson(w);
                w.forEach(o::putIfAbsent); // 商家的服务人员页读行里的字段
                o.put("servicerId", w.getString("servicerId"));
                o.put("status", w.getIntValue("status"));
                o.put("phone", w.getString("phone") == null ? "" : w.getString("phone"));
                o.put("sex", w.getIntValue("sex"));
                for (String pic : new String[]{"pic2", "pic3", "pic4"}) {
                    o.put(pic, w.getString(pic) == null ? "" : w.getString(pic));
                }
                list.add(o);
            }
            return ok(list);
        });

        // 商品详情
        b.on("goodsview", r -> {
            JSONObject g = GoodsManageApi.ownGoods(b, r) != null ? GoodsManageApi.ownGoods(b, r) : goods(b, r.need("goodsId", "商品不存在"));
            JSONObject s = shop(b, g.getString("shopId"));
            JSONObject data = HomeApi.goodsJson(b, g);
            GoodsManageApi.goodsJson(b, g).forEach(data::putIfAbsent); // 商家编辑页读的字段
            JSONObject shop = shopJson(b, s);
            data.put("shop", shop);
            data.put("selerId", shop.getString("selerId"));
            data.put("salesInventory", g.getIntValue("salesInventory"));
            JSONArray goodsPicList = new JSONArray();
            for (Object pic : data.getJSONArray("pics")) {
                String url = ((JSONObject) pic).getString("picUrl");
                goodsPicList.add(obj("picUrl", url, "oriPicUrl", url));
            }
            data.put("goodsPicList", goodsPicList);
            List<JSONObject> comments = comments(b, "goodsId", g.getString("goodsId"), 0);
            data.put("commentFirst", comments.isEmpty() ? obj() : commentJson(b, comments.get(0)));
            putCommentCounts(b, data, "goodsId", g.getString("goodsId"));
            return ok(data);
        });

        // 收藏 / 取消收藏店铺（需登录）：21 已收藏，22 已取消收藏
        b.on("e/setshopfavo", r -> {
            JSONObject u = r.user();
            JSONObject s = shop(b, r.need("shopId", "店铺不存在"));
            for (JSONObject f : b.table("favoriteShops")) {
                if (u.getString("usersId").equals(f.getString("usersId")) && s.getString("shopId").equals(f.getString("shopId"))) {
                    b.table("favoriteShops").remove(f);
                    return ShopBackend.fail(UNCOLLECTED, "已取消收藏");
                }
            }
            b.table("favoriteShops").add(obj("usersId", u.getString("usersId"), "shopId", s.getString("shopId"), "ctime", b.now()));
            return ShopBackend.fail(COLLECTED, "已收藏");
        });

        // 我收藏的店铺，后收藏的在前，分页
        b.on("e/myfavorityshop", r -> {
            JSONObject u = r.user();
            List<JSONObject> shops = new ArrayList<>();
            for (JSONObject f : b.table("favoriteShops")) {
                JSONObject s = b.find("shops", "shopId", f.getString("shopId"));
                if (u.getString("usersId").equals(f.getString("usersId")) && s != null) {
                    shops.add(0, s);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject s : HomeApi.page(shops, r)) {
                list.add(obj("shopId", s.getString("shopId"), "shopTypeId", s.getString("shopTypeId"),
                        "name", s.getString("name"), "summary", text(s, "summary"), "pic", text(s, "pic"),
                        "grade", s.getIntValue("grade")));
            }
            return ok(list);
        });
    }

    // ------------------------------------------------------------------ data

    static JSONObject shop(ShopBackend b, String shopId) {
        JSONObject s = b.find("shops", "shopId", shopId);
        if (s == null || s.getIntValue("status") != 1) {
            throw new Fail(0, "店铺不存在");
        }
        return s;
    }

    /** 上架中的商品，店铺也在营业 */
    static JSONObject goods(ShopBackend b, String goodsId) {
        JSONObject g = b.find("goods", "goodsId", goodsId);
        JSONObject s = g == null ? null : b.find("shops", "shopId", g.getString("shopId"));
        if (g == null || g.getIntValue("status") != 1 || s == null || s.getIntValue("status") != 1) {
            throw new Fail(0, "商品不存在或已下架");
        }
        return g;
    }

    static String text(JSONObject row, String key) {
        return row.getString(key) == null ? "" : row.getString(key);
    }

    static List<JSONObject> rowsOf(ShopBackend b, String table, JSONObject shop) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : b.table(table)) {
            if (shop.getString("shopId").equals(row.getString("shopId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static boolean isFavorite(ShopBackend b, JSONObject u, JSONObject shop) {
        if (u != null) {
            for (JSONObject f : b.table("favoriteShops")) {
                if (u.getString("usersId").equals(f.getString("usersId")) && shop.getString("shopId").equals(f.getString("shopId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 店铺页上的店铺 */
    static JSONObject shopJson(ShopBackend b, JSONObject s) {
        JSONObject o = HomeApi.shopInfo(b, s);
        for (String own : new String[]{"isMyShop", "shopPrivList", "balance", "license", "payType"}) {
            o.remove(own);
        }
        String opentime = s.getString("opentime");
        o.put("opentime", opentime == null || !opentime.trim().startsWith("{") ? obj() : JSON.parseObject(opentime));
        o.put("selerId", text(s, "usersId"));
        o.put("score", s.getFloatValue("score"));
        o.put("self", s.getIntValue("self"));
        o.put("latitude", s.getDoubleValue("latitude"));
        o.put("longitude", s.getDoubleValue("longitude"));
        o.put("distance", "");
        o.put("licensepic", text(s, "license"));
        o.put("priceSend", s.getBigDecimal("priceSend") == null ? "0" : s.getBigDecimal("priceSend").toPlainString());
        o.put("priceBeginSend", s.getBigDecimal("priceBeginSend") == null ? "0" : s.getBigDecimal("priceBeginSend").toPlainString());
        return o;
    }

    /** 左栏：商品分组（两个字段），再是有商品、正在进行的促销（salesId, name, status） */
    static JSONArray categoryList(ShopBackend b, JSONObject s) {
        JSONArray list = new JSONArray();
        for (JSONObject c : rowsOf(b, "goodsCategories", s)) {
            list.add(obj("goodsCategoryId", c.getString("goodsCategoryId"), "name", c.getString("name")));
        }
        for (JSONObject sale : rowsOf(b, "shopSales", s)) {
            if (sale.getString("salesId") != null && b.count("goods", "salesId", sale.getString("salesId")) > 0 && PromotionApi.running(sale)) {
                list.add(obj("salesId", sale.getString("salesId"), "name", sale.getString("name"), "status", sale.getIntValue("status")));
            }
        }
        return list;
    }

    static JSONArray goodsOf(ShopBackend b, JSONObject s, String key, String value, ShopBackend.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : b.table("goods")) {
            if (s.getString("shopId").equals(g.getString("shopId")) && value.equals(g.getString(key)) && g.getIntValue("status") == 1) {
                rows.add(g);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject g : HomeApi.page(rows, r)) {
            list.add(HomeApi.goodsJson(b, g));
        }
        return list;
    }

    /** key（shopId/goodsId）为 id 的评价，新的在前；type 0 全部 1 好评 2 中评 3 差评 */
    static List<JSONObject> comments(ShopBackend b, String key, String id, int type) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : b.table("comments")) {
            if (id.equals(c.getString(key)) && (type == 0 || kind(c) == type)) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparing((JSONObject c) -> text(c, "ctime")).reversed());
        return rows;
    }

    static int kind(JSONObject c) {
        double score = c.getDoubleValue("score");
        return score >= 4 ? 1 : score >= 2 ? 2 : 3;
    }

    static void putCommentCounts(ShopBackend b, JSONObject data, String key, String id) {
        data.put("commentCount", comments(b, key, id, 0).size());
        for (int type = 1; type <= 3; type++) {
            data.put("commentCount" + type, comments(b, key, id, type).size());
        }
    }

    static Object commentPage(ShopBackend b, ShopBackend.Req r, String key, String id) {
        int type;
        try {
            type = r.p("type").isEmpty() ? 0 : Integer.parseInt(r.p("type"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : HomeApi.page(comments(b, key, id, type), r)) {
            list.add(commentJson(b, c));
        }
        return ok(r.p("type").isEmpty() ? list : obj("comments", list));
    }

    /** 一条评价（GoodsCommentBean / CommentBean 的字段），写评价的用户的名字和头像 */
    static JSONObject commentJson(ShopBackend b, JSONObject c) {
        JSONObject u = b.find("users", "usersId", c.getString("usersId"));
        JSONObject o = obj("username", u == null ? "" : text(u, "username"), "headpic", u == null ? "" : text(u, "headpic"),
                "ctime", text(c, "ctime"), "content", text(c, "content"), "score", c.getDoubleValue("score"));
        for (int i = 1; i <= 4; i++) {
            o.put("s" + i, (int) Math.round(c.getDoubleValue("score0" + i)));
        }
        return o;
    }

    /** 店铺的动态，新的在前 */
    static List<JSONObject> notices(ShopBackend b, JSONObject s) {
        List<JSONObject> rows = rowsOf(b, "shopNotices", s);
        rows.sort(Comparator.comparing((JSONObject n) -> text(n, "ctime")).reversed());
        return rows;
    }

    static JSONObject noticeJson(JSONObject n) {
        return obj("shopNoticeId", n.getString("shopNoticeId"), "title", text(n, "title"), "content", text(n, "content"),
                "ctime", text(n, "ctime"), "ctimer", HomeApi.millis(n.getString("ctime")));
    }

    /** 旧版促销消息：有起止时间的动态 */
    static JSONArray salesNotices(List<JSONObject> notices) {
        JSONArray sales = new JSONArray();
        for (JSONObject n : notices) {
            if (n.containsKey("etime")) {
                long st = n.getLongValue("stime"), et = n.getLongValue("etime");
                sales.add(obj("shopNoticeId", n.getString("shopNoticeId"), "title", n.getString("title"),
                        "stime", day(st), "etime", day(et), "stimer", st, "etimer", et));
            }
        }
        return sales;
    }

    static JSONObject workerJson(JSONObject w) {
        return obj("name", text(w, "name"), "pic1", text(w, "pic1"), "pic4", text(w, "pic4"),
                "position", text(w, "position"), "summary", text(w, "summary"));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** 促销下的商品（新版店铺页左栏的促销项），分页；getgoodslistbysalesid 带 shopId 时由此回答 */
    static Object salesGoods(ShopBackend b, ShopBackend.Req r) throws Exception {
            JSONObject s = shop(b, r.need("shopId", "店铺不存在"));
        JSONArray list = goodsOf(b, s, "salesId", r.need("salesId", "请选择促销"), r);
        for (Object o : list) { // 促销价（PromotionApi）
            JSONObject g = b.find("goods", "goodsId", ((JSONObject) o).getString("goodsId"));
            ((JSONObject) o).put("eprice", HomeApi.money(PromotionApi.price(b, g)));
        }
        return ok(list);
    }
}
