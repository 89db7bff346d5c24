package com.app.model;

import java.io.Serializable;

/**
 * 回复设置
 */
public class ReplyCfg implements Serializable {

    private static final long serialVersionUID = -2609049740582761260L;

    private String voiceUrl;

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
