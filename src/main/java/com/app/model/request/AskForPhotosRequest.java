/*
 * Holds one uid, fixed by the constructor, with no getter or setter.
 */
package com.app.model.request;

/**
 * 索要对方照片
 */
public class AskForPhotosRequest {

    private String uid;

    public AskForPhotosRequest(String uid) {
        this.uid = uid;
    }
}
