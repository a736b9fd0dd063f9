/*
 * Pooled, chainable step of an upload pipeline: a task is filled by init() from a TaskConfig,
 * given a TaskExecutor by setQueue(), linked to a following task by setNextTask(), then started
 * with submit() or run(). run() checks params, times execute(), releases itself to its pool and
 * hands the result on, running the next task inline when both share the same queue object and
 * submitting it otherwise. The last task of a chain calls the config's onComplete(). interrupt()
 * releases every task after this one, so a subclass calling it inside execute() stops the chain
 * while its own run() still finishes.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.p.CallbackManager;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.dispatch2.DataHost;
import com.vivo.analytics.core.thread.TaskExecutor;
import com.vivo.analytics.core.threading.NamedValue;
import com.vivo.analytics.core.util.ObjectPool;
import com.vivo.analytics.core.warn2.DataWarnFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 上传任务
 *
 */
public abstract class BaseTask<T, R> extends ObjectPool.PoolItem<BaseTask<T, R>> implements Runnable {
    public static final String TAG = "Task";

    /**
     * Pool this task goes back to at the end of run(); interrupt() uses each following task's own
     * pool instead.
     */
    public final ObjectPool<BaseTask<T, R>> scheduler;
    public String action;

    public String name;

    public TaskConfig taskParams;

    /**
     * Timer started with the task name just before execute() and stopped right after; the stop()
     * value is logged as the run time in ms.
     */
    public final NamedValue buffer;

    public TaskManager listener;

    public T params;

    /**
     * Head of the rest of the chain; volatile, so a value set or cleared on one thread is seen by
     * run() on another.
     */
    public volatile BaseTask nextTask;

    public TaskExecutor queue;

    public DataHost eventManager;

    public String appId;
    public AnalyticsCore config;
    public DataWarnFactory.DataWarnSink counter;
    public CallbackManager reporter;
    public boolean enabled;

    public BaseTask(ObjectPool<BaseTask<T, R>> scheduler, String name) {
        this.scheduler = scheduler;
        this.name = name;
        buffer = new NamedValue();
    }

    /**
     * Debug builds check the param against the class resolved from the first type argument of the
     * subclass declaration.
     */
    private boolean isParamsValid(T param) {
        if (!DataLog.isDebugMode()) {
            //正式包跳过检查
            return true;
        }
        return getParamClass().isInstance(param);
    }

    private boolean checkResultType(R result) {
        if (!DataLog.isDebugMode()) {
            //正式包跳过检查
            return true;
        }
        return getResultClass().isInstance(result);
    }

    public BaseTask setQueue(TaskExecutor queue) {
        this.queue = queue;
        return this;
    }

    /**
     * Releases each following task, reading its link before the release so the walk does not
     * depend on what release does to it. This task itself is not released here; run() does that
     * once execute() returns.
     */
    public void interrupt() {
        String extra = "";
        if (DataLog.VERBOSE_LOG) {
            extra = "task: " + name + ", appId: " + appId + ", eventType: " + eventManager.getEventType();
        }
        if (DataLog.VERBOSE_LOG) {
            logTask("interrupt()", extra, false);
        }
        BaseTask<T, R> next = nextTask;
        while (next != null) {
            BaseTask<T, R> tmp = next.nextTask;
            next.scheduler.release(next);
            next = tmp;
        }
        nextTask = null;
    }

    public String getName() {
        return name;
    }

    @Override
    public void run() {
        // The log suffix is only built in verbose mode; without a host the event type shows as
        // "-1".
        String extra = "";
        if (DataLog.VERBOSE_LOG) {
            String eventType = "-1";
            if (eventManager != null) {
                eventType = eventManager.getEventType() + "";
            }
            extra = "task: " + name + ", appId: " + appId + ", eventType: " + eventType;
        }

        // A null or mismatched param ends the run before execute(), so the next task is neither
        // run nor submitted.
        if (params == null) {
            if (DataLog.VERBOSE_LOG) {
                logTask("illegal state: null params!!!", extra, true);
            }
            return;
        }
        if (!isParamsValid(params)) {
            if (DataLog.VERBOSE_LOG) {
                logTask("illegal state, params type: " + params.getClass().getName()
                        + ",require type: " + getParamClass().getName(), extra, true);
            }
            return;
        }

        buffer.startWithName(name);
        // appId is refreshed before execute(), falling back to an empty string without a host,
        // whereas init() falls back to "null".
        appId = eventManager != null ? eventManager.getAppInfo().getAppId() : "";
        R result = execute(params);

        long useTime = buffer.stop();
        if (DataLog.VERBOSE_LOG) {
            logTask("useTime: " + useTime + " ms", extra, false);
        }

        // Next task, queue and config are copied to locals first, because releasing this task may
        // reset it, and reset() nulls all three.
        BaseTask next = nextTask;
        TaskExecutor mThreadHandler = queue;
        TaskConfig mTaskParams = taskParams;

        scheduler.release(this);

        if (next != null) {
            // Same queue object: the next task runs inline on this thread with result as params;
            // different queue: submit() posts it to its own queue. A null result is passed on too,
            // and the next run() then stops at its null check.
            if (next.queue == mThreadHandler) {
                next.params = result;
                next.run();
            } else {
                next.submit(result);
            }
        } else {
            // Only the end of a chain reports completion; an interrupted chain has nextTask null,
            // so it also reaches this branch.
            if (mTaskParams != null) {
                mTaskParams.onComplete();
            }
            if (DataLog.VERBOSE_LOG) {
                logTask("complete", extra, false);
            }
        }
    }

    /**
     * 重载方法,不允许传null
     */
    public abstract R execute(T t);


    /**
     * Clears what init(), setQueue(), setNextTask() and submit() set, keeping name, scheduler and
     * the buffer object, so a pooled task starts clean.
     */
    @Override
    public void reset() {
        taskParams = null;
        listener = null;
        buffer.reset();
        nextTask = null;
        queue = null;
        params = null;
        config = null;
        eventManager = null;
        counter = null;
        enabled = false;
        action = null;
        reporter = null;
        appId = null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private Class getResultClass() {
        return resolveTypeArg(1);
    }

    private Class getParamClass() {
        return resolveTypeArg(0);
    }

    /**
     * Reads the subclass's generic superclass. Only a type argument that is itself parameterized,
     * such as List<Event>, yields its raw class; a plain class argument such as String or Integer
     * falls through to Object.class, which accepts any non-null param.
     */
    private Class resolveTypeArg(int index) {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass != null && superclass instanceof ParameterizedType) {
            Type type = ((ParameterizedType) superclass).getActualTypeArguments()[index];
            if (type != null && type instanceof ParameterizedType) {
                Type raw = ((ParameterizedType) type).getRawType();
                if (raw != null && raw instanceof Class) {
                    //noinspection unchecked
                    return (Class) raw;
                }
            }
        }
        return Object.class;
    }

    /**
     * Must come before run(): execute() implementations use config, eventManager, counter and
     * reporter taken from here.
     */
    public BaseTask init(TaskConfig taskParams) {
        this.taskParams = taskParams;
        this.config = taskParams.getCore();
        this.eventManager = taskParams.getDataHost();
        this.counter = taskParams.getWarnSink();
        this.reporter = taskParams.getCallbackManager();
        appId = eventManager != null ? eventManager.getAppInfo().getAppId() : "null";
        return this;
    }

    private void logTask(String message, String extra, boolean isError) {
        String info = message + ", " + extra;
        if (isError) {
            DataLog.error(TAG, info);
        } else {
            DataLog.info(TAG, info);
        }
    }

    public void setNextTask(BaseTask mNextTask) {
        nextTask = mNextTask;
    }

    /**
     * queue must be set beforehand, since this hands the task straight to queue.submit().
     */
    public void submit(T params) {
        this.params = params;
        queue.submit(this);
    }
}
