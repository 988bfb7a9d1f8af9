/*
 * Checks the app's start-up path under Robolectric against the backend stub. The launcher intent
 * must open SplashActivity, which after 3.1 simulated seconds hands off to AdPageActivity, and its
 * countdown then leads to MainActivity. A second case removes the backend's start page and expects
 * the ad page to show the backend's message and stay where it is. The backend is reset once per
 * class, and screens are closed after each test.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend;
import com.dradario.rhy.XJSJ.v3.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动。桌面图标 -> SplashActivity（权限、定位）-> 3 秒后 AdPageActivity（后台的启动图，倒计时）-> MainActivity；
 * 后台回答非 1 时 AdPageActivity 提示 msg 并停留。
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Restores the backend tables to seed data before any test here runs, so rows left by other
     * test classes cannot change the start-page answer.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.fresh();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void launcher_goesThroughSplashAndStartPicture_toMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted up front so the splash screen's permission step does not
        // stop the flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The splash screen reads this last-known GPS fix; the later latitude assertion on
        // MyApplication.sp shows that it stored the fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.555);
        fix.setLongitude(113.884);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // 装在设备上的 apk 都有签名（SplashActivity 读它的 SHA1）
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02, 0x03})};
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is SplashActivity, so the test starts where
        // a tap on the desktop icon would.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // 3100 ms covers the splash's 3-second delay plus a margin.
        TestBackend.idleFor(3100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("Splash did not go on", next);
        assertEquals(AdPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("22.555", MyApplication.sp.getString("latitude", ""));

        AdPageActivity ad = Robolectric.buildActivity(AdPageActivity.class, next).setup().get();
        TextView countdown = ad.findViewById(R.id.tv_dao);
        // 有启动图时才开始倒计时
        TestBackend.waitUntil(() -> countdown.getText().toString().startsWith("跳过"));
        // The first label shown is 4 seconds, and nothing may have started yet; after another 3.1
        // simulated seconds, MainActivity must have been started.
        assertEquals("跳过4秒", countdown.getText().toString());
        assertNull(shadowOf(ad).getNextStartedActivity());
        TestBackend.idleFor(3100);
        Intent main = shadowOf(ad).getNextStartedActivity();
        assertNotNull("AdPage did not go on", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void startPageAnswerNotOk_showsItsMessageAndStays() throws Exception {
        ShopBackend b = TestBackend.start();
        JSONObject page;
        synchronized (b) {
            // The start-page row is removed under the backend's own monitor, the same lock the
            // TestBackend helpers take, so the backend's answer is not 1.
            page = (JSONObject) b.seed.remove("startPage");
        }
        try {
            AdPageActivity ad = Robolectric.buildActivity(AdPageActivity.class).setup().get();
            TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("暂无启动页", ShadowToast.getTextOfLatestToast());
            // 5000 ms is longer than the 3.1 s that reached MainActivity in the first test, so
            // staying put here is not just slowness.
            TestBackend.idleFor(5000);
            assertNull(shadowOf(ad).getNextStartedActivity());
            assertEquals(false, ad.isFinishing());
        } finally {
            // The seed row is put back even when an assertion fails, because fresh() runs only
            // once per class.
            synchronized (b) {
                b.seed.put("startPage", page);
            }
        }
    }
}
