/*
 * Carries only a msg string, which its getter returns as is.
 */
package com.app.model.response;

public class GetVerifyCodeResponse {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
