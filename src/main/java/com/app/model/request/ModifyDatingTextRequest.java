/*
 * Holds the new text as given, set once by the constructor.
 */
package com.app.model.request;

/**
 * 修改红娘的自我介绍（搭讪语）
 */
public class ModifyDatingTextRequest {

    private String datingText;

    public ModifyDatingTextRequest(String datingText) {
        this.datingText = datingText;
    }
}
