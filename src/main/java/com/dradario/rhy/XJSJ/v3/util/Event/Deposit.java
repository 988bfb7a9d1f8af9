/*
 * Holds one withdrawal amount, fixed at construction with no setter, so each post needs a new
 * instance.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带本次提现的金额，钱包页从余额中减去。
 *
 */

public class Deposit {
    private double deposit;

    public Deposit(double deposit) {
        this.deposit = deposit;
    }

    public double getDeposit() {
        return deposit;
    }
}
