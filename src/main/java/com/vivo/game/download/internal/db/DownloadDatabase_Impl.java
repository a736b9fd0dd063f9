/*
 * Builds and checks, through Room, the SQLite schema behind the download database. It has three
 * tables: a parent `tb_job` keyed by package name, and two task tables that reference it with
 * cascading deletes. createOpenHelper wires a RoomOpenHelper delegate whose callbacks create,
 * drop, open and validate the schema, then hands it to the configured SQLite helper factory.
 * onOpen switches on foreign keys and starts the invalidation tracker, which watches the same
 * three tables listed in createInvalidationTracker. clearAllTables empties the three tables in one
 * transaction, and getDownloadDao lazily builds a single DAO instance shared by all callers.
 */
package com.vivo.game.download.internal.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.vivo.game.account.TaskDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class DownloadDatabase_Impl extends DownloadDatabase {
    /**
     * Cached DAO instance; volatile so the unlocked read in getDownloadDao sees an object fully
     * published by the synchronized block.
     */
    public volatile DownloadDao dao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The delegate's 1 is the schema version. The two hash strings after the delegate are what
        // Room compares with the value stored in room_master_table on open, so a schema change
        // must update them and the INSERT below together.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase sqliteDatabase) {
                // pkg_name is the primary key, so each package has at most one job row.
                // allowed_network_type takes 2 when an insert omits it, and the validator below
                // expects that same default.
                sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tb_job` (`pkg_name` TEXT NOT NULL, `download_id` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `version_name` TEXT, `icon` TEXT, `game_name` TEXT, `apk_url` TEXT, `apk_size` INTEGER NOT NULL, `apk_md5` TEXT, `game_size` INTEGER NOT NULL, `trace` TEXT, `tag` TEXT, `allowed_network_type` INTEGER NOT NULL DEFAULT 2, `install_type` INTEGER NOT NULL, `control` INTEGER NOT NULL, `status` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `work_dir` TEXT, `total_time` INTEGER NOT NULL, `current_bytes` INTEGER NOT NULL, `total_bytes` INTEGER NOT NULL, PRIMARY KEY(`pkg_name`))");
                // Once foreign keys are on, each download task must name an existing job through
                // pkg_name, and deleting that job deletes its tasks. split_count defaults to -1,
                // and AUTOINCREMENT keeps ids from being reused after deletes.
                sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tb_download_task` (`download_url` TEXT, `file_size` INTEGER NOT NULL, `file_md5` TEXT, `current_bytes` INTEGER NOT NULL, `etag` TEXT, `last_modified` TEXT, `patch_version` INTEGER NOT NULL, `patch_type` INTEGER NOT NULL, `obb_file_update_time` INTEGER NOT NULL, `split_count` INTEGER NOT NULL DEFAULT -1, `block_size` INTEGER NOT NULL, `block_process` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg_name` TEXT NOT NULL, `task_type` INTEGER NOT NULL, `task_status` INTEGER NOT NULL, `file_path` TEXT, `error_type` INTEGER NOT NULL, `error_msg` TEXT, `failed_count` INTEGER NOT NULL, `total_time` INTEGER NOT NULL, FOREIGN KEY(`pkg_name`) REFERENCES `tb_job`(`pkg_name`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Index on the foreign-key column lets lookups by package, and the cascade on job
                // deletion, avoid scanning all of tb_download_task.
                sqliteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `idx_download_pkg_name` ON `tb_download_task` (`pkg_name`)");
                // Same job link and cascade as tb_download_task, with fewer columns; for example,
                // deleting job row "a" removes both its download and install task rows.
                sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tb_install_task` (`patch_type` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg_name` TEXT NOT NULL, `task_type` INTEGER NOT NULL, `task_status` INTEGER NOT NULL, `file_path` TEXT, `error_type` INTEGER NOT NULL, `error_msg` TEXT, `failed_count` INTEGER NOT NULL, `total_time` INTEGER NOT NULL, FOREIGN KEY(`pkg_name`) REFERENCES `tb_job`(`pkg_name`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                sqliteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `idx_install_pkg_name` ON `tb_install_task` (`pkg_name`)");
                sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash; it must equal the first hash passed to
                // RoomOpenHelper, or the open fails its integrity check.
                sqliteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c925340e68620d495fd0932200bd861')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase sqliteDatabase) {
                sqliteDatabase.execSQL("DROP TABLE IF EXISTS `tb_job`");
                sqliteDatabase.execSQL("DROP TABLE IF EXISTS `tb_download_task`");
                sqliteDatabase.execSQL("DROP TABLE IF EXISTS `tb_install_task`");
                // Runs after the drops so registered callbacks are told of the destructive
                // migration; a null callback list just skips notification.
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    int size = DownloadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        DownloadDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(sqliteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase sqliteDatabase) {
                // Stored first so later calls on this database use the connection just opened.
                DownloadDatabase_Impl.this.mDatabase = sqliteDatabase;
                // SQLite leaves foreign-key enforcement off for each new connection, so without
                // this the CASCADE rules on both task tables would not fire.
                sqliteDatabase.execSQL("PRAGMA foreign_keys = ON");
                // Runs after the connection is stored, and sets up change tracking for the tables
                // named in createInvalidationTracker.
                DownloadDatabase_Impl.this.internalInitInvalidationTracker(sqliteDatabase);
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    int size = DownloadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        DownloadDatabase_Impl.this.mCallbacks.get(i).onOpen(sqliteDatabase);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase sqliteDatabase) {
                // Called once, after createAllTables has built a fresh database, so callbacks can
                // seed data into the new tables.
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    int size = DownloadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        DownloadDatabase_Impl.this.mCallbacks.get(i).onCreate(sqliteDatabase);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase sqliteDatabase) {
                // Removes Room's full-text sync triggers before a migration runs; no full-text
                // tables are declared here, which is why the shadow-table map below is empty.
                DBUtil.dropFtsSyncTriggers(sqliteDatabase);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase sqliteDatabase) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase sqliteDatabase) {
                HashMap jobColumns = new HashMap(21);
                // Column arguments are name, type, not-null flag, position in the primary key (1
                // for pkg_name, 0 for the rest), default value and origin; each must agree with
                // the CREATE TABLE text.
                jobColumns.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 1, null, 1));
                jobColumns.put("download_id", new TableInfo.Column("download_id", "TEXT", true, 0, null, 1));
                jobColumns.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0, null, 1));
                jobColumns.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0, null, 1));
                jobColumns.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
                jobColumns.put("game_name", new TableInfo.Column("game_name", "TEXT", false, 0, null, 1));
                jobColumns.put("apk_url", new TableInfo.Column("apk_url", "TEXT", false, 0, null, 1));
                jobColumns.put("apk_size", new TableInfo.Column("apk_size", "INTEGER", true, 0, null, 1));
                jobColumns.put("apk_md5", new TableInfo.Column("apk_md5", "TEXT", false, 0, null, 1));
                jobColumns.put("game_size", new TableInfo.Column("game_size", "INTEGER", true, 0, null, 1));
                jobColumns.put("trace", new TableInfo.Column("trace", "TEXT", false, 0, null, 1));
                jobColumns.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, 1));
                // Default "2" mirrors DEFAULT 2 in the DDL; if they differ, validation fails even
                // when the table is otherwise correct.
                jobColumns.put("allowed_network_type", new TableInfo.Column("allowed_network_type", "INTEGER", true, 0, "2", 1));
                jobColumns.put("install_type", new TableInfo.Column("install_type", "INTEGER", true, 0, null, 1));
                jobColumns.put("control", new TableInfo.Column("control", "INTEGER", true, 0, null, 1));
                jobColumns.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                jobColumns.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, 1));
                jobColumns.put("work_dir", new TableInfo.Column("work_dir", "TEXT", false, 0, null, 1));
                jobColumns.put("total_time", new TableInfo.Column("total_time", "INTEGER", true, 0, null, 1));
                jobColumns.put("current_bytes", new TableInfo.Column("current_bytes", "INTEGER", true, 0, null, 1));
                jobColumns.put("total_bytes", new TableInfo.Column("total_bytes", "INTEGER", true, 0, null, 1));
                // tb_job declares no foreign keys or indices, so both sets are empty and the
                // existing table must have none either.
                HashSet jobForeignKeys = new HashSet(0);
                HashSet jobIndices = new HashSet(0);
                TableInfo jobInfo = new TableInfo("tb_job", jobColumns, jobForeignKeys, jobIndices);
                // Reads the live layout from the database so it can be compared field by field
                // with the expected one.
                TableInfo existingJob = TableInfo.read(sqliteDatabase, "tb_job");
                if (!jobInfo.equals(existingJob)) {
                    return new RoomOpenHelper.ValidationResult(false, "tb_job(com.vivo.game.download.internal.db.JobEntity).\n Expected:\n" + jobInfo + "\n Found:\n" + existingJob);
                }
                HashMap downloadTaskColumns = new HashMap(21);
                downloadTaskColumns.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0, null, 1));
                downloadTaskColumns.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
                downloadTaskColumns.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0, null, 1));
                downloadTaskColumns.put("current_bytes", new TableInfo.Column("current_bytes", "INTEGER", true, 0, null, 1));
                downloadTaskColumns.put("etag", new TableInfo.Column("etag", "TEXT", false, 0, null, 1));
                downloadTaskColumns.put("last_modified", new TableInfo.Column("last_modified", "TEXT", false, 0, null, 1));
                downloadTaskColumns.put("patch_version", new TableInfo.Column("patch_version", "INTEGER", true, 0, null, 1));
                downloadTaskColumns.put("patch_type", new TableInfo.Column("patch_type", "INTEGER", true, 0, null, 1));
                downloadTaskColumns.put("obb_file_update_time", new TableInfo.Column("obb_file_update_time", "INTEGER", true, 0, null, 1));
                // "-1" mirrors the split_count default in the DDL.
                downloadTaskColumns.put("split_count", new TableInfo.Column("split_count", "INTEGER", true, 0, "-1", 1));
                downloadTaskColumns.put("block_size", new TableInfo.Column("block_size", "INTEGER", true, 0, null, 1));
                downloadTaskColumns.put("block_process", new TableInfo.Column("block_process", "TEXT", false, 0, null, 1));
                // id is the only primary-key column of this table, hence position 1.
                downloadTaskColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                downloadTaskColumns.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 0, null, 1));
                downloadTaskColumns.put("task_type", new TableInfo.Column("task_type", "INTEGER", true, 0, null, 1));
                downloadTaskColumns.put("task_status", new TableInfo.Column("task_status", "INTEGER", true, 0, null, 1));
                downloadTaskColumns.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
                downloadTaskColumns.put("error_type", new TableInfo.Column("error_type", "INTEGER", true, 0, null, 1));
                downloadTaskColumns.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, null, 1));
                downloadTaskColumns.put("failed_count", new TableInfo.Column("failed_count", "INTEGER", true, 0, null, 1));
                downloadTaskColumns.put("total_time", new TableInfo.Column("total_time", "INTEGER", true, 0, null, 1));
                HashSet downloadTaskForeignKeys = new HashSet(1);
                // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE
                // action, then the child and parent columns, matching the REFERENCES clause in the
                // DDL.
                downloadTaskForeignKeys.add(new TableInfo.ForeignKey("tb_job", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"pkg_name"}), Arrays.asList(new String[]{"pkg_name"})));
                HashSet downloadTaskIndices = new HashSet(1);
                // Non-unique index, matching idx_download_pkg_name as created above.
                downloadTaskIndices.add(new TableInfo.Index("idx_download_pkg_name", false, Arrays.asList(new String[]{"pkg_name"})));
                TableInfo downloadTaskInfo = new TableInfo("tb_download_task", downloadTaskColumns, downloadTaskForeignKeys, downloadTaskIndices);
                TableInfo existingDownloadTask = TableInfo.read(sqliteDatabase, "tb_download_task");
                if (!downloadTaskInfo.equals(existingDownloadTask)) {
                    return new RoomOpenHelper.ValidationResult(false, "tb_download_task(com.vivo.game.download.internal.db.DownloadTaskEntity).\n Expected:\n" + downloadTaskInfo + "\n Found:\n" + existingDownloadTask);
                }
                HashMap installTaskColumns = new HashMap(10);
                installTaskColumns.put("patch_type", new TableInfo.Column("patch_type", "INTEGER", true, 0, null, 1));
                installTaskColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                installTaskColumns.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 0, null, 1));
                installTaskColumns.put("task_type", new TableInfo.Column("task_type", "INTEGER", true, 0, null, 1));
                installTaskColumns.put("task_status", new TableInfo.Column("task_status", "INTEGER", true, 0, null, 1));
                installTaskColumns.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
                installTaskColumns.put("error_type", new TableInfo.Column("error_type", "INTEGER", true, 0, null, 1));
                installTaskColumns.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, null, 1));
                installTaskColumns.put("failed_count", new TableInfo.Column("failed_count", "INTEGER", true, 0, null, 1));
                installTaskColumns.put("total_time", new TableInfo.Column("total_time", "INTEGER", true, 0, null, 1));
                HashSet installTaskForeignKeys = new HashSet(1);
                installTaskForeignKeys.add(new TableInfo.ForeignKey("tb_job", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"pkg_name"}), Arrays.asList(new String[]{"pkg_name"})));
                HashSet installTaskIndices = new HashSet(1);
                installTaskIndices.add(new TableInfo.Index("idx_install_pkg_name", false, Arrays.asList(new String[]{"pkg_name"})));
                TableInfo installTaskInfo = new TableInfo("tb_install_task", installTaskColumns, installTaskForeignKeys, installTaskIndices);
                TableInfo existingInstallTask = TableInfo.read(sqliteDatabase, "tb_install_task");
                // Last table checked; a match here means all three passed, so success carries no
                // message.
                if (installTaskInfo.equals(existingInstallTask)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "tb_install_task(com.vivo.game.download.internal.db.InstallTaskEntity).\n Expected:\n" + installTaskInfo + "\n Found:\n" + existingInstallTask);
            }
        }, "6c925340e68620d495fd0932200bd861", "b3cb5a93acbeeecfca781105596d7e04");
        // Room's helper becomes the SQLite open callback, so create, open and upgrade events reach
        // the delegate above; the file name comes from the configuration.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context)
                .name(databaseConfiguration.name)
                .callback(roomOpenHelper)
                .build();
        // The factory supplied in the configuration decides which concrete SQLite helper is built.
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No full-text shadow tables and no views to track.
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // Change notifications cover exactly these three tables; a new table must be added here as
        // well to notify observers.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "tb_job", "tb_download_task", "tb_install_task");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the deletes, checkpoint and VACUUM all
        // block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        // Before API 21 foreign keys are switched off instead of deferred.
        boolean supportsDeferForeignKeys = Build.VERSION.SDK_INT >= 21;
        try {
            // Setting foreign_keys has no effect inside a transaction, so on older releases it is
            // turned off before beginTransaction.
            if (!supportsDeferForeignKeys) {
                writableDatabase.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (supportsDeferForeignKeys) {
                // With deferred checks, references are verified only at commit, when all three
                // tables are already empty, so the delete order cannot cause a violation.
                writableDatabase.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // With foreign keys on, deleting jobs first also cascades to their task rows; the next
            // two deletes remove any rows still left.
            writableDatabase.execSQL("DELETE FROM `tb_job`");
            writableDatabase.execSQL("DELETE FROM `tb_download_task`");
            writableDatabase.execSQL("DELETE FROM `tb_install_task`");
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction even on failure; it commits only if setTransactionSuccessful
            // was reached.
            super.endTransaction();
            if (!supportsDeferForeignKeys) {
                writableDatabase.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A full checkpoint moves the write-ahead log into the main file before VACUUM
            // rebuilds it; the cursor is closed at once, since only the side effect matters.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DownloadDao getDownloadDao() {
        // Fast path without locking once the DAO exists.
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            // Checked again under the lock so that two threads racing past the first check create
            // only one instance.
            if (this.dao == null) {
                this.dao = new TaskDaoImpl(this);
            }
        }
        return this.dao;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap typeConvertersMap = new HashMap();
        // Maps the DAO interface to the converter classes TaskDaoImpl reports, which Room reads
        // when checking the converters supplied to the database builder.
        typeConvertersMap.put(DownloadDao.class, TaskDaoImpl.getRequiredConverters());
        return typeConvertersMap;
    }
}
