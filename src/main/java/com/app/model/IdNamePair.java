/*
 * Holds one choice option: a text id, a display name and a checked mark.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 数据项的id与名称
 */
public class IdNamePair implements Serializable {

    private static final long serialVersionUID = -1800311301945497588L;

    /**
     * Kept as text: YYDataPool.getKvsName turns a value 1 into "1" and matches ids by equals, so
     * an id "01" never matches.
     */
    private String id;
    private String name;
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
