package com.app.model.response;

/**
 * voiceUrl is set when a voice reply was uploaded.
 */
public class SetReplyResponse {

    private int isSucceed;
    private String msg;
    /**
     * voiceUrl is the only field beyond the usual isSucceed and msg.
     */
    private String voiceUrl;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getMsg() {
        return msg;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
