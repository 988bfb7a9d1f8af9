/*
 * Carries one change flag, set at construction, telling subscribers whether to reload the balance.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带钱包余额是否有变动（充值成功）。
 *
 */

public class WalletEvent {
    private boolean isChange;

    public WalletEvent(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isChange() {
        return isChange;
    }
}
