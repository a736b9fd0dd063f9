/*
 * Declares the annotated inserts, queries and deletes on the warn_params table, with the table
 * name fixed from ExtraDbHelper.Columns rather than passed per call. Rows are looked up by event
 * id alone or by app id and event id together, oldest _id first and capped by limit. Deletes use
 * the same keys.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.db.DbResult;
import com.vivo.analytics.db.annotation.Arg;
import com.vivo.analytics.db.annotation.Delete;
import com.vivo.analytics.db.annotation.Insert;
import com.vivo.analytics.db.annotation.Limit;
import com.vivo.analytics.db.annotation.Query;

import java.util.List;

public interface WarnParamDao {

    @Insert(table = ExtraDbHelper.Columns.tableName)
    DbResult<Integer> insert(WarnEntity entity);

    @Insert(table = ExtraDbHelper.Columns.tableName)
    DbResult<Integer> insertAll(List<WarnEntity> entities);

    @Query(sql = "SELECT * FROM " + ExtraDbHelper.Columns.tableName
            + " WHERE " + ExtraDbHelper.Columns.eventIdColumn + " = ?"
            + " ORDER BY " + ExtraDbHelper.Columns.idColumn + " ASC")
    DbResult<List<WarnEntity>> queryByEventId(@Arg String eventId, @Limit int limit);

    @Query(sql = "SELECT * FROM " + ExtraDbHelper.Columns.tableName
            + " WHERE " + ExtraDbHelper.Columns.appIdColumn + " = ?" + " AND " + ExtraDbHelper.Columns.eventIdColumn + " = ?"
            + " ORDER BY " + ExtraDbHelper.Columns.idColumn + " ASC")
    DbResult<List<WarnEntity>> queryByAppAndEvent(@Arg String appId, @Arg String eventId, @Limit int limit);

    /**
     * Removes the event's rows across all app ids, whereas deleteByAppAndEvent limits the removal
     * to one app.
     */
    @Delete(table = ExtraDbHelper.Columns.tableName, where = ExtraDbHelper.Columns.eventIdColumn + " = ?")
    DbResult<Integer> deleteByEventId(@Arg String eventId);

    @Delete(table = ExtraDbHelper.Columns.tableName, where = ExtraDbHelper.Columns.appIdColumn + " = ?" + " AND " + ExtraDbHelper.Columns.eventIdColumn + " = ?")
    DbResult<Integer> deleteByAppAndEvent(@Arg String appId, @Arg String eventId);
}
