/*
 * Plain data holder for one friends-circle post: author fields, text, two time fields, counters,
 * flags and three lists for pictures (PicBean), likes (ZanEntity) and comments
 * (FreshContentEntity). It has no logic. Every getter returns the stored reference and every
 * setter replaces it, so a list read through a getter is the entity's own list and edits to it
 * change the post.
 */
package com.dradario.rhy.XJSJ.v3.pengyouquan;

import java.util.ArrayList;

/**
 * One post of the friends circle with its pictures, likes and comments.
 */
public class FreshThingEntity {

    private String circleId;
    private String usersId;
    private String userName;
    private String headPic;
    private String content;
    private String ctime;
    private long originalTime;
    /**
     * commentCount and goodCount are kept apart from the lists, and nothing here keeps them equal
     * to circleCommentList.size() or zanList.size(), so a change to one does not show in the
     * other.
     */
    private int commentCount;
    private int goodCount;
    /**
     * havePraised and isMine are int flags stored exactly as given; this class gives their values
     * no meaning of its own.
     */
    private int havePraised;
    private int isMine;
    /**
     * The three lists stay null until their setters run, so readers must allow for null as well as
     * for an empty list.
     */
    private ArrayList<PicBean> circlePicList;
    private ArrayList<ZanEntity> zanList;
    private ArrayList<FreshContentEntity> circleCommentList;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getUsersId() {
        return usersId;
    }

    public void setUsersId(String usersId) {
        this.usersId = usersId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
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

    public long getOriginalTime() {
        return originalTime;
    }

    public void setOriginalTime(long originalTime) {
        this.originalTime = originalTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public int getHavePraised() {
        return havePraised;
    }

    public void setHavePraised(int havePraised) {
        this.havePraised = havePraised;
    }

    public int getIsMine() {
        return isMine;
    }

    public void setIsMine(int isMine) {
        this.isMine = isMine;
    }

    public ArrayList<PicBean> getCirclePicList() {
        return circlePicList;
    }

    public void setCirclePicList(ArrayList<PicBean> circlePicList) {
        this.circlePicList = circlePicList;
    }

    public ArrayList<ZanEntity> getZanList() {
        return zanList;
    }

    public void setZanList(ArrayList<ZanEntity> zanList) {
        this.zanList = zanList;
    }

    public ArrayList<FreshContentEntity> getCircleCommentList() {
        return circleCommentList;
    }

    public void setCircleCommentList(ArrayList<FreshContentEntity> circleCommentList) {
        this.circleCommentList = circleCommentList;
    }
}
