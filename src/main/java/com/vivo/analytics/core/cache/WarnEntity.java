/*
 * Represents one row of the warn_params table as a pooled, reusable object. obtain takes an
 * instance from a shared pool, recycle hands it back, and reset clears every field.
 * toContentValues and readFromCursor map the fields to and from the columns named in
 * ExtraDbHelper.Columns.
 */
package com.vivo.analytics.core.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.analytics.core.util.ObjectPool;
import com.vivo.analytics.db.DbEntity;
import com.vivo.analytics.db.RowEntity;

public class WarnEntity extends ObjectPool.PoolItem<WarnEntity> implements DbEntity, RowEntity, ExtraDbHelper.Columns {
    public int rowId;

    public String appId;
    public String eventId;
    public String params;

    public static final ObjectPool<WarnEntity> POOL = new ObjectPool<>(4, "WarnEntity", new ObjectPool.PoolFactory() {
        @Override
        public WarnEntity create() {
            return new WarnEntity();
        }
    });

    public static WarnEntity obtain() {
        return POOL.acquire();
    }

    public void recycle() {
        POOL.release(this);
    }

    public static void clearPool() {
        POOL.clear();
    }

    public static void recycleById(int entityId) {
        POOL.onTrimMemory(entityId);
    }

    @Override
    public void setId(int id) {
        rowId = id;
    }

    @Override
    public int getId() {
        return rowId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        // A null values creates a new ContentValues; otherwise the caller's instance is filled and
        // returned. _id is not written, so on insert the table's AUTOINCREMENT picks the row id.
        if (values == null) {
            values = new ContentValues();
        }
        values.put(appIdColumn, getAppId());
        values.put(eventIdColumn, getEventId());
        values.put(paramsColumn, getParams());
        return values;
    }

    @Override
    public boolean readFromCursor(Cursor cursor) {
        // A null or closed cursor yields false and leaves the fields as they were; otherwise the
        // current row is read by column name and true is returned.
        if (cursor == null || cursor.isClosed()) {
            return false;
        }

        int rowId = cursor.getInt(cursor.getColumnIndex(idColumn));
        setId(rowId);

        String appId = cursor.getString(cursor.getColumnIndex(appIdColumn));
        setAppId(appId);

        String eventId = cursor.getString(cursor.getColumnIndex(eventIdColumn));
        setEventId(eventId);

        String warnParams = cursor.getString(cursor.getColumnIndex(paramsColumn));
        setParams(warnParams);

        return true;
    }

    @Override
    public void reset() {
        // Sets rowId to -1 and the three text fields to null, so a reused instance carries nothing
        // over from its previous row.
        rowId = -1;
        appId = null;
        eventId = null;
        params = null;
    }

    @Override
    public String toString() {
        return "WarnEntity:[id:" + getId() + "][appId:" + getAppId() + "][eventId:" + getEventId() + "][warnParams:" + getParams() + "]";
    }
}
