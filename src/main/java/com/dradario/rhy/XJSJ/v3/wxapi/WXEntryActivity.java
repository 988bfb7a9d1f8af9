package com.dradario.rhy.XJSJ.v3.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * @Type 微信分享回调接口
 */
public class WXEntryActivity extends WXCallbackActivity {
}
