/*
 * Copies every column of the cursor's current row into a map keyed by column name, so the values
 * stay readable after the cursor is closed.
 */
package com.yy.util.db.sqlite;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * One result row of a free SQL query, read by column name.
 */
public class DbModel {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public DbModel(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            Object value;
            // Integers are kept as Long and reals as Double; a column of any other non-null type
            // is read with getString.
            switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
                value = cursor.getLong(i);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                value = cursor.getDouble(i);
                break;
            case Cursor.FIELD_TYPE_NULL:
                value = null;
                break;
            default:
                value = cursor.getString(i);
                break;
            }
            values.put(cursor.getColumnName(i), value);
        }
    }

    public int getInt(String column) {
        Object value = values.get(column);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // A missing or null column gives 0. A text value must parse as an int, so "12" gives 12;
        // otherwise NumberFormatException is thrown.
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

}
