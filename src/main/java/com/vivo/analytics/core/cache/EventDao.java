/*
 * Declares the database operations on the event table as annotated methods. The SQL lives in the
 * annotations, and the table name is supplied at each call through the @TableName argument. Rows
 * carry a data_type of 1 or 2, an _id used for ordering and a parent_id. Queries return rows in
 * _id order. Deletes cover single rows, lists, id ranges, expiry by created_at, and cleanup of
 * rows whose type or parent is not valid. Each call returns a DbResult wrapping the rows or the
 * affected count.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.db.DbResult;
import com.vivo.analytics.db.annotation.Arg;
import com.vivo.analytics.db.annotation.Delete;
import com.vivo.analytics.db.annotation.Insert;
import com.vivo.analytics.db.annotation.LastError;
import com.vivo.analytics.db.annotation.Limit;
import com.vivo.analytics.db.annotation.Query;
import com.vivo.analytics.db.annotation.TableName;

import java.util.List;

public interface EventDao {

    @Insert(table = "event")
    DbResult<EventEntity> insert(@TableName String tableName, EventEntity entity);

    @Insert(table = "event")
    DbResult<List<EventEntity>> insertAll(@TableName String tableName, List<EventEntity> entities);

    /**
     * 查询id不小于minId的type2事件
     *
     * @param limit 查询条数
     */
    @Query(sql = "SELECT * FROM event WHERE data_type = 2 AND _id >= ? ORDER BY _id ASC")
    DbResult<List<EventEntity>> queryFromIdByType(@TableName String tableName, @Arg int minId, @Limit int limit);

    /**
     * 查询最早时间的type1事件
     *
     * @param limit 查询条数
     */
    @Query(sql = "SELECT * FROM event WHERE data_type = 1 ORDER BY _id ASC")
    DbResult<List<EventEntity>> queryByType(@TableName String tableName, @Limit int limit);

    /**
     * 查询id区间内的type1事件
     *
     * @param minId 查询最小id
     * @param maxId 查询最大id
     * @param limit 查询条数
     */
    @Query(sql = "SELECT * FROM event WHERE data_type = 1 AND _id > ?  AND _id < ?  ORDER BY _id ASC")
    DbResult<List<EventEntity>> queryRangeByType(@TableName String tableName, @Arg int minId, @Arg int maxId, @Limit int limit);

    /**
     * Reads the single oldest row of any type; together with queryLatest it gives the _id span of
     * the whole table.
     */
    @Query(sql = "SELECT * FROM event ORDER BY _id ASC LIMIT 1")
    DbResult<EventEntity> queryFirst(@TableName String tableName);

    @Query(sql = "SELECT * FROM event ORDER BY _id DESC LIMIT 1")
    DbResult<EventEntity> queryLatest(@TableName String tableName);

    /**
     * Returns type 1 rows with the given parent_id and an _id strictly after minId, oldest first,
     * capped at count; passing the last _id seen as minId pages through the children.
     */
    @Query(sql = "SELECT * FROM event WHERE data_type = 1 AND parent_id = ?  AND _id > ? ORDER BY _id ASC")
    DbResult<List<EventEntity>> queryChildren(@TableName String tableName, @Arg int parentId, @Arg int minId, @Limit int count);

    @LastError
    DbResult<Throwable> queryError(@TableName String tableName);

    /**
     * Counts only type 1 rows, whereas countAll counts every row whatever its type.
     */
    @Query(sql = "SELECT COUNT(*) FROM event WHERE data_type = 1")
    DbResult<Integer> countUploadable(@TableName String tableName);

    @Query(sql = "SELECT COUNT(*) FROM event")
    DbResult<Integer> countAll(@TableName String tableName);

    @Deprecated
    @Delete(table = "event", where = "(SELECT COUNT(*) FROM event) >= ?")
    DbResult<Integer> deleteOverflow(@TableName String tableName, @Arg int waterMark);

    /**
     * Removes every row whose data_type is neither 1 nor 2, such as a row of type 0 or 3.
     */
    @Delete(table = "event", where = "data_type NOT IN ( 2, 1)")
    DbResult<Integer> deleteInvalidTypes(@TableName String tableName);

    /**
     * A parent_id of -1 is kept; any other parent_id that matches no _id in the table marks the
     * row as orphaned and removes it.
     */
    @Delete(table = "event", where = "parent_id NOT IN ( SELECT _id FROM event ) AND parent_id != -1")
    DbResult<Integer> deleteOrphans(@TableName String tableName);

    @Delete(table = "event", keyColumn = "_id")
    DbResult<Integer> delete(@TableName String tableName, EventEntity entity);

    @Delete(table = "event", keyColumn = "_id")
    DbResult<Integer> deleteAll(@TableName String tableName, List<EventEntity> entities);

    /**
     * Both bounds are inclusive and only type 1 rows go: minId 10 and maxId 20 deletes type 1 rows
     * 10 through 20, while queryRangeByType with the same bounds returns only 11 through 19.
     */
    @Delete(table = "event", where = "data_type = 1 AND _id >= ? AND _id <= ?")
    DbResult<Integer> deleteRange(@TableName String tableName, @Arg int minId, @Arg int maxId);

    /**
     * Deletes every row of any type older than the first type 2 row; with no type 2 row the
     * subquery yields NULL, the comparison is never true and nothing is deleted.
     */
    @Delete(table = "event", where = "_id < (SELECT _id FROM event WHERE data_type = 2 ORDER BY _id ASC LIMIT 1)")
    DbResult<Integer> deleteBeforeType2(@TableName String tableName);

    @Delete(table = "event", where = "_id = ?")
    DbResult<Integer> deleteById(@TableName String tableName, @Arg int id);

    /**
     * The cutoff is inclusive, so a row whose created_at equals minTime is deleted too.
     */
    @Delete(table = "event", where = "created_at <= ?")
    DbResult<Integer> deleteExpired(@TableName String tableName, @Arg long minTime);

    /**
     * Has no where clause, so every row of the given table is removed.
     */
    @Delete(table = "event")
    DbResult<Integer> clearAll(@TableName String tableName);
}
