/*
 * Keeps the caller's answer list itself rather than a copy, so later changes to that list show up
 * here.
 */
package com.app.model.request;

import java.util.ArrayList;

/**
 * 红娘服务问答：按问题顺序选中的答案
 */
public class MatchmakerQaRequest {

    private ArrayList<String> listAnswer;

    public MatchmakerQaRequest(ArrayList<String> listAnswer) {
        this.listAnswer = listAnswer;
    }
}
