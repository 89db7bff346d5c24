/*
 * Holds the tags string exactly as the caller joined it.
 */
package com.app.model.request;

/**
 * 注册问答；tags 是已答过的问题标签，逗号分隔
 */
public class GetRegisterQARequest {

    private String tags;

    public GetRegisterQARequest(String tags) {
        this.tags = tags;
    }
}
