/*
 * Holds the same seven fields that GetLoopMsgResponse uses for its reminder, with getters only. A
 * pushed reminder and a polled one therefore share one shape for type, code and msgType.
 */
package com.app.model.response;

/**
 * 推送的自定义消息（JSON），type 6 显示为通知
 */
public class PushRecall {

    private String title;
    private String text;
    private int type;
    private int code;
    private String iconUrl;
    private String url;
    private int msgType;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getMsgType() {
        return msgType;
    }
}
