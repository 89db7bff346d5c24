/*
 * Has the same four fields as SendVoiceMsgResponse: isSucceed, msg, an int errType and a url
 * string.
 */
package com.app.model.response;

/**
 * 失败时 errType 说明原因，url 是要打开的升级页面
 */
public class SendMsgResponse {

    private int isSucceed;
    private String msg;
    private int errType;
    private String url;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getMsg() {
        return msg;
    }

    public int getErrType() {
        return errType;
    }

    public String getUrl() {
        return url;
    }
}
