/*
 * Age and gender numbers for registration, fixed by the constructor.
 */
package com.app.model.request;

public class RegisterRequest {

    private int age;
    private int gender;

    public RegisterRequest(int age, int gender) {
        this.age = age;
        this.gender = gender;
    }
}
