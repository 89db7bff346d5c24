/*
 * Holds one notice's long id and its content text, with getters only.
 */
package com.app.model;

/**
 * 通知
 */
public class Notice {

    private long id;
    private String content;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
