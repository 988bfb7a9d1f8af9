// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk, needs its native libraries and servers):
// the options given to NIMClient.init.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public String sdkStorageRootPath;

    public String databaseEncryptKey;

    public boolean preloadAttach;

    public int thumbnailSize;

    public UserInfoProvider userInfoProvider;

    public MessageNotifierCustomization messageNotifierCustomization;

    public boolean sessionReadAck;
}
