/*
 * Carries the int type of the top-menu entries that were deleted.
 */
package com.app.event;

/**
 * 删除某类顶部菜单后刷新事件
 */
public class EventHeadMenuDelete {

    public int type;

    public EventHeadMenuDelete(int type) {
        this.type = type;
    }
}
