/*
 * Holds one int follow result, set when the event is built and changeable through its setter, for
 * pages to read when they update.
 */
package com.app.event;

/**
 * 关注结果更新页面事件
 */
public class AttentionEvent {

    private int isFollow;

    public AttentionEvent(int isFollow) {
        super();
        this.isFollow = isFollow;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

}
