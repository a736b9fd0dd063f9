/*
 * Builds the batch for one immediate upload from the event list it is given. When the app info has
 * merging on, every entry that the cache stats give from popAll is added to the same batch.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.cache.UploadBatch;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.List;

/** Makes the upload batch: the immediate events, plus earlier failed ones when merging is on. */
public class ImmMergeTask extends BaseTask<List<Event>, UploadBatch> {
    public ImmMergeTask(ObjectPool<BaseTask<List<Event>, UploadBatch>> scheduler) {
        super(scheduler, "v-imm-merge");
    }

    @Override
    public UploadBatch execute(List<Event> events) {
        UploadBatch batch = new UploadBatch();
        batch.setEvents(events);
        // popAll is only called when merging is on, so with merging off the failed entries stay
        // where they are.
        if (eventManager.getAppInfo().isImdMergeEnabled()) {
            List<EventEntity> failed = eventManager.getCacheStats().popAll();
            batch.setEntities(failed);
        }
        return batch;
    }
}
