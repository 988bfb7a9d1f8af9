/*
 * Mutable holder for a single int count, zero until set.
 */
package com.dradario.rhy.XJSJ.v3.bean;

public class GoodNum {

    int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
