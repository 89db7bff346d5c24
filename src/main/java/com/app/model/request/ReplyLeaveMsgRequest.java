/*
 * Four values fixed in the order uid, card, content, msgId; content and msgId are both strings, so
 * callers must keep their order.
 */
package com.app.model.request;

/**
 * 回复会员 uid 的留言 msgId；card 是免费留言卡数
 */
public class ReplyLeaveMsgRequest {

    private String uid;
    private int card;
    private String content;
    private String msgId;

    public ReplyLeaveMsgRequest(String uid, int card, String content, String msgId) {
        this.uid = uid;
        this.card = card;
        this.content = content;
        this.msgId = msgId;
    }
}
