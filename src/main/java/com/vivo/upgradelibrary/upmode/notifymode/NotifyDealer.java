/*
 * Supplies the NotificationManager, builds progress, update and failure notifications, and reports
 * a progress gap value.
 */
package com.vivo.upgradelibrary.upmode.notifymode;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * 通知栏处理者
 */
public interface NotifyDealer {
    NotificationManager getNotificationManager();

    Notification createNotification(int progress, long fileSize);

    Notification createUpdateNotification(int progress, long fileSize);

    Notification createFailedNotification(int type);

    int getNotifyProgressGap();
}
