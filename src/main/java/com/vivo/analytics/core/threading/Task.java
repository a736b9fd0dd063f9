/*
 * Runnable base that wraps the subclass's execute() the way NamedCallable wraps compute(). The
 * thread takes the task's name and running is true while execute() runs. A finally block restores
 * the old name, logs the elapsed time and clears the flag, so this also happens when execute()
 * throws. run() is final, so subclasses supply only execute().
 */
package com.vivo.analytics.core.threading;

import com.vivo.analytics.core.log.DataLog;

import java.util.Locale;

public abstract class Task implements Runnable {
    public NamedValue timer = new NamedValue();
    public static final String TAG = "NamedRunnable";
    public final String name;
    /**
     * A subclass that declares its own running field hides this one; run() still updates only this
     * field.
     */
    public volatile boolean running = false;

    public Task(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public Task(String format, Object... args) {
        this.name = format(format, args);
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * 子类实现业务，由 run() 调用执行
     */
    public abstract void execute();

    /**
     * running和计时器封装在此，子类无需关心
     */
    @Override
    public final void run() {
        this.running = true;
        this.timer.startWithName(name);
        try {
            this.execute();
        } finally {
            long useTime = this.timer.stop();
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "thread name: " + this.name + ", running use time: " + useTime + " ms");
            }
            this.running = false;
        }
    }

}
