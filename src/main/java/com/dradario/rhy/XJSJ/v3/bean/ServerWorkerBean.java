/*
 * Holds one service worker record as plain mutable fields. Each field is read and written through
 * its own accessor, with no checks and no derived values. Nothing ties the fields together:
 * setting one never changes another, and unset fields keep Java defaults, which is null for the
 * strings and 0 for sex and status.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * A service worker of a shop: pic1 to pic3 are the id card pictures, pic4 the portrait.
 */
public class ServerWorkerBean {

    /**
     * Identifies the worker; the class never checks it for null or uniqueness, so two beans may
     * carry the same id.
     */
    private String servicerId;
    private String name;
    private String phone;
    private int sex;
    private String position;
    private String summary;
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    /**
     * Stored exactly as passed to setStatus; no range of codes is enforced here, and a bean that
     * was never set reads 0.
     */
    private int status;

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public String getPic4() {
        return pic4;
    }

    public void setPic4(String pic4) {
        this.pic4 = pic4;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
