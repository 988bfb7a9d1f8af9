/*
 * Immutable EventBus message whose single boolean is fixed in the constructor and read through
 * isChange.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带支付密码是否有变动（设置或修改成功）。
 *
 */

public class ChangePaypswdEvent {
    private boolean isChange;

    public ChangePaypswdEvent(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isChange() {
        return isChange;
    }
}
