/*
 * Content and the isTemplate number, both stored as given by the constructor, with no accessors.
 */
package com.app.model.request;

/**
 * 发送爱情留言（isTemplate 1：发送的是模板留言）
 */
public class SendLeaveMsgRequest {

    private String content;
    private int isTemplate;

    public SendLeaveMsgRequest(String content, int isTemplate) {
        this.content = content;
        this.isTemplate = isTemplate;
    }
}
