/*
 * Keeps one object pool per pipeline task type and hands out tasks from them ready to run. Every
 * pool is built with the size arguments 1 and POOL_SIZE, a name, and a factory that creates the
 * task around a reference to that same pool. Each obtain method acquires from its pool, casts to
 * the concrete class, sets this manager as listener and writes only the per-use fields it names;
 * other fields are not touched here. setLevel passes a memory-trim level to all fourteen pools,
 * and releaseAll clears them all.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.cache.CacheGroup;
import com.vivo.analytics.core.cache.UploadBatch;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.dispatch2.DataHost;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.List;

public final class TaskManager {

    /**
     * The second size argument given to every pool below.
     */
    public static final int POOL_SIZE = 3;

    /**
     * The factory can name the field it initializes because the reference sits inside the
     * anonymous class and is read only when create() runs, after the field has been assigned; the
     * same holds for every pool below.
     */
    public final ObjectPool<BaseTask<Object, Object>> dbInitTaskPool = new ObjectPool<>(1, POOL_SIZE, "DBInitTask", new ObjectPool.PoolFactory<BaseTask<Object, Object>>() {
        @Override
        public BaseTask<Object, Object> create() {
            return new DbInitTask(dbInitTaskPool);
        }
    });

    /**
     * The two type arguments are a task's input and its execute() result: here a CacheGroup goes
     * in and a CacheGroup comes out.
     */
    public final ObjectPool<BaseTask<CacheGroup, CacheGroup>> delayUploadTaskPool = new ObjectPool<>(1, POOL_SIZE, "DelayUploadTask", new ObjectPool.PoolFactory<BaseTask<CacheGroup, CacheGroup>>() {
        @Override
        public BaseTask<CacheGroup, CacheGroup> create() {
            return new DelayUploadTask(delayUploadTaskPool);
        }
    });

    /**
     * Named through UpdateStorageTask.NAME rather than a literal, unlike the other pools.
     */
    public final ObjectPool<BaseTask<CacheGroup, Object>> updateStorageTaskPool = new ObjectPool<>(1, POOL_SIZE, UpdateStorageTask.NAME, new ObjectPool.PoolFactory<BaseTask<CacheGroup, Object>>() {
        @Override
        public BaseTask<CacheGroup, Object> create() {
            return new UpdateStorageTask(updateStorageTaskPool);
        }
    });

    /**
     * The immediate-path types line up: this pool yields List<Event>, immMergeTaskPool turns a
     * list into an UploadBatch, immUploadTaskPool returns an UploadBatch, and
     * immResultHandleTaskPool maps a batch back to List<Event>.
     */
    public final ObjectPool<BaseTask<String, List<Event>>> immEventPopTaskPool = new ObjectPool<>(1, POOL_SIZE, "ImmEventPopTask", new ObjectPool.PoolFactory<BaseTask<String, List<Event>>>() {
        @Override
        public BaseTask<String, List<Event>> create() {
            return new ImmEventPopTask(immEventPopTaskPool);
        }
    });

    public final ObjectPool<BaseTask<List<Event>, UploadBatch>> immMergeTaskPool = new ObjectPool<>(1, POOL_SIZE, "ImmMergeTask", new ObjectPool.PoolFactory<BaseTask<List<Event>, UploadBatch>>() {
        @Override
        public BaseTask<List<Event>, UploadBatch> create() {
            return new ImmMergeTask(immMergeTaskPool);
        }
    });

    /**
     * Event init and forbid-check tasks both take and return List<Event>, so either output fits
     * the other's input; filter tasks take the same list but return a plain Object.
     */
    public final ObjectPool<BaseTask<List<Event>, List<Event>>> eventInitTaskPool = new ObjectPool<>(1, POOL_SIZE, "EventInitTask", new ObjectPool.PoolFactory<BaseTask<List<Event>, List<Event>>>() {
        @Override
        public BaseTask<List<Event>, List<Event>> create() {
            return new EventInitTask(eventInitTaskPool);
        }
    });

    public final ObjectPool<BaseTask<List<Event>, List<Event>>> checkForbidTaskPool = new ObjectPool<>(1, POOL_SIZE, "CheckForbidTask", new ObjectPool.PoolFactory<BaseTask<List<Event>, List<Event>>>() {
        @Override
        public BaseTask<List<Event>, List<Event>> create() {
            return new CheckForbidTask(checkForbidTaskPool);
        }
    });

    public final ObjectPool<BaseTask<List<Event>, Object>> filterTaskPool = new ObjectPool<>(1, POOL_SIZE, "FilterTask", new ObjectPool.PoolFactory<BaseTask<List<Event>, Object>>() {
        @Override
        public BaseTask<List<Event>, Object> create() {
            return new FilterTask(filterTaskPool);
        }
    });

    /**
     * Storage tasks return an Integer, the same type that delay event pop tasks take as input.
     */
    public final ObjectPool<BaseTask<List<Event>, Integer>> storageTaskPool = new ObjectPool<>(1, POOL_SIZE, "StorageTask", new ObjectPool.PoolFactory<BaseTask<List<Event>, Integer>>() {
        @Override
        public BaseTask<List<Event>, Integer> create() {
            return new StorageTask(storageTaskPool);
        }
    });

    public final ObjectPool<BaseTask<Integer, List<Event>>> delayEventPopTaskPool = new ObjectPool<>(1, POOL_SIZE, "DelayEventPopTask", new ObjectPool.PoolFactory<BaseTask<Integer, List<Event>>>() {
        @Override
        public BaseTask<Integer, List<Event>> create() {
            return new DelayEventPopTask(delayEventPopTaskPool);
        }
    });

    public final ObjectPool<BaseTask<UploadBatch, List<Event>>> immResultHandleTaskPool = new ObjectPool<>(1, POOL_SIZE, "ImmResultHandleTask", new ObjectPool.PoolFactory<BaseTask<UploadBatch, List<Event>>>() {
        @Override
        public BaseTask<UploadBatch, List<Event>> create() {
            return new ImmResultHandleTask(immResultHandleTaskPool);
        }
    });

    public final ObjectPool<BaseTask<String, List<Event>>> popAllCacheTaskPool = new ObjectPool<>(1, POOL_SIZE, "PopAllCacheTask", new ObjectPool.PoolFactory<BaseTask<String, List<Event>>>() {
        @Override
        public BaseTask<String, List<Event>> create() {
            return new PopAllTask(popAllCacheTaskPool);
        }
    });

    /**
     * Query tasks turn an Integer into a CacheGroup, the input type of delay upload and update
     * storage tasks.
     */
    public final ObjectPool<BaseTask<Integer, CacheGroup>> queryTaskPool = new ObjectPool<>(1, POOL_SIZE, "QueryTask", new ObjectPool.PoolFactory<BaseTask<Integer, CacheGroup>>() {
        @Override
        public BaseTask<Integer, CacheGroup> create() {
            return new QueryTask(queryTaskPool);
        }
    });

    public final ObjectPool<BaseTask<UploadBatch, UploadBatch>> immUploadTaskPool = new ObjectPool<>(1, POOL_SIZE, "ImmUploadTask", new ObjectPool.PoolFactory<BaseTask<UploadBatch, UploadBatch>>() {
        @Override
        public BaseTask<UploadBatch, UploadBatch> create() {
            return new ImmUploadTask(immUploadTaskPool);
        }
    });

    /**
     * The level goes unchanged to each pool's onTrimMemory; what a pool frees is decided inside
     * ObjectPool.
     */
    public void setLevel(int level) {
        dbInitTaskPool.onTrimMemory(level);
        delayUploadTaskPool.onTrimMemory(level);
        updateStorageTaskPool.onTrimMemory(level);
        immEventPopTaskPool.onTrimMemory(level);
        immMergeTaskPool.onTrimMemory(level);
        eventInitTaskPool.onTrimMemory(level);
        checkForbidTaskPool.onTrimMemory(level);
        filterTaskPool.onTrimMemory(level);
        storageTaskPool.onTrimMemory(level);
        delayEventPopTaskPool.onTrimMemory(level);
        immResultHandleTaskPool.onTrimMemory(level);
        popAllCacheTaskPool.onTrimMemory(level);
        queryTaskPool.onTrimMemory(level);
        immUploadTaskPool.onTrimMemory(level);
    }

    /**
     * The only obtain method that calls init and sets eventManager and appId; appId is read from
     * eventManager's app info right here, so a null eventManager fails at this call.
     */
    public DbInitTask obtainDbInitTask(DataHost eventManager, TaskConfig config, String action) {
        // The factory for this pool builds only DbInitTask, which is what lets newly created tasks
        // pass this cast.
        DbInitTask task = (DbInitTask) dbInitTaskPool.acquire();
        task.init(config);
        task.listener = this;
        // These fields are overwritten on each acquire, so a reused task never keeps an earlier
        // caller's host or action.
        task.eventManager = eventManager;
        task.action = action;
        task.appId = eventManager.getAppInfo().getAppId();
        return task;
    }

    public DelayUploadTask obtainDelayUploadTask(String action) {
        DelayUploadTask task = (DelayUploadTask) delayUploadTaskPool.acquire();
        task.listener = this;
        task.action = action;
        return task;
    }

    /**
     * The module name goes into the task's action field, as in obtainQueryTask.
     */
    public UpdateStorageTask obtainUpdateStorageTask(String module) {
        UpdateStorageTask task = (UpdateStorageTask) updateStorageTaskPool.acquire();
        task.listener = this;
        task.action = module;
        return task;
    }

    /**
     * The isRetry flag is stored in the task's enabled field; callers pass true for the round that
     * follows an immediate upload's result, false for new immediate events.
     */
    public ImmEventPopTask obtainImmEventPopTask(boolean isRetry) {
        ImmEventPopTask eventPopTask = (ImmEventPopTask) immEventPopTaskPool.acquire();
        eventPopTask.listener = this;
        eventPopTask.enabled = isRetry;
        return eventPopTask;
    }

    /**
     * Only the listener is set; no per-use field is written.
     */
    public ImmMergeTask obtainImmMergeTask() {
        ImmMergeTask mergeTask = (ImmMergeTask) immMergeTaskPool.acquire();
        mergeTask.listener = this;
        return mergeTask;
    }

    public EventInitTask obtainEventInitTask() {
        EventInitTask task = (EventInitTask) eventInitTaskPool.acquire();
        task.listener = this;
        return task;
    }

    public CheckForbidTask obtainCheckForbidTask() {
        CheckForbidTask task = (CheckForbidTask) checkForbidTaskPool.acquire();
        task.listener = this;
        return task;
    }

    public FilterTask obtainFilterTask() {
        FilterTask task = (FilterTask) filterTaskPool.acquire();
        task.listener = this;
        return task;
    }

    /**
     * afterLimit is copied to limitEnabled on every acquire, so a reused task never keeps an
     * earlier value.
     */
    public StorageTask obtainStorageTask(boolean afterLimit) {
        StorageTask task = (StorageTask) storageTaskPool.acquire();
        task.listener = this;
        task.limitEnabled = afterLimit;
        return task;
    }

    public DelayEventPopTask obtainDelayEventPopTask() {
        DelayEventPopTask task = (DelayEventPopTask) delayEventPopTaskPool.acquire();
        task.listener = this;
        return task;
    }

    public ImmResultHandleTask obtainImmResultHandleTask() {
        ImmResultHandleTask task = (ImmResultHandleTask) immResultHandleTaskPool.acquire();
        task.listener = this;
        return task;
    }

    public PopAllTask obtainPopAllCacheTask(boolean forceAll) {
        PopAllTask task = (PopAllTask) popAllCacheTaskPool.acquire();
        task.listener = this;
        // forceAll is written on every acquire for the same reason.
        task.forceAll = forceAll;
        return task;
    }

    public QueryTask obtainQueryTask(String module) {
        QueryTask task = (QueryTask) queryTaskPool.acquire();
        task.listener = this;
        task.action = module;
        return task;
    }

    public ImmUploadTask obtainImmUploadTask() {
        ImmUploadTask task = (ImmUploadTask) immUploadTaskPool.acquire();
        task.listener = this;
        return task;
    }

    /**
     * Clears the pools in the same order setLevel visits them; the fields are final, so the same
     * pool objects stay in place afterward.
     */
    public void releaseAll() {
        dbInitTaskPool.clear();
        delayUploadTaskPool.clear();
        updateStorageTaskPool.clear();
        immEventPopTaskPool.clear();
        immMergeTaskPool.clear();
        eventInitTaskPool.clear();
        checkForbidTaskPool.clear();
        filterTaskPool.clear();
        storageTaskPool.clear();
        delayEventPopTaskPool.clear();
        immResultHandleTaskPool.clear();
        popAllCacheTaskPool.clear();
        queryTaskPool.clear();
        immUploadTaskPool.clear();
    }
}
