/*
 * Plain data holder for one recharge amount and the flag that marks it as chosen.
 */
package com.dradario.rhy.XJSJ.v4.bean;

/**
 * One amount offered on the recharge screen; select marks the chosen one.
 */
public class AddMoneyBean {

    /**
     * The amount is a whole int, so a fractional amount cannot be held.
     */
    private int money;
    private boolean select;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
