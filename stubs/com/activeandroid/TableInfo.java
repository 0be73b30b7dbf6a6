// Part of the ActiveAndroid stand-in: reads a Model class's @Table and @Column annotations and
// converts between its fields and SQLite rows.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Column types: int, boolean (INTEGER 1/0), String (TEXT) and Date (INTEGER milliseconds).
 */
public final class TableInfo {

    public static final String ID_COLUMN = "Id";

    private static final Map<Class<?>, TableInfo> sCache = new HashMap<>();

    private final Class<? extends Model> mType;
    private final String mName;
    private final List<Field> mFields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        mType = type;
        mName = table.name();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    sqlType(field);
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = sCache.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sCache.put(type, info);
        }
        return info;
    }

    public String getQuotedName() {
        return quote(mName);
    }

    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getQuotedName())
                .append(" (").append(quote(ID_COLUMN)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            sql.append(", ").append(quote(columnName(field))).append(' ').append(sqlType(field));
        }
        return sql.append(')').toString();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                String column = columnName(field);
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Builds a model from the cursor's current row.
     */
    public Model load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
            for (Field field : mFields) {
                int index = cursor.getColumnIndexOrThrow(columnName(field));
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == int.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + mType.getName(), e);
        }
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    /**
     * Only int, boolean, Date and String fields are accepted, and any other field type throws when
     * the table is first read, whereas ActiveAndroid also maps types such as long, double and byte
     * arrays.
     */
    private static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (type == int.class || type == boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == String.class) {
            return "TEXT";
        }
        throw new IllegalArgumentException("Unsupported column type " + type.getName() + " of " + field);
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
