/*
 * Holds matchmaker service settings: a result text, an int condition and a dating text; only the
 * result text lacks a setter.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 红娘服务配置
 */
public class MatchmakerCfg implements Serializable {

    private static final long serialVersionUID = 1342334133611470129L;

    private String serviceResult;
    /**
     * An unset condition reads as 0.
     */
    private int condition;
    private String datingText;

    public String getServiceResult() {
        return serviceResult;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public String getDatingText() {
        return datingText;
    }

    public void setDatingText(String datingText) {
        this.datingText = datingText;
    }
}
