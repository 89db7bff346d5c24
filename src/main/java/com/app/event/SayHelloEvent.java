/*
 * Carries the outcome of a greeting to one user and the list position it came from, in fields
 * fixed at construction.
 */
package com.app.event;

/**
 * 打招呼结果事件
 */
public class SayHelloEvent {

    private boolean isSayHello;
    private String userId;
    /**
     * 发起打招呼的列表位置，没有时为-1
     */
    private int position;

    /**
     * Position may be -1 when no list started the greeting, so check it before using it as an
     * index.
     */
    public SayHelloEvent(boolean isSayHello, String userId, int position) {
        this.isSayHello = isSayHello;
        this.userId = userId;
        this.position = position;
    }

    public boolean isSayHello() {
        return isSayHello;
    }

    public String getUserId() {
        return userId;
    }

    public int getPosition() {
        return position;
    }
}
