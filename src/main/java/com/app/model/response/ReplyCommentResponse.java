/*
 * Carries only an int isSucceed flag and a payUrl string, with no message text.
 */
package com.app.model.response;

/**
 * 失败且有 payUrl 时需要付费
 */
public class ReplyCommentResponse {

    private int isSucceed;
    private String payUrl;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
