/*
 * Keeps one instance per database file path and maps model objects to rows through TableInfo. Each
 * public call opens the writable database through the helper and, the first time this instance
 * touches a table, issues CREATE TABLE IF NOT EXISTS for it before running the statement. query
 * and setField turn rows back into new objects through a no-argument constructor, while toValues
 * turns an object's fields into ContentValues. onCreate does nothing because tables are made on
 * demand, and version upgrades go to the caller's listener.
 */
package com.yy.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.util.LogUtils;
import com.yy.util.db.sqlite.DbModel;
import com.yy.util.db.table.TableInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small ORM over SQLite. Each model class has its own table (see TableInfo), created on first
 * use; rows map back to objects by reflection. One instance per database file.
 */
public class FinalDb {

    /**
     * Keyed by the full file path. A later create naming the same file gets the existing instance,
     * and its debug, version and listener arguments are ignored.
     */
    private static final Map<String, FinalDb> DAO_MAP = new HashMap<String, FinalDb>();

    private final SQLiteOpenHelper helper;

    private final String path;

    private final boolean debug;

    /**
     * Names of tables this instance has already issued CREATE TABLE for. Entries are only added,
     * so a dropped table is not created again until clearDaoMap yields a fresh instance.
     */
    private final Set<String> createdTables = new HashSet<String>();

    private FinalDb(Context context, String path, boolean debug, int version,
            final DbUpdateListener listener) {
        this.path = path;
        this.debug = debug;
        // SQLiteOpenHelper opens the file on the first getWritableDatabase call. At that point it
        // runs onUpgrade when the stored version is lower than version.
        helper = new SQLiteOpenHelper(context, path, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Without a listener an upgrade changes nothing in the schema, while the helper
                // still records the new version.
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
    }

    /**
     * A database file named name in the folder dir.
     */
    public static FinalDb create(Context context, String dir, String name, boolean debug,
            int version, DbUpdateListener listener) {
        File folder = new File(dir);
        // The result of mkdirs is ignored; it is simply false when the folder already exists.
        folder.mkdirs();
        return getInstance(context, new File(folder, name).getPath(), debug, version, listener);
    }

    /**
     * A database file named name in the app's database folder.
     */
    public static FinalDb create(Context context, String name, boolean debug, int version,
            DbUpdateListener listener) {
        return getInstance(context, context.getDatabasePath(name).getPath(), debug, version,
                listener);
    }

    private static synchronized FinalDb getInstance(Context context, String path, boolean debug,
            int version, DbUpdateListener listener) {
        FinalDb db = DAO_MAP.get(path);
        if (db == null) {
            // The application context is held because the instance lives on in the static map. The
            // given context is used only when getApplicationContext returns null.
            Context appContext = context.getApplicationContext();
            db = new FinalDb(appContext != null ? appContext : context, path, debug, version,
                    listener);
            DAO_MAP.put(path, db);
        }
        return db;
    }

    /**
     * Closes and forgets the instance of the file named dbName (with or without ".db"), so the
     * next create opens it afresh.
     */
    public static synchronized void clearDaoMap(String dbName) {
        Iterator<Map.Entry<String, FinalDb>> it = DAO_MAP.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, FinalDb> entry = it.next();
            // Only the last part of the path is compared. For example, dbName "chat" matches both
            // ".../chat" and ".../chat.db", in any folder.
            String fileName = new File(entry.getKey()).getName();
            if (fileName.equals(dbName) || fileName.equals(dbName + ".db")) {
                entry.getValue().helper.close();
                it.remove();
            }
        }
    }

    public String getPath() {
        return path;
    }

    /**
     * Opens the database, creating the model class's table on first use.
     */
    private SQLiteDatabase open(Class<?> clazz) {
        return open(helper.getWritableDatabase(), TableInfo.get(clazz));
    }

    /**
     * Opens the database for free SQL, creating the tables it names (through TableInfo).
     */
    private SQLiteDatabase open(String sql) {
        // Tables are matched by plain substring among the classes TableInfo has seen so far. SQL
        // naming "user_info" would therefore also create a registered table called "user".
        SQLiteDatabase db = helper.getWritableDatabase();
        for (TableInfo table : TableInfo.getAll()) {
            if (sql.contains(table.getTableName())) {
                open(db, table);
            }
        }
        log(sql);
        return db;
    }

    /**
     * Synchronized because createdTables is a plain HashSet shared by every caller of this
     * instance.
     */
    private synchronized SQLiteDatabase open(SQLiteDatabase db, TableInfo table) {
        if (!createdTables.contains(table.getTableName())) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(table.getTableName()).append(" (");
            String separator = "";
            // Columns follow TableInfo's field order, and only the id column gets PRIMARY KEY. For
            // example, fields name (String), age (int) and id (long) give "(name TEXT, age
            // INTEGER, id INTEGER PRIMARY KEY)".
            for (Map.Entry<String, Field> column : table.getColumns().entrySet()) {
                sql.append(separator).append(column.getKey()).append(' ')
                        .append(columnType(column.getValue().getType()));
                if (column.getKey().equals(table.getIdColumn())) {
                    sql.append(" PRIMARY KEY");
                }
                separator = ", ";
            }
            sql.append(')');
            log(sql.toString());
            db.execSQL(sql.toString());
            createdTables.add(table.getTableName());
        }
        return db;
    }

    /**
     * Date and boolean fall to INTEGER, matching toValues, which writes a Date as milliseconds and
     * a boolean as 1 or 0.
     */
    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class
                || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private void log(String sql) {
        if (debug) {
            LogUtils.d("FinalDb " + path + ": " + sql);
        }
    }

    /**
     * Tables of registered models named in the SQL are created first, so an UPDATE on one not yet
     * created this session still finds it.
     */
    public void updateExecSQL(String sql) {
        open(sql).execSQL(sql);
    }

    /**
     * Updates the row whose primary key equals id with the entity's values, or inserts the entity
     * when there is no such row.
     */
    public synchronized void saveOrUpdate(Object entity, Object id, Class<?> clazz) {
        // Synchronized so that the update-then-insert step of two concurrent saveOrUpdate calls on
        // this instance cannot interleave.
        SQLiteDatabase db = open(clazz);
        TableInfo table = TableInfo.get(clazz);
        ContentValues values = toValues(table, entity);
        // A null id always inserts; otherwise update returns the number of matched rows, and 0
        // leads to an insert. The values include the id column, so a null Long id lets SQLite
        // choose the key, while a primitive 0 is stored as 0.
        if (id == null || db.update(table.getTableName(), values, table.getIdColumn() + "=?",
                new String[] { String.valueOf(id) }) == 0) {
            db.insert(table.getTableName(), null, values);
        }
    }

    public void update(Object entity) {
        SQLiteDatabase db = open(entity.getClass());
        TableInfo table = TableInfo.get(entity.getClass());
        // The key is read from the entity's own id field, so the class needs an id column.
        db.update(table.getTableName(), toValues(table, entity), table.getIdColumn() + "=?",
                new String[] { String.valueOf(get(table.getIdField(), entity)) });
    }

    public <T> T findById(Object id, Class<T> clazz) {
        if (id == null) {
            return null;
        }
        TableInfo table = TableInfo.get(clazz);
        // All columns are selected; query keeps only those that map to a field.
        List<T> list = query(clazz, open(clazz).query(table.getTableName(), null,
                table.getIdColumn() + "=?", new String[] { String.valueOf(id) }, null, null,
                null));
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteById(Class<?> clazz, Object id) {
        TableInfo table = TableInfo.get(clazz);
        open(clazz).delete(table.getTableName(), table.getIdColumn() + "=?",
                new String[] { String.valueOf(id) });
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        // where is used as raw SQL with no arguments. A null where deletes every row, as deleteAll
        // does.
        open(clazz).delete(TableInfo.get(clazz).getTableName(), where, null);
    }

    public void deleteAll(Class<?> clazz) {
        open(clazz).delete(TableInfo.get(clazz).getTableName(), null, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return findAllByWhere(clazz, where, null);
    }

    /**
     * A null where selects all rows.
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        // orderBy is also raw SQL, for example "id DESC".
        return query(clazz, open(clazz).query(TableInfo.get(clazz).getTableName(), null, where,
                null, null, null, orderBy));
    }

    public <T> List<T> findAllBySql(Class<T> clazz, String sql) {
        // Result columns are matched to fields by name. Select column names or aliases equal to
        // the class's column names to have them filled; any others are skipped.
        return query(clazz, open(sql).rawQuery(sql, null));
    }

    /**
     * The first row of the result, or null when there is none.
     */
    public DbModel findDbModelBySQL(String sql) {
        Cursor cursor = open(sql).rawQuery(sql, null);
        try {
            // The cursor is closed in finally, so DbModel has to copy each value while it is being
            // built.
            return cursor.moveToFirst() ? new DbModel(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static <T> List<T> query(Class<T> clazz, Cursor cursor) {
        List<T> list = new ArrayList<T>();
        Map<String, Field> columns = TableInfo.get(clazz).getColumns();
        try {
            // The model needs a no-argument constructor of any visibility. A reflection failure
            // becomes a RuntimeException, and the cursor is still closed.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Result columns with no matching field, such as count(*), are skipped.
                    Field field = columns.get(cursor.getColumnName(i));
                    if (field != null) {
                        setField(entity, field, cursor, i);
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static void setField(Object entity, Field field, Cursor cursor, int i)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        // SQL NULL leaves a primitive field at its default (0 or false) and sets a boxed field to
        // null.
        if (cursor.isNull(i)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (type == String.class) {
            field.set(entity, cursor.getString(i));
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(i));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(i));
        } else if (type == boolean.class || type == Boolean.class) {
            // Any non-zero integer reads as true, matching the 1 or 0 that toValues writes.
            field.set(entity, cursor.getInt(i) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(i));
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(i));
        } else if (type == Date.class) {
            // The stored milliseconds come back as a Date; 0 gives the epoch.
            field.set(entity, new Date(cursor.getLong(i)));
        }
    }

    private static ContentValues toValues(TableInfo table, Object entity) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> column : table.getColumns().entrySet()) {
            String name = column.getKey();
            Object value = get(column.getValue(), entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /**
     * Turns the checked exception into an unchecked one; TableInfo has already made each field
     * accessible.
     */
    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public interface DbUpdateListener {

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    }

}
