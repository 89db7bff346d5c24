/*
 * Read-only result carrying just the isSucceed number through its getter.
 */
package com.app.model.response;

public class FilterUnreadResponse {

    private int isSucceed;

    public int getIsSucceed() {
        return isSucceed;
    }
}
