/*
 * Carries whether a payment succeeded. The constructor logs a line under the ME tag before storing
 * the flag through its setter, so every instance leaves a log entry.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

import com.dradario.rhy.XJSJ.v3.util.LogUtil;

/**
 * 付款完成后经由事件总线发送的事件，携带支付是否成功。
 *
 */

public class OrderPayEvent {
    private boolean isSuccess;

    public OrderPayEvent(boolean isSuccess) {
        LogUtil.e("ME", "发送了一个pay");
        this.setIsSuccess(isSuccess);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
