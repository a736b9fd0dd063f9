/*
 * Drives a single upgrade notification, id 10000000, from the progress values and status codes
 * passed to setNotifyId. Status codes become messages on a handler bound to the main looper, and
 * each handler method updates notificationEnabled and the NOTIFICATIONSTATE, then posts or cancels
 * the notification through the current NotifyDealer. Values from 0 to 100 are progress and are
 * throttled by the dealer's progress gap and, on a vivo ROM, by a 60-second interval. Progress is
 * only drawn after code 1000 turns notificationEnabled on; show() and every status code other than
 * 1000 turn it off again. canShow asks the system whether the app may post notifications at all.
 */
package com.vivo.upgradelibrary.moduleui.notify;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.AppLifecycleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通知的模式
 *
 */
public final class NotifyManager implements INotification {

    /**
     * Bound to the main looper, so every handle* method runs on the main thread whatever thread
     * calls setNotifyId.
     */
    public final Handler handler;

    /**
     * Replaceable through setDealer; it supplies both the NotificationManager and every
     * Notification posted here.
     */
    public NotifyDealer notifyDealer;

    /* 相关的状态 */
    public long fileSize;
    /**
     * Updated by setNotificationState and reset to NONE whenever the notification is marked
     * hidden.
     */
    public NOTIFICATIONSTATE notificationState = NOTIFICATIONSTATE.NONE;

    /**
     * Progress last drawn in the notification; setNotifyId measures the progress gap from it, and
     * reset, checking and failure paths set it back to 0.
     */
    public int notifiedProgress = 0;
    /**
     * Latest requested progress, kept even when an update is throttled, so the enable path and the
     * periodic vivo refresh draw the newest value.
     */
    public int currentProgress = 0;
    /* 记录更新时间戳 */
    public long lastUpdateTimeMillis;
    public boolean notificationShowing = false;

    /**
     * Gate checked by updateNotification; only the 1000 message sets it to true.
     */
    public boolean notificationEnabled = false;

    /* 通知操作管理者 */
    public NotificationManager notificationManager = null;

    public NotifyManager(Context context) {
        if (null == context) {
            // A null context is only logged; the dealer is still built with it.
            Log2.debug(TAG, "context is null");
        }
        handler = new NotifyHandler(Looper.getMainLooper());
        this.notifyDealer = new DefaultNotifyDealer(context);
    }

    @Override
    public boolean canShow(Context context) {
        if (null == context) {
            return false;
        }
        if (null == notificationManager) {
            notificationManager = notifyDealer.getNotificationManager();
            if (null == notificationManager) {
                return false;
            }
        }
        boolean enabled = true;
        // Android N+ has a direct query; KitKat to M needs the hidden app-op check below, and
        // anything older is treated as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            enabled = notificationManager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is static, so Field.get ignores its argument.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode returns false.
                enabled = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException e) {
                // ignore
            } catch (NoSuchMethodException e) {
                // ignore
            } catch (NoSuchFieldException e) {
                // ignore
            } catch (InvocationTargetException e) {
                // ignore
            } catch (IllegalAccessException e) {
                // ignore
            } catch (RuntimeException e) {
                // ignore
            }
        }
        Log2.info(TAG, "areNotificationsEnabled is " + enabled);
        return enabled;
    }

    private static final String TAG = "NotifyManager";

    public final class NotifyHandler extends Handler {

        public NotifyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Every code except 1000 and 0 clears notificationEnabled, so progress stops being
                // drawn until 1000 arrives again.
                case -1000:
                    notificationEnabled = false;
                    handleReset(NotifyManager.this);
                    break;
                case 2000:
                    notificationEnabled = false;
                    handleChecking(NotifyManager.this);
                    break;
                case 1000:
                    Log2.debug(TAG, "NOTIFY_ENABLED ");
                    notificationEnabled = true;
                    handleEnableNotification(NotifyManager.this);
                    break;
                case -1:
                    notificationEnabled = false;
                    handleDownloadFailed(NotifyManager.this);
                    break;
                case -4:
                    notificationEnabled = false;
                    handleDownloadFailedAlt(NotifyManager.this);
                    break;
                case -2:
                    notificationEnabled = false;
                    handleDownloadFailedCode2(NotifyManager.this);
                    break;
                case 2100:
                    notificationEnabled = false;
                    handleCheckFailed(NotifyManager.this);
                    break;
                case -3:
                    notificationEnabled = false;
                    handlePatchFailed(NotifyManager.this);
                    break;
                case 2200:
                    notificationEnabled = false;
                    handleInstall(NotifyManager.this);
                    break;
                case 0:
                    handleUpdateNotification(NotifyManager.this, msg.arg1);
                    // On a vivo ROM a shown notification re-posts itself with currentProgress
                    // every 60 seconds even when no new progress arrives; removeMessages first
                    // keeps only one refresh pending, and it also drops any queued progress
                    // messages.
                    if (RomInfo.isVivoRom && isShowing()) {
                        Log2.debug(TAG, "send delay update notification message.");
                        removeMessages(0);
                        Message message500ms = handler.obtainMessage(0, getCurrentProgress(NotifyManager.this), 0);
                        sendMessageDelayed(message500ms, 60000L
                        );
                    }
                    break;
                case 3000:
                    notificationEnabled = false;
                    handleCancelNotification(NotifyManager.this);
                    break;
                case 1500:
                    notificationEnabled = false;
                    handleDownloadCanceled(NotifyManager.this);
                    break;
            }
            // Progress messages are left out of the log to avoid one line per tick.
            if (msg.what != 0) {
                Log2.debug(TAG, " handleMessage: " + messageName(msg.what) + " Notification Enabled: " + isEnabled(NotifyManager.this));
            }
        }

    }

    // Name of a handler message, for logging only.
    private static String messageName(int what) {
        switch (what) {
            case -1000:
                return "NOTIFY_DISABLED";
            case 1000:
                return "NOTIFY_ENABLED";
            case 1500:
                return "NOTIFY_CANCELED";
            case 2000:
                return "NOTIFY_OVER";
            case 2100:
                return "NOTIFY_CHECK_FAILED";
            case 2200:
                return "NOTIFY_CHECK_SUCCESS";
            case 3000:
                return "NOTIFY_INSTALL";
            case -2:
                return "NOTIFY_DISK_FAILED";
            case -1:
                return "NOTIFY_NET_FAILED";
            case 0:
                return "NOTIFY_UPDATE";
            default:
                return null;
        }
    }

    /**
     * Does nothing if no manager has been obtained yet; otherwise hiding also resets the state to
     * NONE through setNotificationShowing.
     */
    private void cancelNotification() {
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(10000000);
        setNotificationShowing(false);
    }

    public static void handleChecking(NotifyManager m) {
        m.setNotificationState(NOTIFICATIONSTATE.CHECKING);
        m.notifiedProgress = 0;
    }

    public static void handleCancelNotification(NotifyManager m) {
        m.cancelNotification();
    }

    public static void handleReset(NotifyManager m) {
        m.notifiedProgress = 0;
        m.cancelNotification();
    }

    /**
     * Failure codes map to dealer failure types: -1 gives 1, -2 gives 2, 2100 gives 3, -3 gives 4
     * and -4 gives 5.
     */
    public static void handleDownloadFailed(NotifyManager m) {
        m.setNotificationState(NOTIFICATIONSTATE.DOWNLOAD_FAILED);
        m.showFailedNotification(1);
    }

    public static void handleDownloadFailedAlt(NotifyManager m) {
        m.setNotificationState(NOTIFICATIONSTATE.DOWNLOAD_FAILED);
        m.showFailedNotification(5);
    }

    public static void handleDownloadFailedCode2(NotifyManager m) {
        m.setNotificationState(NOTIFICATIONSTATE.DOWNLOAD_FAILED);
        m.showFailedNotification(2);
    }

    public static void handleCheckFailed(NotifyManager m) {
        m.setNotificationState(NOTIFICATIONSTATE.CHECK_FAILED);
        m.showFailedNotification(3);
    }

    public static void handlePatchFailed(NotifyManager m) {
        m.setNotificationState(NOTIFICATIONSTATE.PATCH_FAILED);
        m.showFailedNotification(4);
    }

    /**
     * Only records the INSTALL state; the notification itself is left as it is.
     */
    public static void handleInstall(NotifyManager m) {
        m.setNotificationState(NOTIFICATIONSTATE.INSTALL);
    }

    @Override
    public void setDealer(NotifyDealer dealer) {
        if (null != dealer) {
            notifyDealer = dealer;
        }
    }

    public static boolean isEnabled(NotifyManager m) {
        return m.notificationEnabled;
    }

    public static int getCurrentProgress(NotifyManager m) {
        return m.currentProgress;
    }

    public static void handleDownloadCanceled(NotifyManager m) {
        Log2.debug(TAG, "handleDownloadCanceled");
        m.cancelNotification();
        m.notifiedProgress = 0;
    }

    @Override
    public boolean isShowing() {
        return notificationShowing;
    }

    @Override
    public NOTIFICATIONSTATE getNotificationState() {
        return notificationState;
    }

    @Override
    public void setNotifyId(int nId) {
        if (null == handler) {
            return;
        }

        switch (nId) {
            case -1000:
            case 1500:
            case 2100:
            case 2200:
            case 3000:
            case -4:
            case -3:
            case -2:
            case -1:
                handler.obtainMessage(nId)
                        .sendToTarget();
                break;
            case 1000:
                handler.obtainMessage(nId)
                        .sendToTarget();
                break;
            case 2000:
                // handled ahead of any queued message
                Message message = handler.obtainMessage(2000);
                handler.sendMessageAtFrontOfQueue(message);
                break;
        }

        // For example, with a gap of 5, notifiedProgress 40 and the notification showing on a
        // non-vivo ROM, 43 is dropped and 45 is sent. On a vivo ROM 43 is still sent once 60
        // seconds have passed since the last draw, and while nothing is showing every value is
        // sent.
        if (nId >= 0 && nId <= 100) {
            currentProgress = nId;
            //当设置的进度基于当前已通知进度超过progressGap，则更新通知栏.
            if ((isShowing() && ((nId < (notifiedProgress + notifyDealer.getNotifyProgressGap()))) && (!RomInfo.isVivoRom || (SystemClock.elapsedRealtime() - lastUpdateTimeMillis < 60000)))) {
                return;
            }
            handler.obtainMessage(0, nId, 0).sendToTarget();
        }
    }

    @Override
    public void setDownloadSize(long size) {
        // Read when each update notification is built, so it should be set before progress arrives
        // for the size text to be right.
        fileSize = size;
    }

    @Override
    public void show(Context context) {
        if (context == null) {
            return;
        }
        handler.removeMessages(0);
        notificationEnabled = false;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(10000000); /* 移除通知 */
        }
        setNotificationShowing(false);
    }

    private void showFailedNotification(int type) {
        // Progress is reset first, so after a failure the next progress value is drawn without gap
        // throttling.
        notifiedProgress = 0;
        if (notificationManager == null) {
            return;
        }

        AppLifecycleBridge callback = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
        // While the app is reported in the background the failure notice is not shown and the
        // notification is cancelled instead; with no lifecycle callback it is always posted.
        if (null != callback) {
            if (!callback.isInForeground()) {
                cancelNotification();
                return;
            }
        }

        Notification notifyNotification = notifyDealer.createFailedNotification(type);
        postNotification(notificationManager, notifyNotification);
        Log2.debug(TAG, "failed tip: " + type);
    }

    public static void handleEnableNotification(NotifyManager m) {
        Log2.debug(TAG, "handleEnableNotification");
        // Draws currentProgress at once so the bar appears as soon as drawing is enabled, instead
        // of waiting for the next progress value.
        m.updateNotification(m.currentProgress);
        m.setNotificationState(NOTIFICATIONSTATE.DOWNLOADING);
    }

    public static void handleUpdateNotification(NotifyManager m, int progress) {
        Log2.debug(TAG, "handleUpdateNotification " + progress);

        // Out-of-range values are ignored; setNotifyId only queues 0 to 100.
        if (progress < 0 || progress > 100) {
            return;
        }

        // The first progress message fetches the manager and posts an initial notification, which
        // with DefaultNotifyDealer shows 0%. If drawing is disabled, that initial one stays
        // because updateNotification returns early.
        if (m.notificationManager == null) {
            long size = m.fileSize;
            m.notificationManager = m.notifyDealer.getNotificationManager();
            if (null == m.notificationManager) {
                Log2.warn(TAG, "mNotificationManager is null please return a NotificationManager!!!");
            } else {
                Notification notification = m.notifyDealer.createNotification(progress, size);
                m.postNotification(m.notificationManager, notification);
                m.notifiedProgress = progress;
            }
            if (null == m.notificationManager) {
                Log2.warn(TAG, "mNotificationManager is null please return a NotificationManager!!!");
                return;
            }
        }
        m.updateNotification(progress);
    }

    private void postNotification(NotificationManager notificationManager, Notification notification) {
        if (notificationManager == null || notification == null) {
            return;
        }
        // The showing flag is set before notify, and is set even if the system later drops the
        // notification.
        setNotificationShowing(true);
        notificationManager.notify(10000000, notification);

    }

    private void updateNotification(int progress) {
        Log2.debug(TAG, "updateNotification " + progress);
        // Skipped entirely while disabled, so neither notifiedProgress nor the timestamp moves.
        if (!notificationEnabled)
            return;

        Notification notifyNotification = notifyDealer.createUpdateNotification(progress, fileSize);
        postNotification(notificationManager, notifyNotification);
        notifiedProgress = progress;
        // Feeds the 60-second vivo check in setNotifyId.
        lastUpdateTimeMillis = SystemClock.elapsedRealtime();
        setNotificationState(NOTIFICATIONSTATE.DOWNLOADING);
        Log2.debug(TAG, "updateNotification:  notify, progress = " + progress);
    }

    private void setNotificationShowing(boolean showing) {
        Log2.debug(TAG, "setNotificationState: " + showing);
        this.notificationShowing = showing;
        // Hiding resets the state to NONE, while showing keeps whatever state was set before, such
        // as DOWNLOAD_FAILED.
        if (!notificationShowing) {
            setNotificationState(NOTIFICATIONSTATE.NONE);
        }
    }

    private void setNotificationState(NOTIFICATIONSTATE state) {
        Log2.debug(TAG, "setNotificationDetailState: " + state);
        // A null state is ignored, so the previous state is kept.
        if (state != null) {
            notificationState = state;
        }
    }
}
