/*
 * Holds a question string and a list of QaInfo entries. Both are read-only here.
 */
package com.app.model.response;

import com.app.model.QaInfo;

import java.util.ArrayList;

public class GetRegisterQAResponse {

    private String qaQuestion;
    private ArrayList<QaInfo> qaList;

    public String getQaQuestion() {
        return qaQuestion;
    }

    public ArrayList<QaInfo> getQaList() {
        return qaList;
    }
}
