/*
 * Holds one saved login; YYAccountDb keys rows by the account and lists them by the time text,
 * whose fixed-width format makes text order match time order.
 */
package com.app.model;

import com.yy.util.db.annotation.sqlite.Id;

/**
 * A saved login, kept by YYAccountDb.
 */
public class AccountInfo {

    /**
     * Primary key: saving again with the same account updates that row instead of adding one.
     */
    @Id
    private String account;

    private String password;

    private String memberId;

    /**
     * When it was last saved, "yyyy-MM-dd HH:mm:ss".
     */
    private String time;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
