/*
 * One key/value pair of strings, fixed at construction with no setters; the Id annotation marks
 * the key as the record's identifier.
 */
package com.app.model.db;

import com.yy.util.db.annotation.sqlite.Id;

/**
 * A key/value setting kept in the user's database.
 */
public class DBCfg {

    @Id
    private String key;

    private String value;

    private DBCfg() {
    }

    public DBCfg(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
