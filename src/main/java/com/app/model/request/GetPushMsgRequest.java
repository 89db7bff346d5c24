/*
 * Carries a push-message id and a tag for a push-message request; the constructor sets both and
 * the setters can replace either afterwards.
 */
package com.app.model.request;

public class GetPushMsgRequest {


    private String pushMsgId;
    private String tag;
    
    public GetPushMsgRequest(String pushMsgId, String tag) {
        this.pushMsgId = pushMsgId;
        this.tag = tag;
    }
    
    public String getPushMsgId() {
        return pushMsgId;
    }
    public void setPushMsgId(String pushMsgId) {
        this.pushMsgId = pushMsgId;
    }
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }


    
    
}
