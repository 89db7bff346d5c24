package com.app.event;

/**
 * 刷新缘分广告事件
 */
public class RefreshYuanFenAdvertEvent {
}
