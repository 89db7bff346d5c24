/*
 * Carries one recording status message as a public string.
 */
package com.app.event;

/**
 * 录音状态提示事件
 */
public class EventRecordStatus {

    public String msg;

    public EventRecordStatus(String msg) {
        this.msg = msg;
    }
}
