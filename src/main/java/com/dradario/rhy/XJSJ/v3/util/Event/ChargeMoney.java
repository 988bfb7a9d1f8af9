/*
 * Holds one recharge amount, fixed at construction with no setter, so each post needs a new
 * instance.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带本次充值的金额；余额在收到 WalletEvent 后才加上。
 *
 */

public class ChargeMoney {
    private double money;

    public ChargeMoney(double money) {
        this.money = money;
    }

    public double getMoney() {
        return money;
    }
}
