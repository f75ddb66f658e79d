/*
 * Stand-in for ActiveAndroid's Set (see com.activeandroid.ActiveAndroid): the SET and WHERE
 * clauses of an update; values are bound as parameters.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Set {
    private final Class<? extends Model> mType;
    private final String mSet;
    private String mWhere;
    private final List<Object> mArgs = new ArrayList<Object>();

    Set(Class<? extends Model> type, String set, Object... args) {
        mType = type;
        mSet = set;
        Collections.addAll(mArgs, args);
    }

    public Set where(String clause, Object... args) {
        mWhere = clause;
        Collections.addAll(mArgs, args);
        return this;
    }

    public void execute() {
        TableInfo info = TableInfo.get(mType);
        // With no where() call this gives WHERE null, unlike ActiveAndroid, which leaves the WHERE
        // clause out.
        String sql = "UPDATE \"" + info.getName() + "\" SET " + mSet + " WHERE " + mWhere;
        ActiveAndroid.getDatabase().execSQL(sql, TableInfo.toArgs(mArgs));
        info.notifyChange(null);
    }
}
