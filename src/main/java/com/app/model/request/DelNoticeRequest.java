/*
 * Carries the notice id as a long, set only by the constructor.
 */
package com.app.model.request;

/**
 * 删除一条通知
 */
public class DelNoticeRequest {

    private long id;

    public DelNoticeRequest(long id) {
        this.id = id;
    }
}
