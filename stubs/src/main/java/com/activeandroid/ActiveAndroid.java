/*
 * Stand-in for the ActiveAndroid library (com.activeandroid), which no registry here serves:
 * a small replacement over android.database.sqlite with only the members this project calls.
 * The data lives in the SQLite file "Application.db"; a model's table is created the first time
 * its class is used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static volatile Context sContext;
    private static volatile SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        sContext = context;
        sHelper = new SQLiteOpenHelper(context, "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created per model class at first use
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = null;
        TableInfo.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    static Context getContext() {
        return sContext;
    }
}
