/*
 * Uid, content and a type held as a string rather than a number, all fixed at construction.
 */
package com.app.model.request;

public class SendMsgRequest {

    private String uid;
    private String content;
    private String type;

    public SendMsgRequest(String uid, String content, String type) {
        this.uid = uid;
        this.content = content;
        this.type = type;
    }
}
