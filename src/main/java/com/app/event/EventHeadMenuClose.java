package com.app.event;

/**
 * 关闭顶部菜单事件
 */
public class EventHeadMenuClose {
}
