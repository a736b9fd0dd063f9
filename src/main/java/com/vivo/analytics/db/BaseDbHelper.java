/*
 * An open helper that keeps its name as given, even when it opens an in-memory database.
 */
package com.vivo.analytics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The open helper of one database of the DAO layer. */
public abstract class BaseDbHelper extends SQLiteOpenHelper {
    public final String name;

    public BaseDbHelper(Context context, String name, int version, boolean inMemory) {
        // Passing a null name makes SQLiteOpenHelper open an in-memory database.
        super(context, inMemory ? null : name, null, version);
        this.name = name;
    }

    public void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }
}
