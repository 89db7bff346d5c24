/*
 * Builds each class's layout once by reflection and caches it in a static map. FinalDb reads the
 * table name, the column map and the id column from it to create tables, write values and read
 * rows. Only fields declared on the class itself are scanned, so inherited fields get no column.
 */
package com.yy.util.db.table;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table layout of a model class: its name, its columns (one per field of a simple type) and its
 * primary key (the @Id field, else a field named id or _id).
 */
public class TableInfo {

    /**
     * Keeps insertion order and only grows. getAll copies it under the same lock, so FinalDb can
     * iterate without holding the lock.
     */
    private static final Map<Class<?>, TableInfo> TABLES = new LinkedHashMap<Class<?>, TableInfo>();

    private final String tableName;

    private final Map<String, Field> columns = new LinkedHashMap<String, Field>();

    private String idColumn;

    private TableInfo(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        // For example, com.a.User becomes com_a_User when there is no @Table.
        tableName = table != null ? table.name() : clazz.getName().replace('.', '_');
        Field fallbackId = null;
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Static, transient and synthetic fields, and fields whose type isSimple rejects, get
            // no column.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                    || field.isSynthetic() || !isSimple(field.getType())) {
                continue;
            }
            field.setAccessible(true);
            String column = field.getName();
            Id id = field.getAnnotation(Id.class);
            if (id != null) {
                // An @Id with an empty column keeps the field name as the column.
                if (id.column().length() > 0) {
                    column = id.column();
                }
                // When several fields carry @Id, the last one met becomes the key.
                idColumn = column;
            } else if ("id".equals(column) || "_id".equals(column)) {
                fallbackId = field;
            }
            columns.put(column, field);
        }
        // A field named id or _id is the key only when no @Id field exists. If both names exist,
        // the one later in getDeclaredFields order wins.
        if (idColumn == null && fallbackId != null) {
            idColumn = fallbackId.getName();
        }
    }

    public static synchronized TableInfo get(Class<?> clazz) {
        TableInfo info = TABLES.get(clazz);
        if (info == null) {
            info = new TableInfo(clazz);
            TABLES.put(clazz, info);
        }
        return info;
    }

    /**
     * Every table looked up so far.
     */
    public static synchronized List<TableInfo> getAll() {
        return new ArrayList<TableInfo>(TABLES.values());
    }

    private static boolean isSimple(Class<?> type) {
        return type == String.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == boolean.class
                || type == Boolean.class || type == double.class || type == Double.class
                || type == float.class || type == Float.class || type == Date.class;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdColumn() {
        return idColumn;
    }

    public Field getIdField() {
        // Null when the class has no id column.
        return columns.get(idColumn);
    }

    /**
     * Column name to field, the primary key included.
     */
    public Map<String, Field> getColumns() {
        return columns;
    }

}
