/*
 * Holds the single uid, fixed at construction and not readable through accessors.
 */
package com.app.model.request;

/**
 * 进入聊天前检查与 uid 的关系
 */
public class CheckUserRelationshipRequest {

    private String uid;

    public CheckUserRelationshipRequest(String uid) {
        this.uid = uid;
    }
}
