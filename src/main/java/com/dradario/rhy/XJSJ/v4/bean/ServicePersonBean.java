/*
 * Data holder for one service person shown on a shop page: name, picture, position and a short
 * summary, all strings.
 */
package com.dradario.rhy.XJSJ.v4.bean;

/**
 * A service person shown on the shop page.
 */
public class ServicePersonBean {

    private String name;
    /**
     * The picture address; it is the only picture this bean holds.
     */
    private String pic1;
    private String position;
    private String summary;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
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
}
