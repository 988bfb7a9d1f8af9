/*
 * Entry activity for WeChat callbacks; all its behaviour comes from the Umeng class it extends.
 */
package com.dradario.rhy.XJSJ.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
