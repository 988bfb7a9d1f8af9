/*
 * Callback for an address row, passing its name and its longitude and latitude strings.
 */
package com.dradario.rhy.XJSJ.v4.interfaces;

/**
 * 地址列表项点击回调，回传名称和经纬度（服务器给出的字符串）
 */
public interface OnItemCallbackAddressInfoListener {
    void getCallbackInfo(String names, String longitude, String latitude);
}
