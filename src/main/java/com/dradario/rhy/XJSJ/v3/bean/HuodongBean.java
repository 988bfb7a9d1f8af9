/*
 * Holds one Huodong's details as settable fields: an id and text, start and end times, two picture
 * strings, a head count, three price/people tiers and the current price. Each accessor only reads
 * or writes its own field, so no tier is chosen and no price is derived here.
 */
package com.dradario.rhy.XJSJ.v3.bean;

public class HuodongBean {

    /**
     * myPrice : 价格
     */

    private String activityId;
    private String name;
    private String summary;
    private String content;
    private String rule;
    /**
     * peopleCount is an int that reads as zero until set, and nothing in this class updates it.
     */
    private int peopleCount;
    /**
     * stime, etime and etimer are kept as unparsed text. Comparing them as Strings gives time
     * order only when every value shares one fixed-width format.
     */
    private String stime;
    private String etime;
    private String etimer;
    private String picS;
    private String picB;
    /**
     * The three point tiers are independent pairs of a double price and an int head count. Nothing
     * checks that a later tier needs more people or has a lower price, and an unset tier reads as
     * 0.0 and 0.
     */
    private double point1Price;
    private int point1People;
    private double point2Price;
    private int point2People;
    private double point3Price;
    private int point3People;
    /**
     * myPrice is stored directly and never computed from peopleCount and the tiers here, so it can
     * disagree with them until it is set again.
     */
    private double myPrice;

    public double getMyPrice() {
        return myPrice;
    }

    public void setMyPrice(double myPrice) {
        this.myPrice = myPrice;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getPoint3People() {
        return point3People;
    }

    public void setPoint3People(int point3People) {
        this.point3People = point3People;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public double getPoint3Price() {
        return point3Price;
    }

    public void setPoint3Price(double point3Price) {
        this.point3Price = point3Price;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getPicB() {
        return picB;
    }

    public void setPicB(String picB) {
        this.picB = picB;
    }

    public String getEtimer() {
        return etimer;
    }

    public void setEtimer(String etimer) {
        this.etimer = etimer;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getPoint1Price() {
        return point1Price;
    }

    public void setPoint1Price(double point1Price) {
        this.point1Price = point1Price;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPoint1People() {
        return point1People;
    }

    public void setPoint1People(int point1People) {
        this.point1People = point1People;
    }

    public String getPicS() {
        return picS;
    }

    public void setPicS(String picS) {
        this.picS = picS;
    }

    public double getPoint2Price() {
        return point2Price;
    }

    public void setPoint2Price(double point2Price) {
        this.point2Price = point2Price;
    }

    public int getPoint2People() {
        return point2People;
    }

    public void setPoint2People(int point2People) {
        this.point2People = point2People;
    }
}
