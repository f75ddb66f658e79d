/*
 * Stand-in for ActiveAndroid's Model (see ActiveAndroid): a row of the table named by the
 * subclass's @Table, with an autoincrement "Id" column and one column per @Column field.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row when it has no id yet, otherwise updates it; returns the id.
     */
    public final Long save() {
        TableInfo info = TableInfo.get(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insert(info.getName(), null, info.toValues(this));
        } else {
            db.update(info.getName(), info.toValues(this), "Id = ?", new String[]{mId.toString()});
        }
        info.notifyChange(mId);
        return mId;
    }
}
