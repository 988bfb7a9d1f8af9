/*
 * Holds a head-count and price pair set only in the constructor. With no setters, a changed point
 * needs a new object.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * One price point of a group buy: the price reached once num people have joined.
 */
public class TuanGouPoint {

    private int num;
    private double price;

    public TuanGouPoint(int num, double price) {
        this.num = num;
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }
}
