// Stand-in for the NetEase IM demo module (com.netease.nim.demo, built on the NetEase IM SDK and UI kit):
// the local part of a logout: clears the cached account and the login state.
package com.netease.nim.demo.login;

import com.netease.nim.demo.DemoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class LogoutHelper {

    public static void logout() {
        DemoCache.clear();
        NIMClient.setStatus(StatusCode.UNLOGIN);
    }
}
