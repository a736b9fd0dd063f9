/*
 * Callable base whose call() renames the current thread to the task's name and runs the subclass's
 * compute(). It then restores the earlier thread name and logs the elapsed time when verbose
 * logging is on. The running flag is true only while compute() runs. The restore and reset sit in
 * a finally block, so they also happen when compute() throws.
 */
package com.vivo.analytics.core.threading;

import com.vivo.analytics.core.log.DataLog;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * 带名称的 {@link Callable} 抽象，能记录线程运行时长。
 * 用于给线程起名。
 */
public abstract class NamedCallable<T> implements Callable<T> {
    public static final String TAPG = "NamedCallable";
    public NamedValue timer = new NamedValue();
    public final String name;
    public volatile boolean running = false;

    public String getName() {
        return name;
    }

    public static String format(String msg, Object... args) {
        return String.format(Locale.US, msg, args);
    }

    /**
     * Formatting uses Locale.US, so numbers don't take the device's digits or separators;
     * ("upload-%d", 3) gives "upload-3".
     */
    public NamedCallable(String format, Object... args) {
        this.name = format(format, args);
    }

    public NamedCallable(String name) {
        this.name = name;
    }

    /**
     * Callable call 方法的具体实现。
     * @return 返回结果类型
     */
    public abstract T compute();

    public boolean isRunning() {
        return this.running;
    }

    /**
     * 包装 call 方法，在执行前后设置线程名并计时。
     */
    @Override
    public T call() {
        this.running = true;
        this.timer.startWithName(name);
        try {
            return this.compute();
        } finally {
            long useTime = this.timer.stop();
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAPG, "thread name: " + this.name + ", running use time: " + useTime + " ms");
            }
            this.running = false;
        }
    }

}
