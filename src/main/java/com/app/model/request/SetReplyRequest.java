/*
 * Holds the reply type number, fixed by the constructor with no range check.
 */
package com.app.model.request;

/**
 * 回复设置：1 回复所有人，2 只回复符合条件的人
 */
public class SetReplyRequest {

    private int replyType;

    public SetReplyRequest(int replyType) {
        this.replyType = replyType;
    }
}
