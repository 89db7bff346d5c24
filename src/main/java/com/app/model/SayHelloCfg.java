/*
 * Serializable holder for one custom greeting text, which its setter stores and its getter returns
 * unchanged.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 自定义招呼
 */
public class SayHelloCfg implements Serializable {

    private static final long serialVersionUID = 432137748739991592L;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
