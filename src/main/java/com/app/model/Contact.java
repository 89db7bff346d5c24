/*
 * Pairs a UserBase with an int isConformMatcher flag; the fixed serialVersionUID keeps serialized
 * copies readable as long as the fields stay the same.
 */
package com.app.model;

import java.io.Serializable;

public class Contact implements Serializable {
    private static final long serialVersionUID = 2063572682799242133L;
    private UserBase userBase;
    private int isConformMatcher;

    public int getIsConformMatcher() {
        return isConformMatcher;
    }

    public void setIsConformMatcher(int isConformMatcher) {
        this.isConformMatcher = isConformMatcher;
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

}
