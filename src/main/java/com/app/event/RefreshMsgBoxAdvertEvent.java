package com.app.event;

/**
 * 刷新信箱广告事件
 */
public class RefreshMsgBoxAdvertEvent {
}
