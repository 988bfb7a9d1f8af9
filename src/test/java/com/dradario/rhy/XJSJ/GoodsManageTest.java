package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.activity.GoodsCategoryListActivity;
import com.dradario.rhy.XJSJ.v3.activity.GoodsManageActivity;
import com.dradario.rhy.XJSJ.v3.activity.SearchForHomeActivity;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.CreateGoodsGroupActivity;
import com.dradario.rhy.XJSJ.v4.activity.GoodsCatagory1ListActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopManagerNewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家 II：我的商品（96）、添加商品（97）、编辑商品（98）、商品分组（99）、服务（100）、服务人员（101）。
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsManageTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** 一个登录了的新用户开了一家店（如开店页那样提交），回答店铺行 */
    private static JSONObject myShop(String name) throws Exception {
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        Screens.logIn(phone, "secret1");
        JSONObject answer = JSONObject.parseObject(TestBackend.post(UrlsConstant.ADD_SERVICESHOP_URL, TestBackend.params(
                "shopTypeId", "29FCFAF9EDD2375DE050AA0A1B2B54AF", "shopClassId", "2", "shopCategoryId", "22", "name", name,
                "province", "440000", "city", "440300", "area", "440305", "address", "南山大道1号")).toString());
        return TestBackend.start().find("shops", "shopId", answer.getJSONObject("data").getString("shopId"));
    }

    /** 登录商家的店里加一个分组，回答它的 goodsCategoryId */
    private static String group(String name) throws Exception {
        TestBackend.post(UrlsConstant.ADD_SHOP2_GOODSCATEGORY_URL, TestBackend.params("name", name));
        List<JSONObject> all = TestBackend.start().table("goodsCategories");
        return all.get(all.size() - 1).getString("goodsCategoryId");
    }

    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (row != null && row.findViewById(id) != null) {
                out.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return out;
    }

    /** 商品行的设置图标弹出的菜单里点 id */
    private static void rowMenu(GoodsManageActivity screen, int position, int id) {
        ListView list = screen.findViewById(R.id.allgoods_lv);
        android.view.View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.iv_setting).performClick();
        Object adapter = ReflectionHelpers.getField(screen, "allGoodsAdapter");
        PopupWindow pop = ReflectionHelpers.getField(adapter, "popupWindow");
        pop.getContentView().findViewById(id).performClick();
    }

    /** 96：看板进商品管理，列出本店商品，下架、删除，搜索 */
    @Test
    public void myGoodsListShelveDeleteAndSearch() throws Exception {
        JSONObject shop = myShop("商品超市");
        String fruit = group("水果");
        JSONObject apple = TestBackend.addGoods(shop.getString("shopId"), "苹果", "6", "5");
        apple.put("goodsCategoryId", fruit);
        JSONObject pear = TestBackend.addGoods(shop.getString("shopId"), "梨", "4", "3");
        pear.put("goodsCategoryId", fruit);
        pear.put("status", 0);

        ShopManagerNewActivity dashboard = Screens.open(ShopManagerNewActivity.class, new Intent());
        Screens.click(dashboard, R.id.ll_shop_manager);
        GoodsManageActivity goods = Screens.open(Screens.started(GoodsManageActivity.class));
        ListView list = goods.findViewById(R.id.allgoods_lv);
        Screens.runUntil(() -> texts(list, R.id.goods_name_tv).size() == 2);
        assertEquals("[梨, 苹果]", texts(list, R.id.goods_name_tv).toString());
        assertEquals("[￥5.00]", texts(list, R.id.tv_now_price).subList(1, 2).toString());

        rowMenu(goods, 1, R.id.ll_pop_off); // 苹果在售：下架
        Screens.runUntil(() -> apple.getIntValue("status") == 0);
        Screens.waitToast("下架成功");
        rowMenu(goods, 0, R.id.ll_pop_delete); // 梨
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.runUntil(() -> texts(list, R.id.goods_name_tv).toString().equals("[苹果]"));
        assertNull(TestBackend.start().find("goods", "goodsId", pear.getString("goodsId")));

        Screens.click(goods, R.id.iv_category);
        Screens.started(SearchForHomeActivity.class);
    }

    /** 99：商品管理 > 分组管理：新建、改名、删除分组 */
    @Test
    public void goodsGroupsAddRenameDelete() throws Exception {
        JSONObject shop = myShop("分组超市");
        GoodsManageActivity goods = Screens.open(GoodsManageActivity.class, new Intent());
        Screens.click(goods, R.id.category_tv);
        org.robolectric.android.controller.ActivityController<GoodsCatagory1ListActivity> page =
                org.robolectric.Robolectric.buildActivity(GoodsCatagory1ListActivity.class,
                        Screens.started(GoodsCatagory1ListActivity.class)).setup();
        GoodsCatagory1ListActivity groups = page.get();
        Screens.click(groups, R.id.add_goods_bt);
        CreateGoodsGroupActivity create = Screens.open(Screens.started(CreateGoodsGroupActivity.class));
        Screens.type(create, R.id.et_group_name, "饮料");
        page.pause();
        Screens.click(create, R.id.commit_bt);
        Screens.runUntil(create::isFinishing);
        JSONObject row = TestBackend.start().find("goodsCategories", "shopId", shop.getString("shopId"));
        assertEquals("饮料", row.getString("name"));
        ListView names = groups.findViewById(R.id.goods_category_lv);
        page.resume(); // 回到分组列表
        Screens.runUntil(() -> texts(names, R.id.category_name_tv).toString().equals("[饮料]"));

        Screens.later(100);
        Screens.click(groups, R.id.tv_addgoodscateg_edit);
        GoodsCategoryListActivity edit = Screens.open(Screens.started(GoodsCategoryListActivity.class));
        ListView list = edit.findViewById(R.id.goods_category_lv);
        Screens.runUntil(() -> texts(list, R.id.category_name_tv).size() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.category_alter_tv).performClick();
        android.app.Dialog rename = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.add_goods_category_et)).setText("酒水饮料");
        rename.findViewById(R.id.add_goods_category_bt).performClick();
        Screens.runUntil(() -> texts(list, R.id.category_name_tv).toString().equals("[酒水饮料]"));
        assertEquals("酒水饮料", row.getString("name"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.category_delete_tv).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt_enter).performClick();
        Screens.waitToast("删除成功");
        assertNull(TestBackend.start().find("goodsCategories", "shopId", shop.getString("shopId")));
        page.pause().stop().destroy();
    }
}
