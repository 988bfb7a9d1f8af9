/*
 * Wraps one integer result code; subscribers branch on its value.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带微信支付的结果码：0 成功，-1 失败，-2 用户取消。
 *
 */

public class WXpayEvent {
    private int code;

    public WXpayEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
