/*
 * Holds the uid and the chosen answer text, both fixed at construction.
 */
package com.app.model.request;

/**
 * 用 answer（listAnswer 中的一项）回复 uid 的问答消息
 */
public class SendMsgAnswerRequest {

    private String uid;
    private String answer;

    public SendMsgAnswerRequest(String uid, String answer) {
        this.uid = uid;
        this.answer = answer;
    }
}
