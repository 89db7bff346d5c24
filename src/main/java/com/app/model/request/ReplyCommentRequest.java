/*
 * Six values fixed by one constructor in the order uid, card, content, msgId, commentId,
 * commentUid; the last four parameters are all strings, so swapped arguments still compile and
 * callers must keep the order.
 */
package com.app.model.request;

/**
 * 回复留言 msgId 下评论 commentId（评论者 commentUid）；card 是免费留言卡数
 */
public class ReplyCommentRequest {

    private String uid;
    private int card;
    private String content;
    private String msgId;
    private String commentId;
    private String commentUid;

    public ReplyCommentRequest(String uid, int card, String content, String msgId, String commentId, String commentUid) {
        this.uid = uid;
        this.card = card;
        this.content = content;
        this.msgId = msgId;
        this.commentId = commentId;
        this.commentUid = commentUid;
    }
}
