/*
 * Combines two results of one poll. lastTime, lastMsgBoxId and listMsgBox repeat the shape of
 * GetMsgBoxListResponse. type, code, msgType, title, text, url and iconUrl are the same seven
 * fields PushRecall holds, so a polled reminder and a pushed one arrive in one shape. newReplyMsg
 * and userBase add objects that PushRecall lacks. Every field has a getter and none has a setter.
 */
package com.app.model.response;

import com.app.model.MsgBox;
import com.app.model.NewReplyMsg;
import com.app.model.UserBase;

import java.util.ArrayList;

/**
 * 轮询结果：新信件和一条要通知的提醒
 */
public class GetLoopMsgResponse {

    private String lastTime;
    private String lastMsgBoxId;
    private ArrayList<MsgBox> listMsgBox;
    private int type;
    private NewReplyMsg newReplyMsg;
    private String text;
    private String title;
    private String url;
    private UserBase userBase;
    private int code;
    private int msgType;
    private String iconUrl;

    public String getLastTime() {
        return lastTime;
    }

    public String getLastMsgBoxId() {
        return lastMsgBoxId;
    }

    public ArrayList<MsgBox> getListMsgBox() {
        return listMsgBox;
    }

    public int getType() {
        return type;
    }

    public NewReplyMsg getNewReplyMsg() {
        return newReplyMsg;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public int getCode() {
        return code;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
