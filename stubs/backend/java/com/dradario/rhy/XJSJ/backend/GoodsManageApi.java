// Stands in for the shop's HTTP backend, which can't be had: the paths of a merchant's goods, goods
// groups, services and service staff.
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家的商品、分组、服务与服务人员。
 * <ul>
 * <li>"goods"：HomeApi 所列字段，另加 goodsCategoryId（所在分组）, ctime；pics 为图片 URL 数组；
 * status 1 上架 0 下架；picIds、picSummaries 与 pics 一一对应（图片编号 goodsPicId、图片说明）；
 * 服务店的服务也是这张表的行</li>
 * <li>"goodsCategories"：goodsCategoryId, shopId, name（商品分组）</li>
 * <li>"workers"：servicerId, shopId, name, sex, position, phone, pic1–pic4（头像与证件照 URL）, IDCardNO, summary,
 * status（0 审核中 1 审核通过，通过后不能修改）</li>
 * </ul>
 * 计量单位在种子的 units 里，商品库在种子的 goodsDepot 里（name, content, format, sort, pics 图片名）。
 */
public class GoodsManageApi {

    static final int PAGE_SIZE = 10;

    static void install(ShopBackend b) {
        // 本店的商品分组
        b.on("manage/goodscategorylist", r -> {
            String shopId = MerchantApi.myShop(b, r).getString("shopId");
            JSONArray list = new JSONArray();
            for (JSONObject c : b.table("goodsCategories")) {
                if (shopId.equals(c.getString("shopId"))) {
                    list.add(obj("goodsCategoryId", c.getString("goodsCategoryId"), "name", c.getString("name")));
                }
            }
            return ok(list);
        });
        b.on("manage/addgoodscategory", r -> {
            String shopId = MerchantApi.myShop(b, r).getString("shopId");
            b.table("goodsCategories").add(obj("goodsCategoryId", "c" + b.nextId("goodsCategories"), "shopId", shopId,
                    "name", r.need("name", "分组名称不能为空")));
            return ok(null, "添加成功");
        });
        b.on("manage/updategoodscategory", r -> {
            myRow(b, r, "goodsCategories", "goodsCategoryId").put("name", r.need("name", "分组名称不能为空"));
            return ok(null, "修改成功");
        });
        b.on("manage/deletegoodscategory", r -> {
            JSONObject c = myRow(b, r, "goodsCategories", "goodsCategoryId");
            for (JSONObject g : b.table("goods")) {
                if (c.getString("goodsCategoryId").equals(g.getString("goodsCategoryId"))) {
                    throw new Fail(0, "分组里还有商品，不能删除");
                }
            }
            b.table("goodsCategories").remove(c);
            return ok(null, "删除成功");
        });

        // 本店的商品：分组 goodsCategoryId，状态 status（0 全部 1 销售中 2 已下架 3 已销完），一页 10 件，新的在前
        b.on("manage/goodslist", r -> {
            String shopId = MerchantApi.myShop(b, r).getString("shopId");
            String status = r.p("status");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : b.table("goods")) {
                if (!shopId.equals(g.getString("shopId"))
                        || !r.p("goodsCategoryId").isEmpty() && !r.p("goodsCategoryId").equals(g.getString("goodsCategoryId"))
                        || status.equals("1") && g.getIntValue("status") != 1
                        || status.equals("2") && g.getIntValue("status") == 1
                        || status.equals("3") && g.getIntValue("inventory") > 0) {
                    continue;
                }
                rows.add(0, g);
            }
            int page = r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page"));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
                list.add(goodsJson(b, rows.get(i)));
            }
            if (r.params.containsKey("status")) {
                return ok(list);
            }
            // 旧版服务管理页不带 status，读 data.goodsList，行的 status 1 上架 2 下架
            for (Object o : list) {
                ((JSONObject) o).put("status", ((JSONObject) o).getIntValue("status") == 1 ? 1 : 2);
            }
            return ok(obj("goodsList", list));
        });
        b.on("manage/normalgoods", r -> {
            myRow(b, r, "goods", "goodsId").put("status", 1);
            return ok(null, "上架成功");
        });
        b.on("manage/undergoods", r -> {
            myRow(b, r, "goods", "goodsId").put("status", 0);
            return ok(null, "下架成功");
        });
        b.on("manage/deletegoods", r -> {
            b.table("goods").remove(myRow(b, r, "goods", "goodsId"));
            return ok(null, "删除成功");
        });

        // 计量单位（种子）
        b.on("manage/serviceformatlist", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject u : b.table("units")) {
                list.add(obj("name", u.getString("name")));
            }
            return ok(list);
        });
        // 商品库（种子）：选一件，带出名称、描述、单位、图片
        b.on("manage/goodsdepotlist", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject d : b.table("goodsDepot")) {
                JSONArray pics = new JSONArray();
                for (Object p : d.getJSONArray("pics")) {
                    pics.add(obj("picUrl", b.picUrl(p.toString())));
                }
                list.add(obj("name", d.getString("name"), "content", d.getString("content"), "format", d.getString("format"),
                        "sort", d.getIntValue("sort"), "pics", pics));
            }
            return ok(list);
        });
        // 上传一张商品图片，回答它的 URL
        b.on("manage/uploadpic", r -> {
            MerchantApi.myShop(b, r);
            ShopBackend.Upload file = r.uploads.get("pic");
            if (file == null || file.bytes.length == 0) {
                throw new Fail(0, "请选择图片");
            }
            return ok(obj("picUrl", b.keep(file)));
        });
        // 添加商品：pics 为 [{"picUrl":..}] 的 JSON
        b.on("manage/creategoods", r -> {
            JSONObject shop = MerchantApi.myShop(b, r);
            JSONObject g = obj("goodsId", "g" + b.nextId("goods"), "shopId", shop.getString("shopId"), "salesNum", 0,
                    "score", 5, "commentCount", 0, "recommend", 0, "status", 1, "ctime", b.now());
            setGoods(b, r, g);
            b.table("goods").add(g);
            return ok(obj("goodsId", g.getString("goodsId")), "添加成功");
        });
        b.on("manage/updategoods", r -> {
            setGoods(b, r, myRow(b, r, "goods", "goodsId"));
            return ok(null, "修改成功");
        });
        // 商品的图片（编号、URL、说明）
        b.on("goodsPicList", r -> {
            JSONObject g = b.find("goods", "goodsId", r.p("goodsId"));
            if (g == null) {
                throw new Fail(0, "商品不存在");
            }
            picIds(b, g);
            JSONArray list = new JSONArray();
            for (int i = 0; i < g.getJSONArray("pics").size(); i++) {
                list.add(obj("goodsPicId", g.getJSONArray("picIds").getString(i), "oriPicUrl", g.getJSONArray("pics").getString(i),
                        "picUrl", g.getJSONArray("pics").getString(i), "picSummary", g.getJSONArray("picSummaries").getString(i)));
            }
            return ok(obj("goodsPicList", list));
        });
        b.on("manage/addGoodsPic", r -> {
            JSONObject g = myRow(b, r, "goods", "goodsId");
            ShopBackend.Upload file = r.uploads.get("picpath");
            if (file == null || file.bytes.length == 0) {
                throw new Fail(0, "请选择图片");
            }
            picIds(b, g);
            if (g.getJSONArray("pics").size() >= 5) {
                throw new Fail(0, "最多只能上传5张图片");
            }
            String id = "gp" + b.nextId("goodsPics"), url = b.keep(file);
            g.getJSONArray("pics").add(url);
            g.getJSONArray("picIds").add(id);
            g.getJSONArray("picSummaries").add("");
            return ok(obj("goodsPicId", id, "picUrl", url));
        });
        b.on("manage/deleteGoodsPic", r -> {
            JSONObject g = r.p("goodsId").isEmpty() ? myRow(b, r, "goods", "goodsId", picGoods(b, r.p("goodsPicId")))
                    : myRow(b, r, "goods", "goodsId");
            int i = picIndex(b, g, r.p("goodsPicId"));
            if (g.getJSONArray("pics").size() == 1) {
                throw new Fail(0, "商品至少要有一张图片");
            }
            for (String k : new String[]{"pics", "picIds", "picSummaries"}) {
                g.getJSONArray(k).remove(i);
            }
            return ok(null, "删除成功");
        });
        b.on("manage/updateGoodsPic", r -> {
            JSONObject g = myRow(b, r, "goods", "goodsId");
            int i = picIndex(b, g, r.p("goodsPicId"));
            ShopBackend.Upload file = r.uploads.get("pic");
            if (file == null || file.bytes.length == 0) {
                throw new Fail(0, "请选择图片");
            }
            g.getJSONArray("pics").set(i, b.keep(file));
            return ok(obj("goodsPicId", r.p("goodsPicId"), "picUrl", g.getJSONArray("pics").getString(i)));
        });
        b.on("manage/updateGoodsPicSummary", r -> {
            JSONObject g = myRow(b, r, "goods", "goodsId");
            g.getJSONArray("picSummaries").set(picIndex(b, g, r.p("goodsPicId")), r.p("picSummary"));
            return ok(null, "修改成功");
        });

        b.on("servicerview", r -> {
            JSONObject w = b.find("workers", "servicerId", r.p("servicerId"));
            if (w == null) {
                throw new Fail(0, "服务人员不存在");
            }
            return ok(w);
        });
        b.on("manage/addservicer", r -> {
            JSONObject shop = MerchantApi.myShop(b, r);
            JSONObject w = obj("servicerId", "w" + b.nextId("workers"), "shopId", shop.getString("shopId"), "status", 0,
                    "pic1", "", "pic2", "", "pic3", "", "pic4", "", "IDCardNO", "");
            if (r.uploads.get("pic1") == null || r.uploads.get("pic1").bytes.length == 0) {
                throw new Fail(0, "请上传服务人员图像");
            }
            setWorker(b, r, w);
            b.table("workers").add(w);
            return ok(obj("servicerId", w.getString("servicerId")), "添加成功");
        });
        b.on("manage/updateservicer", r -> {
            JSONObject w = myRow(b, r, "workers", "servicerId");
            if (w.getIntValue("status") == 1) {
                throw new Fail(0, "审核通过不能修改");
            }
            setWorker(b, r, w);
            return ok(null, "修改成功");
        });
        b.on("manage/delservicer", r -> {
            b.table("workers").remove(myRow(b, r, "workers", "servicerId"));
            return ok(null, "删除成功");
        });

    }

    /** 请求里的商品字段写进行 g：图片为 pics（[{"picUrl":..}] 的 JSON），或按 picId1、picId2… 排好的已有图片 */
    private static void setGoods(ShopBackend b, ShopBackend.Req r, JSONObject g) {
        String name = r.need("name", "请输入商品名称");
        BigDecimal price = new BigDecimal(r.need("price", "请输入商品价格"));
        JSONArray pics = new JSONArray(), ids = new JSONArray(), summaries = new JSONArray();
        if (r.uploads.keySet().stream().anyMatch(k -> k.matches("pic\\d"))) {
            // 旧版添加服务页：图片按位置以 pic1、pic2… 上传
            for (int n = 1; n <= 5; n++) {
                if (r.uploads.get("pic" + n) != null && r.uploads.get("pic" + n).bytes.length > 0) {
                    pics.add(b.keep(r.uploads.get("pic" + n)));
                    ids.add("gp" + b.nextId("goodsPics"));
                    summaries.add("");
                }
            }
        } else if (r.params.containsKey("pics")) {
            for (Object p : JSON.parseArray(r.p("pics").isEmpty() ? "[]" : r.p("pics"))) {
                pics.add(p instanceof JSONObject ? ((JSONObject) p).getString("picUrl") : p.toString());
                ids.add("gp" + b.nextId("goodsPics"));
                summaries.add("");
            }
        } else {
            picIds(b, g);
            for (int n = 1; r.params.containsKey("picId" + n); n++) {
                int i = picIndex(b, g, r.p("picId" + n));
                pics.add(g.getJSONArray("pics").get(i));
                ids.add(g.getJSONArray("picIds").get(i));
                summaries.add(g.getJSONArray("picSummaries").get(i));
            }
        }
        if (pics.isEmpty()) {
            throw new Fail(0, "商品照片不能为空");
        }
        String categoryId = r.p("goodsCategoryId");
        JSONObject c = b.find("goodsCategories", "goodsCategoryId", categoryId);
        if (c == null || !c.getString("shopId").equals(g.getString("shopId"))) {
            throw new Fail(0, "还没有选取商品类别");
        }
        g.put("name", name);
        g.put("price", price);
        g.put("eprice", price);
        g.put("inventory", r.p("inventory").isEmpty() ? 0 : Integer.parseInt(r.p("inventory")));
        if (r.params.containsKey("format")) {
            g.put("format", r.p("format"));
        }
        g.put("content", r.p("content"));
        g.put("pics", pics);
        g.put("picIds", ids);
        g.put("picSummaries", summaries);
        g.put("goodsCategoryId", categoryId);
    }

    /** 请求里的服务人员字段（有的才写）和上传的图片写进行 w */
    private static void setWorker(ShopBackend b, ShopBackend.Req r, JSONObject w) {
        w.put("name", r.need("name", "请输入服务人员姓名"));
        for (String k : new String[]{"sex", "position", "phone", "summary", "IDCardNO"}) {
            if (r.params.containsKey(k)) {
                w.put(k, k.equals("sex") ? (Object) Integer.parseInt(r.p(k).isEmpty() ? "0" : r.p(k)) : r.p(k));
            }
        }
        for (String k : new String[]{"pic1", "pic2", "pic3", "pic4"}) {
            if (r.uploads.get(k) != null && r.uploads.get(k).bytes.length > 0) {
                w.put(k, b.keep(r.uploads.get(k)));
            }
        }
    }

    /** 没有图片编号的行（别处放入的）补上编号和空说明 */
    private static void picIds(ShopBackend b, JSONObject g) {
        // 别处放入的行的图片数组可能不能改（如 Collections.singletonList），换成可改的
        g.put("pics", g.getJSONArray("pics") == null ? new JSONArray() : new JSONArray(new ArrayList<>(g.getJSONArray("pics"))));
        if (g.getJSONArray("picIds") == null || g.getJSONArray("picIds").size() != g.getJSONArray("pics").size()) {
            JSONArray ids = new JSONArray(), summaries = new JSONArray();
            for (int i = 0; i < g.getJSONArray("pics").size(); i++) {
                ids.add("gp" + b.nextId("goodsPics"));
                summaries.add("");
            }
            g.put("picIds", ids);
            g.put("picSummaries", summaries);
        }
    }

    /** 有这个图片编号的商品（只带图片编号删图的页面），没有则 null */
    private static String picGoods(ShopBackend b, String goodsPicId) {
        for (JSONObject g : b.table("goods")) {
            if (g.getJSONArray("picIds") != null && g.getJSONArray("picIds").contains(goodsPicId)) {
                return g.getString("goodsId");
            }
        }
        return null;
    }

    /** 图片编号在行里的位置，没有则 status 0 */
    private static int picIndex(ShopBackend b, JSONObject g, String goodsPicId) {
        picIds(b, g);
        int i = g.getJSONArray("picIds").indexOf(goodsPicId);
        if (i < 0) {
            throw new Fail(0, "图片不存在");
        }
        return i;
    }

    /** 商家看到的商品：HomeApi 的字段加上状态、时间和分组 */
    static JSONObject goodsJson(ShopBackend b, JSONObject g) {
        JSONObject c = b.find("goodsCategories", "goodsCategoryId", g.getString("goodsCategoryId"));
        JSONObject j = HomeApi.goodsJson(b, g);
        j.put("status", g.getIntValue("status"));
        j.put("ctime", g.getString("ctime"));
        j.put("goodsCategoryId", g.getString("goodsCategoryId") == null ? "" : g.getString("goodsCategoryId"));
        j.put("goodsCategoryName", c == null ? "" : c.getString("name"));
        return j;
    }

    /** 登录商家自己店里的商品 goodsId（下架的也在内，商家要编辑它），不是则 null */
    static JSONObject ownGoods(ShopBackend b, ShopBackend.Req r) {
        JSONObject u = r.userOrNull(), g = b.find("goods", "goodsId", r.p("goodsId"));
        JSONObject s = g == null || u == null ? null : b.find("shops", "shopId", g.getString("shopId"));
        return s != null && u.getString("usersId").equals(s.getString("usersId")) ? g : null;
    }

    /** 登录用户的店里 key 为请求参数 key 的那一行 */
    private static JSONObject myRow(ShopBackend b, ShopBackend.Req r, String table, String key) {
        return myRow(b, r, table, key, r.p(key));
    }

    /** 登录用户的店里 key 为 value 的那一行 */
    private static JSONObject myRow(ShopBackend b, ShopBackend.Req r, String table, String key, String value) {
        JSONObject shop = MerchantApi.myShop(b, r);
        JSONObject row = b.find(table, key, value);
        if (row == null || !shop.getString("shopId").equals(row.getString("shopId"))) {
            throw new Fail(0, "不存在");
        }
        return row;
    }
}
