/*
 * Holds one coupon as plain fields with getters and setters. No check or computation is made here.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * A coupon of the user: "attain" is the amount an order must reach, "sub" the amount taken off;
 * status 1 means usable.
 */
public class CouponBean {

    private String couponId;
    private String name;
    private String summary;
    private String ctime;
    private String etime;
    /**
     * Both amounts are stored as text. Comparing them with an order total needs parsing by the
     * caller, and a non-numeric value fails there, not here.
     */
    private String attain;
    private String sub;
    /**
     * Defaults to 0 when not set, which is not the usable value.
     */
    private int status;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getAttain() {
        return attain;
    }

    public void setAttain(String attain) {
        this.attain = attain;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
