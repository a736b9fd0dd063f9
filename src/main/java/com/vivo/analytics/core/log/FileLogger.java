/*
 * Buffers log entries and writes them to one file in batches. Every level method posts an
 * EnqueueTask to a one-thread executor. That task checks the file and adds the entry to the
 * instance's list. It then either writes the batch at once when batchSize is reached or schedules
 * a delayed MSG_FLUSH on a handler bound to the main looper. When that message arrives, the
 * handler calls flush, which posts a FlushTask back to the executor, so the entry list is only
 * read or changed on that one thread. The static mainHandler is shared by all instances, and each
 * message carries the logger it belongs to.
 */
package com.vivo.analytics.core.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// 在单线程池中缓存日志，达到批量大小或延迟到期后写入文件
public final class FileLogger {

    public static final String LEVEL_VERBOSE = "V";
    public static final String LEVEL_DEBUG = "D";
    public static final String LEVEL_INFO = "I";
    public static final String LEVEL_WARN = "W";
    public static final String LEVEL_ERROR = "E";
    public static final int MSG_FLUSH = 1;
    public static final long DEFAULT_MAX_FILE_SIZE = 5 * 1024 * 1024;

    public File logFile;// 日志文件
    public String packageName;// 包名

    /**
     * Once the file has reached this length, the next flush truncates it and starts over instead
     * of appending; the file can pass the limit by up to one batch.
     */
    public long maxFileSize = DEFAULT_MAX_FILE_SIZE; // 文件最大值
    /**
     * With the default of 32, the 32nd buffered entry triggers an immediate write.
     */
    public int batchSize = 32; // 批量刷新阈值
    /**
     * 60000 ms: buffered entries that stay below batchSize are written about a minute after the
     * first one is buffered.
     */
    public long flushDelayMillis = 60000; // 定时刷新的延迟时间
    /**
     * This static list is kept for existing callers; each instance buffers its own entries in
     * an unsynchronized list that is only touched on its executor thread.
     */
    public static LinkedList<LogEntry> pendingEntries = new LinkedList<LogEntry>();// 待写入列表
    private final LinkedList<LogEntry> entries = new LinkedList<LogEntry>();
    /**
     * Within this class only EnqueueTask changes this flag, and always to false; once cleared,
     * enqueue stops submitting work.
     */
    public boolean enabled = true;

    public ExecutorService executor;// 线程池
    /**
     * Static and shared by every logger; the first EnqueueTask that needs it creates it.
     */
    public static Handler mainHandler;// 主界面线程handler

    public FileLogger(File logFile, String packageName) {
        this.logFile = logFile;
        this.packageName = packageName;
        // One thread and an unbounded queue: tasks run one at a time in the order they were
        // submitted, so entries needs no lock, and a flush or clear runs after every write queued
        // before it.
        this.executor = new ThreadPoolExecutor(1, 1,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    // verbose记录日志到文件
    public void verbose(String tag, String msg) {
        enqueue(LEVEL_VERBOSE, tag, msg, null);
    }

    // debug记录日志到文件
    public void debug(String tag, String msg) {
        enqueue(LEVEL_DEBUG, tag, msg, null);
    }

    // info记录日志到文件
    public void info(String tag, String msg) {
        enqueue(LEVEL_INFO, tag, msg, null);
    }

    // warn记录日志到文件
    public void warn(String tag, String msg) {
        enqueue(LEVEL_WARN, tag, msg, null);
    }

    // error记录日志到文件
    public void error(String tag, String msg) {
        enqueue(LEVEL_ERROR, tag, msg, null);
    }

    // verbose记录日志到文件
    public void verbose(String tag, String msg, Throwable tr) {
        enqueue(LEVEL_VERBOSE, tag, msg, tr);
    }

    // debug记录日志到文件
    public void debug(String tag, String msg, Throwable tr) {
        enqueue(LEVEL_DEBUG, tag, msg, tr);
    }

    // info记录日志到文件
    public void info(String tag, String msg, Throwable tr) {
        enqueue(LEVEL_INFO, tag, msg, tr);
    }

    // warn记录日志到文件
    public void warn(String tag, String msg, Throwable tr) {
        enqueue(LEVEL_WARN, tag, msg, tr);
    }

    // error记录日志到文件
    public void error(String tag, String msg, Throwable tr) {
        enqueue(LEVEL_ERROR, tag, msg, tr);
    }

    // 设置flush延迟时间，单位毫秒
    public void setFlushDelayMillis(long delay) {
        this.flushDelayMillis = delay;
    }

    // 设置文件大小
    public void setMaxFileSize(long size) {
        this.maxFileSize = size;
    }

    // 设置批量操作大小
    public void setBatchSize(int size) {
        this.batchSize = size;
    }

    // 删除日志文件
    public void clear() {
        // Runs on the executor, after writes already queued. Entries still buffered are kept, and
        // the next write creates the file again.
        ClearFileTask clearFileTask = new ClearFileTask();
        executor.execute(clearFileTask);
    }

    public static class LogEntry {
        /**
         * Set when the entry is built, which EnqueueTask does on the caller's thread, so it
         * records call time rather than write time.
         */
        public long timestamp = System.currentTimeMillis();
        public String level;
        public String tag;
        public String message;
        public Throwable throwable;

        public LogEntry(String level, String tag, String message, Throwable throwable) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }

        public static long getTimestamp(LogEntry entry) {
            return entry.timestamp;
        }

        public static String getLevel(LogEntry entry) {
            return entry.level;
        }

        public static String getTag(LogEntry entry) {
            return entry.tag;
        }

        public static String getMessage(LogEntry entry) {
            return entry.message;
        }

        public static Throwable getThrowable(LogEntry entry) {
            return entry.throwable;
        }
    }

    public static Handler setMainHandler(Handler handler) {
        FileLogger.mainHandler = handler;
        return handler;
    }

    private void enqueue(String level, String tag, String message, Throwable throwable) {
        // When disabled, the call is dropped on the caller's thread without reaching the executor.
        if (enabled) {
            executor.execute(new EnqueueTask(level, tag, message, throwable));
        }
    }

    public static boolean isEnabled(FileLogger logger) {
        return logger.enabled;
    }

    public static boolean setEnabled(FileLogger fileLogger, boolean enabled) {
        fileLogger.enabled = enabled;
        return enabled;
    }

    public static int getBatchSize(FileLogger logger) {
        return logger.batchSize;
    }

    public static long getFlushDelayMillis(FileLogger logger) {
        return logger.flushDelayMillis;
    }

    public static LinkedList<LogEntry> getPendingEntries() {
        return pendingEntries;
    }

    public static long getMaxFileSize(FileLogger logger) {
        return logger.maxFileSize;
    }

    public static File getLogFile(FileLogger logger) {
        return logger.logFile;
    }

    public static String getPackageName(FileLogger logger) {
        return logger.packageName;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public class ClearFileTask implements Runnable {
        private ClearFileTask() {
        }

        @Override
        public void run() {
            // Only an existing regular file is deleted; a missing path or a directory is left
            // alone, and a failed delete is only printed to standard output.
            if (getLogFile(FileLogger.this) != null && getLogFile(FileLogger.this).exists() && getLogFile(FileLogger.this).isFile()) {
                try {
                    boolean isDel = getLogFile(FileLogger.this).delete();
                    if (!isDel) {
                        System.out.println("clear file log failed!!!");
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }

    public class FlushTask implements Runnable {
        private FlushTask() {
        }

        @Override
        public void run() {
            int size = entries.size();

            if (size > 0) {
                PrintWriter pw = null;
                try {
                    // 文件超过最大值时覆盖写入
                    boolean append = getLogFile(FileLogger.this).length() < getMaxFileSize(FileLogger.this);
                    FileOutputStream fos = new FileOutputStream(getLogFile(FileLogger.this), append);
                    pw = new PrintWriter(fos);

                    // A new formatter is made for each flush and used only on this thread.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                    for (int i = 0; i < size; ++i) {
                        LogEntry entry = entries.get(i);
                        String timestamp = formatter.format(new Date(LogEntry.getTimestamp(entry)));
                        pw.write(
                                timestamp + " " +
                                        Process.myPid() + "/" + getPackageName(FileLogger.this) +
                                        " " + LogEntry.getLevel(entry) + "/" + LogEntry.getTag(entry) +
                                        ": " + LogEntry.getMessage(entry));

                        pw.write("\n");

                        if (LogEntry.getThrowable(entry) != null) {
                            LogEntry.getThrowable(entry).printStackTrace(pw);
                        }
                        // Flushing after each entry means that if a later entry throws, the lines
                        // before it are already in the file.
                        pw.flush();
                    }
                    // The list is cleared only after the whole batch has been written; on an
                    // exception the entries stay for the next flush.
                    entries.clear();
                } catch (Exception e) {
                    //ignore
                } finally {
                    if (pw != null) {
                        pw.close();
                    }
                }
            }
        }
    }

    public class EnqueueTask implements Runnable {

        public LogEntry entry;

        public EnqueueTask(String level, String tag, String message, Throwable throwable) {
            this.entry = new LogEntry(level, tag, message, throwable);
        }

        @Override
        public void run() {
            // These checks run for every entry. A null path or a path that is a directory disables
            // the logger, and a missing file is created, with failure or an exception also
            // disabling it.
            if (getLogFile(FileLogger.this) == null) {
                setEnabled(FileLogger.this, false); //file wrong,can`t log
            } else if (getLogFile(FileLogger.this).exists() && !getLogFile(FileLogger.this).isFile()) {
                setEnabled(FileLogger.this, false); //file wrong,can`t log
            } else {
                try {
                    //file not exist and create file failed
                    if (getLogFile(FileLogger.this).exists() == false && // file not exists
                            getLogFile(FileLogger.this).createNewFile() == false) { //create file failed
                        setEnabled(FileLogger.this, false);
                    }
                } catch (Exception e) {
                    setEnabled(FileLogger.this, false);
                }
            }
            // A disabled logger discards this entry; together with the check in enqueue, later
            // entries are dropped too.
            if (!isEnabled(FileLogger.this)) {
                return;
            }

            entries.add(entry);
            // With batchSize 32, entries 1 to 31 schedule a single delayed flush, and the 32nd
            // cancels it and writes all 32 here.
            if (entries.size() < getBatchSize(FileLogger.this)) {
                if (getMainHandler() == null) {
                    setMainHandler(new LogHandler(FileLogger.this));
                }

                // The query is keyed on this logger, so each logger has at most one pending flush,
                // and loggers sharing the static handler do not block each other's.
                if (!getMainHandler().hasMessages(MSG_FLUSH, FileLogger.this)) { // 如果消息队列中没有刷新的消息
                    Message msg = getMainHandler().obtainMessage(MSG_FLUSH, FileLogger.this);
                    getMainHandler().sendMessageDelayed(msg, getFlushDelayMillis(FileLogger.this));// 延迟后执行刷新操作
                }
            } else {
                if (getMainHandler() != null) {
                    getMainHandler().removeMessages(MSG_FLUSH, FileLogger.this);// 清除已有任务
                }

                // Runs directly because this code is already on the executor thread; queuing it
                // instead would let other pending tasks run first.
                new FlushTask().run();// 任务达到大小，刷新
            }
        }
    }

    public static class LogHandler extends Handler {
        public WeakReference<FileLogger> fileLogger;

        public LogHandler(FileLogger logger) {
            // Bound to the main looper, so delayed flushes fire only while the main thread runs
            // its loop. The handler just posts work back to the executor, so no file I/O runs on
            // the main thread.
            super(Looper.getMainLooper());
            // The weak reference keeps the static handler from holding a logger alive; it is used
            // only when a message carries no logger, and a cleared reference makes it a no-op.
            fileLogger = new WeakReference<FileLogger>(logger);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FLUSH:
                    FileLogger logger = msg.obj instanceof FileLogger ? (FileLogger) msg.obj : fileLogger.get();
                    if (logger != null) {
                        logger.flush();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Queues a write of whatever is buffered and returns at once; DataLog.flush relies on this to
     * force out entries below the batch size.
     */
    public void flush() {
        FlushTask flushTask = new FlushTask();
        executor.execute(flushTask);
    }
}
