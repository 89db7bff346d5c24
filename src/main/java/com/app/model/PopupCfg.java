/*
 * Holds the say-hello popup settings: a maximum count, an interval between popups and a show flag,
 * all serializable and readable only through getters, with no setters.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 打招呼弹窗配置
 */
public class PopupCfg implements Serializable {

    private static final long serialVersionUID = 2781914294758068763L;

    private int maxSayHelloCount;
    private int showPopupInterval;
    private int isShowSayHelloDialog;  // 1:显示

    public int getMaxSayHelloCount() {
        return maxSayHelloCount;
    }

    public int getShowPopupInterval() {
        return showPopupInterval;
    }

    public int getIsShowSayHelloDialog() {
        return isShowSayHelloDialog;
    }
}
