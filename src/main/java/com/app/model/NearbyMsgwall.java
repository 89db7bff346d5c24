package com.app.model;

/**
 * 附近的爱情留言墙
 */
public class NearbyMsgwall {

    private UserBase userBase;
    private String msg;
    private String distance;
    private int msgCount;

    public UserBase getUserBase() {
        return userBase;
    }

    public String getMsg() {
        return msg;
    }

    public String getDistance() {
        return distance;
    }

    public int getMsgCount() {
        return msgCount;
    }
}
