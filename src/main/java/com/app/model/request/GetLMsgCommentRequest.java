/*
 * Bundles the poster uid, the message id and the two paging values; all four are fixed by the
 * constructor and have no accessors.
 */
package com.app.model.request;

/**
 * 留言 msgId（留言者 uid）的一页评论
 */
public class GetLMsgCommentRequest {

    private String uid;
    private String msgId;
    private int pageNum;
    private int pageSize;

    public GetLMsgCommentRequest(String uid, String msgId, int pageNum, int pageSize) {
        this.uid = uid;
        this.msgId = msgId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
