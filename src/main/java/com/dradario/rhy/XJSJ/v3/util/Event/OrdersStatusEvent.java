/*
 * Carries a single change flag; subscribers decide from it whether to reload the order list.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带订单状态是否有变动（支付、取消、确认、评价、退款等），收到后订单列表刷新。
 *
 */

public class OrdersStatusEvent {
    private boolean isChange;

    public OrdersStatusEvent(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isChange() {
        return isChange;
    }
}
