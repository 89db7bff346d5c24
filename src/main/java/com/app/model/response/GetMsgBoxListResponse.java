/*
 * Holds a page of MsgBox entries plus the lastTime and lastMsgBoxId strings, the same three fields
 * that GetLoopMsgResponse starts with.
 */
package com.app.model.response;

import com.app.model.MsgBox;

import java.util.ArrayList;

public class GetMsgBoxListResponse {

    private String lastTime;
    private String lastMsgBoxId;
    private ArrayList<MsgBox> listMsgBox;

    public String getLastTime() {
        return lastTime;
    }

    public String getLastMsgBoxId() {
        return lastMsgBoxId;
    }

    public ArrayList<MsgBox> getListMsgBox() {
        return listMsgBox;
    }
}
