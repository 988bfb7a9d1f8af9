package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.fragment.HomeFragment;
import com.dradario.rhy.XJSJ.v4.activity.GoodDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.dradario.rhy.XJSJ.v4.fragment.CommodityFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 店铺页与商品详情：新版店铺页的商品（31）与商家信息（32）、旧版服务店铺（33）与商品店铺（34）、
 * 商品详情（35）、收藏店铺（36）、我的收藏（37），然后是它们依靠的规则。
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    private static ShopBackend backend() {
        return TestBackend.start();
    }

    /** 商家建的商品分组 */
    private static String addGroup(String shopId, String name) {
        ShopBackend b = backend();
        synchronized (b) {
            String id = "c" + b.nextId("goodsCategories");
            b.table("goodsCategories").add(ShopBackend.obj("shopId", shopId, "goodsCategoryId", id, "name", name));
            return id;
        }
    }

    private static JSONObject addGoods(String shopId, String groupId, String name, String price, String eprice) {
        JSONObject g = TestBackend.addGoods(shopId, name, price, eprice);
        synchronized (backend()) {
            g.put("goodsCategoryId", groupId);
        }
        return g;
    }

    private static ListAdapter adapterOf(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : adapterOf(list).getCount();
    }

    private static View row(ListView list, int i) {
        return adapterOf(list).getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void job31_shopRowOnHome_opensTheShopPageWithItsGoodsByGroup_andPlusFillsTheCartBar() throws Exception {
        double lat = 40.0, lng = 116.0;
        JSONObject shop = TestBackend.addShop("店铺页快餐", "11", lat, lng);
        String shopId = shop.getString("shopId");
        String rice = addGroup(shopId, "主食"), drinks = addGroup(shopId, "饮料");
        JSONObject friedRice = addGoods(shopId, rice, "扬州炒饭", "15.00", "12.00");
        addGoods(shopId, drinks, "可乐", "3.00", "3.00");
        MyApplication.sp.edit().putString("latitude", lat + "").putString("longitude", lng + "").commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_home).performClick();
        ListView shops = fragment(main, HomeFragment.class).getView().findViewById(R.id.show_shop_list);
        TestBackend.waitUntil(() -> count(shops) > 0);
        row(shops, 0).findViewById(R.id.layout).performClick();
        Intent open = Screens.started(ToShopShopDetailActivity.class);
        assertEquals(shopId, open.getStringExtra("shopId"));

        ToShopShopDetailActivity page = Screens.open(open);
        TestBackend.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.tv_name).equals("店铺页快餐"));
        View goodsTab = fragment(page, CommodityFragment.class).getView();
        ListView groups = goodsTab.findViewById(R.id.goodscategory_lv);
        ListView goods = goodsTab.findViewById(R.id.goodslists_lv);
        TestBackend.waitUntil(() -> count(goods) == 1);
        assertEquals(2, count(groups));
        assertEquals("主食", text(goodsTab, R.id.item_tv_bian));
        assertEquals("扬州炒饭", text(row(goods, 0), R.id.name_tv));
        assertEquals("¥ 12.00", text(row(goods, 0), R.id.price_tv));

        row(groups, 1).performClick();
        TestBackend.waitUntil(() -> count(goods) == 1 && text(row(goods, 0), R.id.name_tv).equals("可乐"));
        assertEquals("饮料", text(goodsTab, R.id.item_tv_bian));

        row(groups, 0).performClick();
        TestBackend.waitUntil(() -> text(row(goods, 0), R.id.name_tv).equals("扬州炒饭"));
        View first = row(goods, 0);
        first.findViewById(R.id.img_add_ib).performClick();
        TestBackend.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.shopping_car_des_tv).equals("共：￥12.00"));
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.count_tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.selected_bt).getVisibility());
        assertEquals("1", text(row(goods, 0), R.id.number_tv));

        first.findViewById(R.id.to_layout).performClick();
        assertEquals(friedRice.getString("goodsId"), Screens.started(GoodDetailActivity.class).getStringExtra("goodId"));
    }
}
