/*
 * Adds a content string to the usual isSucceed flag and msg pair.
 */
package com.app.model.response;

/**
 * content 是成功时要发出的自我介绍
 */
public class ReplyCallResponse {

    private int isSucceed;
    private String content;
    private String msg;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getContent() {
        return content;
    }

    public String getMsg() {
        return msg;
    }
}
