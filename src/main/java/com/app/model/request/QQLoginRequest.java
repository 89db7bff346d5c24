/*
 * Open id, numeric gender and nickname for a QQ login, all fixed by the constructor.
 */
package com.app.model.request;

public class QQLoginRequest {

    private String openId;
    private int gender;
    private String nickName;

    public QQLoginRequest(String openId, int gender, String nickName) {
        this.openId = openId;
        this.gender = gender;
        this.nickName = nickName;
    }
}
