/*
 * A mutable holder filled through setters and read through getters; fields stay null, and the type
 * 0, until set, and both lists are stored and returned as the very objects passed in, so later
 * changes to them show through.
 */
package com.yy.model;

import java.util.ArrayList;

/** The content of a notification dialog: title, message, button texts and what the buttons act on. */
public class YYNotification {

    private String notifTitle;
    private String notifMessage;
    private String notifActionName;
    private int notifType;
    private ArrayList<String> listButtonText;
    private ArrayList<String> listActionParm;

    public String getNotifTitle() {
        return notifTitle;
    }

    public void setNotifTitle(String notifTitle) {
        this.notifTitle = notifTitle;
    }

    public String getNotifMessage() {
        return notifMessage;
    }

    public void setNotifMessage(String notifMessage) {
        this.notifMessage = notifMessage;
    }

    public String getNotifActionName() {
        return notifActionName;
    }

    public void setNotifActionName(String notifActionName) {
        this.notifActionName = notifActionName;
    }

    public int getNotifType() {
        return notifType;
    }

    public void setNotifType(int notifType) {
        this.notifType = notifType;
    }

    public ArrayList<String> getListButtonText() {
        return listButtonText;
    }

    public void setListButtonText(ArrayList<String> listButtonText) {
        this.listButtonText = listButtonText;
    }

    public ArrayList<String> getListActionParm() {
        return listActionParm;
    }

    public void setListActionParm(ArrayList<String> listActionParm) {
        // Assigns the caller's list itself; passing null clears it, and getListActionParm then
        // returns null.
        this.listActionParm = listActionParm;
    }
}
