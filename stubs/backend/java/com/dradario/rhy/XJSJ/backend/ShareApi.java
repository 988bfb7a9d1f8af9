// Stands in for the shop's HTTP backend, which can't be had: the paths of sharing a shop or goods and
// of reporting errors in a shop (complaints).
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

/**
 * 分享与纠错。纠错项是种子里的 complaintItems（seterrorTypeId, title）；用户的纠错存在表
 * "shopErrors"：shopId, seterrorTypeId, title, usersId, ctime（店铺在“查看纠错”里读它）。
 */
public class ShareApi {

    static void install(ShopBackend b) {
        // 分享信息：type 1 店铺（id），type 2 商品（id，或商品管理里的 goodsId）
        b.on("share", r -> {
            String id = r.p("goodsId").isEmpty() ? r.p("id") : r.p("goodsId");
            boolean shop = r.p("goodsId").isEmpty() && r.p("type").equals("1");
            JSONObject row = b.find(shop ? "shops" : "goods", shop ? "shopId" : "goodsId", id);
            if (row == null) {
                throw new Fail(0, shop ? "店铺不存在" : "商品不存在");
            }
            JSONArray pics = row.getJSONArray("pics");
            String pic = shop ? row.getString("pic") : pics == null || pics.isEmpty() ? "" : pics.getString(0);
            String summary = shop ? row.getString("summary") : row.getString("content");
            String url = b.baseUrl() + "share?type=" + (shop ? 1 : 2) + "&id=" + id;
            // url 给分享面板，shareUrl 给旧版店铺页的二维码
            return ok(obj("title", row.getString("name"), "summary", summary == null ? "" : summary,
                    "url", url, "shareUrl", url, "picUrl", pic == null ? "" : pic));
        });

        // 可纠错的项目，及每项被报告的次数（店铺页一打开就取，游客也取得到；报告时才要登录）
        b.on("e/seterrorlist", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject item : b.table("complaintItems")) {
                String typeId = item.getString("seterrorTypeId");
                list.add(obj("seterrorTypeId", typeId, "title", item.getString("title"),
                        "count", b.count("shopErrors", "seterrorTypeId", typeId)));
            }
            return ok(obj("seterrorList", list));
        });

        // 报告一项纠错：按 seterrorTypeId，或按项目的文字 content
        b.on("e/seterror", r -> {
            JSONObject user = r.user();
            JSONObject shop = b.find("shops", "shopId", r.need("shopId", "店铺不存在"));
            if (shop == null) {
                throw new Fail(0, "店铺不存在");
            }
            JSONObject item = r.p("seterrorTypeId").isEmpty() ? b.find("complaintItems", "title", r.p("content"))
                    : b.find("complaintItems", "seterrorTypeId", r.p("seterrorTypeId"));
            if (item == null) {
                throw new Fail(0, "请勾选您要投诉的内容");
            }
            synchronized (b) {
                b.table("shopErrors").add(obj("shopId", shop.getString("shopId"), "seterrorTypeId",
                        item.getString("seterrorTypeId"), "title", item.getString("title"),
                        "usersId", user.getString("usersId"), "ctime", b.now()));
            }
            return ok(null);
        });
    }
}
