/*
 * Carries one uid for the cancel-black-list call, fixed at construction.
 */
package com.app.model.request;

public class CancelBlackListRequest {

    private String uid;

    public CancelBlackListRequest(String uid) {
        this.uid = uid;
    }
}
