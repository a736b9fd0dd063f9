/*
 * Declares storage operations on event records addressed by table name: saving single entities,
 * groups or entities with config options, loading a group up to a limit count, deleting by table,
 * item, group or list, counting, replacing a list and a contains check.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.core.config.ConfigImpl;

import java.util.List;

public interface CacheStore {

    int save(String tableName, EventEntity entity);

    int saveWithOptions(String tableName, EventEntity newEntity, ConfigImpl config);

    int saveGroup(String tableName, CacheGroup group);

    CacheGroup loadGroup(String tableName, int limitCount);

    int delete(String tableName);

    int deleteItem(String tableName, EventEntity entity);

    int deleteGroup(String tableName, CacheGroup groupData);

    int deleteList(String tableName, List<EventEntity> entities);

    int count(String tableName);

    List<EventEntity> replaceList(String replaceTableName, List<EventEntity> items);

    boolean contains(String tableName);
}
