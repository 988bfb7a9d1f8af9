/*
 * Immutable EventBus message whose single boolean is fixed in the constructor and read back
 * through isChange.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带购物车中的商品是否有变动，收到后刷新购物车显示。
 *
 */

public class ChangeShopCarEvent {
    private boolean isChange;

    public ChangeShopCarEvent(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isChange() {
        return isChange;
    }
}
