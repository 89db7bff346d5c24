/*
 * Holds the token string, set once by the constructor.
 */
package com.app.model.request;

/**
 * 上报推送注册 id
 */
public class UploadTokenRequest {

    private String token;

    public UploadTokenRequest(String token) {
        this.token = token;
    }
}
