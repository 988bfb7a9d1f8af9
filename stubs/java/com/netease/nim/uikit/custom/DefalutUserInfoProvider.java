// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, built on the NetEase IM SDK):
// the kit's default source of user names and avatars.
package com.netease.nim.uikit.custom;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class DefalutUserInfoProvider implements UserInfoProvider {

    private final Context context;

    public DefalutUserInfoProvider(Context context) {
        this.context = context;
    }
}
