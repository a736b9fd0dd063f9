package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.dispatch2.DataHost;
import com.vivo.analytics.core.thread.TaskExecutor;
import com.vivo.analytics.core.util.ObjectPool;
import com.vivo.analytics.core.warn2.DataWarnFactory;
import com.vivo.analytics.p.CallbackManager;

/**
 * One run of a task chain: the tasks in order, each on its executor, what they share (core,
 * processor, warn sink, callback) and the data the first task starts with.
 */
public final class TaskConfig extends ObjectPool.PoolItem<TaskConfig> {
    /**
     * Configs are reused: obtain takes one from this pool and onComplete gives it back.
     */
    public static final ObjectPool<TaskConfig> POOL = new ObjectPool<>(8, "TaskConfig", new ObjectPool.PoolFactory<TaskConfig>() {
        @Override
        public TaskConfig create() {
            return new TaskConfig();
        }
    });

    public AnalyticsCore core;
    public DataHost dataHost;
    public DataWarnFactory.DataWarnSink warnSink;
    public CallbackManager callbackManager;
    public String name;
    public Object data;
    public BaseTask first;
    public BaseTask last;

    /**
     * Only the shared objects are set here. Name, data and tasks come from setName, then and
     * setData before execute.
     */
    public static TaskConfig obtain(AnalyticsCore core, DataHost dataHost, DataWarnFactory.DataWarnSink warnSink, CallbackManager callbackManager) {
        TaskConfig config = POOL.acquire();
        config.core = core;
        config.dataHost = dataHost;
        config.warnSink = warnSink;
        config.callbackManager = callbackManager;
        return config;
    }

    public static void trimPool(int level) {
        POOL.onTrimMemory(level);
    }

    public static void clearPool() {
        POOL.clear();
    }

    public TaskConfig setName(String name) {
        this.name = name;
        return this;
    }

    public TaskConfig then(BaseTask task, TaskExecutor executor) {
        return then(task, executor, false);
    }

    /** Appends a task; shared marks a task that other chains also start on the same executor. */
    public TaskConfig then(BaseTask task, TaskExecutor executor, boolean shared) {
        // Each task is bound to this config and to its executor before it is linked.
        task.init(this);
        task.setQueue(executor);
        // The first task added starts the chain. Each later one is linked after the current last,
        // so tasks run in the order added.
        if (first == null) {
            first = task;
        } else {
            last.setNextTask(task);
        }
        last = task;
        return this;
    }

    public TaskConfig setData(Object data) {
        this.data = data;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        // An empty chain does nothing. Only the first task is submitted; the rest follow through
        // the links set in then.
        if (first != null) {
            first.submit(data);
        }
    }

    public AnalyticsCore getCore() {
        return core;
    }

    public DataHost getDataHost() {
        return dataHost;
    }

    public DataWarnFactory.DataWarnSink getWarnSink() {
        return warnSink;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /** The last task has run: the chain's config goes back to the pool. */
    public void onComplete() {
        // After release the config may go to another chain, so it must not be used again.
        POOL.release(this);
    }

    @Override
    public void reset() {
        // Every reference is dropped so a pooled config keeps no core, tasks or data alive.
        core = null;
        dataHost = null;
        warnSink = null;
        callbackManager = null;
        name = null;
        data = null;
        first = null;
        last = null;
    }
}
