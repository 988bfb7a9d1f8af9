/*
 * A fixed pair of title and tag. It has no setters, so the values are set once in the constructor
 * and never change.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * One line of a NoticeView: the text shown and the tag handed to its click listener
 * ("auth" opens the shop verification, anything else does nothing).
 */
public class NoticeBean {

    private String title;
    private String tag;

    /**
     * Either value may be null. Nothing here rejects it.
     */
    public NoticeBean(String title, String tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }
}
