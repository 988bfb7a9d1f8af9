/*
 * Data holder for one comment shown on a shop page, with the writer's name, head picture, time,
 * text and score.
 */
package com.dradario.rhy.XJSJ.v4.bean;

/**
 * A comment shown on the shop page.
 */
public class GoodsCommentBean {

    private String username;
    private String headpic;
    /**
     * The time is kept as the string it was given and is not parsed into a date.
     */
    private String ctime;
    private String content;
    /**
     * A double, so a fractional score can be held; this class enforces no range.
     */
    private double score;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
