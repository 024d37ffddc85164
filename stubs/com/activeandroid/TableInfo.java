/*
 * Part of the ActiveAndroid stand-in (com.activeandroid): the table of one Model class, read from its
 * @Table and @Column annotations (fields of the class and its superclasses below Model). Column
 * types: String -> TEXT; int, long, short, byte, boolean (and boxes) -> INTEGER (a boolean as 1/0);
 * double, float (and boxes) -> REAL; plus "Id" INTEGER PRIMARY KEY AUTOINCREMENT. Rows are read back
 * into objects made with the class's no-arg constructor. Used by Model and query.From.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    private static final String ID = "Id";
    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final List<Field> fields = new ArrayList<Field>();
    private final List<String> columns = new ArrayList<String>();

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        this.type = type;
        this.tableName = table.name();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                sqlType(field);
                field.setAccessible(true);
                fields.add(field);
                columns.add(column.name());
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    private static String sqlType(Field field) {
        Class<?> t = field.getType();
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        // Unsupported types are rejected when the class's table is first described. ActiveAndroid
        // also stores Date, enum, byte[] and Model-reference fields, a reference as the other
        // row's Id.
        throw new IllegalArgumentException("Unsupported column type " + t.getName() + " of " + field);
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(", ").append(columns.get(i)).append(' ').append(sqlType(fields.get(i)));
        }
        return sql.append(')').toString();
    }

    /**
     * Inserts the row of this object, or replaces the row with its Id, and keeps the Id.
     */
    void save(Model model) {
        ContentValues values = new ContentValues();
        if (model.mId != null) {
            values.put(ID, model.mId);
        }
        try {
            for (int i = 0; i < fields.size(); i++) {
                putValue(values, columns.get(i), fields.get(i).get(model));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = ActiveAndroid.database(this);
        // CONFLICT_REPLACE makes a save with a known Id delete and reinsert that row, and
        // re-create it if it was deleted meanwhile. ActiveAndroid updates the existing row
        // instead. It also notifies observers through the content resolver, which this stub never
        // does.
        long id = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id == -1) {
            throw new SQLException("Could not save a row of " + tableName);
        }
        model.mId = id;
    }

    void delete(long id) {
        ActiveAndroid.database(this).delete(tableName, ID + " = ?", new String[]{String.valueOf(id)});
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    /**
     * Runs SELECT * on this table. where and orderBy are SQL text of the caller (null for none);
     * the values of where's ? placeholders come in args and are bound as parameters (null as NULL,
     * a boolean as 1/0, numbers as numbers, anything else as its string).
     */
    public List<Model> select(String where, final Object[] args, String orderBy, boolean single) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (single) {
            sql.append(" LIMIT 1");
        }
        SQLiteDatabase.CursorFactory binder = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < args.length; i++) {
                    bind(query, i + 1, args[i]);
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        };
        Cursor cursor = ActiveAndroid.database(this).rawQueryWithFactory(binder, sql.toString(), null, null);
        List<Model> rows = new ArrayList<Model>();
        try {
            while (cursor.moveToNext()) {
                rows.add(load(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * ActiveAndroid hands query arguments to rawQuery as strings, while this stub binds numbers as
     * numeric values.
     */
    private static void bind(SQLiteQuery query, int index, Object arg) {
        if (arg == null) {
            query.bindNull(index);
        } else if (arg instanceof Boolean) {
            query.bindLong(index, ((Boolean) arg) ? 1 : 0);
        } else if (arg instanceof Float || arg instanceof Double) {
            query.bindDouble(index, ((Number) arg).doubleValue());
        } else if (arg instanceof Integer || arg instanceof Long || arg instanceof Short || arg instanceof Byte) {
            query.bindLong(index, ((Number) arg).longValue());
        } else {
            query.bindString(index, arg.toString());
        }
    }

    private Model load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Each row read gives a new object. ActiveAndroid first looks the Id up in its entity
            // cache and reuses an object already loaded for that row.
            Model model = constructor.newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
            for (int i = 0; i < fields.size(); i++) {
                int index = cursor.getColumnIndex(columns.get(i));
                if (index < 0 || cursor.isNull(index)) {
                    // A primitive keeps its default value.
                    if (!fields.get(i).getType().isPrimitive()) {
                        fields.get(i).set(model, null);
                    }
                    continue;
                }
                fields.get(i).set(model, readValue(cursor, index, fields.get(i).getType()));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load a row of " + tableName + " into " + type.getName(), e);
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getLong(index) != 0;
        }
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        }
        if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }
}
