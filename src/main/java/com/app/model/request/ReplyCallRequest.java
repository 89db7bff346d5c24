/*
 * Holds the single uid, fixed by the constructor and never exposed by accessors.
 */
package com.app.model.request;

/**
 * 向 uid 回复自我介绍
 */
public class ReplyCallRequest {

    private String uid;

    public ReplyCallRequest(String uid) {
        this.uid = uid;
    }
}
