/*
 * Robolectric tests that drive the app's route, QR, share and complaint screens against an
 * in-process test backend, opening each next screen from the intent the previous one started via
 * Screens. The backend is reset once for the whole class, so shops added by one test stay for the
 * next; that is why every test adds a shop under its own name. Scanning goes through the scan
 * helper. It writes a QR image to a temp file and points the scan.image property at it. It then
 * opens CaptureActivity from the intent the opener started and hands the capture's result back to
 * the opener. After each test, open screens are closed and scan.image is cleared.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.v3.activity.PathPlanActivity;
import com.dradario.rhy.XJSJ.v3.activity.Shop2DetailActivity;
import com.dradario.rhy.XJSJ.v3.activity.ZxingActivity;
import com.dradario.rhy.XJSJ.v3.util.QRCodeUtil;
import com.dradario.rhy.XJSJ.v3.util.Baidu.DriveRouteDetailActivity;
import com.dradario.rhy.XJSJ.v3.util.Baidu.WalkRouteDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.ComplaintActivity;
import com.dradario.rhy.XJSJ.v4.activity.ContactListActivity;
import com.dradario.rhy.XJSJ.v4.activity.QRCodeActivity;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.dradario.rhy.XJSJ.v4.fragment.FindFragment;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 地图、二维码、分享与纠错：到店路线、扫一扫、店铺二维码、分享、投诉与纠错。
 */
@RunWith(RobolectricTestRunner.class)
public class MapShareTest {

    /**
     * Runs once before all tests; nothing resets the backend between tests.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    /**
     * Clearing scan.image keeps a path set by one test, such as a saved QR file or a missing file,
     * from being decoded by a later scan.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
        System.clearProperty("scan.image");
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view
     * has it.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 如 SplashActivity 定位后那样记下位置，再从首页附近店铺一行的“路线”打开路线页 */
    private static PathPlanActivity routeFromHome(double lat, double lng, String shop, double shopLat) throws Exception {
        // String concatenation stores the numbers as text, e.g. "30.0". commit writes before it
        // returns, so the value is in place before MainActivity opens.
        MyApplication.sp.edit().putString("latitude", lat + "").putString("longitude", lng + "").commit();
        // The shop shares the user's longitude, so the distance to it depends only on the latitude
        // difference.
        TestBackend.addShop(shop, "22", shopLat, lng);
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        ListView shops = main.findViewById(R.id.show_shop_list);
        // The nearby-shop list is filled from a backend answer, so wait until it has a row.
        TestBackend.waitUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        // The first data row sits after any header rows. A freshly built row view is clicked here,
        // so this relies on getView wiring the route button's click.
        shops.getAdapter().getView(shops.getHeaderViewsCount(), null, shops).findViewById(R.id.ll_location).performClick();
        // Opens the route page from the intent the route button started.
        PathPlanActivity plan = Screens.open(Screens.started(PathPlanActivity.class));
        // Advances 100 ms so work the page scheduled while opening has run before the caller looks
        // at it.
        Screens.later(100);
        return plan;
    }

    /** 扫描页（扫 scan.image 这个文件）把结果交回打开它的页面 */
    private static void scan(Activity opener, String code) throws Exception {
        // A null code means the caller already set scan.image, to a real file or a missing one, so
        // no image is generated.
        if (code != null) {
            Bitmap qr = QRCodeUtil.makeQRImage(code, 300, 300);
            File file = File.createTempFile("code", ".png");
            try (OutputStream os = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect.
                qr.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.setProperty("scan.image", file.getPath());
        }
        // The opener started CaptureActivity. That same request intent is needed below so the
        // result matches it.
        Intent request = Screens.started(CaptureActivity.class);
        CaptureActivity capture = Screens.open(CaptureActivity.class, request);
        // Delivers the capture's result code and data to the opener as the answer to that request.
        shadowOf(opener).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void routeToAShopByCarAndOnFootFromTheFix() throws Exception {
        // Without this grant the page could not read the last known GPS fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix is 0.01° north of the stored position at 30.0. From the fix to the shop at 30.02
        // is about 1.1 km, against about 2.2 km from the stored position, so the distance shows
        // which origin was used.
        fix.setLatitude(30.01);
        fix.setLongitude(105.0);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        PathPlanActivity plan = routeFromHome(30.0, 105.0, "路线果园", 30.02);

        Screens.click(plan, R.id.drive_bt);
        Screens.later(100);
        // The actual text is passed as the failure message so a mismatch shows what the page
        // wrote.
        assertTrue(text(plan, R.id.firstline_tv), text(plan, R.id.firstline_tv).endsWith("(1.1公里)"));
        assertEquals("打车约10元", text(plan, R.id.secondline_tv));
        Screens.click(plan, R.id.bottom_layout);
        DriveRouteDetailActivity drive = Screens.open(Screens.started(DriveRouteDetailActivity.class));
        // The drive detail page lists the backend route's two steps.
        assertEquals(2, ((ListView) drive.findViewById(R.id.lv_route_steps)).getAdapter().getCount());

        // 地图上店铺的信息窗：导航交给装了的地图 app
        Screens.click(plan, R.id.nav_iv);
        // With no map app installed, navigation only shows a toast.
        assertEquals("请安装第三方地图方可导航", ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Once a package with this name is installed, the same tap starts a VIEW intent with the
        // androidamap navigation scheme carrying the shop's coordinates.
        shadowOf(plan.getPackageManager()).installPackage(amap);
        Screens.click(plan, R.id.nav_iv);
        // Takes the next intent the app started, which is the navigation intent just fired.
        Intent navigate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertTrue(navigate.getDataString(), navigate.getDataString().startsWith("androidamap://navi?")
                && navigate.getDataString().contains("lat=30.02&lon=105.0"));

        // Switching to walking replans the route; the bottom panel then opens the walk detail page
        // instead.
        Screens.click(plan, R.id.walk_bt);
        Screens.later(100);
        Screens.click(plan, R.id.bottom_layout);
        WalkRouteDetailActivity walk = Screens.open(Screens.started(WalkRouteDetailActivity.class));
        assertEquals(2, ((ListView) walk.findViewById(R.id.lv_route_steps)).getAdapter().getCount());
    }

    @Test
    public void withoutAFixTheRouteStartsAtTheLastPlaceAndAFarOneHasNoDetails() throws Exception {
        // No location permission is granted here, so the route starts from this stored position.
        MyApplication.sp.edit().putString("latitude", "42.0").putString("longitude", "100.0").commit();
        // The shop is 0.9° further north (42.0 to 42.9), about 100 km, which the first line
        // reports as "(100公里)".
        PathPlanActivity plan = Screens.open(PathPlanActivity.class, new Intent().putExtra("cityname", "北京市")
                .putExtra("address", "远方果园门口").putExtra("latitude", 42.9).putExtra("longitude", 100.0));
        Screens.later(100);
        Screens.click(plan, R.id.drive_bt);
        Screens.later(100);
        assertTrue(text(plan, R.id.firstline_tv), text(plan, R.id.firstline_tv).endsWith("(100公里)"));
        Screens.click(plan, R.id.bottom_layout);
        // For a route this long the bottom panel refuses to open details.
        assertEquals("路途太远，无法查看详情", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShopsSavedCodeScannedFromHomeOpensTheShop() throws Exception {
        JSONObject shop = TestBackend.addShop("扫码果园", "22", 22.556, 113.885);
        // Storage write is needed to save the QR image; camera is needed to scan it later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ToShopShopDetailActivity page = Screens.open(ToShopShopDetailActivity.class,
                new Intent().putExtra("shopId", shop.getString("shopId")));
        Screens.click(page, R.id.iv_more);
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.ll_qr).performClick();
        QRCodeActivity qr = Screens.open(Screens.started(QRCodeActivity.class));
        Screens.click(qr, R.id.btn_cun_qr);
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        // The QR page saves into the dearxy folder on external storage. Exactly one file is
        // expected, so no earlier test in this run may save there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "dearxy").listFiles();
        assertEquals(1, saved.length);

        // Scans the image the app itself saved, so the check covers what the saved code holds.
        System.setProperty("scan.image", saved[0].getPath());
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        Screens.click(main, R.id.iv_sweep);
        // Null because scan.image already names the saved file.
        scan(main, null);
        assertEquals(shop.getString("shopId"), Screens.started(ToShopShopDetailActivity.class).getStringExtra("shopId"));
    }

    @Test
    public void scanningFromTheFindTabsPlusMenuOpensTheShop() throws Exception {
        JSONObject shop = TestBackend.addShop("发现页扫码果园", "22", 22.556, 113.885);
        Screens.newUser(); // 发现页的按钮只给登录了的用户
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        Screens.click(main, R.id.tab_find);
        Screens.later(10);
        // get() throws if no FindFragment is attached after the tab switch.
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FindFragment).findFirst()
                .get().getView().findViewById(R.id.item_plus).performClick();
        PopupMenu plus = ShadowPopupMenu.getLatestPopupMenu();
        // The scan entry is the third menu item, at index 2.
        assertEquals("扫一扫", plus.getMenu().getItem(2).getTitle().toString());
        // Calls the menu's own click listener directly with that item.
        shadowOf(plus).getOnMenuItemClickListener().onMenuItemClick(plus.getMenu().getItem(2));
        // "shopId//" followed by the id is the payload that leads to the shop page, as the three
        // scan tests show.
        scan(main, "shopId//" + shop.getString("shopId"));
        assertEquals(shop.getString("shopId"), Screens.started(ToShopShopDetailActivity.class).getStringExtra("shopId"));
    }

    @Test
    public void scanningFromTheFollowTabOpensTheShop() throws Exception {
        JSONObject shop = TestBackend.addShop("关注页扫码果园", "22", 22.556, 113.885);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        Screens.click(main, R.id.tab_care);
        Screens.later(10);
        Screens.click(main, R.id.zxing_iv);
        // The follow tab's scan button opens ZxingActivity. ZxingActivity starts the capture, so
        // it is the opener that gets the result.
        scan(Screens.open(Screens.started(ZxingActivity.class)), "shopId//" + shop.getString("shopId"));
        assertEquals(shop.getString("shopId"), Screens.started(ToShopShopDetailActivity.class).getStringExtra("shopId"));
    }

    @Test
    public void scanningAGroupAnAddressOrOtherText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A "groups" prefix leads to the contact list; the check is that an intent for
        // ContactListActivity was started.
        scan(Screens.open(ZxingActivity.class, new Intent()), "groups12");
        Screens.started(ContactListActivity.class);

        // A URL payload starts a VIEW intent with that same URL as its data.
        scan(Screens.open(ZxingActivity.class, new Intent()), "http://127.0.0.1/shop");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1/shop", web.getDataString());

        // Any other text is only shown in a toast.
        scan(Screens.open(ZxingActivity.class, new Intent()), "s1");
        assertEquals("扫描结果:s1", ShadowToast.getTextOfLatestToast());

        // A path to a file that does not exist makes decoding fail.
        System.setProperty("scan.image", new File("no-such.png").getPath());
        scan(Screens.open(ZxingActivity.class, new Intent()), null);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingAShopHandsItsTitleAndAddressToTheShareBoard() throws Exception {
        JSONObject shop = TestBackend.addShop("分享果园", "22", 22.556, 113.885);
        ToShopShopDetailActivity page = Screens.open(ToShopShopDetailActivity.class,
                new Intent().putExtra("shopId", shop.getString("shopId")));
        TestBackend.idleFor(500);
        TestBackend.settle(); // 分享的链接由页面自己的请求答来
        Screens.click(page, R.id.iv_share);
        // 页面从 share 取来的链接（带这家店的编号）交给了分享
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share board's title ends with the backend's share link: type=1 and this shop's id.
        assertTrue(shadowOf(board).getTitle().toString().endsWith(TestBackend.start().baseUrl() + "share?type=1&id=" + shop.getString("shopId")));
    }

    @Test
    public void complaintsAndErrorReportsAreKeptForTheShop() throws Exception {
        Screens.newUser();
        JSONObject shop = TestBackend.addShop("纠错果园", "22", 22.556, 113.885);
        String shopId = shop.getString("shopId");

        ComplaintActivity complaint = Screens.open(ComplaintActivity.class, new Intent()
                .putExtra("shopid", shopId).putExtra("shopname", "纠错果园").putExtra("address", "纠错果园门口"));
        ListView items = complaint.findViewById(R.id.complain_list);
        // The complaint choices come from the backend; wait for all three.
        TestBackend.waitUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 3);
        Screens.clickShowsOwnToast(complaint, R.id.bt_complain_submit, "请勾选您要投诉的内容");
        // Ticks the second choice by clicking the content view of a row built at index 1.
        android.view.View row = items.getAdapter().getView(1, null, items);
        row.findViewById(R.id.complain_content).performClick();
        Screens.click(complaint, R.id.bt_complain_submit);
        Screens.waitToast("感谢您的纠错，谢谢！");

        // 旧版店铺页的纠错对话框
        Shop2DetailActivity legacy = Screens.open(Shop2DetailActivity.class, new Intent().putExtra("shopId", shopId));
        TestBackend.idleFor(500);
        Screens.click(legacy, R.id.see_error_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView errors = dialog.findViewById(R.id.error_lv);
        TestBackend.waitUntil(() -> errors.getAdapter().getCount() == 3);
        // Picks the third error item: position 2, id 2.
        errors.performItemClick(errors.getAdapter().getView(2, null, errors), 2, 2);
        Screens.waitToast("感谢您的纠错，谢谢！");

        // Two records for this shop: one from the complaint page, one from the legacy dialog.
        assertEquals(2, TestBackend.start().count("shopErrors", "shopId", shopId));
        assertNotNull(TestBackend.start().find("shopErrors", "title", "服务态度差"));
        assertNotNull(TestBackend.start().find("shopErrors", "title", "商品质量问题"));

        // 纠错项目还没答来就打开了对话框：答来后对话框列出它们
        Shop2DetailActivity early;
        // The page opens and the dialog is clicked while the test holds the backend object's lock.
        // The wait below checks that the dialog's list fills once answers arrive after it was
        // shown.
        synchronized (TestBackend.start()) {
            early = Screens.open(Shop2DetailActivity.class, new Intent().putExtra("shopId", shopId));
            Screens.click(early, R.id.see_error_tv);
        }
        ListView late = ShadowDialog.getLatestDialog().findViewById(R.id.error_lv);
        // Reads the ListView's own count, so no adapter needs to exist yet.
        TestBackend.waitUntil(() -> late.getCount() == 3);
    }

    /** 投诉、二维码、路线页的返回：有大小，手指点得到，点了关掉本页 */
    @Test
    public void theComplaintQrAndRouteScreensHaveABackToTap() throws Exception {
        // Each page gets just the extras it reads on opening.
        Activity[] pages = {
                Screens.open(ComplaintActivity.class, new Intent().putExtra("shopid", "s0").putExtra("shopname", "返回果园").putExtra("address", "门口")),
                Screens.open(QRCodeActivity.class, new Intent().putExtra("shopid", "s0").putExtra("name", "返回果园").putExtra("1", "2")),
                Screens.open(PathPlanActivity.class, new Intent().putExtra("cityname", "深圳市").putExtra("address", "门口")
                        .putExtra("latitude", 22.56).putExtra("longitude", 113.885))};
        // Back-button ids in the same order as the pages.
        int[] backs = {R.id.confim_back, R.id.confim_back, R.id.backs};
        for (int i = 0; i < pages.length; i++) {
            android.view.View back = pages[i].findViewById(backs[i]);
            // isShown together with a non-zero size means the button is laid out and visible, not
            // just present in the layout.
            assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
            Screens.click(pages[i], backs[i]);
            assertTrue(pages[i].isFinishing());
        }
    }
}
