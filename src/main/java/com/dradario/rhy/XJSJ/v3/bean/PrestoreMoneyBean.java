/*
 * Holds one prestore record as plain fields with getters and setters.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * One movement of the shop prestore money.
 */
public class PrestoreMoneyBean {

    private String title;
    /**
     * Text, like MoneyHistoryBean.change, so any arithmetic needs parsing first.
     */
    private String change;
    private String ctime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
