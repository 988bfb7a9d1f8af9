/*
 * Data holder for one shop complaint: the name of the user who made it and its text, both plain
 * strings set through setters.
 */
package com.dradario.rhy.XJSJ.v4.bean;

/**
 * A complaint about a shop.
 */
public class ComplaintBean {

    private String username;
    private String content;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
