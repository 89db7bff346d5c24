/*
 * Constructor order is tag, answerId, uid, page; tag and uid are both strings, so swapping them
 * still compiles.
 */
package com.app.model.request;

/**
 * 回答注册问答 tag 的第 page 题，answerId 是所选答案
 */
public class SendRegQaAnswerRequest {

    private String tag;
    private int answerId;
    private String uid;
    private int page;

    public SendRegQaAnswerRequest(String tag, int answerId, String uid, int page) {
        this.tag = tag;
        this.answerId = answerId;
        this.uid = uid;
        this.page = page;
    }
}
