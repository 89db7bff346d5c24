/*
 * Read through getters only: the errType number and a message text.
 */
package com.app.model.response;

/**
 * errType 为 1 时需要先上传自己的头像
 */
public class AskForPhotosResponse {

    private int errType;
    private String msg;

    public int getErrType() {
        return errType;
    }

    public String getMsg() {
        return msg;
    }
}
