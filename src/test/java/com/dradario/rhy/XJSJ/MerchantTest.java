/*
 * Robolectric tests for the merchant side: opening a shop through the new and the legacy flows,
 * the two dashboards, settings forms, delivery fee and logistics, company verification, business
 * hours, payment type, and album and slide pictures. Each test makes a fresh user with
 * Screens.newUser and usually a shop with TestBackend.openShop, then drives the screens. It
 * asserts on the backend's stored JSON objects, which are re-read after each save, so changes show
 * up in the objects the test holds. Result-based pickers are answered through pick,
 * Screens.forResult or hand-fed receiveResult calls, and fixAt supplies the GPS fix that address
 * lookups start from.
 */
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
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v4.activity.OpenShopAddressActivity;
import com.dradario.rhy.XJSJ.v4.activity.OpenShopCreateActivity;
import com.dradario.rhy.XJSJ.v4.activity.OpenShopTypeActivity;
import com.dradario.rhy.XJSJ.v4.activity.PicManager2Activity;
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
 * 商家：开店、认证、店铺管理、店铺设置、配送费、物流、相册与轮播图。
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

    /**
     * One backend serves the whole class, so users and shops from earlier tests remain; each test
     * registers its own user, so the lookups by phone or shopId stay unambiguous.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    @After
    public void closeScreens() {
        // Closes the screens opened through Screens; screens built with Robolectric controllers
        // are destroyed by their own tests.
        Screens.closeAll();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fixAt(double lat, double lng) {
        // Grants fine location and installs a current GPS last-known fix, so screens that locate
        // the user read exactly these coordinates.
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
        // Of all dialogs shown so far, the last one that is still showing and holds lvfs_lei wins,
        // so a dismissed earlier picker is never used. If none matches, list stays null and the
        // click throws NullPointerException.
        ListView list = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            list = d.isShowing() && d.findViewById(R.id.lvfs_lei) != null ? (ListView) d.findViewById(R.id.lvfs_lei) : list;
        }
        // A freshly inflated row for the position is clicked, which carries the picker's choice
        // for that row.
        list.getAdapter().getView(position, null, list).performClick();
        Screens.later(100);
    }

    @Test
    public void openAShopFromThePersonTab() throws Exception {
        // newUser returns the new user's phone number, which is used at the end to find the user
        // and then that user's shop.
        String phone = Screens.newUser();
        // The fix 22.533, 113.930 is what the address page later turns into province, city and
        // district names.
        fixAt(22.533, 113.930);
        // A controller is used here instead of Screens.open so the test can pause and resume the
        // home screen and destroy it itself.
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        Screens.click(main, R.id.tab_person);
        // The add-shop entry is only visible after the person tab has loaded the user's state, so
        // the test waits for it instead of clicking at once.
        TestBackend.waitUntil(() -> main.findViewById(R.id.addshop_ll) != null
                && main.findViewById(R.id.addshop_ll).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.addshop_ll).performClick();

        OpenShopTypeActivity type = Screens.open(Screens.started(OpenShopTypeActivity.class));
        // The type page is committed with whatever it has preselected.
        Screens.click(type, R.id.commit_bt);
        OpenShopCreateActivity create = Screens.open(Screens.started(OpenShopCreateActivity.class));
        // The group picker needs parmsArray filled, so the test waits for it before opening the
        // picker.
        TestBackend.waitUntil(() -> ReflectionHelpers.getField(create, "parmsArray") != null);
        Screens.type(create, R.id.et_openshop_name, "南山超市");
        Screens.click(create, R.id.rl_choice_zu);
        pick(0);
        // Choosing a group fills parmsArrays, which the category picker lists, so opening it
        // earlier would show no rows.
        TestBackend.waitUntil(() -> ReflectionHelpers.getField(create, "parmsArrays") != null);
        Screens.click(create, R.id.rl_choice_lei);
        pick(1);
        // Row 0 of the groups and row 1 of the categories give these two labels.
        assertEquals("超市便利", ((TextView) create.findViewById(R.id.tv_zu)).getText().toString());
        assertEquals("水果生鲜", ((TextView) create.findViewById(R.id.tv_lei)).getText().toString());
        Screens.click(create, R.id.commit_bt);

        OpenShopAddressActivity address = Screens.open(Screens.started(OpenShopAddressActivity.class));
        TextView area = address.findViewById(R.id.tv_area);
        TestBackend.settle(); // 定位先写下以 " | " 分开的名字，后台按经纬度答出省市区后换成它们
        // The names come from the backend's lookup of the fix, joined by single spaces.
        assertEquals("广东省 深圳市 南山区", area.getText().toString());
        assertEquals("", text(address, R.id.tv_openshop_address)); // 街道由用户填
        Screens.type(address, R.id.tv_openshop_address, "南山大道1号");
        Screens.click(address, R.id.commit_bt);
        // The create flow ends by starting the new dashboard with type 1.
        assertEquals(1, Screens.started(ShopManagerNewActivity.class).getIntExtra("type", 0));
        // 店铺信息读回之后，也只有这一个看板
        TestBackend.waitUntil(() -> MyApplication.getInstance().getShopInfo().getShopTypeId() != null);
        org.junit.Assert.assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        JSONObject user = TestBackend.start().find("users", "phone", phone);
        JSONObject shop = TestBackend.start().find("shops", "usersId", user.getString("usersId"));
        assertNotNull(shop);
        assertEquals("南山超市", shop.getString("name"));
        assertEquals("22", shop.getString("shopCategoryId"));
        // area stores the backend's code for the located district, not the names shown on screen.
        assertEquals("440305", shop.getString("area"));
        assertEquals("南山大道1号", shop.getString("address"));
        // Pausing and resuming makes the person tab reload, after which the manage entry appears
        // for the new owner.
        home.pause().resume(); // 回到个人中心
        View manage = main.findViewById(R.id.shop_manage1_ll);
        TestBackend.waitUntil(() -> manage.getVisibility() == View.VISIBLE);
        // The home screen is shut down through its controller because it was built outside
        // Screens.
        home.pause().stop().destroy();
    }

    @Test
    public void openAShopTheLegacyWayFromTheMineTab() throws Exception {
        String phone = Screens.newUser();
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        // The mine tab leads to the legacy open-shop chain, which starts with the kind chooser.
        Screens.click(home.get(), R.id.tab_mine);
        TestBackend.waitUntil(() -> home.get().findViewById(R.id.addshop_ll) != null
                && home.get().findViewById(R.id.addshop_ll).getVisibility() == View.VISIBLE);
        home.get().findViewById(R.id.addshop_ll).performClick();
        com.dradario.rhy.XJSJ.v3.activity.ChooseShopTypeActivity kinds = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v3.activity.ChooseShopTypeActivity.class));
        ((java.util.List<View>) ReflectionHelpers.getField(kinds, "allViews")).get(3).performClick(); // 第四种：超市
        com.dradario.rhy.XJSJ.v3.activity.AddShop2Activity form = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v3.activity.AddShop2Activity.class));
        // Name, phone and a description of at least 10 characters are filled first, since the form
        // checks them before category and address.
        Screens.type(form, R.id.shop2_name_et, "老街果园");
        Screens.type(form, R.id.shop2_phone_tv, "13800138000");
        Screens.type(form, R.id.shop2_des_et, "上门收衣，洗好熨平再送回家");

        // 分类：选择页交回分组与分类
        Screens.click(form, R.id.shop2_type_tv);
        // The block runs on the category picker the form opened for result. The picker shows one
        // group, then two categories once the group is tapped, and category 1 is committed.
        Screens.forResult(form, types -> {
            android.view.ViewGroup groups = types.findViewById(R.id.class_fl);
            TestBackend.waitUntil(() -> groups.getChildCount() == 1);
            groups.getChildAt(0).performClick();
            android.view.ViewGroup categories = types.findViewById(R.id.type_fl);
            TestBackend.waitUntil(() -> categories.getChildCount() == 2);
            categories.getChildAt(1).performClick();
            Screens.click(types, R.id.commit_bt);
        });
        // The form shows the group name and category name joined with a hyphen.
        assertEquals("超市便利-水果生鲜", text(form, R.id.shop2_type_tv));

        // 地址：地址页去地图定位，地图带着经纬度重开地址页，它把省市区与街道交回开店页
        Screens.click(form, R.id.shop2_address_tv);
        // The address request is taken from the form's for-result queue so its result can be
        // matched to it later.
        Intent addressRequest = shadowOf(form).getNextStartedActivityForResult().intent;
        com.dradario.rhy.XJSJ.v3.activity.GetShopAddressActivity empty = Screens.open(addressRequest);
        // Tapping locate must start the map page. The map is not driven here; the address page is
        // reopened the way the map would reopen it.
        Screens.click(empty, R.id.location_iv);
        Screens.started(com.dradario.rhy.XJSJ.v4.activity.GouldMapActivity.class);
        // The coordinates go as strings with Type "2". FLAG_ACTIVITY_FORWARD_RESULT plus the form
        // as calling activity let the reopened page answer the form directly.
        com.dradario.rhy.XJSJ.v3.activity.GetShopAddressActivity located = Screens.open(
                com.dradario.rhy.XJSJ.v3.activity.GetShopAddressActivity.class, new Intent().putExtra("latitude", "22.533")
                        .putExtra("longitude", "113.930").putExtra("Type", "2").addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        shadowOf(located).setCallingActivity(form.getComponentName());
        // The reopened page resolves the coordinates to province, city and district in address_et
        // and leaves the street blank for the user.
        TestBackend.waitUntil(() -> text(located, R.id.address_et).equals("广东省 深圳市 南山区"));
        assertEquals("", text(located, R.id.street_et));
        Screens.type(located, R.id.street_et, "老街1号");
        Screens.click(located, R.id.submit_bt);
        // The reopened page's result is delivered to the form under the original address request.
        shadowOf(form).receiveResult(addressRequest, android.app.Activity.RESULT_OK, shadowOf(located).getResultIntent());
        // The form joins the region names and the street with single spaces.
        assertEquals("广东省 深圳市 南山区 老街1号", text(form, R.id.shop2_address_tv));

        Screens.click(form, R.id.daopay_ll);
        // Finishing saves the shop and then starts the verification-type chooser.
        Screens.click(form, R.id.finish_bt);
        Screens.started(com.dradario.rhy.XJSJ.v3.activity.ChooseAuthTypeActivity.class);
        JSONObject shop = TestBackend.start().find("shops", "usersId", TestBackend.start().find("users", "phone", phone).getString("usersId"));
        assertEquals("440305", shop.getString("area"));
        assertEquals("老街1号", shop.getString("address"));
        // Choosing daopay_ll stores payType "3".
        assertEquals("3", shop.getString("payType"));
        // 买家搜得到这家店
        org.json.JSONObject found = TestBackend.post(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.SEARCH_SHOP_URL,
                TestBackend.params("name", "老街果园", "latitude", "22.533", "longitude", "113.930"));
        assertEquals(shop.getString("shopId"), found.getJSONArray("data").getJSONObject(0).getString("shopId"));
        home.pause().stop().destroy();
    }

    /** 旧版开店的地图占满标题栏下的屏幕；点上面一处，信息窗的导航带着那处的经纬度重开地址页 */
    @Test
    public void theLegacyMapFillsTheScreenAndATapOnItPicksThePlace() throws Exception {
        // The fix at 22.54, 113.93 is the place the map is expected to report back.
        fixAt(22.54, 113.93);
        com.dradario.rhy.XJSJ.v4.activity.GouldMapActivity map = Screens.open(com.dradario.rhy.XJSJ.v4.activity.GouldMapActivity.class,
                new Intent().putExtra("typeActivity", "2"));
        View mapView = map.findViewById(R.id.mapView);
        // The map's height equals its parent's height minus the action bar's height, so it fills
        // everything below the title bar.
        assertEquals(((View) mapView.getParent()).getHeight() - map.findViewById(R.id.common_actionbar).getHeight(), mapView.getHeight());
        // A touch at the middle of the map view brings up an info window whose nav button appears
        // once the marker's window is built.
        Screens.touch(mapView, 0.5f);
        TestBackend.waitUntil(() -> map.findViewById(R.id.nav_iv) != null);
        map.findViewById(R.id.nav_iv).performClick();
        Intent address = Screens.started(com.dradario.rhy.XJSJ.v3.activity.GetShopAddressActivity.class);
        // Coordinates travel as strings; parsed back, they must match the fix within 1e-6.
        assertEquals(22.54, Double.parseDouble(address.getStringExtra("latitude")), 1e-6);
        assertEquals(113.93, Double.parseDouble(address.getStringExtra("longitude")), 1e-6);
    }

    @Test
    public void theDashboardShowsTheShopPreviewsItAndGoesBackHome() throws Exception {
        Screens.newUser();
        // openShop creates a shop for the current user and returns its stored JSON.
        JSONObject shop = TestBackend.openShop("看板超市");
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        Screens.click(home.get(), R.id.tab_person);
        // With a shop, the add-shop entry is GONE, and the manage entry leads to the new
        // dashboard.
        TestBackend.waitUntil(() -> home.get().findViewById(R.id.addshop_ll) != null
                && home.get().findViewById(R.id.addshop_ll).getVisibility() == View.GONE);
        home.get().findViewById(R.id.shop_manage1_ll).performClick();
        ShopManagerNewActivity dashboard = Screens.open(Screens.started(ShopManagerNewActivity.class));
        TestBackend.waitUntil(() -> text(dashboard, R.id.tv_shopmanager_shopname).equals("看板超市"));
        // The dashboard runs province, city, district and street together with no separators.
        assertEquals("广东省深圳市南山区南山大道1号", text(dashboard, R.id.tv_shopmanager_shopaddress));
        // A new shop has no sales, shown as a two-decimal amount after the currency sign.
        assertEquals("￥0.00", text(dashboard, R.id.tv_day_sales));

        Screens.click(dashboard, R.id.ll_shop_see);
        assertEquals(shop.getString("shopId"), Screens.started(com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity.class)
                .getStringExtra("shopId"));
        // Going back from the dashboard must start MainActivity rather than just finishing.
        dashboard.onBackPressed();
        Screens.started(MainActivity.class);
        home.pause().stop().destroy();
    }

    @Test
    public void theLegacyOpenShopFormRules() throws Exception {
        Screens.newUser();
        // The form is opened directly with a type_id extra, so no earlier screen is needed.
        com.dradario.rhy.XJSJ.v3.activity.AddShop2Activity form = Screens.open(com.dradario.rhy.XJSJ.v3.activity.AddShop2Activity.class,
                new Intent().putExtra("type_id", "29FCFAF9EDD2375DE050AA0A1B2B54AF"));
        // Each press reports only the first rule that fails, in this order: name, phone format,
        // description length, category, payment, address.
        Screens.clickShowsOwnToast(form, R.id.finish_bt, "请填写店名");
        Screens.type(form, R.id.shop2_name_et, "规则果园");
        // "12345" is too short to pass the phone format check.
        Screens.type(form, R.id.shop2_phone_tv, "12345");
        Screens.clickShowsOwnToast(form, R.id.finish_bt, "手机号码不符合格式");
        Screens.type(form, R.id.shop2_phone_tv, "13800138000");
        // "太短了" is 3 characters, below the 10-character minimum, while the next text has 13.
        Screens.type(form, R.id.shop2_des_et, "太短了");
        Screens.clickShowsOwnToast(form, R.id.finish_bt, "店铺描述不能少于10个字");
        Screens.type(form, R.id.shop2_des_et, "新鲜水果每天从果园直送到家");
        Screens.clickShowsOwnToast(form, R.id.finish_bt, "请选择商铺分类");
        Screens.click(form, R.id.shop2_type_tv);
        // The category picker's answer is faked with classId, className, categoryId and
        // categoryName extras on an OK result.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("classId", "2").putExtra("className", "超市便利").putExtra("categoryId", "22").putExtra("categoryName", "水果生鲜"));
        Screens.clickShowsOwnToast(form, R.id.finish_bt, "支付方式不能为空");
        Screens.click(form, R.id.daopay_ll);
        Screens.clickShowsOwnToast(form, R.id.finish_bt, "请填写地址");
    }

    @Test
    public void personalVerificationAsksForItsPictures() throws Exception {
        Screens.newUser();
        // The page is opened directly with the shop details it would normally receive as extras;
        // localImage gets a name unique to this run.
        com.dradario.rhy.XJSJ.v3.activity.AuthPersonActivity id = Screens.open(com.dradario.rhy.XJSJ.v3.activity.AuthPersonActivity.class,
                new Intent().putExtra("localImage", "auth" + System.nanoTime() + ".png").putExtra("address", "南山大道1号")
                        .putExtra("person_name", "张三").putExtra("person_phono", "13800138000").putExtra("shopId", "s1"));
        // Submitting needs the ID number first, then the front photo; the ID here has the 18
        // characters an ID number has.
        Screens.clickShowsOwnToast(id, R.id.commit_bt, "请填写身份证号码");
        Screens.type(id, R.id.person_no_et, "440305199001011234");
        Screens.clickShowsOwnToast(id, R.id.commit_bt, "请上传身份证正面照");
    }

    @Test
    public void theLegacyDashboardByShopKindWithRightsPictureAndBack() throws Exception {
        Screens.newUser();
        JSONObject shop = TestBackend.openShop("旧版超市");
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        Screens.click(home.get(), R.id.tab_mine);
        TestBackend.waitUntil(() -> home.get().findViewById(R.id.addshop_ll) != null
                && home.get().findViewById(R.id.addshop_ll).getVisibility() == View.GONE);
        home.get().findViewById(R.id.shop_manage1_ll).performClick();
        com.dradario.rhy.XJSJ.v3.activity.ShopManager2Activity goods = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v3.activity.ShopManager2Activity.class));
        // The legacy dashboard prints the shop name followed by two spaces.
        assertEquals("旧版超市  ", text(goods, R.id.shop_name_tv));

        // 没有店铺设置权限的管理员（店铺信息里这一项关着）
        for (com.dradario.rhy.XJSJ.v3.bean.FunctionBean right : MyApplication.getInstance().getShopInfo().getPriList()) {
            right.setStatus(right.getName() == 3 ? 0 : 1);
        }
        // With that privilege off, the settings entry only shows the no-permission toast.
        Screens.clickShowsOwnToast(goods, R.id.shop_setting_ll, "没有权限");

        // The avatar tap opens a chooser whose album entry leads to a picked picture.
        Screens.click(goods, R.id.shop_head_civ);
        ShadowDialog.getLatestDialog().findViewById(R.id.my_album_ll).performClick();
        Screens.pickPicture(goods);
        // The wait ends only when the backend's pic is non-empty and equal to the pic on the app's
        // shop info, so both the upload and the local refresh have happened.
        TestBackend.waitUntil(() -> !shop.getString("pic").isEmpty()
                && shop.getString("pic").equals(MyApplication.getInstance().getShopInfo().getPic()));
        // The header's left container acts as back and finishes the dashboard.
        Screens.click(goods, R.id.header_layout_leftview_container);
        assertEquals(true, goods.isFinishing());

        // 上门服务的店打开另一个模板
        shop.put("shopTypeId", "29FCFAF9EDD4375DE050AA0A1B2B54AF");
        home.get().findViewById(R.id.shop_manage1_ll).performClick();
        com.dradario.rhy.XJSJ.v3.activity.ShopManager1Activity service = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v3.activity.ShopManager1Activity.class));
        assertEquals("旧版超市  ", text(service, R.id.shop_name_tv));
        home.pause().stop().destroy();
    }

    @Test
    public void theLegacyShopSettingsFormIsKept() throws Exception {
        Screens.newUser();
        JSONObject shop = TestBackend.openShop("旧设置");
        shop.put("shopTypeId", "29FCFAF9EDD4375DE050AA0A1B2B54AF"); // 上门服务：ShopManager1 的店铺设置是旧表单
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        Screens.click(home.get(), R.id.tab_mine);
        // The wait is for the manage entry to be visible, since it appears only after the mine tab
        // has loaded the shop.
        TestBackend.waitUntil(() -> home.get().findViewById(R.id.shop_manage1_ll) != null
                && home.get().findViewById(R.id.shop_manage1_ll).getVisibility() == View.VISIBLE);
        home.get().findViewById(R.id.shop_manage1_ll).performClick();
        com.dradario.rhy.XJSJ.v3.activity.ShopManager1Activity dashboard = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v3.activity.ShopManager1Activity.class));
        Screens.click(dashboard, R.id.shopsettting_ll);
        com.dradario.rhy.XJSJ.v3.activity.AlertShop1Activity form = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v3.activity.AlertShop1Activity.class));
        // The legacy settings form starts filled with the shop's current name.
        assertEquals("旧设置", text(form, R.id.shopname_et));
        Screens.type(form, R.id.shopname_et, "新设置");
        Screens.type(form, R.id.decs_et, "上门收衣，洗好熨平再送回家");

        Screens.click(form, R.id.scope_tv);
        // The range picker lists three choices, and child 1 is committed.
        Screens.forResult(form, scopes -> {
            android.view.ViewGroup ranges = scopes.findViewById(R.id.type_choose_fl);
            TestBackend.waitUntil(() -> ranges.getChildCount() == 3);
            ranges.getChildAt(1).performClick();
            Screens.click(scopes, R.id.commit_bt);
        });
        // Child 1 is shown as "3公里" and saved as range "3".
        assertEquals("3公里", text(form, R.id.scope_tv));

        Screens.click(form, R.id.daopay_ll);
        // One save writes the name, range, payType and summary together, all checked on the stored
        // shop below.
        Screens.click(form, R.id.addshop_commit_bt);
        Screens.waitToast("修改成功");
        assertEquals("新设置", shop.getString("name"));
        assertEquals("3", shop.getString("range"));
        assertEquals("3", shop.getString("payType"));
        assertEquals("上门收衣，洗好熨平再送回家", shop.getString("summary"));
        home.pause().stop().destroy();
    }

    @Test
    public void shopSettingsAreKeptAndTheirRules() throws Exception {
        Screens.newUser();
        JSONObject shop = TestBackend.openShop("设置前");
        com.dradario.rhy.XJSJ.v3.activity.AlertShop2Activity settings = Screens.open(
                com.dradario.rhy.XJSJ.v3.activity.AlertShop2Activity.class, new Intent().putExtra("shopid", shop.getString("shopId")));
        // Waits until the settings page's private shopInfo is loaded and has a name; its sub-pages
        // read from it.
        TestBackend.waitUntil(() -> ReflectionHelpers.getField(settings, "shopInfo") != null
                && ((com.dradario.rhy.XJSJ.v3.bean.ShopInfo) ReflectionHelpers.getField(settings, "shopInfo")).getName() != null);

        Screens.click(settings, R.id.rl_shop_name);
        com.dradario.rhy.XJSJ.v4.activity.ShopNameActivity name = Screens.open(Screens.started(com.dradario.rhy.XJSJ.v4.activity.ShopNameActivity.class));
        Screens.type(name, R.id.et_shop_name, "设置后");
        // The name page saves on its own, with its own success toast and no return to the settings
        // page.
        Screens.click(name, R.id.commit_bt);
        Screens.waitToast("修改成功");
        assertEquals("设置后", shop.getString("name"));

        Screens.click(settings, R.id.rl_shop_brief);
        com.dradario.rhy.XJSJ.v4.activity.ShopBriefActivity brief = Screens.open(Screens.started(com.dradario.rhy.XJSJ.v4.activity.ShopBriefActivity.class));
        Screens.type(brief, R.id.et_shop_berif, "太短了");
        // A 3-character brief is refused with this page's own minimum-length message.
        Screens.clickShowsOwnToast(brief, R.id.commit_bt, "亲,描述不能少于10个字");
        Screens.type(brief, R.id.et_shop_berif, "新鲜水果每天从果园直送到家");
        Screens.click(brief, R.id.commit_bt);
        Screens.waitToast("修改成功");
        assertEquals("新鲜水果每天从果园直送到家", shop.getString("summary"));
    }

    @Test
    public void deliveryFeeAndLogistics() throws Exception {
        Screens.newUser();
        JSONObject shop = TestBackend.openShop("物流超市");
        // Built with a controller and type 1 so the dashboard can be paused and resumed to reload
        // the shop.
        org.robolectric.android.controller.ActivityController<ShopManagerNewActivity> board = org.robolectric.Robolectric
                .buildActivity(ShopManagerNewActivity.class, new Intent().putExtra("type", 1)).setup();
        TestBackend.waitUntil(() -> text(board.get(), R.id.tv_shopmanager_shopname).equals("物流超市"));
        Screens.click(board.get(), R.id.ll_shop_takefoodcost);
        com.dradario.rhy.XJSJ.v4.activity.TakeFoodCostActivity fee = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v4.activity.TakeFoodCostActivity.class));
        // Clearing the start price makes the page refuse to save.
        Screens.type(fee, R.id.et_cost_start, "");
        Screens.clickShowsOwnToast(fee, R.id.commit_bt, "请设置起送价");
        Screens.type(fee, R.id.et_cost_start, "20");
        Screens.type(fee, R.id.et_cost_pei, "5");
        Screens.click(fee, R.id.commit_bt);
        Screens.waitToast("修改成功");
        // BigDecimal.compareTo ignores scale, so a stored 20.00 and 20 compare equal.
        assertEquals(0, new java.math.BigDecimal("20").compareTo(shop.getBigDecimal("priceBeginSend")));
        assertEquals(0, new java.math.BigDecimal("5").compareTo(shop.getBigDecimal("priceSend")));
        // 回到看板，它读回店铺：再打开配送费看到刚存的
        board.pause().resume();
        TestBackend.waitUntil(() -> "5".equals(MyApplication.getInstance().getShopInfo().getPriceSend()));
        Screens.click(board.get(), R.id.ll_shop_takefoodcost);
        com.dradario.rhy.XJSJ.v4.activity.TakeFoodCostActivity saved = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v4.activity.TakeFoodCostActivity.class));
        // The reopened fee page shows the saved start price as "20", without decimals.
        assertEquals("20", text(saved, R.id.et_cost_start));
        board.pause().stop().destroy();

        com.dradario.rhy.XJSJ.v4.activity.LogisticsSettingActivity list = Screens.open(
                com.dradario.rhy.XJSJ.v4.activity.LogisticsSettingActivity.class, new Intent().putExtra("shopid", shop.getString("shopId")));
        Screens.click(list, R.id.tv_add_logistics);
        com.dradario.rhy.XJSJ.v4.activity.LogisticAddOrUpdataAcitity add = Screens.open(Screens.started(com.dradario.rhy.XJSJ.v4.activity.LogisticAddOrUpdataAcitity.class));
        Screens.type(add, R.id.et_logistics_name, "顺丰");
        // A name alone is refused because the freight is empty.
        Screens.clickShowsOwnToast(add, R.id.commit_bt, "请输入运费");
        // Non-numeric text gets a separate "input is wrong" message.
        Screens.type(add, R.id.et_logistics_price, "十二");
        Screens.clickShowsOwnToast(add, R.id.commit_bt, "运费输入有误，请输入运费");
        Screens.type(add, R.id.et_logistics_price, "12");
        Screens.click(add, R.id.commit_bt);
        Screens.waitToast("添加成功");
        JSONObject logistics = TestBackend.start().find("logistics", "shopId", shop.getString("shopId"));
        assertEquals("顺丰", logistics.getString("name"));
        // The backend keeps the freight with two decimals, so 12 is stored as "12.00".
        assertEquals("12.00", logistics.getString("price"));

        // 列表里改运费，再删掉
        com.dradario.rhy.XJSJ.v4.activity.LogisticsSettingActivity again = Screens.open(
                com.dradario.rhy.XJSJ.v4.activity.LogisticsSettingActivity.class, new Intent().putExtra("shopid", shop.getString("shopId")));
        ListView rows = again.findViewById(R.id.logistics_sv);
        // The logistics list loads asynchronously; exactly one row is expected for this shop.
        TestBackend.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("运费：12.00", ((TextView) row.findViewById(R.id.tv_logistics_cost)).getText().toString());
        // The edit link on the row opens the same add-or-update page, this time for the existing
        // record.
        row.findViewById(R.id.give_logistics_tv).performClick();
        com.dradario.rhy.XJSJ.v4.activity.LogisticAddOrUpdataAcitity edit = Screens.open(Screens.started(com.dradario.rhy.XJSJ.v4.activity.LogisticAddOrUpdataAcitity.class));
        Screens.type(edit, R.id.et_logistics_price, "15");
        Screens.click(edit, R.id.commit_bt);
        Screens.waitToast("修改成功");
        // The update changes the same record, seen on the JSON found earlier: 15 becomes "15.00".
        assertEquals("15.00", logistics.getString("price"));
        // Deleting asks for confirmation, and only the positive button removes the record.
        row.findViewById(R.id.delete_logistics_tv).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(() -> TestBackend.start().count("logistics", "shopId", shop.getString("shopId")) == 0);
    }

    @Test
    public void verifyTheShopAsACompanyWithItsLicencePicture() throws Exception {
        Screens.newUser();
        JSONObject shop = TestBackend.openShop("认证超市");
        // type 1 opens the dashboard variant that shows the verification entry.
        ShopManagerNewActivity dashboard = Screens.open(ShopManagerNewActivity.class, new Intent().putExtra("type", 1));
        TestBackend.waitUntil(() -> text(dashboard, R.id.tv_shopmanager_shopname).equals("认证超市"));
        Screens.click(dashboard, R.id.auth_lv);
        com.dradario.rhy.XJSJ.v3.activity.ChooseAuthTypeActivity choose = Screens.open(Screens.started(com.dradario.rhy.XJSJ.v3.activity.ChooseAuthTypeActivity.class));
        // choose_shop_bt leads first to the company details page and then to the licence page.
        Screens.click(choose, R.id.choose_shop_bt);
        com.dradario.rhy.XJSJ.v4.activity.AuthShopActivity1 company = Screens.open(Screens.started(com.dradario.rhy.XJSJ.v4.activity.AuthShopActivity1.class));
        Screens.type(company, R.id.company_name_et, "南山果业有限公司");
        Screens.type(company, R.id.et_company_pho, "075512345678");
        Screens.type(company, R.id.license_address_et, "深圳市南山区");
        Screens.type(company, R.id.person_company_et, "张三");
        Screens.click(company, R.id.commit_bt);
        com.dradario.rhy.XJSJ.v3.activity.AuthShopActivity licence = Screens.open(Screens.started(com.dradario.rhy.XJSJ.v3.activity.AuthShopActivity.class));
        Screens.type(licence, R.id.company_no_et, "91440300MA5XXXXX");
        // 有效期：日期框从今天开始（月份从 0 数），选 2027 年 1 月 31 日，显示 1 月
        Screens.click(licence, R.id.license_time_et);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date dialog opens at the current month, compared as the same 0-based month index.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH), date.getDatePicker().getMonth());
        // Month argument 0 means January; the page shows it as month 1, so it adds one when it
        // formats the date.
        date.updateDate(2027, 0, 31);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's callback arrives through the main looper, so it runs before the
        // text is read.
        Screens.later(0); // 对话框的按钮经主线程回调
        assertEquals("至2027年1月31日", text(licence, R.id.license_time_et));
        // Without a licence picture the page refuses to submit.
        Screens.clickShowsOwnToast(licence, R.id.commit_bt, "请先选择执照图片");

        // 从相册选一张图，再由裁剪页交回
        Screens.click(licence, R.id.company_photo_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.my_album_ll).performClick();
        // Choosing the album starts an ACTION_PICK request, which the test answers with the URI of
        // an empty temp file.
        Intent pick = shadowOf(licence).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File picture = java.io.File.createTempFile("licence", ".png");
        shadowOf(licence).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        // The picked file starts a crop request, whose answer carries a 30×30 bitmap under "data";
        // this bitmap becomes the licence picture.
        Intent crop = shadowOf(licence).getNextStartedActivityForResult().intent;
        shadowOf(licence).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra("data",
                android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888)));
        Screens.click(licence, R.id.commit_bt);
        Screens.waitToast("已提交认证信息，请等待！");
        Screens.started(com.dradario.rhy.XJSJ.v4.activity.AuthFinishActivity.class);
        // Submitting sets license to "1" and stores an auth object with the number, the validity
        // text exactly as shown, and a picture.
        assertEquals("1", shop.getString("license"));
        assertEquals("91440300MA5XXXXX", shop.getJSONObject("auth").getString("licenseno"));
        assertEquals("至2027年1月31日", shop.getJSONObject("auth").getString("licensetime"));
        assertNotNull(shop.getJSONObject("auth").getString("licensepic"));
    }

    @Test
    public void openShopAndSettingsRules() throws Exception {
        Screens.newUser();
        OpenShopCreateActivity create = Screens.open(OpenShopCreateActivity.class,
                new Intent().putExtra("type", "29FCFAF9EDD2375DE050AA0A1B2B54AF"));
        // With an empty name the page refuses first, before any group data is needed.
        Screens.clickShowsOwnToast(create, R.id.commit_bt, "请输入店铺的名字");
        // A short wait separates the consecutive presses of the same commit button.
        Screens.later(100);
        Screens.type(create, R.id.et_openshop_name, "规则超市");
        // With a name but no group, the group check fails next.
        Screens.clickShowsOwnToast(create, R.id.commit_bt, "请选择行业分组");
        TestBackend.waitUntil(() -> ReflectionHelpers.getField(create, "parmsArray") != null);
        Screens.click(create, R.id.rl_choice_zu);
        pick(0);
        TestBackend.waitUntil(() -> ReflectionHelpers.getField(create, "parmsArrays") != null);
        // After a group is chosen, the category check fails.
        Screens.clickShowsOwnToast(create, R.id.commit_bt, "请选择行业分类");
        // The address page is opened directly, with the earlier choices passed as extras.
        OpenShopAddressActivity address = Screens.open(OpenShopAddressActivity.class, new Intent().putExtra("Type", "1")
                .putExtra("shoptype", "29FCFAF9EDD2375DE050AA0A1B2B54AF").putExtra("zu", "2").putExtra("lei", "22")
                .putExtra("shopname", "规则超市"));
        Screens.clickShowsOwnToast(address, R.id.commit_bt, "请选择所属地区");
        Screens.later(100);
        ((TextView) address.findViewById(R.id.tv_area)).setText("广东省 深圳市 南山区");
        Screens.clickShowsOwnToast(address, R.id.commit_bt, "请填写详细地址");
        Screens.later(100);

        // A real shop is needed from here on, because the hours and payment pages save to the
        // current shop.
        JSONObject shop = TestBackend.openShop("规则超市");
        // a new shop's hours (empty st and et) show the picker's start; a closing hour typed in the picker is stored
        com.dradario.rhy.XJSJ.v4.activity.BusinessTimeActivity fresh = Screens.open(com.dradario.rhy.XJSJ.v4.activity.BusinessTimeActivity.class,
                new Intent().putStringArrayListExtra("time", new java.util.ArrayList<>(java.util.Arrays.asList("0", "1", "1", "0", "0", "0", "0", "", ""))));
        assertEquals("0:0", ((TextView) fresh.findViewById(R.id.open_time)).getText().toString());
        assertEquals("周三", ((TextView) fresh.findViewById(R.id.cb4)).getText().toString()); // 周三 is w3, as the shop pages read it (w0 周日)
        // Index 3 starts as "0", so clicking cb4 turns that day on and it is saved as w3 = "1".
        Screens.click(fresh, R.id.cb4);
        Screens.click(fresh, R.id.close_time);
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour field is found through the platform's own "hour" id, and its first child is the
        // editable text.
        TextView hour = (TextView) ((android.view.ViewGroup) picker.findViewById(android.content.res.Resources.getSystem().getIdentifier("hour", "id", "android"))).getChildAt(0);
        // Focusing, typing and then clearing focus make the picker take the typed hour before OK
        // is pressed.
        hour.requestFocus();
        hour.setText("21");
        hour.clearFocus();
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Screens.click(fresh, R.id.commit_bt);
        Screens.waitToast("修改成功");
        // opentime is stored as a JSON string. Here st stays "0:0" and et becomes "21:0", with
        // minutes not zero-padded.
        assertEquals("0:0-21:0", JSONObject.parseObject(shop.getString("opentime")).getString("st") + "-" + JSONObject.parseObject(shop.getString("opentime")).getString("et"));
        assertEquals("1", JSONObject.parseObject(shop.getString("opentime")).getString("w3"));
        java.util.ArrayList<String> time = new java.util.ArrayList<>(java.util.Arrays.asList("1", "1", "1", "1", "1", "1", "1", "8:0", "22:0"));
        com.dradario.rhy.XJSJ.v4.activity.BusinessTimeActivity hours = Screens.open(
                com.dradario.rhy.XJSJ.v4.activity.BusinessTimeActivity.class, new Intent().putStringArrayListExtra("time", time));
        ((TextView) hours.findViewById(R.id.open_time)).setText("22:0");
        ((TextView) hours.findViewById(R.id.close_time)).setText("8:0");
        // An opening time later than the closing time is refused.
        Screens.clickShowsOwnToast(hours, R.id.commit_bt, "开店时间不能晚于关店时间");
        Screens.later(100);
        ((TextView) hours.findViewById(R.id.open_time)).setText("8:0");
        ((TextView) hours.findViewById(R.id.close_time)).setText("22:0");
        Screens.click(hours, R.id.commit_bt);
        Screens.waitToast("修改成功");
        JSONObject opentime = JSONObject.parseObject(shop.getString("opentime"));
        assertEquals("8:0", opentime.getString("st"));
        assertEquals("22:0", opentime.getString("et"));

        com.dradario.rhy.XJSJ.v4.activity.ChoiceOrderPayActivity pay = Screens.open(
                com.dradario.rhy.XJSJ.v4.activity.ChoiceOrderPayActivity.class, new Intent().putExtra("tag", "0")
                        .putExtra("paymethod", "").putExtra("codes", 0));
        ((android.widget.CheckBox) pay.findViewById(R.id.payorder_zx_cb)).setChecked(false);
        ((android.widget.CheckBox) pay.findViewById(R.id.payorder_hd_cb)).setChecked(false);
        // With both options unchecked the page refuses.
        Screens.clickShowsOwnToast(pay, R.id.commit, "请选择支付方式");
        Screens.later(100);
        ((android.widget.CheckBox) pay.findViewById(R.id.payorder_hd_cb)).setChecked(true);
        Screens.click(pay, R.id.commit);
        // Checking only payorder_hd_cb stores payType "5".
        TestBackend.waitUntil(() -> "5".equals(shop.getString("payType")));
    }

    @Test
    public void albumPicturesBecomeSlidesAtMostFive() throws Exception {
        Screens.newUser();
        JSONObject shop = TestBackend.openShop("相册超市");
        String shopId = shop.getString("shopId");
        com.dradario.rhy.XJSJ.v4.activity.PicManager1Activity album = Screens.open(com.dradario.rhy.XJSJ.v4.activity.PicManager1Activity.class,
                new Intent().putExtra("shopid", shopId).putExtra("pic", "1"));
        Screens.click(album, R.id.tv_upload);
        ShadowDialog.getLatestDialog().findViewById(R.id.my_album_ll).performClick();
        // The album entry goes through the same picture-picking helper used for the avatar.
        Screens.pickPicture(album);
        android.widget.GridView grid = album.findViewById(R.id.gv_all_pic);
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 1);
        JSONObject uploaded = TestBackend.start().find("shopPics", "shopId", shopId);
        // A newly uploaded picture enters the album with status 0.
        assertEquals(0, uploaded.getIntValue("status"));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PicManager2Activity pick = Screens.open(Screens.started(PicManager2Activity.class));
        android.widget.GridView pics = pick.findViewById(R.id.gv_pic);
        TestBackend.waitUntil(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 1);
        Screens.click(pick, R.id.tv_all_selector);
        // Selecting all and choosing cover sets that picture's status to 1, seen on the stored
        // JSON found earlier.
        Screens.click(pick, R.id.ll_setting_cover);
        Screens.waitToast("操作成功");
        assertEquals(1, uploaded.getIntValue("status"));

        // 已有 5 张轮播图时，第六张不行
        PicManager2Activity all = album(shopId, 5, 6);
        Screens.click(all, R.id.tv_all_selector);
        Screens.click(all, R.id.ll_setting_cover);
        Screens.waitToast("最多只能上传5张轮播图");
        Screens.click(all, R.id.tv_all_selector);
        // After the refusal, deleting the selection removes every picture of this shop.
        Screens.click(all, R.id.ll_delete_pic);
        Screens.waitToast("操作成功");
        assertEquals(0, TestBackend.start().count("shopPics", "shopId", shopId));
    }

    /** 给店铺加 n 张相册图，打开相册管理页，等它列出 total 张 */
    private static PicManager2Activity album(String shopId, int n, int total) throws Exception {
        for (int i = 0; i < n; i++) {
            // Rows are put straight into the backend table with ids made of "p", the shop id and
            // the index, unique per shop, all with status 0.
            TestBackend.start().table("shopPics").add(ShopBackend.obj("shopSlideId", "p" + shopId + i, "shopId", shopId,
                    "pic", TestBackend.start().picUrl("slide1.png"), "status", 0));
        }
        PicManager2Activity album = Screens.open(PicManager2Activity.class,
                new Intent().putExtra("postion", 0).putExtra("shopid", shopId));
        android.widget.GridView grid = album.findViewById(R.id.gv_pic);
        // Waits until total pictures are listed, which includes any the shop already had.
        TestBackend.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == total);
        return album;
    }

    @Test
    public void afterDeletingAllPicturesTheCancelButtonCloses() throws Exception {
        Screens.newUser();
        PicManager2Activity all = album(TestBackend.openShop("删图超市").getString("shopId"), 2, 2);
        android.widget.GridView grid = all.findViewById(R.id.gv_pic);
        Screens.click(all, R.id.tv_all_selector);
        Screens.click(all, R.id.ll_delete_pic);
        Screens.waitToast("操作成功");
        // After the delete the grid must be empty before cancel is tried.
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 0);
        Screens.click(all, R.id.tv_cancel);
        // With no pictures left, cancel finishes the page.
        org.junit.Assert.assertTrue(all.isFinishing());
    }

    @Test
    public void twoTappedAlbumPicturesAreBothDeleted() throws Exception {
        Screens.newUser();
        String shopId = TestBackend.openShop("选图超市").getString("shopId");
        PicManager2Activity pick = album(shopId, 3, 3);
        android.widget.GridView pics = pick.findViewById(R.id.gv_pic);
        // The middle picture's id is kept to check later that it survives.
        String kept = ((com.dradario.rhy.XJSJ.v4.bean.PictureBean) pics.getAdapter().getItem(1)).getShopSlideId();
        // 点第一张，再点第三张：两张都选上
        pics.getAdapter().getView(0, null, pics).performClick();
        pics.getAdapter().getView(2, null, pics).performClick();
        Screens.click(pick, R.id.ll_delete_pic);
        Screens.waitToast("操作成功");
        // Of three pictures, only the untouched middle one remains.
        assertEquals(1, TestBackend.start().count("shopPics", "shopId", shopId));
        assertNotNull(TestBackend.start().find("shopPics", "shopSlideId", kept));
    }

    @Test
    public void theLegacySlidesAreAddedAndDeleted() throws Exception {
        Screens.newUser();
        String shopId = TestBackend.openShop("旧轮播").getString("shopId");
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        Screens.click(home.get(), R.id.tab_mine);
        TestBackend.waitUntil(() -> home.get().findViewById(R.id.shop_manage1_ll) != null
                && home.get().findViewById(R.id.shop_manage1_ll).getVisibility() == View.VISIBLE);
        home.get().findViewById(R.id.shop_manage1_ll).performClick();
        com.dradario.rhy.XJSJ.v3.activity.ShopManager2Activity dashboard = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v3.activity.ShopManager2Activity.class));
        Screens.click(dashboard, R.id.slider_ll);
        com.dradario.rhy.XJSJ.v3.activity.SliderActivity slides = Screens.open(
                Screens.started(com.dradario.rhy.XJSJ.v3.activity.SliderActivity.class));
        android.widget.LinearLayout row = slides.findViewById(R.id.img_ll);
        TestBackend.waitUntil(() -> row.getChildCount() == 2); // 间隔与“+”
        // The "+" at child 1 starts the picture choice for a new slide.
        row.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_album_ll).performClick();
        Screens.pickPicture(slides);
        // After the upload the row has four children and the backend one picture.
        TestBackend.waitUntil(() -> row.getChildCount() == 4);
        assertEquals(1, TestBackend.start().count("shopPics", "shopId", shopId));

        // Child 1 is now the new slide; its delete icon asks for confirmation first.
        row.getChildAt(1).findViewById(R.id.slide_delete_iv).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the backend and the row must go back to their state before the upload.
        TestBackend.waitUntil(() -> TestBackend.start().count("shopPics", "shopId", shopId) == 0 && row.getChildCount() == 2);
        home.pause().stop().destroy();
    }

    @Test
    public void theLegacyShopTypePickerGivesGroupAndCategory() throws Exception {
        com.dradario.rhy.XJSJ.v3.activity.GetShopTypeActivity picker = Screens.open(com.dradario.rhy.XJSJ.v3.activity.GetShopTypeActivity.class,
                new Intent().putExtra("typeId", "29FCFAF9EDD2375DE050AA0A1B2B54AF"));
        android.view.ViewGroup groups = picker.findViewById(R.id.class_fl);
        // The legacy picker loads one group, and its categories appear only after the group is
        // tapped.
        TestBackend.waitUntil(() -> groups.getChildCount() == 1);
        groups.getChildAt(0).performClick();
        android.view.ViewGroup categories = picker.findViewById(R.id.type_fl);
        TestBackend.waitUntil(() -> categories.getChildCount() == 2);
        assertEquals("水果生鲜", ((TextView) categories.getChildAt(1)).getText().toString());
        categories.getChildAt(1).performClick();
        Screens.click(picker, R.id.commit_bt);
        // Committing sets a result carrying classId "2" and categoryId "22" for the only group and
        // its second category.
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("2", picked.getStringExtra("classId"));
        assertEquals("22", picked.getStringExtra("categoryId"));
    }
}
