/*
 * Collects profile text fields through its setters, swaps the shown fragment by an int id and
 * triggers an upload; the interface itself fixes no call order.
 */
package com.app.listener;

public interface InterceptWomanInfoListener {
    void replaceFragment(int id);
    void setNickName(String nickName);
    void setIncome(String income);
    void setJob(String job);
    void setStature(String height);
    void setCharacter(String character);
    void setHobby(String hobby);
    void upLoadUserInfo();
}
