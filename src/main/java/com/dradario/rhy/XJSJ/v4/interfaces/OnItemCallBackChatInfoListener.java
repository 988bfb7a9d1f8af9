/*
 * Callback through which a list row hands back its whole data as a fastjson object.
 */
package com.dradario.rhy.XJSJ.v4.interfaces;

import com.alibaba.fastjson.JSONObject;

/**
 * 列表项点击回调，回传该项的整条数据（好友、地址索引等）
 */
public interface OnItemCallBackChatInfoListener {
    void callInfoCallBack(JSONObject parmsJson);
}
