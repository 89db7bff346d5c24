/*
 * Joins the isSucceed and msg pair with the payUrl string that ReplyLeaveMsgResponse also carries.
 */
package com.app.model.response;

public class SendLeaveMsgResponse {

    private int isSucceed;
    private String msg;
    private String payUrl;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getMsg() {
        return msg;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
