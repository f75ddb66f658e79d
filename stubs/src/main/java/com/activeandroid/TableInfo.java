/*
 * Part of the ActiveAndroid stand-in (see ActiveAndroid): a model class's table, columns and
 * the conversions between fields, SQLite values and rows.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> sInfos = new HashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> mType;
    private final String mName;
    private final List<Field> mFields = new ArrayList<Field>();

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        mName = type.getAnnotation(Table.class).name();
        // Only this class's own fields are read, unlike ActiveAndroid, which also collects the
        // @Column fields of superclasses.
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                mFields.add(field);
            }
        }
    }

    /**
     * The info of a model class; its table (and indexes) are created at the first call.
     */
    public static synchronized TableInfo get(Class<? extends Model> type) {
        TableInfo info = sInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // The table is created at the class's first use, unlike ActiveAndroid, which creates
            // its models' tables when the database is created.
            info.create();
            sInfos.put(type, info);
        }
        return info;
    }

    static synchronized void clear() {
        sInfos.clear();
    }

    public String getName() {
        return mName;
    }

    private void create() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mName)
                .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            sql.append(", \"").append(column(field)).append("\" ").append(sqlType(field.getType()));
        }
        ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
        for (Field field : mFields) {
            if (field.getAnnotation(Column.class).index()) {
                ActiveAndroid.getDatabase().execSQL("CREATE INDEX IF NOT EXISTS \"index_" + mName + "_"
                        + column(field) + "\" ON \"" + mName + "\" (\"" + column(field) + "\")");
            }
        }
    }

    private static String column(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    /**
     * Only long and int become INTEGER, unlike ActiveAndroid, which also maps types such as
     * boolean and double to numeric columns.
     */
    private static String sqlType(Class<?> type) {
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class) {
            return "INTEGER";
        }
        return "TEXT";
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                String column = column(field);
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * Reads every row of the cursor into a new model instance.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> load(Cursor cursor) {
        List<T> list = new ArrayList<T>();
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                // Each row gets a new instance, unlike ActiveAndroid, which reuses a cached
                // instance for an id it has already loaded.
                Model model = constructor.newInstance();
                model.mId = cursor.getLong(cursor.getColumnIndex("Id"));
                for (Field field : mFields) {
                    int i = cursor.getColumnIndex(column(field));
                    Class<?> type = field.getType();
                    if (cursor.isNull(i)) {
                        if (!type.isPrimitive()) {
                            field.set(model, null);
                        }
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, cursor.getLong(i));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(model, cursor.getInt(i));
                    } else {
                        field.set(model, cursor.getString(i));
                    }
                }
                list.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    /**
     * Query arguments as SQLite binds them, as text.
     */
    public static String[] toArgs(List<Object> args) {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(args.get(i));
        }
        return result;
    }

    /**
     * Tells observers of content://<package>/<table>[/<id>] that the table changed.
     */
    public void notifyChange(Long id) {
        String uri = "content://" + ActiveAndroid.getContext().getPackageName() + "/" + mName.toLowerCase()
                + (id == null ? "" : "/" + id);
        ActiveAndroid.getContext().getContentResolver().notifyChange(Uri.parse(uri), null);
    }
}
