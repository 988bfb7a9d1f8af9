package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.v4.activity.OpenShopAddressActivity;
import com.dradario.rhy.XJSJ.v4.activity.OpenShopCreateActivity;
import com.dradario.rhy.XJSJ.v4.activity.OpenShopTypeActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopManagerNewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * 商家：开店（88、89）、认证（90）、店铺管理（91）、店铺设置（92）、配送费（93）、物流（94）、相册与轮播图（95）。
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** 一个登录了的新用户 */
    private static String merchant() throws Exception {
        String phone = TestBackend.newPhone();
        TestBackend.register(phone, "secret1");
        Screens.logIn(phone, "secret1");
        return phone;
    }

    private static void fixAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** 底部弹出的选择框里点第 position 行（之后等一下：ButterKnife 的点击一次只认一下） */
    private static void pick(int position) {
        ListView list = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            list = d.isShowing() && d.findViewById(R.id.lvfs_lei) != null ? (ListView) d.findViewById(R.id.lvfs_lei) : list;
        }
        list.getAdapter().getView(position, null, list).performClick();
        Screens.later(100);
    }

    @Test
    public void openAShopFromThePersonTab() throws Exception {
        String phone = merchant();
        fixAt(22.533, 113.930);
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        Screens.click(main, R.id.tab_person);
        TestBackend.waitUntil(() -> main.findViewById(R.id.addshop_ll) != null
                && main.findViewById(R.id.addshop_ll).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.addshop_ll).performClick();

        OpenShopTypeActivity type = Screens.open(Screens.started(OpenShopTypeActivity.class));
        Screens.click(type, R.id.commit_bt);
        OpenShopCreateActivity create = Screens.open(Screens.started(OpenShopCreateActivity.class));
        TestBackend.waitUntil(() -> ReflectionHelpers.getField(create, "parmsArray") != null);
        Screens.type(create, R.id.et_openshop_name, "南山超市");
        Screens.click(create, R.id.rl_choice_zu);
        pick(0);
        TestBackend.waitUntil(() -> ReflectionHelpers.getField(create, "parmsArrays") != null);
        Screens.click(create, R.id.rl_choice_lei);
        pick(1);
        assertEquals("超市便利", ((TextView) create.findViewById(R.id.tv_zu)).getText().toString());
        assertEquals("水果生鲜", ((TextView) create.findViewById(R.id.tv_lei)).getText().toString());
        Screens.click(create, R.id.commit_bt);

        OpenShopAddressActivity address = Screens.open(Screens.started(OpenShopAddressActivity.class));
        TextView area = address.findViewById(R.id.tv_area);
        TestBackend.waitUntil(() -> area.getText().length() > 0);
        assertEquals("广东省 深圳市 南山区", area.getText().toString());
        Screens.type(address, R.id.tv_openshop_address, "南山大道1号");
        Screens.click(address, R.id.commit_bt);
        Screens.started(ShopManagerNewActivity.class);

        JSONObject user = TestBackend.start().find("users", "phone", phone);
        JSONObject shop = TestBackend.start().find("shops", "usersId", user.getString("usersId"));
        assertNotNull(shop);
        assertEquals("南山超市", shop.getString("name"));
        assertEquals("22", shop.getString("shopCategoryId"));
        assertEquals("440305", shop.getString("area"));
        assertEquals("南山大道1号", shop.getString("address"));
        home.pause().resume(); // 回到个人中心
        View manage = main.findViewById(R.id.shop_manage1_ll);
        TestBackend.waitUntil(() -> manage.getVisibility() == View.VISIBLE);
        home.pause().stop().destroy();
    }
}
