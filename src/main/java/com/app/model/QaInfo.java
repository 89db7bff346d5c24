/*
 * One question with its asker's uid, head image link, question text, tag and answer list, all
 * exposed through getters only and never set here.
 */
package com.app.model;

import java.util.ArrayList;

/**
 * 注册问答的问题
 */
public class QaInfo {

    private String uid;
    private String headUrl;
    private String question;
    private String tag;
    private ArrayList<Answer> listAnswer;

    public String getUid() {
        return uid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getQuestion() {
        return question;
    }

    public String getTag() {
        return tag;
    }

    public ArrayList<Answer> getListAnswer() {
        return listAnswer;
    }
}
