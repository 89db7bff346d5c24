/*
 * Holds one comment on a love message: id, author, type, text, the name replied to, release time
 * and review flag, with setters for all fields except the id.
 */
package com.app.model;

/**
 * 留言的评论
 */
public class Comment {

    /**
     * A long id with no setter, so it is set only when the object is filled as a whole.
     */
    private long id;
    private UserBase userBase;
    private int type;
    private String msg;
    /**
     * Name of the person this comment answers; null when never set.
     */
    private String replyName;
    private String releaseTime;
    /**
     * A primitive boolean, so an unset review status reads as false.
     */
    private boolean reviewStatus;

    public long getId() {
        return id;
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public boolean isReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(boolean reviewStatus) {
        this.reviewStatus = reviewStatus;
    }
}
