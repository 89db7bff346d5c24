/*
 * One chat question-and-answer message: id, text or voice link with its length, creation date and
 * type, all read through getters and never set in this class.
 */
package com.app.model;

/**
 * 聊天问答列表中的一条问答消息
 */
public class QaMsg {

    private String id;
    /** 文字内容，语音消息为空 */
    private String content;
    private String audioUrl;
    /** 语音时长（秒） */
    private long audioTime;
    /**
     * Kept as text; nothing here parses it into a date.
     */
    private String createDate;
    /** 与 Message 相同：1 收到的文字，2 收到的语音，3 发出的文字 */
    private int msgType;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public long getAudioTime() {
        return audioTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getMsgType() {
        return msgType;
    }
}
