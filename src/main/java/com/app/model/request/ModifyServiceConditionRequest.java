/*
 * Holds the condition number, fixed at construction, with no accessors.
 */
package com.app.model.request;

/**
 * 修改红娘服务条件
 */
public class ModifyServiceConditionRequest {

    private int condition;

    public ModifyServiceConditionRequest(int condition) {
        this.condition = condition;
    }
}
