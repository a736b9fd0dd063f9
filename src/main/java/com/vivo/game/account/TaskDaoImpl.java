/*
 * Persists download jobs, their download tasks and their install tasks in three tables (tb_job,
 * tb_download_task, tb_install_task) through Room, and exposes the reads, inserts, updates and
 * deletes that the abstract DownloadDao declares. Entity writes go through insertion and update
 * adapters that bind each field to a fixed parameter position. Single-statement deletes and
 * updates go through shared prepared statements that are acquired, bound, run and released per
 * call. Row reads map cursor columns back into entities, and three methods return coroutine Flows
 * that re-run their query whenever TB_JOB changes. Methods the superclass implements are wrapped
 * here in a database transaction, so all the statements they issue commit together or roll back
 * together.
 */
package com.vivo.game.account;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vivo.game.download.internal.db.DownloadDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlinx.coroutines.flow.Flow;

/**
 * Every method here works against the one RoomDatabase passed to the constructor; no entity or
 * result is cached between calls, so each read reflects the table at the moment it runs.
 */
public final class TaskDaoImpl extends DownloadDao {
  /**
   * Shared by every adapter, prepared statement and query below; all transactions begin and end on
   * this object.
   */
  private final RoomDatabase __db;

  /**
   * Each insertion adapter pairs one INSERT text with a bind method that fills its parameters from
   * an entity; insert() binds and runs it once per call.
   */
  private final EntityInsertionAdapter<DownloadTask> __insertionAdapterOfDownloadTask;

  private final EntityInsertionAdapter<InstallTaskEntity> __insertionAdapterOfInstallTaskEntity;

  private final EntityInsertionAdapter<JobEntity> __insertionAdapterOfJobEntity;

  /**
   * Each update adapter's handle() binds the entity, runs the UPDATE and returns how many rows it
   * changed, so 0 means no row matched the key in the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<DownloadTask> __updateAdapterOfDownloadTask;

  private final EntityDeletionOrUpdateAdapter<InstallTaskEntity> __updateAdapterOfInstallTaskEntity;

  private final EntityDeletionOrUpdateAdapter<JobEntity> __updateAdapterOfJobEntity;

  /**
   * A SharedSQLiteStatement compiles its SQL once and hands the same compiled statement back on
   * acquire(); every acquire() below is paired with a release() in a finally block, so the next
   * caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDownloadTasks;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInstallTasks;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFinishedJob;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHiddenJobs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteJob;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSucceededJobs;

  /**
   * Backs updateControl; the statement has three parameters, and the first and third both receive
   * the new control value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateControl;

  /**
   * Backs updateTrace; only the trace column of the job row with the given package name is
   * rewritten.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTrace;

  /**
   * Only builds the adapter and statement objects; their SQL is not compiled or run until a method
   * below first uses them, so constructing this object touches no table.
   */
  public TaskDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Used by insertDownloadTask; the parameter order in bind must follow the column list in
    // createQuery exactly, or values land in the wrong columns.
    this.__insertionAdapterOfDownloadTask = new EntityInsertionAdapter<DownloadTask>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a key or constraint conflict fail the statement and throw, leaving the
        // existing row unchanged. nullif(?, 0) stores NULL when the bound id is 0, so an entity
        // with id 0 is inserted with NULL in id while an entity with id 7 is inserted with 7.
        return "INSERT OR ABORT INTO `tb_download_task` (`download_url`,`file_size`,`file_md5`,`current_bytes`,`etag`,`last_modified`,`patch_version`,`patch_type`,`obb_file_update_time`,`split_count`,`block_size`,`block_process`,`id`,`pkg_name`,`task_type`,`task_status`,`file_path`,`error_type`,`error_msg`,`failed_count`,`total_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DownloadTask entity) {
        // Nullable string fields bind SQL NULL instead of calling bindString with null; primitive
        // fields such as file size go straight through bindLong.
        if (entity.getDownloadUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDownloadUrl());
        }
        statement.bindLong(2, entity.getFileSize());
        if (entity.getFileMd5() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFileMd5());
        }
        statement.bindLong(4, entity.getCurrentBytes());
        if (entity.getEtag() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEtag());
        }
        if (entity.getLastModified() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getLastModified());
        }
        statement.bindLong(7, entity.getPatchVersion());
        statement.bindLong(8, entity.getPatchType());
        statement.bindLong(9, entity.getObbFileUpdateTime());
        statement.bindLong(10, entity.getSplitCount());
        statement.bindLong(11, entity.getBlockSize());
        if (entity.getBlockProcess() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getBlockProcess());
        }
        // Position 13 is the id that the nullif(?, 0) in the INSERT text inspects.
        statement.bindLong(13, entity.getId());
        if (entity.getPkgName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getPkgName());
        }
        statement.bindLong(15, entity.getTaskType());
        statement.bindLong(16, entity.getTaskStatus());
        if (entity.getFilePath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getFilePath());
        }
        statement.bindLong(18, entity.getErrorType());
        if (entity.getErrorMsg() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getErrorMsg());
        }
        statement.bindLong(20, entity.getFailedCount());
        statement.bindLong(21, entity.getTotalTime());
      }
    };
    // Used by insertInstallTask; it writes ten columns and, like the download task adapter, aborts
    // on a conflict.
    this.__insertionAdapterOfInstallTaskEntity = new EntityInsertionAdapter<InstallTaskEntity>(__db) {
      @Override
      public String createQuery() {
        // Here id is the second column, so the nullif(?, 0) sits at the second parameter; bind
        // puts getId() at position 2 to match.
        return "INSERT OR ABORT INTO `tb_install_task` (`patch_type`,`id`,`pkg_name`,`task_type`,`task_status`,`file_path`,`error_type`,`error_msg`,`failed_count`,`total_time`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, InstallTaskEntity entity) {
        statement.bindLong(1, entity.getPatchType());
        // An id of 0 is turned into NULL by the nullif in the SQL, not by this bind call.
        statement.bindLong(2, entity.getId());
        if (entity.getPkgName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPkgName());
        }
        statement.bindLong(4, entity.getTaskType());
        statement.bindLong(5, entity.getTaskStatus());
        if (entity.getFilePath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFilePath());
        }
        statement.bindLong(7, entity.getErrorType());
        if (entity.getErrorMsg() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getErrorMsg());
        }
        statement.bindLong(9, entity.getFailedCount());
        statement.bindLong(10, entity.getTotalTime());
      }
    };
    // Used by insertJob; it writes all 21 job columns in the order listed in createQuery.
    this.__insertionAdapterOfJobEntity = new EntityInsertionAdapter<JobEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE differs from the task adapters: a row that conflicts on a unique or primary
        // key is deleted and the new row takes its place, so inserting a job that already exists
        // overwrites it instead of throwing.
        return "INSERT OR REPLACE INTO `tb_job` (`pkg_name`,`download_id`,`version_code`,`version_name`,`icon`,`game_name`,`apk_url`,`apk_size`,`apk_md5`,`game_size`,`trace`,`tag`,`allowed_network_type`,`install_type`,`control`,`status`,`update_time`,`work_dir`,`total_time`,`current_bytes`,`total_bytes`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, JobEntity entity) {
        // The package name binds first because it is the first column in the INSERT list; the rest
        // follow the same order through position 21.
        if (entity.getPkgName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPkgName());
        }
        if (entity.getDownloadId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDownloadId());
        }
        statement.bindLong(3, entity.getVersionCode());
        if (entity.getVersionName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getVersionName());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIcon());
        }
        if (entity.getGameName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getGameName());
        }
        if (entity.getApkUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getApkUrl());
        }
        statement.bindLong(8, entity.getApkSize());
        if (entity.getApkMd5() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getApkMd5());
        }
        statement.bindLong(10, entity.getGameSize());
        if (entity.getTrace() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getTrace());
        }
        if (entity.getTag() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getTag());
        }
        statement.bindLong(13, entity.getAllowedNetworkType());
        statement.bindLong(14, entity.getInstallType());
        statement.bindLong(15, entity.getControl());
        statement.bindLong(16, entity.getStatus());
        statement.bindLong(17, entity.getUpdateTime());
        if (entity.getWorkDir() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getWorkDir());
        }
        statement.bindLong(19, entity.getTotalTime());
        statement.bindLong(20, entity.getCurrentBytes());
        statement.bindLong(21, entity.getTotalBytes());
      }
    };
    // Used by updateDownloadTask; the WHERE clause matches on id, so the entity's id picks which
    // row is rewritten.
    this.__updateAdapterOfDownloadTask = new EntityDeletionOrUpdateAdapter<DownloadTask>(__db) {
      @Override
      public String createQuery() {
        // All 21 columns are rewritten, including id itself, which is set to the same value that
        // the WHERE clause matches.
        return "UPDATE OR ABORT `tb_download_task` SET `download_url` = ?,`file_size` = ?,`file_md5` = ?,`current_bytes` = ?,`etag` = ?,`last_modified` = ?,`patch_version` = ?,`patch_type` = ?,`obb_file_update_time` = ?,`split_count` = ?,`block_size` = ?,`block_process` = ?,`id` = ?,`pkg_name` = ?,`task_type` = ?,`task_status` = ?,`file_path` = ?,`error_type` = ?,`error_msg` = ?,`failed_count` = ?,`total_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DownloadTask entity) {
        if (entity.getDownloadUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDownloadUrl());
        }
        statement.bindLong(2, entity.getFileSize());
        if (entity.getFileMd5() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFileMd5());
        }
        statement.bindLong(4, entity.getCurrentBytes());
        if (entity.getEtag() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEtag());
        }
        if (entity.getLastModified() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getLastModified());
        }
        statement.bindLong(7, entity.getPatchVersion());
        statement.bindLong(8, entity.getPatchType());
        statement.bindLong(9, entity.getObbFileUpdateTime());
        statement.bindLong(10, entity.getSplitCount());
        statement.bindLong(11, entity.getBlockSize());
        if (entity.getBlockProcess() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getBlockProcess());
        }
        statement.bindLong(13, entity.getId());
        if (entity.getPkgName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getPkgName());
        }
        statement.bindLong(15, entity.getTaskType());
        statement.bindLong(16, entity.getTaskStatus());
        if (entity.getFilePath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getFilePath());
        }
        statement.bindLong(18, entity.getErrorType());
        if (entity.getErrorMsg() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getErrorMsg());
        }
        statement.bindLong(20, entity.getFailedCount());
        statement.bindLong(21, entity.getTotalTime());
        // Parameter 22 is the id for the WHERE clause, bound again after the id at position 13
        // that feeds the SET list.
        statement.bindLong(22, entity.getId());
      }
    };
    // Used by updateInstallTask; the row is chosen by id, and every other column is overwritten
    // with the entity's values.
    this.__updateAdapterOfInstallTaskEntity = new EntityDeletionOrUpdateAdapter<InstallTaskEntity>(__db) {
      @Override
      public String createQuery() {
        // Eleven parameters: ten SET values in column order, then the id for the WHERE clause.
        return "UPDATE OR ABORT `tb_install_task` SET `patch_type` = ?,`id` = ?,`pkg_name` = ?,`task_type` = ?,`task_status` = ?,`file_path` = ?,`error_type` = ?,`error_msg` = ?,`failed_count` = ?,`total_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, InstallTaskEntity entity) {
        statement.bindLong(1, entity.getPatchType());
        statement.bindLong(2, entity.getId());
        if (entity.getPkgName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPkgName());
        }
        statement.bindLong(4, entity.getTaskType());
        statement.bindLong(5, entity.getTaskStatus());
        if (entity.getFilePath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFilePath());
        }
        statement.bindLong(7, entity.getErrorType());
        if (entity.getErrorMsg() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getErrorMsg());
        }
        statement.bindLong(9, entity.getFailedCount());
        statement.bindLong(10, entity.getTotalTime());
        // Parameter 11 repeats the id bound at position 2 so the WHERE clause finds the row being
        // rewritten.
        statement.bindLong(11, entity.getId());
      }
    };
    // Used by updateJob; unlike the task adapters, the row is selected by pkg_name, not by a
    // numeric id.
    this.__updateAdapterOfJobEntity = new EntityDeletionOrUpdateAdapter<JobEntity>(__db) {
      @Override
      public String createQuery() {
        // Twenty-one SET values plus the pkg_name for the WHERE clause make 22 parameters.
        return "UPDATE OR ABORT `tb_job` SET `pkg_name` = ?,`download_id` = ?,`version_code` = ?,`version_name` = ?,`icon` = ?,`game_name` = ?,`apk_url` = ?,`apk_size` = ?,`apk_md5` = ?,`game_size` = ?,`trace` = ?,`tag` = ?,`allowed_network_type` = ?,`install_type` = ?,`control` = ?,`status` = ?,`update_time` = ?,`work_dir` = ?,`total_time` = ?,`current_bytes` = ?,`total_bytes` = ? WHERE `pkg_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, JobEntity entity) {
        if (entity.getPkgName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPkgName());
        }
        if (entity.getDownloadId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDownloadId());
        }
        statement.bindLong(3, entity.getVersionCode());
        if (entity.getVersionName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getVersionName());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIcon());
        }
        if (entity.getGameName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getGameName());
        }
        if (entity.getApkUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getApkUrl());
        }
        statement.bindLong(8, entity.getApkSize());
        if (entity.getApkMd5() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getApkMd5());
        }
        statement.bindLong(10, entity.getGameSize());
        if (entity.getTrace() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getTrace());
        }
        if (entity.getTag() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getTag());
        }
        statement.bindLong(13, entity.getAllowedNetworkType());
        statement.bindLong(14, entity.getInstallType());
        statement.bindLong(15, entity.getControl());
        statement.bindLong(16, entity.getStatus());
        statement.bindLong(17, entity.getUpdateTime());
        if (entity.getWorkDir() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getWorkDir());
        }
        statement.bindLong(19, entity.getTotalTime());
        statement.bindLong(20, entity.getCurrentBytes());
        statement.bindLong(21, entity.getTotalBytes());
        // A null package name binds NULL, and pkg_name = NULL is never true in SQL, so the update
        // then changes no row and handle() returns 0.
        if (entity.getPkgName() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getPkgName());
        }
      }
    };
    // Used by deleteDownloadTasks; both the package name and the task type must match, so rows of
    // other task types for the same package survive.
    this.__preparedStmtOfDeleteDownloadTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tb_download_task where pkg_name = ? and task_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteInstallTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tb_install_task where pkg_name = ? and task_type = ?";
        return _query;
      }
    };
    // Used by deleteFinishedJob.
    this.__preparedStmtOfDeleteFinishedJob = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the row only when its status is at or above 200; for example a job with status
        // 150 is kept, while one with status 200 or 250 is deleted.
        final String _query = "delete from TB_JOB where status >= 200 and pkg_name = ?";
        return _query;
      }
    };
    // Used by deleteHiddenJobs; it takes no parameters and removes every job whose control is 2,
    // whatever its package.
    this.__preparedStmtOfDeleteHiddenJobs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TB_JOB where control = 2";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteJob = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TB_JOB where pkg_name = ?";
        return _query;
      }
    };
    // Used by deleteSucceededJobs; it has no parameters and matches only status exactly 200,
    // unlike the >= 200 test in deleteFinishedJob.
    this.__preparedStmtOfDeleteSucceededJobs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TB_JOB where status = 200";
        return _query;
      }
    };
    // Used by updateControl.
    this.__preparedStmtOfUpdateControl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The two inequalities mean a row whose control already equals the new value, or whose
        // control is 2, is left alone and not counted.
        final String _query = "update TB_JOB set control = ? where pkg_name = ? and control != ? and control != 2";
        return _query;
      }
    };
    // Used by updateTrace; the first parameter is the trace value and the second is the package
    // name.
    this.__preparedStmtOfUpdateTrace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update TB_JOB set trace = ? where pkg_name = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the number of rows changed, 0 when no install task has the entity's id. An exception
   * from handle() skips setTransactionSuccessful, so endTransaction rolls the write back.
   */
  @Override
  public int updateInstallTask(final InstallTaskEntity installTaskEntity) {
    // Fails fast when called from inside a coroutine-based Room transaction, where this blocking
    // call could not take part in that transaction.
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    // The single UPDATE runs inside its own transaction so the write commits or rolls back as one
    // unit.
    __db.beginTransaction();
    try {
      final int _tmp = __updateAdapterOfInstallTaskEntity.handle(installTaskEntity);
      _result += _tmp;
      // Marks the transaction to commit; without this call, endTransaction in the finally block
      // would roll the update back.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, even when handle() throws, so the transaction is never left open.
      __db.endTransaction();
    }
    return _result;
  }

  /**
   * Returns the number of rows changed: 1 when the job existed, its control differed from the new
   * value and was not 2, otherwise 0. For example, a row with control 1 updated to 3 returns 1,
   * while a second identical call returns 0.
   */
  @Override
  public int updateControl(final String pkgName, final int control) {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is shared, so it must go back through release() in the finally block
    // before another caller can acquire it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateControl.acquire();
    int _argIndex = 1;
    // Position 1 is the new value for the SET clause.
    _stmt.bindLong(_argIndex, control);
    _argIndex = 2;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    // the same value is bound again for the "control != ?" check
    _argIndex = 3;
    _stmt.bindLong(_argIndex, control);
    // The UPDATE runs inside a transaction and commits only after executeUpdateDelete returns
    // normally.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the shared statement is handed back whether the update
      // succeeded or threw.
      __preparedStmtOfUpdateControl.release(_stmt);
    }
  }

  /**
   * Rewrites every column of the job whose pkg_name matches the entity, and returns the row count,
   * 0 when no such job exists; an exception rolls the update back.
   */
  @Override
  public int updateJob(final JobEntity jobEntity) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      final int _tmp = __updateAdapterOfJobEntity.handle(jobEntity);
      _result += _tmp;
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  /**
   * Returns the control value of the first row for the package, or 0 when no row matches, so a
   * missing job and a stored control of 0 return the same result.
   */
  @Override
  public int getControl(final String pkgName) {
    // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument; release() in the
    // finally block returns it to the pool.
    final String _sql = "select control from tb_job where pkg_name =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Only the first row is read; with no row the result falls back to 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Reached for an unknown package and also for a null package name, because pkg_name = NULL
        // matches nothing.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the superclass's implementation inside one transaction, so any reads it issues across
   * tables happen within that transaction; a thrown exception skips setTransactionSuccessful and
   * the transaction is rolled back.
   */
  @Override
  public JobData getJobWithTasks(final String pkgName) {
    // Unlike the direct-query methods, this wrapper does not call assertNotSuspendingTransaction
    // before starting its transaction.
    __db.beginTransaction();
    try {
      JobData _result = super.getJobWithTasks(pkgName);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the job row for the package mapped into a JobEntity, or null when there is none; if
   * several rows matched, only the first would be mapped.
   */
  @Override
  public JobEntity getJob(final String pkgName) {
    // select * returns every column, so each one is located by name below instead of relying on
    // column order.
    final String _sql = "select * from TB_JOB where pkg_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before reading the row, so the mapping stays correct
      // even if the table's column order differs from the entity's.
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndex(_cursor, "pkg_name");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndex(_cursor, "download_id");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndex(_cursor, "version_code");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndex(_cursor, "version_name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndex(_cursor, "icon");
      final int _cursorIndexOfGameName = CursorUtil.getColumnIndex(_cursor, "game_name");
      final int _cursorIndexOfApkUrl = CursorUtil.getColumnIndex(_cursor, "apk_url");
      final int _cursorIndexOfApkSize = CursorUtil.getColumnIndex(_cursor, "apk_size");
      final int _cursorIndexOfApkMd5 = CursorUtil.getColumnIndex(_cursor, "apk_md5");
      final int _cursorIndexOfGameSize = CursorUtil.getColumnIndex(_cursor, "game_size");
      final int _cursorIndexOfTrace = CursorUtil.getColumnIndex(_cursor, "trace");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndex(_cursor, "tag");
      final int _cursorIndexOfAllowedNetworkType = CursorUtil.getColumnIndex(_cursor, "allowed_network_type");
      final int _cursorIndexOfInstallType = CursorUtil.getColumnIndex(_cursor, "install_type");
      final int _cursorIndexOfControl = CursorUtil.getColumnIndex(_cursor, "control");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "update_time");
      final int _cursorIndexOfWorkDir = CursorUtil.getColumnIndex(_cursor, "work_dir");
      final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndex(_cursor, "total_time");
      final int _cursorIndexOfCurrentBytes = CursorUtil.getColumnIndex(_cursor, "current_bytes");
      final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndex(_cursor, "total_bytes");
      final JobEntity _result;
      // With no row, the branch below leaves the result null instead of building an entity.
      if (_cursor.moveToFirst()) {
        final String _tmpPkgName;
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _tmpPkgName = null;
        } else {
          _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        final String _tmpDownloadId;
        if (_cursor.isNull(_cursorIndexOfDownloadId)) {
          _tmpDownloadId = null;
        } else {
          _tmpDownloadId = _cursor.getString(_cursorIndexOfDownloadId);
        }
        // The package name and download id are passed to the constructor; every other column is
        // applied afterwards through setters.
        _result = new JobEntity(_tmpPkgName,_tmpDownloadId);
        final long _tmpVersionCode;
        _tmpVersionCode = _cursor.getLong(_cursorIndexOfVersionCode);
        _result.setVersionCode(_tmpVersionCode);
        final String _tmpVersionName;
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _tmpVersionName = null;
        } else {
          _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
        }
        _result.setVersionName(_tmpVersionName);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _result.setIcon(_tmpIcon);
        final String _tmpGameName;
        if (_cursor.isNull(_cursorIndexOfGameName)) {
          _tmpGameName = null;
        } else {
          _tmpGameName = _cursor.getString(_cursorIndexOfGameName);
        }
        _result.setGameName(_tmpGameName);
        final String _tmpApkUrl;
        if (_cursor.isNull(_cursorIndexOfApkUrl)) {
          _tmpApkUrl = null;
        } else {
          _tmpApkUrl = _cursor.getString(_cursorIndexOfApkUrl);
        }
        _result.setApkUrl(_tmpApkUrl);
        final long _tmpApkSize;
        _tmpApkSize = _cursor.getLong(_cursorIndexOfApkSize);
        _result.setApkSize(_tmpApkSize);
        final String _tmpApkMd5;
        if (_cursor.isNull(_cursorIndexOfApkMd5)) {
          _tmpApkMd5 = null;
        } else {
          _tmpApkMd5 = _cursor.getString(_cursorIndexOfApkMd5);
        }
        _result.setApkMd5(_tmpApkMd5);
        final long _tmpGameSize;
        _tmpGameSize = _cursor.getLong(_cursorIndexOfGameSize);
        _result.setGameSize(_tmpGameSize);
        final String _tmpTrace;
        if (_cursor.isNull(_cursorIndexOfTrace)) {
          _tmpTrace = null;
        } else {
          _tmpTrace = _cursor.getString(_cursorIndexOfTrace);
        }
        _result.setTrace(_tmpTrace);
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _result.setTag(_tmpTag);
        final int _tmpAllowedNetworkType;
        _tmpAllowedNetworkType = _cursor.getInt(_cursorIndexOfAllowedNetworkType);
        _result.setAllowedNetworkType(_tmpAllowedNetworkType);
        final int _tmpInstallType;
        _tmpInstallType = _cursor.getInt(_cursorIndexOfInstallType);
        _result.setInstallType(_tmpInstallType);
        final int _tmpControl;
        _tmpControl = _cursor.getInt(_cursorIndexOfControl);
        _result.setControl(_tmpControl);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpWorkDir;
        if (_cursor.isNull(_cursorIndexOfWorkDir)) {
          _tmpWorkDir = null;
        } else {
          _tmpWorkDir = _cursor.getString(_cursorIndexOfWorkDir);
        }
        _result.setWorkDir(_tmpWorkDir);
        final long _tmpTotalTime;
        _tmpTotalTime = _cursor.getLong(_cursorIndexOfTotalTime);
        _result.setTotalTime(_tmpTotalTime);
        final long _tmpCurrentBytes;
        _tmpCurrentBytes = _cursor.getLong(_cursorIndexOfCurrentBytes);
        _result.setCurrentBytes(_tmpCurrentBytes);
        final long _tmpTotalBytes;
        _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
        _result.setTotalBytes(_tmpTotalBytes);
      } else {
        // A missing job is reported as null, not as an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a Flow that emits the package names of unfinished, non-hidden jobs and emits again
   * each time TB_JOB is invalidated by a write.
   */
  @Override
  public Flow<List<String>> getUnfinishedPkgNamesFlow() {
    // Differs from getUnfinishedPkgNames: rows with control 2 are excluded here, and results are
    // ordered oldest update_time first.
    final String _sql = "select pkg_name from TB_JOB where status < 200 and control != 2 order by update_time asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlow re-runs the Callable on each invalidation of the listed table, so the bound query
    // object must outlive any single run.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"TB_JOB"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is pre-sized to the cursor's row count; a null pkg_name is added as a null
          // entry instead of being skipped.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object is returned only when this Callable is garbage-collected, because
      // every emission of the Flow reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Deletes the package's job only if its status is 200 or higher and returns the number of rows
   * removed, 0 when the job is missing or its status is below 200.
   */
  @Override
  public int deleteFinishedJob(final String pkgName) {
    __db.assertNotSuspendingTransaction();
    // Acquire and release bracket the whole call, so the shared statement is not used by two
    // callers at once.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFinishedJob.acquire();
    int _argIndex = 1;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFinishedJob.release(_stmt);
    }
  }

  /**
   * Reads the trace column of the job whose pkg_name equals taskKey; the parameter is matched
   * against the package name column.
   */
  @Override
  public String getTrace(final String taskKey) {
    // Only the first matching row's trace is read.
    final String _sql = "select trace from TB_JOB where pkg_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Null is returned both when no job exists and when the job's trace column is NULL, so
      // callers cannot tell those cases apart from the result.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a Flow of the count of jobs with status 200 and control other than 2, recomputed
   * whenever TB_JOB changes.
   */
  @Override
  public Flow<Long> getSucceededCountFlow() {
    // count(pkg_name) counts only rows whose pkg_name is not NULL; a table with no matching rows
    // yields 0.
    final String _sql = "select count(pkg_name) from TB_JOB where status = 200  and control != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"TB_JOB"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only when the Callable is collected, since every re-query of the Flow reuses the
      // same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Wraps the superclass's update logic in one transaction; whatever rows it writes commit
   * together, or none do if it throws.
   */
  @Override
  public int updateJobInTransaction(final JobEntity jobEntity) {
    __db.beginTransaction();
    try {
      int _result = super.updateJobInTransaction(jobEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the download task whose id matches the entity and returns the changed-row count, 0
   * when no row has that id.
   */
  @Override
  public int updateDownloadTask(final DownloadTask downloadTask) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      final int _tmp = __updateAdapterOfDownloadTask.handle(downloadTask);
      _result += _tmp;
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  /**
   * Inserts or replaces the whole job row; the adapter's OR REPLACE means an existing job with the
   * same key is overwritten, not rejected.
   */
  @Override
  public void insertJob(final JobEntity jobEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert() binds the entity through the adapter's bind method and runs the statement once.
      __insertionAdapterOfJobEntity.insert(jobEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the superclass's insertion logic inside one transaction so all of its writes commit or
   * roll back together.
   */
  @Override
  public void insertDownloadTaskInTransaction(final DownloadTask downloadTask) {
    __db.beginTransaction();
    try {
      super.insertDownloadTaskInTransaction(downloadTask);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Delegates to the superclass and returns its count, with every delete it issues committed only
   * if it returns normally.
   */
  @Override
  public int deleteDownloadTasksInTransaction(final String pkgName, final int taskType) {
    __db.beginTransaction();
    try {
      int _result = super.deleteDownloadTasksInTransaction(pkgName, taskType);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the package names of all jobs with status below 200, with no ordering and no filter on
   * control.
   */
  @Override
  public List<String> getUnfinishedPkgNames() {
    // Unlike the Flow variant, rows with control 2 are included and the order is whatever SQLite
    // returns.
    final String _sql = "select pkg_name from TB_JOB where status < 200";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts one download task; with OR ABORT, a conflicting key throws and the transaction rolls
   * back, leaving the table unchanged.
   */
  @Override
  public void insertDownloadTask(final DownloadTask downloadTask) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadTask.insert(downloadTask);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every install task of the package, ordered by task_type ascending, as a new list that
   * is empty when none exist.
   */
  @Override
  public List<InstallTaskEntity> getInstallTasks(final String pkgName) {
    // The table name is written in upper case here while the adapters use lower case; SQLite
    // treats table names case-insensitively, so both name the same table.
    final String _sql = "select * from TB_INSTALL_TASK where pkg_name = ? order by task_type asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPatchType = CursorUtil.getColumnIndex(_cursor, "patch_type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndex(_cursor, "pkg_name");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndex(_cursor, "task_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndex(_cursor, "task_status");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndex(_cursor, "file_path");
      final int _cursorIndexOfErrorType = CursorUtil.getColumnIndex(_cursor, "error_type");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndex(_cursor, "error_msg");
      final int _cursorIndexOfFailedCount = CursorUtil.getColumnIndex(_cursor, "failed_count");
      final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndex(_cursor, "total_time");
      final List<InstallTaskEntity> _result = new ArrayList<InstallTaskEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpPkgName;
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _tmpPkgName = null;
        } else {
          _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        final int _tmpTaskType;
        _tmpTaskType = _cursor.getInt(_cursorIndexOfTaskType);
        // Package name and task type go through the constructor; every other column is applied by
        // the setters that follow.
        final InstallTaskEntity _item = new InstallTaskEntity(_tmpPkgName,_tmpTaskType);
        final int _tmpPatchType;
        _tmpPatchType = _cursor.getInt(_cursorIndexOfPatchType);
        _item.setPatchType(_tmpPatchType);
        final long _tmpId;
        // The id read back from the database is set on the item, so a later updateInstallTask on
        // this item targets this same row.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        _item.setTaskStatus(_tmpTaskStatus);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpErrorType;
        _tmpErrorType = _cursor.getInt(_cursorIndexOfErrorType);
        _item.setErrorType(_tmpErrorType);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final int _tmpFailedCount;
        _tmpFailedCount = _cursor.getInt(_cursorIndexOfFailedCount);
        _item.setFailedCount(_tmpFailedCount);
        final long _tmpTotalTime;
        _tmpTotalTime = _cursor.getLong(_cursorIndexOfTotalTime);
        _item.setTotalTime(_tmpTotalTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes the install tasks of the package whose task_type equals installType, returning the
   * number removed; the second parameter is matched against task_type.
   */
  @Override
  public int deleteInstallTasks(final String pkgName, final int installType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInstallTasks.acquire();
    int _argIndex = 1;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, installType);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteInstallTasks.release(_stmt);
    }
  }

  /**
   * Returns every download task of the package, ordered by task_type ascending; an unknown or null
   * package yields an empty list.
   */
  @Override
  public List<DownloadTask> getDownloadTasks(final String pkgName) {
    // select * brings back all 21 columns, each located by name below.
    final String _sql = "select * from TB_DOWNLOAD_TASK where pkg_name = ? order by task_type asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndex(_cursor, "download_url");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "file_size");
      final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndex(_cursor, "file_md5");
      final int _cursorIndexOfCurrentBytes = CursorUtil.getColumnIndex(_cursor, "current_bytes");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndex(_cursor, "etag");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndex(_cursor, "last_modified");
      final int _cursorIndexOfPatchVersion = CursorUtil.getColumnIndex(_cursor, "patch_version");
      final int _cursorIndexOfPatchType = CursorUtil.getColumnIndex(_cursor, "patch_type");
      final int _cursorIndexOfObbFileUpdateTime = CursorUtil.getColumnIndex(_cursor, "obb_file_update_time");
      final int _cursorIndexOfSplitCount = CursorUtil.getColumnIndex(_cursor, "split_count");
      final int _cursorIndexOfBlockSize = CursorUtil.getColumnIndex(_cursor, "block_size");
      final int _cursorIndexOfBlockProcess = CursorUtil.getColumnIndex(_cursor, "block_process");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndex(_cursor, "pkg_name");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndex(_cursor, "task_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndex(_cursor, "task_status");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndex(_cursor, "file_path");
      final int _cursorIndexOfErrorType = CursorUtil.getColumnIndex(_cursor, "error_type");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndex(_cursor, "error_msg");
      final int _cursorIndexOfFailedCount = CursorUtil.getColumnIndex(_cursor, "failed_count");
      final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndex(_cursor, "total_time");
      final List<DownloadTask> _result = new ArrayList<DownloadTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpPkgName;
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _tmpPkgName = null;
        } else {
          _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        final int _tmpTaskType;
        _tmpTaskType = _cursor.getInt(_cursorIndexOfTaskType);
        // Package name and task type go through the constructor; the remaining 19 columns are
        // applied through setters, including id, so the item can later be passed to
        // updateDownloadTask.
        final DownloadTask _item = new DownloadTask(_tmpPkgName,_tmpTaskType);
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        _item.setDownloadUrl(_tmpDownloadUrl);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final String _tmpFileMd5;
        if (_cursor.isNull(_cursorIndexOfFileMd5)) {
          _tmpFileMd5 = null;
        } else {
          _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
        }
        _item.setFileMd5(_tmpFileMd5);
        final long _tmpCurrentBytes;
        _tmpCurrentBytes = _cursor.getLong(_cursorIndexOfCurrentBytes);
        _item.setCurrentBytes(_tmpCurrentBytes);
        final String _tmpEtag;
        if (_cursor.isNull(_cursorIndexOfEtag)) {
          _tmpEtag = null;
        } else {
          _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
        }
        _item.setEtag(_tmpEtag);
        final String _tmpLastModified;
        if (_cursor.isNull(_cursorIndexOfLastModified)) {
          _tmpLastModified = null;
        } else {
          _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
        }
        _item.setLastModified(_tmpLastModified);
        final long _tmpPatchVersion;
        _tmpPatchVersion = _cursor.getLong(_cursorIndexOfPatchVersion);
        _item.setPatchVersion(_tmpPatchVersion);
        final int _tmpPatchType;
        _tmpPatchType = _cursor.getInt(_cursorIndexOfPatchType);
        _item.setPatchType(_tmpPatchType);
        final long _tmpObbFileUpdateTime;
        _tmpObbFileUpdateTime = _cursor.getLong(_cursorIndexOfObbFileUpdateTime);
        _item.setObbFileUpdateTime(_tmpObbFileUpdateTime);
        final int _tmpSplitCount;
        _tmpSplitCount = _cursor.getInt(_cursorIndexOfSplitCount);
        _item.setSplitCount(_tmpSplitCount);
        final long _tmpBlockSize;
        _tmpBlockSize = _cursor.getLong(_cursorIndexOfBlockSize);
        _item.setBlockSize(_tmpBlockSize);
        final String _tmpBlockProcess;
        if (_cursor.isNull(_cursorIndexOfBlockProcess)) {
          _tmpBlockProcess = null;
        } else {
          _tmpBlockProcess = _cursor.getString(_cursorIndexOfBlockProcess);
        }
        _item.setBlockProcess(_tmpBlockProcess);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        _item.setTaskStatus(_tmpTaskStatus);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpErrorType;
        _tmpErrorType = _cursor.getInt(_cursorIndexOfErrorType);
        _item.setErrorType(_tmpErrorType);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final int _tmpFailedCount;
        _tmpFailedCount = _cursor.getInt(_cursorIndexOfFailedCount);
        _item.setFailedCount(_tmpFailedCount);
        final long _tmpTotalTime;
        _tmpTotalTime = _cursor.getLong(_cursorIndexOfTotalTime);
        _item.setTotalTime(_tmpTotalTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts one install task; a key conflict aborts the statement and throws, and endTransaction
   * then rolls back.
   */
  @Override
  public void insertInstallTask(final InstallTaskEntity installTaskEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInstallTaskEntity.insert(installTaskEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the superclass's insertion of a job and its tasks inside one transaction, so a failure
   * partway through leaves none of those rows written.
   */
  @Override
  public void insertJobWithTasks(final JobData jobData) {
    __db.beginTransaction();
    try {
      super.insertJobWithTasks(jobData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every job with control 2 and returns how many rows were removed.
   */
  @Override
  public int deleteHiddenJobs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHiddenJobs.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHiddenJobs.release(_stmt);
    }
  }

  /**
   * Deletes the download tasks of the package with the given task type and returns how many were
   * removed, 0 for an unknown or null package.
   */
  @Override
  public int deleteDownloadTasks(final String pkgName, final int taskType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDownloadTasks.acquire();
    int _argIndex = 1;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, taskType);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDownloadTasks.release(_stmt);
    }
  }

  /**
   * Runs the superclass's record insertion inside one transaction, committed only when it returns
   * without throwing.
   */
  @Override
  public void insertTaskRecord(final TaskRecord taskRecord) {
    __db.beginTransaction();
    try {
      super.insertTaskRecord(taskRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the status of the package's job, or 0 when no job exists, so a missing job and a
   * stored status of 0 cannot be told apart.
   */
  @Override
  public int getStatus(final String pkgName) {
    final String _sql = "select status from TB_JOB where pkg_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes the package's job row whatever its status or control; the deleted-row count is
   * discarded, so the caller cannot see whether a row existed.
   */
  @Override
  public void deleteJob(final String pkgName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteJob.acquire();
    int _argIndex = 1;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    __db.beginTransaction();
    try {
      // The return value of executeUpdateDelete is ignored because this method returns void.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteJob.release(_stmt);
    }
  }

  /**
   * Returns the package names of all jobs whose status is exactly 200, including those with
   * control 2, in no defined order.
   */
  @Override
  public List<String> getSucceededPkgNames() {
    final String _sql = "select pkg_name from TB_JOB where status = 200";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every job with status exactly 200 and returns the count; jobs with higher statuses are
   * kept, unlike deleteFinishedJob.
   */
  @Override
  public int deleteSucceededJobs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSucceededJobs.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSucceededJobs.release(_stmt);
    }
  }

  /**
   * Returns a Flow of summaries for jobs with status 200 and control other than 2, newest
   * update_time first, capped at limit rows and re-emitted on every TB_JOB change.
   */
  @Override
  public Flow<List<JobSummary>> getRecentJobsFlow(final long limit) {
    // error_type and error_msg are not read from TB_JOB; the query supplies fixed values under
    // those names, so every summary gets error type -1. With limit 5 and eight matching rows, the
    // five with the largest update_time are returned; in SQLite a negative limit means no cap.
    final String _sql = "select pkg_name, game_name, install_type, status, control, icon, current_bytes, trace, tag, total_bytes, game_size, -1 as 'error_type', '' as error_msg "
            + " from TB_JOB where status = 200 and control != 2 order by update_time desc limit ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound once when the Flow is created; every re-query reuses that same value.
    _statement.bindLong(_argIndex, limit);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"TB_JOB"}, new Callable<List<JobSummary>>() {
      @Override
      public List<JobSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPkgName = CursorUtil.getColumnIndex(_cursor, "pkg_name");
          final int _cursorIndexOfGameName = CursorUtil.getColumnIndex(_cursor, "game_name");
          final int _cursorIndexOfInstallType = CursorUtil.getColumnIndex(_cursor, "install_type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
          final int _cursorIndexOfControl = CursorUtil.getColumnIndex(_cursor, "control");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndex(_cursor, "icon");
          final int _cursorIndexOfCurrentBytes = CursorUtil.getColumnIndex(_cursor, "current_bytes");
          final int _cursorIndexOfTrace = CursorUtil.getColumnIndex(_cursor, "trace");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndex(_cursor, "tag");
          final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndex(_cursor, "total_bytes");
          final int _cursorIndexOfGameSize = CursorUtil.getColumnIndex(_cursor, "game_size");
          // Found by name because the query gives the fixed -1 the alias error_type.
          final int _cursorIndexOfErrorType = CursorUtil.getColumnIndex(_cursor, "error_type");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndex(_cursor, "error_msg");
          // The list holds at most limit entries, since the cursor already applies the LIMIT
          // clause.
          final List<JobSummary> _result = new ArrayList<JobSummary>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpPkgName;
            if (_cursor.isNull(_cursorIndexOfPkgName)) {
              _tmpPkgName = null;
            } else {
              _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
            }
            final JobSummary _item = new JobSummary(_tmpPkgName);
            final String _tmpGameName;
            if (_cursor.isNull(_cursorIndexOfGameName)) {
              _tmpGameName = null;
            } else {
              _tmpGameName = _cursor.getString(_cursorIndexOfGameName);
            }
            _item.setGameName(_tmpGameName);
            final int _tmpInstallType;
            _tmpInstallType = _cursor.getInt(_cursorIndexOfInstallType);
            _item.setInstallType(_tmpInstallType);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpControl;
            _tmpControl = _cursor.getInt(_cursorIndexOfControl);
            _item.setControl(_tmpControl);
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            _item.setIcon(_tmpIcon);
            final long _tmpCurrentBytes;
            _tmpCurrentBytes = _cursor.getLong(_cursorIndexOfCurrentBytes);
            _item.setCurrentBytes(_tmpCurrentBytes);
            final String _tmpTrace;
            if (_cursor.isNull(_cursorIndexOfTrace)) {
              _tmpTrace = null;
            } else {
              _tmpTrace = _cursor.getString(_cursorIndexOfTrace);
            }
            _item.setTrace(_tmpTrace);
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            _item.setTag(_tmpTag);
            final long _tmpTotalBytes;
            _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
            _item.setTotalBytes(_tmpTotalBytes);
            final long _tmpGameSize;
            _tmpGameSize = _cursor.getLong(_cursorIndexOfGameSize);
            _item.setGameSize(_tmpGameSize);
            final int _tmpErrorType;
            _tmpErrorType = _cursor.getInt(_cursorIndexOfErrorType);
            _item.setErrorType(_tmpErrorType);
            final String _tmpErrorMsg;
            if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
              _tmpErrorMsg = null;
            } else {
              _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
            }
            _item.setErrorMsg(_tmpErrorMsg);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the work_dir of every job with status below 200 and control other than 2; a NULL
   * work_dir is added as a null entry, not skipped.
   */
  @Override
  public List<String> getUnfinishedWorkDirs() {
    // Uses the same filter as the unfinished-package Flow but without its ordering, so the order
    // is whatever SQLite returns.
    final String _sql = "select work_dir from TB_JOB where status < 200 and control != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets the trace of the package's job and returns the number of rows changed, 0 when no job has
   * that package name.
   */
  @Override
  public int updateTrace(final String pkgName, final String traceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTrace.acquire();
    int _argIndex = 1;
    // A null trace id is stored as SQL NULL, clearing the column instead of leaving it unchanged.
    if (traceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, traceId);
    }
    _argIndex = 2;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTrace.release(_stmt);
    }
  }

  // This DAO uses no type converters.
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList returns an immutable list, so callers cannot add converters to the
    // result.
    return Collections.emptyList();
  }
}
