/*
 * Holds one comment as plain fields with getters and setters. Nothing here computes or checks a
 * value, so score is kept exactly as given and is never derived from s1 to s4.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * One comment on a goods item: the four part scores s1 to s4 (quality, speed, service, attitude)
 * and the overall score.
 */
public class CommentBean {

    private String username;
    private String headpic;
    /**
     * Kept as text, unlike the long millisecond time in GongGaoBean. Any formatting is left to
     * callers.
     */
    private String ctime;
    private String content;
    /**
     * The part scores are whole numbers and default to 0 when absent.
     */
    private int s1;
    private int s2;
    private int s3;
    private int s4;
    /**
     * A double, so it can hold a fractional overall score that the int part scores cannot.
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

    public int getS1() {
        return s1;
    }

    public void setS1(int s1) {
        this.s1 = s1;
    }

    public int getS2() {
        return s2;
    }

    public void setS2(int s2) {
        this.s2 = s2;
    }

    public int getS3() {
        return s3;
    }

    public void setS3(int s3) {
        this.s3 = s3;
    }

    public int getS4() {
        return s4;
    }

    public void setS4(int s4) {
        this.s4 = s4;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
