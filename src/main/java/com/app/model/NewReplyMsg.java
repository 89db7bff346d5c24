package com.app.model;

import com.yy.util.db.annotation.sqlite.Id;

/**
 * A new reply or comment on one of my message-wall topics.
 */
public class NewReplyMsg {

    @Id
    private String id;

    /**
     * Id of the user who replied; their UserBase is kept as JSON in userJson.
     */
    private String uid;

    private String userJson;

    /**
     * Not filled from userJson here; set both so they agree.
     */
    private UserBase userBase;

    /**
     * The topic the reply belongs to, and its author.
     */
    private String msgId;

    private String msgUid;

    private String msg;

    private String replyName;

    private String commentMsg;

    private String time;

    /**
     * The only flag with a setter, so read state can change without touching the rest.
     */
    private boolean isNewMsg;

    public String getId() {
        return id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserJson() {
        return userJson;
    }

    public void setUserJson(String userJson) {
        this.userJson = userJson;
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgUid() {
        return msgUid;
    }

    public String getMsg() {
        return msg;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getCommentMsg() {
        return commentMsg;
    }

    public String getTime() {
        return time;
    }

    public boolean isNewMsg() {
        return isNewMsg;
    }

    public void setNewMsg(boolean isNewMsg) {
        this.isNewMsg = isNewMsg;
    }

}
