/*
 * Carries the mobile number that passed authentication in a public field.
 */
package com.app.event;

/**
 * 手机认证成功事件
 */
public class EventPhoneAuth {

    public String mobile;

    public EventPhoneAuth(String mobile) {
        this.mobile = mobile;
    }
}
