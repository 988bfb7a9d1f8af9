/*
 * Immutable EventBus message whose single boolean is fixed in the constructor and read back
 * through isChange.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带店铺信息是否有变动，收到后店铺管理页重新显示店铺信息。
 *
 */

public class ChangeShopInfoEvent {
    private boolean isChange;

    public ChangeShopInfoEvent(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isChange() {
        return isChange;
    }
}
