/*
 * Serializable recommended-member entry that pairs a user's base data with an isRecUser number,
 * both exposed only through getters.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 缘分推荐的会员
 */
public class Yuanfen implements Serializable {

    private static final long serialVersionUID = -111981113630783468L;

    private UserBase userBase;
    private int isRecUser;

    public UserBase getUserBase() {
        return userBase;
    }

    public int getIsRecUser() {
        return isRecUser;
    }
}
