/*
 * Mutable record for one call-history entry tied to a shop. It carries the phone log id, the shop,
 * seller and shop-type ids, and the shop's name, category, pictures and summary, along with rating
 * figures and a creation time. Each field is set and read on its own; nothing here derives one
 * value from another or checks ranges.
 */
package com.dradario.rhy.XJSJ.v3.bean;

public class CallHistroyBean {

    private String summary;
    /**
     * Score keeps fractions as a double, while grade and recommend are ints. A missing value in
     * any of them reads as zero, not null.
     */
    private double score;
    private int grade;
    private String name;
    /**
     * The range is kept as text rather than a number, so any distance arithmetic needs parsing
     * first.
     */
    private String range;
    private String selerId;
    private int recommend;
    private String shopCategoryName;
    private String phoneLogId;
    private String shopId;
    private String pic;
    private String titpic;
    private int commentCount;
    /**
     * The ctime field is also a String, so sorting entries by it compares text. That matches time
     * order only if every value uses one fixed-width format.
     */
    private String ctime;
    private String shopTypeId;

    public String getSelerId() {
        return selerId;
    }

    public void setSelerId(String selerId) {
        this.selerId = selerId;
    }

    public String getShopCategoryName() {
        return shopCategoryName;
    }

    public void setShopCategoryName(String shopCategoryName) {
        this.shopCategoryName = shopCategoryName;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getShopTypeId() {
        return shopTypeId;
    }

    public void setShopTypeId(String shopTypeId) {
        this.shopTypeId = shopTypeId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setPhoneLogId(String phoneLogId) {
        this.phoneLogId = phoneLogId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTitpic(String titpic) {
        this.titpic = titpic;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getSummary() {
        return summary;
    }

    public double getScore() {
        return score;
    }

    public int getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }

    public String getRange() {
        return range;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getPhoneLogId() {
        return phoneLogId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getPic() {
        return pic;
    }

    public String getTitpic() {
        return titpic;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
