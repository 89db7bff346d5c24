/*
 * Serializable reply setting made of a voice link and a reply-type number, both read and written
 * through plain setters that store values without checks.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 回复设置
 */
public class ReplyCfg implements Serializable {

    private static final long serialVersionUID = -2609049740582761260L;

    private String voiceUrl;
    private int replyType;  // 1:回复所有人 2:只回复符合条件的人

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }
}
