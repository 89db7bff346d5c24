/*
 * Holds a nearby love-wall entry: the author, a message, distance, message count and a message
 * list, all read through getters only.
 */
package com.app.model;

import java.util.List;

/**
 * 附近的爱情留言墙
 */
public class NearbyMsgwall {

    private UserBase userBase;
    private String msg;
    private String distance;
    private int msgCount;
    /**
     * The list is returned as stored, so a caller that changes it changes this object's list.
     */
    private List<LeaveMsg> listLeaveMsg;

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

    public List<LeaveMsg> getListLeaveMsg() {
        return listLeaveMsg;
    }
}
