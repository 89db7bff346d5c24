/*
 * Both values are fixed at construction and can be read through getters; there are no setters.
 */
package com.app.model.request;

/**
 * 打开（isOpen 1）或关闭（0）第 type 项免打扰过滤
 */
public class SetDisturbStateRequest {

    private int type;
    private int isOpen;

    public SetDisturbStateRequest(int type, int isOpen) {
        this.type = type;
        this.isOpen = isOpen;
    }

    public int getType() {
        return type;
    }

    public int getIsOpen() {
        return isOpen;
    }
}
