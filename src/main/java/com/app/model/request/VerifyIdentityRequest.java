/*
 * Holds the name and card number strings, fixed at construction, with no getters.
 */
package com.app.model.request;

/**
 * 身份认证：真实姓名和身份证号
 */
public class VerifyIdentityRequest {

    private String name;
    private String cardNo;

    public VerifyIdentityRequest(String name, String cardNo) {
        this.name = name;
        this.cardNo = cardNo;
    }
}
