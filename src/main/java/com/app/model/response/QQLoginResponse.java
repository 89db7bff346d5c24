package com.app.model.response;

/**
 * isInitReg 为 1 表示首次用 QQ 注册
 */
public class QQLoginResponse extends RegisterResponse {

    /**
     * isQaSwitch and the LoginResponse fields are inherited through RegisterResponse.
     */
    private int isInitReg;

    public int getIsInitReg() {
        return isInitReg;
    }
}
