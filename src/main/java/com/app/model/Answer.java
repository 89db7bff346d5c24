/*
 * Holds one answer's int id and its text; only the text has a setter, so the id stays as first
 * filled.
 */
package com.app.model;

/**
 * 问题的答案
 */
public class Answer {

    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
