/*
 * Holds an isSucceed flag and msg together with a User record, each with its own getter.
 */
package com.app.model.response;

import com.app.model.User;

public class UploadMyInfoResponse {

    private int isSucceed;
    private String msg;
    private User user;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getMsg() {
        return msg;
    }

    public User getUser() {
        return user;
    }
}
