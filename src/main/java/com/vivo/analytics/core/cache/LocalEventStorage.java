/*
 * Keeps one event type's rows in its own SQLite database, with one table per appId. Each public
 * method first maps the appId to its table name through table(). That call creates the table the
 * first time this instance sees the name. The method then runs one or more EventDao calls and
 * turns their DbResult into a number, where -1 stands for a result that holds null. The tables set
 * is shared by all callers and is concurrent, so two threads asking for the same new appId add the
 * name only once.
 */
package com.vivo.analytics.core.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.common.Recycler;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.util.CacheConstants;
import com.vivo.analytics.db.BaseDbHelper;
import com.vivo.analytics.db.DbResult;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The events of one event type in SQLite, one table per appId (the "tableName" its callers pass
 * is the appId), read and written through {@link EventDao}.
 */
public final class LocalEventStorage implements CacheStore {
    public static final int DB_VERSION = 1;

    private final EventDbHelper helper;
    private final EventDao dao;
    /**
     * Names of the tables this instance has already created, so each create statement is sent once
     * per name for the life of the instance.
     */
    private final Set<String> tables = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public LocalEventStorage(Context context, AnalyticsCore core, int eventType) {
        // The database name is derived from "vd-" and the event type's name, so each event type
        // gets its own database.
        helper = new EventDbHelper(context, core.getNetworkManager().getDatabaseName("vd-" + CacheConstants.getTypeName(eventType)));
        // The DAO makes the rows it reads through this factory, so they come from
        // EventEntity.obtain() and can be given back with recycle(), as saveWithOptions does.
        dao = core.getRequestManager().create(EventDao.class, helper, new Recycler.Factory() {
            @Override
            public Recycler create() {
                return EventEntity.obtain();
            }
        });
    }

    /** The table of an appId: letters, digits and '_' of the appId after "event_". */
    private String table(String appId) {
        // Any character other than a letter, digit or '_' becomes '_'. For appId "com.app-1" the
        // table is "event_com_app_1", and a null appId gives "event_null".
        String name = "event_" + String.valueOf(appId).replaceAll("[^A-Za-z0-9_]", "_");
        // add() is true only the first time a name is seen, so the create statement runs once per
        // name.
        if (tables.add(name)) {
            helper.execSql(helper.getWritableDatabase(), String.format(EventEntity.CREATE_TABLE_SQL, name));
        }
        return name;
    }

    private static int value(DbResult<Integer> result) {
        Integer value = result.get();
        // -1 when the DAO gave back no value.
        return value != null ? value : -1;
    }

    @Override
    public int save(String appId, EventEntity entity) {
        // 1 when the insert gave back a value, else 0.
        return dao.insert(table(appId), entity).get() != null ? 1 : 0;
    }

    /** Saves the entity, first dropping the oldest rows when the table is at the config's maximum. */
    @Override
    public int saveWithOptions(String appId, EventEntity entity, ConfigImpl config) {
        String table = table(appId);
        // A failed count reads as -1, so it stays below any non-negative maximum and the insert
        // goes ahead without a delete. Only one row is dropped per call: with a maximum of 1000
        // and 1000 rows, one row is deleted and the new one inserted, leaving 1000.
        if (value(dao.countAll(table)) >= config.getMaxSize()) {
            EventEntity first = dao.queryFirst(table).get();
            if (first != null) {
                dao.deleteById(table, first.getId());
                // The row came through the Recycler factory, so it goes back to EventEntity's pool
                // once its id has been used.
                first.recycle();
            }
        }
        return save(appId, entity);
    }

    /** The group's rows are already stored: it stays as it is, for a later upload. */
    @Override
    public int saveGroup(String appId, CacheGroup group) {
        return group.entities.size();
    }

    @Override
    public CacheGroup loadGroup(String appId, int limitCount) {
        List<EventEntity> rows = dao.queryByType(table(appId), limitCount).get();
        CacheGroup group = CacheGroup.obtain();
        if (rows != null) {
            group.entities.addAll(rows);
            if (!rows.isEmpty()) {
                // The group is keyed by the id of its first row. With no rows, the id stays as
                // CacheGroup.obtain() left it.
                group.id = rows.get(0).getId();
            }
        }
        return group;
    }

    @Override
    public int delete(String appId) {
        return value(dao.clearAll(table(appId)));
    }

    @Override
    public int deleteItem(String appId, EventEntity entity) {
        return value(dao.delete(table(appId), entity));
    }

    @Override
    public int deleteGroup(String appId, CacheGroup group) {
        return deleteList(appId, group.entities);
    }

    @Override
    public int deleteList(String appId, List<EventEntity> entities) {
        // Returns 0 without touching the database, so the appId's table is not created here.
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        return value(dao.deleteAll(table(appId), entities));
    }

    @Override
    public int count(String appId) {
        return value(dao.countAll(table(appId)));
    }

    /** Inserts the items; gives back those that were written (with their row ids). */
    @Override
    public List<EventEntity> replaceList(String appId, List<EventEntity> items) {
        return dao.insertAll(table(appId), items).get();
    }

    @Override
    public boolean contains(String appId) {
        // table() never gives back null, so this is true for any appId, and it creates the table
        // as a side effect.
        return table(appId) != null;
    }

    /**
     * onCreate and onUpgrade do nothing because table() creates each appId's table on demand
     * rather than when the database opens.
     */
    private static final class EventDbHelper extends BaseDbHelper {
        EventDbHelper(Context context, String name) {
            super(context, name, DB_VERSION, false);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
