/*
 * Maps one stored event row to and from SQLite and returns it to a shared pool for reuse.
 * toContentValues produces the values for an insert, and readFromCursor fills the fields back from
 * a query row. The generated row id comes back through setId. reset returns every field to its
 * initial value, so an object taken from the pool carries nothing from its last use. The column
 * names are shared by CREATE_TABLE_SQL, toContentValues and readFromCursor, so a column added to
 * one must be added to all three.
 */
package com.vivo.analytics.core.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.analytics.core.util.ObjectPool;
import com.vivo.analytics.db.DbEntity;
import com.vivo.analytics.db.RowEntity;

/**
 * One row of an event table: an event's json (dataType 1) or the common params of the events
 * stored after it (dataType 2, their parent). Content may be encrypted: ptInfo holds the
 * protocol type and the key index (0 = plain).
 */
public class EventEntity extends ObjectPool.PoolItem<EventEntity> implements DbEntity, RowEntity {
    public static final String ID = "_id";
    public static final String DATA_TYPE = "data_type";
    public static final String PARENT_ID = "parent_id";
    public static final String CREATED_AT = "created_at";
    public static final String EVENT_ID = "event_id";
    public static final String CONTENT = "content";
    public static final String CONTENT_LENGTH = "content_length";
    public static final String SAVE_TYPE = "save_type";
    public static final String ORIGIN_TYPE = "origin_type";
    public static final String IDENTIFIERS = "identifiers";
    public static final String PT_TYPE = "pt_type";
    public static final String PT_INDEX = "pt_index";

    /**
     * %s takes the table name through String.format, so one definition serves several tables; _id
     * is autoincremented, and parent_id defaults to -1 when an insert omits it.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DATA_TYPE + " INTEGER, " + PARENT_ID + " INTEGER DEFAULT -1, " + CREATED_AT + " INTEGER, "
            + EVENT_ID + " TEXT, " + CONTENT + " TEXT, " + CONTENT_LENGTH + " INTEGER, " + SAVE_TYPE + " INTEGER, "
            + ORIGIN_TYPE + " INTEGER, " + IDENTIFIERS + " INTEGER, " + PT_TYPE + " INTEGER, " + PT_INDEX + " INTEGER)";

    /**
     * Shared by every caller; an object given to recycle may be handed out again by obtain, so it
     * must not be used after recycle.
     */
    public static final ObjectPool<EventEntity> POOL = new ObjectPool<>(16, "EventEntity", new ObjectPool.PoolFactory<EventEntity>() {
        @Override
        public EventEntity create() {
            return new EventEntity();
        }
    });

    /**
     * -1 means the row has not been stored yet; parentId uses the same -1 as the column default.
     */
    public int id = -1;
    public int dataType;
    public int parentId = -1;
    public long createTime;
    public String eventId;
    public String content;
    public int contentLength;
    public int saveType;
    public int originType;
    public int identifiers;
    public int ptType;
    public int ptIndex;

    public static EventEntity obtain() {
        return POOL.acquire();
    }

    public static void trimPool(int level) {
        POOL.onTrimMemory(level);
    }

    public static void clearPool() {
        POOL.clear();
    }

    @Override
    public void recycle() {
        POOL.release(this);
    }

    /**
     * Called after an insert with the id SQLite generated, so that later deletes by _id find this
     * row.
     */
    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public int getSaveType() {
        return saveType;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    public int getOriginType() {
        return originType;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public int getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(int identifiers) {
        this.identifiers = identifiers;
    }

    public void setPtInfo(int ptType, int ptIndex) {
        this.ptType = ptType;
        this.ptIndex = ptIndex;
    }

    public int getPtType() {
        return ptType;
    }

    public int getPtIndex() {
        return ptIndex;
    }

    /** The protocol as one value: type and key index. */
    public String getProtocol() {
        // For example, ptType 1 and ptIndex 3 give "1:3".
        return ptType + ":" + ptIndex;
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        if (values == null) {
            values = new ContentValues();
        }
        values.put(DATA_TYPE, dataType);
        values.put(PARENT_ID, parentId);
        values.put(CREATED_AT, createTime);
        values.put(EVENT_ID, eventId);
        values.put(CONTENT, content);
        values.put(CONTENT_LENGTH, contentLength);
        values.put(SAVE_TYPE, saveType);
        values.put(ORIGIN_TYPE, originType);
        values.put(IDENTIFIERS, identifiers);
        values.put(PT_TYPE, ptType);
        values.put(PT_INDEX, ptIndex);
        return values;
    }

    @Override
    public boolean readFromCursor(Cursor cursor) {
        // A null or closed cursor yields false, and the caller recycles the object instead of
        // keeping it.
        if (cursor == null || cursor.isClosed()) {
            return false;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
        // query feeding this method has to select every column, for example with SELECT *.
        id = cursor.getInt(cursor.getColumnIndexOrThrow(ID));
        dataType = cursor.getInt(cursor.getColumnIndexOrThrow(DATA_TYPE));
        parentId = cursor.getInt(cursor.getColumnIndexOrThrow(PARENT_ID));
        createTime = cursor.getLong(cursor.getColumnIndexOrThrow(CREATED_AT));
        eventId = cursor.getString(cursor.getColumnIndexOrThrow(EVENT_ID));
        content = cursor.getString(cursor.getColumnIndexOrThrow(CONTENT));
        contentLength = cursor.getInt(cursor.getColumnIndexOrThrow(CONTENT_LENGTH));
        saveType = cursor.getInt(cursor.getColumnIndexOrThrow(SAVE_TYPE));
        originType = cursor.getInt(cursor.getColumnIndexOrThrow(ORIGIN_TYPE));
        identifiers = cursor.getInt(cursor.getColumnIndexOrThrow(IDENTIFIERS));
        ptType = cursor.getInt(cursor.getColumnIndexOrThrow(PT_TYPE));
        ptIndex = cursor.getInt(cursor.getColumnIndexOrThrow(PT_INDEX));
        return true;
    }

    @Override
    public void reset() {
        // The values match the field initializers, so a pooled object looks like a new one; id and
        // parentId go back to -1, not 0.
        id = -1;
        dataType = 0;
        parentId = -1;
        createTime = 0;
        eventId = null;
        content = null;
        contentLength = 0;
        saveType = 0;
        originType = 0;
        identifiers = 0;
        ptType = 0;
        ptIndex = 0;
    }

    @Override
    public String toString() {
        // Leaves content out of the text.
        return "EventEntity:[id:" + id + "][type:" + dataType + "][parent:" + parentId + "][eventId:" + eventId + "]";
    }
}
