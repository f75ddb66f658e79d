/*
 * Stand-in for ActiveAndroid's Select (see com.activeandroid.ActiveAndroid):
 * new Select().from(X.class).where(...).orderBy(...).limit(...).execute().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
