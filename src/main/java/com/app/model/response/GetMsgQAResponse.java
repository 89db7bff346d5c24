/*
 * Holds the reply for question-and-answer messages: the QaMsg list, a list of answer strings, a
 * pay URL, an int isReply flag and a reply hint. It is a plain holder with no logic. Lists are
 * returned as the same references that were set, and every field except isReply starts as null.
 */
package com.app.model.response;

import com.app.model.QaMsg;

import java.util.ArrayList;

public class GetMsgQAResponse {
  
    private String payUrl;
    private ArrayList<QaMsg> listQaMsg;
    private ArrayList<String> listAnswer;
    private int isReply;
    private String replyHint;


    
    public String getReplyHint() {
        return replyHint;
    }
    public void setReplyHint(String replyHint) {
        this.replyHint = replyHint;
    }
    public ArrayList<String> getListAnswer() {
        return listAnswer;
    }
    public void setListAnswer(ArrayList<String> listAnswer) {
        this.listAnswer = listAnswer;
    }
    public int getIsReply() {
        return isReply;
    }
    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }
    public String getPayUrl() {
        return payUrl;
    }
    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
    public ArrayList<QaMsg> getListQaMsg() {
        return listQaMsg;
    }
    public void setListQaMsg(ArrayList<QaMsg> listQaMsg) {
        this.listQaMsg = listQaMsg;
    }
    
 
}
