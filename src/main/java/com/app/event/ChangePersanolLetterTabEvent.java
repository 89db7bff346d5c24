/*
 * Carries a change flag and a tab index in public fields, which stay writable after construction.
 */
package com.app.event;

/**
 * 切换信箱页签事件
 */
public class ChangePersanolLetterTabEvent {

    public boolean isChange;
    public int tabIndex;

    public ChangePersanolLetterTabEvent(boolean isChange, int tabIndex) {
        this.isChange = isChange;
        this.tabIndex = tabIndex;
    }
}
