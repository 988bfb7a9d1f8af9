/*
 * Data holder for one shop news item, with its id, title and content and its time held in two
 * forms.
 */
package com.dradario.rhy.XJSJ.v4.bean;

/**
 * A news item of the shop; ctimer is the time in milliseconds.
 */
public class ShopDynamicBean {

    private String shopNoticeId;
    private String title;
    private String content;
    /**
     * The time as a ready-made string for display.
     */
    private String ctime;
    /**
     * The same time as a long in milliseconds, which can be compared or sorted without parsing
     * ctime.
     */
    private long ctimer;

    public String getShopNoticeId() {
        return shopNoticeId;
    }

    public void setShopNoticeId(String shopNoticeId) {
        this.shopNoticeId = shopNoticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public long getCtimer() {
        return ctimer;
    }

    public void setCtimer(long ctimer) {
        this.ctimer = ctimer;
    }
}
