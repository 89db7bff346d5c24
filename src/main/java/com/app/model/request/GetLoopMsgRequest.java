/*
 * All three values are fixed at construction; the last box id and time are plain strings passed
 * through unchanged.
 */
package com.app.model.request;

/**
 * 轮询新消息：hangup 1 前台、2 后台；从上次的信箱 id 和时间之后取
 */
public class GetLoopMsgRequest {

    private int hangup;
    private String lastMsgBoxId;
    private String lastTime;

    public GetLoopMsgRequest(int hangup, String lastMsgBoxId, String lastTime) {
        this.hangup = hangup;
        this.lastMsgBoxId = lastMsgBoxId;
        this.lastTime = lastTime;
    }
}
