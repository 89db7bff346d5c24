/*
 * Read-only values for the chat screen: a user-info button type, a write-card count, an isShowQa
 * number, the reply type, and content, button-text and pay-link strings. All seven fields have
 * getters and none has a setter.
 */
package com.app.model.response;

/**
 * 聊天界面的显示方式（replyType）和回复按钮
 */
public class CheckUserRelationshipResponse {

    private int userInfoBtnType;
    private int writeCardCount;
    private int isShowQa;
    private int replyType;
    private String content;
    private String btnText;
    private String payUrl;

    public int getUserInfoBtnType() {
        return userInfoBtnType;
    }

    public int getWriteCardCount() {
        return writeCardCount;
    }

    public int getIsShowQa() {
        return isShowQa;
    }

    public int getReplyType() {
        return replyType;
    }

    public String getContent() {
        return content;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
