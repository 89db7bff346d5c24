/*
 * Holds the greeting text exactly as given, set once at construction.
 */
package com.app.model.request;

/**
 * 自定义招呼语
 */
public class SetSayHelloRequest {

    private String content;

    public SetSayHelloRequest(String content) {
        this.content = content;
    }
}
