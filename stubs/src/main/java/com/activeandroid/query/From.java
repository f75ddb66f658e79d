/*
 * Stand-in for ActiveAndroid's From (see com.activeandroid.ActiveAndroid): the clauses of a
 * select or delete; values are bound as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mSelect;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<Object>();
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean select) {
        mType = type;
        mSelect = select;
    }

    /**
     * Clauses of several calls are joined with AND. An empty clause adds nothing and its args
     * are ignored.
     */
    public From where(String clause, Object... args) {
        if (clause == null || clause.trim().length() == 0) {
            return this;
        }
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        Collections.addAll(mArgs, args);
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    /**
     * A select returns the rows; a delete removes them and returns an empty list.
     */
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.get(mType);
        StringBuilder sql = new StringBuilder(mSelect ? "SELECT * FROM \"" : "DELETE FROM \"")
                .append(info.getName()).append('"');
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (!mSelect) {
            ActiveAndroid.getDatabase().execSQL(sql.toString(), TableInfo.toArgs(mArgs));
            info.notifyChange(null);
            return new ArrayList<T>();
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql.toString(), TableInfo.toArgs(mArgs));
        try {
            return info.load(cursor);
        } finally {
            cursor.close();
        }
    }

    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }
}
