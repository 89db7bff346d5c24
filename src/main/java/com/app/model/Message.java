/*
 * Stores one private message in the db_message table, keyed on the msg_id column, with text or
 * audio content, timing, sender, category, bottle type and send state. equals and hashCode both go
 * by the id when it is non-empty and fall back to identity otherwise, so collections match such
 * messages by id. clone gives a field-by-field copy.
 */
package com.app.model;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;
import com.yy.util.string.StringUtils;

import java.io.Serializable;

/**
 * 站内信
 */
@Table(name = "db_message")
public class Message implements Serializable, Cloneable {

    private static final long serialVersionUID = 3854531427023969132L;
    /**
     * Values for sendType; a new Message starts at SEND_SUCCESS unless setSendType changes it.
     */
    public static final int SEND_LAODING = 0x01;
    public static final int SEND_SUCCESS = 0x02;
    public static final int SEND_FAILURE = 0x03;
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Primary key column; equals and hashCode depend on it whenever it is non-empty.
     */
    @Id(column="msg_id")
    private String id;//消息ID
    private String content;//文字；语音；位置（文字：经度 纬度 xxxx）
    private String audioUrl;//语音文件路径
    private long audioTime;
    private String createDate;//发送时间
    private String previousTime;
    private String uid;//发送者ID 或 当前用户ID
    private int msgType;    //消息类别 1 接收消息 ；  2 注册成功后系统消息； 3 发送消息  4、应该弹出提醒日期
    /**
     * Both flags start false, so only messages marked explicitly count as unread audio or location
     * text.
     */
    private boolean isAudioUnread = false;
    private boolean isLocationText = false;
    private int bottleType; //漂流瓶类型 1 爱情瓶；2 音乐瓶；3 摇钱树；4 电台；6 聊天瓶；7 心情瓶；8 智慧瓶；
    // 10 约你瓶；11 造星瓶；12 工作瓶；13 指南针；14 道德经
    //20 连连看 接收消息bottleType（这里为了区别，赋值）
    private String msgTail;
    private String msgHint;
    private int sendType = SEND_SUCCESS; //消息发送类型；1 消息加载中 ；2 消息发送成功； 3 发送失败（显示提示图标）

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public boolean isAudioUnread() {
        return isAudioUnread;
    }

    public void setAudioUnread(boolean isAudioUnread) {
        this.isAudioUnread = isAudioUnread;
    }

    public String getPreviousTime() {
        return previousTime;
    }

    public void setPreviousTime(String previousTime) {
        this.previousTime = previousTime;
    }

    public boolean isLocationText() {
        return isLocationText;
    }

    public void setLocationText(boolean isLocationText) {
        this.isLocationText = isLocationText;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }

    @Override
    public boolean equals(Object o) {
        // When this id is non-empty, equality is id equality alone: two messages with id "a" are
        // equal even if every other field differs. A null or empty id on this side falls through
        // to identity.
        if (o instanceof Message) {
            Message u = (Message) o;
            if (!StringUtils.isEmpty(id)) {
                return id.equals(u.getId());
            }
        }

        // Also reached for arguments that are not a Message, which are then never equal.
        return super.equals(o);
    }

    @Override
    public String toString() {
        return "[id=" + id + ", uid=" + uid + ", content=" + content
                + ", createDate=" + createDate + "]";
    }

    @Override
    public Message clone() throws CloneNotSupportedException {
        // Every field is a primitive or a String, so this shallow copy acts as a full copy; the
        // class implements Cloneable, so super.clone does not throw the declared exception here.
        return (Message) super.clone();
    }

    @Override
    public int hashCode() {
        // Based on the id when it is non-empty, matching equals; otherwise identity-based.
        if (!StringUtils.isEmpty(id)) {
            return id.hashCode();
        }
        return super.hashCode();
    }

    public String getMsgHint() {
        return msgHint;
    }

    public void setMsgHint(String msgHint) {
        this.msgHint = msgHint;
    }

    public int getBottleType() {
        return bottleType;
    }

    public void setBottleType(int bottleType) {
        this.bottleType = bottleType;
    }

    public String getMsgTail() {
        return msgTail;
    }

    public void setMsgTail(String msgTail) {
        this.msgTail = msgTail;
    }


}
