package com.app.event;

/**
 * 关闭页面事件
 */
public class FinishActivityEvent {
}
