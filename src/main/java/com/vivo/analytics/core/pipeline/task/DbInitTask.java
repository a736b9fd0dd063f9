package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.util.ObjectPool;

/**
 * Readies an appId's event table before a task reads or writes it. Runs in the caller's thread.
 */
public class DbInitTask extends BaseTask<Object, Object> {
    public DbInitTask(ObjectPool<BaseTask<Object, Object>> scheduler) {
        super(scheduler, "v-db-init");
    }

    public void setParam(Object param) {
        this.params = param;
    }

    public void start() {
        // Runs at once on the caller's thread, not through a scheduler.
        run();
    }

    @Override
    public Object execute(Object param) {
        // The result is not read. The call is made so the appId's table is ready.
        eventManager.getStorage().contains(appId);
        // The input goes on unchanged to the next task.
        return param;
    }
}
