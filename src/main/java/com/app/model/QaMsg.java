package com.app.model;

/**
 * 聊天问答列表中的一条问答消息
 */
public class QaMsg {
}
