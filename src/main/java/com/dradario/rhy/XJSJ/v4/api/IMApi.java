/*
 * Abstracts instant-messaging login behind a callback that reports success or failure.
 */
package com.dradario.rhy.XJSJ.v4.api;

import com.dradario.rhy.XJSJ.v4.api.listener.LoginCallback;

/**
 * 描述：    接口Api
 */
public interface IMApi {
    void login(String account, final String password, final LoginCallback callback);
}
