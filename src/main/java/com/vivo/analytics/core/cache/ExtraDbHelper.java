/*
 * Opens the extra SQLite database, whose file name comes from the process info. On first creation
 * it builds the single warn_params table. Columns and Schema hold the table and column names
 * shared with the warning entity and its DAO.
 */
package com.vivo.analytics.core.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.core.util.FbeUtil;
import com.vivo.analytics.core.util.ProcessInfo;
import com.vivo.analytics.db.BaseDbHelper;

public class ExtraDbHelper extends BaseDbHelper {
    public static final String TAG = "ExtraDBHelper";

    public static final int version = 1;

    public ExtraDbHelper(Context context, ProcessInfo pi) {
        this(context, pi.getDatabaseName("extra"));
    }

    public ExtraDbHelper(Context context, String dbFileName) {
        super(FbeUtil.prepareContext(context, dbFileName), dbFileName, version, false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        execSql(db, Schema.createTableSql);
    }

    /**
     * Left empty, so raising version leaves an existing table exactly as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public interface Columns {
        String tableName = "warn_params";

        String idColumn = "_id";
        String appIdColumn = "app_id";
        String eventIdColumn = "event_id";
        String paramsColumn = "params";
    }

    public interface Schema {
        /**
         * IF NOT EXISTS keeps the statement harmless against a database that already has the
         * table; _id is assigned by AUTOINCREMENT and the other three columns are free text.
         */
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + Columns.tableName + " (" +
                Columns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Columns.appIdColumn + " TEXT, " +
                Columns.eventIdColumn + " TEXT, " +
                Columns.paramsColumn + " TEXT " +
                ")";
    }
}
