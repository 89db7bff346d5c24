/*
 * Holds the filter type number, set once and never exposed by getters.
 */
package com.app.model.request;

/**
 * 按过滤条件 type 过滤未读信件
 */
public class FilterUnreadRequest {

    private int type;

    public FilterUnreadRequest(int type) {
        this.type = type;
    }
}
