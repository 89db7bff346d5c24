/*
 * Holds one nearby entry: greeting state, distance, labels, the user, photo count and a type code,
 * built either empty or all at once.
 */
package com.app.model;

import java.util.ArrayList;

/**
 * 附近的人
 */
public class NearbyUser {

    /**
     * The only field with a setter, so it is the one value that can change in place after
     * construction.
     */
    private int isSayHello;
    private String distance;
    private ArrayList<String> listLabel;
    private UserBase userBase;
    private int imgCount;
    private int type;  // 1:附近的人 2:留言墙

    /**
     * Leaves the strings, list and user null and the ints 0.
     */
    public NearbyUser() {
    }

    public NearbyUser(int isSayHello, String distance, ArrayList<String> listLabel,
            UserBase userBase, int imgCount, int type) {
        this.isSayHello = isSayHello;
        this.distance = distance;
        this.listLabel = listLabel;
        this.userBase = userBase;
        this.imgCount = imgCount;
        this.type = type;
    }

    public int getIsSayHello() {
        return isSayHello;
    }

    public void setIsSayHello(int isSayHello) {
        this.isSayHello = isSayHello;
    }

    public String getDistance() {
        return distance;
    }

    public ArrayList<String> getListLabel() {
        return listLabel;
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public int getImgCount() {
        return imgCount;
    }

    public int getType() {
        return type;
    }
}
