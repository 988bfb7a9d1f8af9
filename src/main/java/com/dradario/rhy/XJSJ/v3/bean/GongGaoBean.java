/*
 * Holds one notice as plain fields with getters and setters.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * A platform notice; ctime is the time in milliseconds.
 */
public class GongGaoBean {

    private String noticeId;
    private String title;
    private String content;
    /**
     * A long, unlike the text times in the other beans, so it can feed date formatting directly.
     */
    private long ctime;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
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

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
