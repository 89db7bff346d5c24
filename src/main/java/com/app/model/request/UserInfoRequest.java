/*
 * Holds the member uid and the isNext number, both fixed at construction.
 */
package com.app.model.request;

/**
 * 会员空间；isNext 为 1 表示从“下一个”进入
 */
public class UserInfoRequest {

    private String uid;
    private int isNext;

    public UserInfoRequest(String uid, int isNext) {
        this.uid = uid;
        this.isNext = isNext;
    }
}
