/*
 * Holds one error type as plain fields with getters and setters.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * One kind of error a user can report about a shop, with how often it was reported.
 */
public class ErrorBean {

    private String seterrorTypeId;
    private String title;
    /**
     * An int that defaults to 0 when the answer omits it.
     */
    private int count;

    public String getSeterrorTypeId() {
        return seterrorTypeId;
    }

    public void setSeterrorTypeId(String seterrorTypeId) {
        this.seterrorTypeId = seterrorTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
