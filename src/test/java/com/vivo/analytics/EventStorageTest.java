/*
 * Checks EventDao against a Robolectric SQLite database holding two tables built from the same
 * CREATE_TABLE_SQL template. One table gets four rows: three of data type 1 and one of type 2. The
 * test then checks per-table counts, a type-filtered query with a limit, the uploadable count, and
 * deletion of the queried rows. Each DAO call returns an object whose result is read with get().
 */
package com.vivo.analytics;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.common.Recycler;
import com.vivo.analytics.common.RequestManager;
import com.vivo.analytics.core.cache.EventDao;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.db.BaseDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The annotation DAO layer the event storage rests on, through the SDK's own EventDao. */
@RunWith(RobolectricTestRunner.class)
public class EventStorageTest {

    /**
     * Builds an entity through EventEntity.obtain with "{}" content and the current time, so only
     * the event id and data type differ between rows.
     */
    private static EventEntity entity(String eventId, int dataType) {
        EventEntity entity = EventEntity.obtain();
        entity.setEventId(eventId);
        entity.setDataType(dataType);
        entity.setContent("{}");
        entity.setCreateTime(System.currentTimeMillis());
        return entity;
    }

    @Test
    public void daoUsesTheGivenTableLimitsQueriesAndDeletesByKey() {
        Application app = RuntimeEnvironment.getApplication();
        // This helper uses its own database file and creates both tables on first open, so a write
        // to one table can be checked against the other staying empty.
        BaseDbHelper helper = new BaseDbHelper(app, "dao-test.db", 1, false) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                execSql(db, String.format(EventEntity.CREATE_TABLE_SQL, "event_a"));
                execSql(db, String.format(EventEntity.CREATE_TABLE_SQL, "event_b"));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // The DAO comes from a RequestManager with the default config and is given
        // EventEntity::obtain as its Recycler.Factory.
        EventDao dao = new RequestManager.Builder(app).setAppId("a").useDefaultConfig().build()
                .create(EventDao.class, helper, (Recycler.Factory) EventEntity::obtain);

        List<EventEntity> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add(entity("e" + i, 1));
        }
        rows.add(entity("common", 2));
        assertEquals(4, dao.insertAll("event_a", rows).get().size());
        // event_b stays at zero rows after the insert into event_a, which shows the table argument
        // is honored.
        assertEquals(0, (int) dao.countAll("event_b").get());

        // data_type 1 only, in id order, at most the limit
        List<EventEntity> uploadable = dao.queryByType("event_a", 2).get();
        // Of the three type-1 rows, limit 2 keeps e0 and e1, and "common" (type 2) is left out;
        // countUploadable then counts all three type-1 rows.
        assertEquals(2, uploadable.size());
        assertEquals("e0", uploadable.get(0).getEventId());
        assertEquals(3, (int) dao.countUploadable("event_a").get());

        // Deleting the two queried rows leaves e2 and "common", so the next type-1 query, even
        // with limit 10, starts at e2.
        assertEquals(2, (int) dao.deleteAll("event_a", uploadable).get());
        assertEquals(2, (int) dao.countAll("event_a").get());
        assertEquals("e2", dao.queryByType("event_a", 10).get().get(0).getEventId());
    }
}
