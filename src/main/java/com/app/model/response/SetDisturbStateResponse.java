/*
 * Holds the usual isSucceed and msg along with the SetDisturbStateRequest it answers. The request
 * is the only field in these responses that has a setter.
 */
package com.app.model.response;

import com.app.model.request.SetDisturbStateRequest;

/**
 * request 是发出的请求，由 RequestApiData 放入
 */
public class SetDisturbStateResponse {

    private int isSucceed;
    private String msg;
    /**
     * Marked transient, so Java serialization skips it. setRequest is the only place in this class
     * that fills it.
     */
    private transient SetDisturbStateRequest request;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getMsg() {
        return msg;
    }

    public SetDisturbStateRequest getRequest() {
        return request;
    }

    public void setRequest(SetDisturbStateRequest request) {
        this.request = request;
    }
}
