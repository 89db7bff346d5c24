/*
 * Adds an int isQaSwitch flag to everything LoginResponse holds.
 */
package com.app.model.response;

public class RegisterResponse extends LoginResponse {

    private int isQaSwitch;

    public int getIsQaSwitch() {
        return isQaSwitch;
    }
}
