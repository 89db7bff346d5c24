/*
 * Carries one flag, fixed at construction, saying whether the partner or search conditions were
 * changed.
 */
package com.app.event;

/**
 * 征友/搜索条件已更改事件
 */
public class ChangeMatcherEvent {

    private boolean isChange;

    public ChangeMatcherEvent(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean getIsChange() {
        return isChange;
    }
}
