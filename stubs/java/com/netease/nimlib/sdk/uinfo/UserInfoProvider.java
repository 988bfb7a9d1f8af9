// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk, needs its native libraries and servers):
// the app's source of user names and avatars.
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {
}
