/*
 * Callback for a row click, passing the row's position and one string value.
 */
package com.dradario.rhy.XJSJ.v4.interfaces;

/**
 * 列表项点击回调，回传位置和该项的文字或id
 */
public interface OnItemCallbackListener {
    void getCallbackInfo(int position, String conetnt);
}
