/*
 * Account, password and a numeric login type, stored as given by the constructor, with no getters
 * or setters.
 */
package com.app.model.request;

public class LoginRequest {

    private String account;
    private String password;
    private int loginType;

    public LoginRequest(String account, String password, int loginType) {
        this.account = account;
        this.password = password;
        this.loginType = loginType;
    }
}
