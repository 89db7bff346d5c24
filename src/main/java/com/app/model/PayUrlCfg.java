/*
 * Carries six payment-related page URLs as independent strings in a serializable bean; each stays
 * null until its setter runs, and each getter returns whatever was last stored.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 支付url配置文件
 */
public class PayUrlCfg implements Serializable {


    /**
     * Pinned so serialized copies keep deserializing after the class is rebuilt.
     */
    private static final long serialVersionUID = 3659402009306826483L;

    /**
     * No field is checked for format or emptiness, so any string, including null, is accepted and
     * returned as is.
     */
    private String userStateUrl;                 //用户状态
    private String buyServiceUrl;                //购买服务
    private String buyBeanUrl;                   //购买聊币
    private String buyVipUrl;                    //购买VIP
    private String buyMonthlyUrl;                //购买包月
    private String simpleInfoUrl;                //介绍如何赚取聊币

    /**
     * Returns null if the configuration never set this URL.
     */
    public String getUserStateUrl() {
        return userStateUrl;
    }

    public void setUserStateUrl(String userStateUrl) {
        this.userStateUrl = userStateUrl;
    }

    public String getBuyServiceUrl() {
        return buyServiceUrl;
    }

    public void setBuyServiceUrl(String buyServiceUrl) {
        this.buyServiceUrl = buyServiceUrl;
    }

    public String getBuyBeanUrl() {
        return buyBeanUrl;
    }

    public void setBuyBeanUrl(String buyBeanUrl) {
        this.buyBeanUrl = buyBeanUrl;
    }

    public String getBuyVipUrl() {
        return buyVipUrl;
    }

    public void setBuyVipUrl(String buyVipUrl) {
        this.buyVipUrl = buyVipUrl;
    }

    public String getBuyMonthlyUrl() {
        return buyMonthlyUrl;
    }

    public void setBuyMonthlyUrl(String buyMonthlyUrl) {
        this.buyMonthlyUrl = buyMonthlyUrl;
    }

    public String getSimpleInfoUrl() {
        return simpleInfoUrl;
    }

    public void setSimpleInfoUrl(String simpleInfoUrl) {
        this.simpleInfoUrl = simpleInfoUrl;
    }
}
