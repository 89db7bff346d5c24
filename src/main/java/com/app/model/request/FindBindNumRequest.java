/*
 * Carries the mobile number as a string, fixed at construction.
 */
package com.app.model.request;

/**
 * 查询手机号已绑定的账号数
 */
public class FindBindNumRequest {

    private String mobile;

    public FindBindNumRequest(String mobile) {
        this.mobile = mobile;
    }
}
