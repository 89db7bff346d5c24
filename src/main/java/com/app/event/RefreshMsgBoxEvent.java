/*
 * Carries no data; Advert.Tool posts it after the local message box has been filtered.
 */
package com.app.event;

/**
 * 刷新会话界面事件
 */
public class RefreshMsgBoxEvent {

    public RefreshMsgBoxEvent() {
        super();
    }

}
