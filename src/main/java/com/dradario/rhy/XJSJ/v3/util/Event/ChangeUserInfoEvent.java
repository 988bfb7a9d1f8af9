/*
 * Immutable EventBus message whose single boolean is fixed in the constructor and read back
 * through isChange.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带用户信息是否有变动，收到后个人信息页重新显示。
 *
 */

public class ChangeUserInfoEvent {
    private boolean isChange;

    public ChangeUserInfoEvent(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isChange() {
        return isChange;
    }
}
