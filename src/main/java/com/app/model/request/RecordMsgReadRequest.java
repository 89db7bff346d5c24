/*
 * Holds the single uid, set at construction, with no accessors.
 */
package com.app.model.request;

/**
 * 把与 uid 的消息记为已读
 */
public class RecordMsgReadRequest {

    private String uid;

    public RecordMsgReadRequest(String uid) {
        this.uid = uid;
    }
}
