/*
 * Carries the mobile number as a string, set once by the constructor.
 */
package com.app.model.request;

public class GetVerifyCodeRequest {

    private String mobile;

    public GetVerifyCodeRequest(String mobile) {
        this.mobile = mobile;
    }
}
