/*
 * Holds the member uid and the message id, both fixed by the constructor.
 */
package com.app.model.request;

/**
 * 喜欢会员 uid 的留言 msgId
 */
public class PraisesRequest {

    private String uid;
    private String msgId;

    public PraisesRequest(String uid, String msgId) {
        this.uid = uid;
        this.msgId = msgId;
    }
}
