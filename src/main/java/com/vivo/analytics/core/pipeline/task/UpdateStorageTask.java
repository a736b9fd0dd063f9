/*
 * Applies one cache group to storage: when shouldDelete() is true the group is deleted, and
 * otherwise it is saved, using the eventManager and appId this task inherits. Only a delete with a
 * positive result is reported to counter with that count; failed calls are only logged. Every
 * non-null group decrements the host's sending count once, and NO_RESULT is returned in all cases.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.cache.CacheGroup;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.util.ObjectPool;

public class UpdateStorageTask extends BaseTask<CacheGroup, Object> {

    public static final String NAME = "UpdateStorageTask";

    public static final Object NO_RESULT = new Object();

    public UpdateStorageTask(ObjectPool<BaseTask<CacheGroup, Object>> pool) {
        super(pool, "v-update");
    }

    @Override
    public Object execute(CacheGroup cacheGroup) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(NAME, "apply:" + (cacheGroup != null ? cacheGroup.id : "@null"));
        }
        if (cacheGroup != null) {
            String op = "delete";
            boolean delete = false;
            int res = 0;
            if (cacheGroup.shouldDelete()) {
                delete = true;
                res = eventManager.getStorage().deleteGroup(appId, cacheGroup);
            } else {
                op = "update";
                res = eventManager.getStorage().saveGroup(appId, cacheGroup);
            }
            if (res > 0) {
                if (delete) {
                    counter.editorFor(res).commit2();
                }
            } else {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(NAME, op + " data failed!! ");
                }
            }
            // The decrement runs whether the storage call worked or not; a null group skips it.
            int count = eventManager.getSendingCount().decrementAndGet();
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(NAME, "delay upload finished ,Decrement one sending delay , current : " + count);
            }
        }
        return NO_RESULT;
    }
}
