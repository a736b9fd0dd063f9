/*
 * Base Android Handler that splits each Message into its what code and its obj, cast to the type
 * parameter, and hands both to the subclass's onMessage. Each call is timed with this handler's
 * own NamedValue. With verbose logging on, it logs the handler name, result, thread name and
 * elapsed milliseconds.
 */
package com.vivo.analytics.core.threading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.core.log.DataLog;

public abstract class AsyncHandler<T> extends Handler {
    public static final String TAG = "NamedHandler";
    public final NamedValue timer = new NamedValue();

    public AsyncHandler() {}

    /**
     * @param looper to use
     */
    public AsyncHandler(Looper looper) {
        super(looper);
    }

    /**
     * @return 实现的日志 TAG
     */
    public abstract String getHandlerName();

    /**
     * 是否记录Runnable的执行时间
     * @return 是否记录标识
     */
    public boolean isTimingEnabled() {
        return true;
    }

    /**
     * 消息回调
     * @param msgType Message 的 what 类型
     * @param msgObj Message 的 obj 类型
     * @return 处理结果
     */
    public abstract boolean onMessage(int msgType, T msgObj);

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // start() passes an empty name, so no thread is renamed, and finish() below only measures
        // elapsed time.
        this.timer.start();
        // The cast is unchecked, so an obj of the wrong type only fails where the subclass uses
        // it. A null obj reaches onMessage as null.
        @SuppressWarnings("unchecked")
        T object = (T) msg.obj;
        boolean result = onMessage(msg.what, object);
        long useTime = this.timer.finish(msg.what, getHandlerName(), isTimingEnabled());
        String threadName = Thread.currentThread().getName();
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "[" + getHandlerName() + "]-what: " + msg.what + ", result: " + result + ", thread name: " + threadName + " running use time: " + useTime + " ms");
        }
    }
}
