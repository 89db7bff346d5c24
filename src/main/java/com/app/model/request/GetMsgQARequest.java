/*
 * Holds the single uid, fixed by the constructor, with no accessors.
 */
package com.app.model.request;

/**
 * 取与 uid 的问答系列消息
 */
public class GetMsgQARequest {

    private String uid;

    public GetMsgQARequest(String uid) {
        this.uid = uid;
    }
}
