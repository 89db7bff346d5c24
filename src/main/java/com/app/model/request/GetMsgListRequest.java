/*
 * Holds the user id and the id of the last message already received for a message-list request;
 * the constructor sets both and the setters can replace either.
 */
package com.app.model.request;

public class GetMsgListRequest {


    private String uid;
    private String lastMsgId;


    public GetMsgListRequest(String uid, String lastMsgId) {
        this.uid = uid;
        this.lastMsgId = lastMsgId;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getLastMsgId() {
        return lastMsgId;
    }
    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    
    
}
