/*
 * Carries only an int isSucceed flag, with no message text.
 */
package com.app.model.response;

public class ReceiveServiceResponse {

    private int isSucceed;

    public int getIsSucceed() {
        return isSucceed;
    }
}
