package com.app.model;

import java.io.Serializable;

/**
 * 红娘服务配置
 */
public class MatchmakerCfg implements Serializable {

    private static final long serialVersionUID = 1342334133611470129L;

    private String serviceResult;

    public String getServiceResult() {
        return serviceResult;
    }
}
