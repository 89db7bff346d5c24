/*
 * Mobile number, verification code and the cmd number, all fixed by the constructor with no
 * accessors.
 */
package com.app.model.request;

/**
 * 验证手机；cmd 为 1 时解除原绑定
 */
public class VerifyPhoneRequest {

    private String mobile;
    private String verifyCode;
    private int cmd;

    public VerifyPhoneRequest(String mobile, String verifyCode, int cmd) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.cmd = cmd;
    }
}
