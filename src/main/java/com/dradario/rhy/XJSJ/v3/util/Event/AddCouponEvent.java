/*
 * Immutable EventBus message whose single boolean is fixed in the constructor and read through
 * isSuccess.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带领取优惠券是否成功，成功时优惠券列表刷新。
 *
 */

public class AddCouponEvent {
    private boolean isSuccess;

    public AddCouponEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
