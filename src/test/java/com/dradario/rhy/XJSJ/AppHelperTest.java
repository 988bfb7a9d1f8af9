package com.dradario.rhy.XJSJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradario.rhy.XJSJ.v4.enums.IMType;
import com.dradario.rhy.XJSJ.v4.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login flags and the IM type, kept in the app's Preferences. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void loginFlagsFollowLoginedAndLogout() {
        assertTrue(AppHelper.isLogout());
        assertFalse(AppHelper.isLogin());

        AppHelper.logined();
        assertTrue(AppHelper.isLogin());
        assertFalse(AppHelper.isLogout());

        AppHelper.logout();
        assertFalse(AppHelper.isLogin());
        assertTrue(AppHelper.isLogout());
    }

    @Test
    public void imTypeIsKeptByName() {
        // MyApplication.onCreate chose Hyphenate, since nothing was stored
        assertEquals(IMType.IM_HX, AppHelper.whichIMUse());
        AppHelper.setCurrentIMUsed(IMType.IM_NETEASE);
        assertEquals(IMType.IM_NETEASE, AppHelper.whichIMUse());
        Preferences.saveString("pfs_which_im_use", "im_hx");
        assertEquals(IMType.UNKNOWN, AppHelper.whichIMUse());
    }
}
