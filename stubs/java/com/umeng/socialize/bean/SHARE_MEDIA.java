// Stand-in for the umeng social SDK (com.umeng.socialize, not served by any registry): the platforms the code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
