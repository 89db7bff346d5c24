/*
 * Carries the count of new love-message replies, fixed at construction and read through
 * getMsgCount.
 */
package com.app.event;

/**
 * 更新爱情留言新回复数事件
 */
public class UpdateNewReplyCountEvent {

    private int msgCount;

    public UpdateNewReplyCountEvent(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getMsgCount() {
        return msgCount;
    }
}
