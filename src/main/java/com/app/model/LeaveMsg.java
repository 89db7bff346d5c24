/*
 * Holds one love-wall message with its author, text, time, distance, comment and praise counts, a
 * praised flag, a type and a new-reply count.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 爱情留言
 */
public class LeaveMsg implements Serializable {

    private static final long serialVersionUID = 2904558446580251039L;

    private String id;
    private UserBase userBase;
    private String msg;
    private String releaseTime;
    private String distance;
    /**
     * commentNum has no setter, while praiseNum and isPraises do, so praise state is the part that
     * can be changed in place.
     */
    private int commentNum;
    private int praiseNum;
    private int isPraises;  // 1:已赞
    private int type;
    /**
     * Number of new replies for this message; an unset count reads as 0.
     */
    private int newMsgCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getDistance() {
        return distance;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getIsPraises() {
        return isPraises;
    }

    public void setIsPraises(int isPraises) {
        this.isPraises = isPraises;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }
}
