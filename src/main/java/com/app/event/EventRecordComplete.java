/*
 * Carries the finished recording's file path and its time length, both public fields.
 */
package com.app.event;

/**
 * 录音完成事件
 */
public class EventRecordComplete {

    public String filePath;
    public long timeLength;

    public EventRecordComplete(String filePath, long timeLength) {
        this.filePath = filePath;
        this.timeLength = timeLength;
    }
}
