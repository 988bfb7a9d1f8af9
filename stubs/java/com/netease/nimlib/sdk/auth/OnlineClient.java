// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk, needs its native libraries and servers):
// another device logged in to the same account.
package com.netease.nimlib.sdk.auth;

public interface OnlineClient {

    /** 客户端类型: 1/2 手机, 4 电脑, 16 网页 */
    int getClientType();
}
