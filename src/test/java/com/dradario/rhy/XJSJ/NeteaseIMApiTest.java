/*
 * Drives NeteaseIMApi.login under Robolectric, then checks what reached the callback and which
 * account, token and IM type ended up in Preferences, AppHelper and DemoCache. Callback outcomes
 * collect in a per-test StringBuilder, which starts empty because JUnit builds a fresh instance
 * for each test.
 */
package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradario.rhy.XJSJ.v4.api.NeteaseIMApi;
import com.dradario.rhy.XJSJ.v4.api.listener.LoginCallback;
import com.dradario.rhy.XJSJ.v4.enums.IMType;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NetEase IM login: NeteaseIMApi through NimUIKit's doLogin. */
@RunWith(RobolectricTestRunner.class)
public class NeteaseIMApiTest {

    /**
     * Outcomes are appended, not overwritten, so an exact "ok" proves the callback ran once and
     * never reported a failure.
     */
    private final StringBuilder result = new StringBuilder();

    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onSuccess() {
            result.append("ok");
        }

        @Override
        public void onFailed(int code, String msg) {
            // Only the code is recorded, so failure tests match on the "failed" prefix.
            result.append("failed ").append(code);
        }
    };

    @Before
    public void setUp() {
        // MyApplication gives DemoCache its context when the stored IM type is NetEase
        DemoCache.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginStoresAccountAndTokenAndSwitchesToNetease() {
        // MyApplication.onCreate chose Hyphenate, since nothing was stored
        assertEquals(IMType.IM_HX, AppHelper.whichIMUse());

        new NeteaseIMApi().login("buyer01", "tok-123", callback);
        // Login results arrive through the main looper; idling it runs the queued callbacks, and
        // without it result would still be empty at the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ok", result.toString());
        assertEquals("buyer01", Preferences.getUserAccount());
        assertEquals("tok-123", Preferences.getUserToken());
        assertEquals("buyer01", AppHelper.getUserAccount());
        assertEquals("tok-123", AppHelper.getUserToken());
        assertEquals("buyer01", DemoCache.getAccount());
        // A successful login moves the stored IM type from IM_HX to IM_NETEASE.
        assertEquals(IMType.IM_NETEASE, AppHelper.whichIMUse());
        assertTrue(AppHelper.isLogin());
    }

    @Test
    public void loginWithoutTokenFailsAndStoresNothing() {
        new NeteaseIMApi().login("buyer01", "", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result.toString().startsWith("failed"));
        // Null rather than an empty string shows the failed login wrote nothing.
        assertNull(Preferences.getUserAccount());
        assertNull(AppHelper.getUserAccount());
        assertEquals(IMType.IM_HX, AppHelper.whichIMUse());
        assertFalse(AppHelper.isLogin());
    }

    @Test
    public void aSecondLoginCallsOffThePendingOne() {
        NeteaseIMApi api = new NeteaseIMApi();
        api.login("first", "tok-1", callback);
        api.login("second", "tok-2", callback);
        shadowOf(Looper.getMainLooper()).idle();

        // A single "ok" means the first login's callback never fired, and the stored values belong
        // to the second login.
        assertEquals("ok", result.toString());
        assertEquals("second", Preferences.getUserAccount());
        assertEquals("tok-2", AppHelper.getUserToken());
    }
}
