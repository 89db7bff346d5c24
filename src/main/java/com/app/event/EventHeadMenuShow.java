package com.app.event;

/**
 * 显示顶部菜单事件
 */
public class EventHeadMenuShow {
}
