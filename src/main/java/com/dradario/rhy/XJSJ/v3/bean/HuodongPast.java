/*
 * Record of one past Huodong entry. It holds the product name, path, summary and id, the activity
 * id and status, the remaining time, the join count, the last price, the market price and a list
 * of TuanGouPoint groups. A single constructor fills all eleven fields, and each field has a plain
 * setter, so any value can change after construction.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import java.util.ArrayList;

public class HuodongPast {

    private String product_name;
    private String product_path;
    private String product_summary;
    private int product_id;
    private int activity_id;
    private int activity_status;
    /**
     * left_time and last_price are text, while market_price is a double, so comparing the two
     * prices needs last_price parsed first, for example "59.9" against 99.0.
     */
    private String left_time;
    private int join_count;
    private String last_price;
    /**
     * Both the constructor and setGroups store the caller's list by reference, so later changes to
     * that list show up here, and getGroups returns that same list.
     */
    private ArrayList<TuanGouPoint> groups;
    private double market_price;

    /**
     * Arguments must follow the field order exactly. Neighbours share types (three Strings, then
     * three ints), so swapped arguments still compile.
     */
    public HuodongPast(String product_name, String product_path, String product_summary, int product_id, int activity_id, int activity_status, String left_time, int join_count, String last_price, ArrayList<TuanGouPoint> groups, double market_price) {
        this.product_name = product_name;
        this.product_path = product_path;
        this.product_summary = product_summary;
        this.product_id = product_id;
        this.activity_id = activity_id;
        this.activity_status = activity_status;
        this.left_time = left_time;
        this.join_count = join_count;
        this.last_price = last_price;
        this.groups = groups;
        this.market_price = market_price;
    }

    public double getMarket_price() {
        return market_price;
    }

    public void setMarket_price(double market_price) {
        this.market_price = market_price;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_path() {
        return product_path;
    }

    public void setProduct_path(String product_path) {
        this.product_path = product_path;
    }

    public String getProduct_summary() {
        return product_summary;
    }

    public void setProduct_summary(String product_summary) {
        this.product_summary = product_summary;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(int activity_status) {
        this.activity_status = activity_status;
    }

    public String getLeft_time() {
        return left_time;
    }

    public void setLeft_time(String left_time) {
        this.left_time = left_time;
    }

    public int getJoin_count() {
        return join_count;
    }

    public void setJoin_count(int join_count) {
        this.join_count = join_count;
    }

    public String getLast_price() {
        return last_price;
    }

    public void setLast_price(String last_price) {
        this.last_price = last_price;
    }

    public ArrayList<TuanGouPoint> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<TuanGouPoint> groups) {
        this.groups = groups;
    }
}
