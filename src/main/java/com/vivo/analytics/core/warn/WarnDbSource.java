/*
 * Base for warning sources that store themselves as one WarnEntity row through a WarnEmitter and
 * later read back their table's rows as events. commit2 hands the source to the emitter's queue,
 * which calls toEntity when it writes. buildDescription queries the rows whose event ID is
 * tableName, lets the subclass turn them into events and can delete them.
 */
package com.vivo.analytics.core.warn;

import com.vivo.analytics.core.cache.WarnEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.DataLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class WarnDbSource implements WarnSource {
    public static final String TAG = "DBWarn";
    public final boolean cacheable;
    public final WarnEmitter emitter;
    public final String tableName;
    public final String type;

    public abstract String getEntityName();

    public abstract List<Event> toEvents(List<WarnEntity> list);

    public WarnDbSource(WarnEmitter emitter, boolean cacheable, String type, String tableName) {
        this.emitter = emitter;
        this.cacheable = cacheable;
        this.type = type;
        this.tableName = tableName;
    }

    @Override
    public final boolean commit2() {
        return this.emitter.enqueue(this);
    }

    public boolean isCacheable() {
        return this.cacheable;
    }

    /**
     * Maps type to the app ID, tableName to the event ID and the subclass's entity name to params;
     * queries later match on tableName.
     */
    public final WarnEntity toEntity() {
        WarnEntity warnEntity = WarnEntity.obtain();
        warnEntity.setAppId(this.type);
        warnEntity.setEventId(this.tableName);
        warnEntity.setParams(getEntityName());
        return warnEntity;
    }

    @Override
    public List<Event> buildDescription(boolean removeEntry) {
        List<WarnEntity> collection = this.emitter.queryEntries(this.tableName);
        List<Event> events = null;
        if (collection.size() > 0) {
            events = toEvents(collection);
            if (removeEntry) {
                // A count mismatch is only logged; it can happen when the table holds more rows
                // than QUERY_LIMIT, because the query is capped and the delete is not.
                if (this.emitter.deleteEntries(this.tableName) != collection.size() && DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "post() & query entity & delete entity failed!!");
                }
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    ((WarnEntity) it.next()).recycle();
                }
            }
        }
        // Callers always get a list: empty when no rows were found.
        if (events == null) {
            return Collections.emptyList();
        }
        return events;
    }
}
