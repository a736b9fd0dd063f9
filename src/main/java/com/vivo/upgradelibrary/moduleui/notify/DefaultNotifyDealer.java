/*
 * Builds the Android notifications that report upgrade download progress and failure, choosing
 * icons once at construction from the platform level and ROM. getNotificationManager fetches and
 * caches the system service, records the app name and, on Android 8+, registers the channel group
 * and low-importance channel that newBuilder points every notification at. Because appName is only
 * assigned there, notifications built before that call carry no app-name title. The three create
 * methods all start from newBuilder, which sets the shared icon, tap intent, title and channel,
 * and then add progress or failure text.
 */
package com.vivo.upgradelibrary.moduleui.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.common.utils.VersionUtils;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.upmode.notifymode.BaseNotifyDealer;

/**
 * 通知UI模式下，默认的升级通知处理者
 *
 */
public final class DefaultNotifyDealer extends BaseNotifyDealer {

    public final int iconRes;
    public final int failedIconRes;
    public final Context context;

    public String appName;
    public NotificationManager notificationManager = null;

    public DefaultNotifyDealer(Context context) {
        Log2.debug("DefaultNotifyDealer", "create DefaultNotifyDealer instance.");
        this.context = context;

        // The Android 8 check comes first, so on a vivo ROM running Android 8+ the rom8/android8
        // icons win over the rom3 ones.
        if (VersionUtils.isAndroid8OrAbove()) {
            failedIconRes = R.drawable.vivo_upgrade_notify_downloadfailed_white_rom8;
            iconRes = R.drawable.vivo_upgrade_download_notification_icon_android8;
        } else if (RomInfo.isVivoRom) {
            failedIconRes = R.drawable.vivo_upgrade_downloadfailed_notification_icon_rom3;
            iconRes = R.drawable.vivo_upgrade_download_notification_icon_rom3;
        } else {
            failedIconRes = R.drawable.vivo_upgrade_downloadfailed_notification_icon;
            iconRes = R.drawable.vivo_upgrade_download_notification_icon;
        }
    }

    @Override
    public NotificationManager getNotificationManager() {
        // Channel creation below runs only on the first call; later calls return the cached
        // manager untouched.
        if (null != notificationManager) {
            return notificationManager;
        }
        appName = getApplicationName(context);
        Log2.debug("DefaultNotifyDealer", "createNotification application name : " + appName);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (VersionUtils.isAndroid8OrAbove()) {
            final String group_id = "vivo_upgrade_channel_group_id";
            // This id must match the one newBuilder passes to setChannelId, because on Android 8+
            // a notification aimed at an unregistered channel is not shown.
            final String channel_id = "vivo_upgrade_channel_id";
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(group_id,
                    context.getString(R.string.vivo_upgrade_notification_channel_category));
            NotificationChannel notificationChannel = new NotificationChannel(channel_id,
                    context.getString(R.string.vivo_upgrade_notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setGroup(group_id);

            // The group is registered before the channel that names it through setGroup.
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationManager;
    }

    @Override
    public Notification createNotification(int progress, long fileSize) {
        Notification.Builder builder = newBuilder();
        // Starts a determinate bar at 0 out of a maximum of 100, the same scale
        // createUpdateNotification uses.
        builder.setProgress(100, 0, false).setContentInfo("0%");

        String deviceType = SystemUtils.getDeviceType().toLowerCase();
        // The device type is lowercased first, so the tablet match ignores case; tablets get only
        // a percentage in place of the size text.
        if ("tablet".equals(deviceType)) {
            // tablets show only the percentage
            builder.setContentText("0%");
        } else {
            String s = getCreateUpdateNotificationProgress(0, fileSize);
            // A null or empty helper result leaves the content text unset rather than blank.
            if (!TextUtils.isEmpty(s)) {
                builder.setContentText(s);
            }
        }

        if (VersionUtils.supportsShowWhen()) {
            builder.setSubText("0%");
        }

        // Notification.Builder.build() exists from API 16; older releases only offer
        // getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
            return builder.build();
        } else {
            return builder.getNotification();
        }
    }

    @Override
    public Notification createFailedNotification(int type) {
        // Falls back to the literal "error" when the context is null or the type is outside 1 to
        // 5.
        String failedTip = "error";
        if (context != null) {
            int id = -1;
            // Types 1 to 5 all share one string, so for example type 3 gives the os11 failure text
            // while type 7 keeps "error".
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    id = R.string.vivo_upgrade_download_notification_download_failed_os11;
                    break;
                default:
                    break;
            }
            // Resource ids are positive, so -1 serves as the "no string chosen" marker.
            if (id > 0) {
                failedTip = context.getString(id);
            }
        }
        Notification.Builder builder = newBuilder();
        // Replaces the normal icon that newBuilder set with the failure icon chosen in the
        // constructor.
        builder.setSmallIcon(failedIconRes);
        builder.setContentText(failedTip);

        if (Build.VERSION.SDK_INT >= 16) {
            return builder.build();
        } else {
            return builder.getNotification();
        }
    }

    @Override
    public Notification createUpdateNotification(int progress, long fileSize) {
        Notification.Builder builder = newBuilder();
        // For progress 42 the bar shows 42 of 100 and the content info reads "42%".
        builder.setProgress(100, progress, false).setContentInfo(progress + "%");
        String deviceType = SystemUtils.getDeviceType().toLowerCase();
        if ("tablet".equals(deviceType)) {
            builder.setContentText(progress + "%");
        } else {
            String s = getCreateUpdateNotificationProgress(progress, fileSize);
            if (!TextUtils.isEmpty(s)) {
                builder.setContentText(s);
            }
        }

        if (VersionUtils.supportsShowWhen()) {
            builder.setSubText(progress + "%");
        }

        if (Build.VERSION.SDK_INT >= 16) {
            return builder.build();
        } else {
            return builder.getNotification();
        }
    }

    /**
     * Common base for every notification: icon, tap intent, auto-cancel on tap, title and, on
     * Android 8+, the channel registered by getNotificationManager.
     */
    private Notification.Builder newBuilder() {
        Notification.Builder builder = new Notification.Builder(context);
        //通知小图标
        builder.setSmallIcon(iconRes).setContentIntent(createContentIntent(context)).setAutoCancel(true);
        // appName stays null until getNotificationManager has run, so the title is only meaningful
        // after that call.
        if (!VersionUtils.hidesNotificationTitle()) {
            builder.setContentTitle(appName);
        }
        if (VersionUtils.supportsShowWhen()) {
            builder.setShowWhen(true);
        }
        if (VersionUtils.isAndroid8OrAbove()) {
            String id = "vivo_upgrade_channel_id";
            builder.setChannelId(id);
            Bundle extras = new Bundle();
            //小圆圈图标
            extras.putInt("vivo.summaryIconRes", R.drawable.vivo_upgrade_stat_sys_download_android8);
            builder.setExtras(extras);
        }
        return builder;
    }

    /**
     * Builds the tap action that opens VivoUpgradeActivityDialog; with request code 0 and an
     * identical intent, each call resolves to the same PendingIntent.
     */
    public static PendingIntent createContentIntent(Context paramContext) {
        Intent localIntent = new Intent();
        localIntent.setClass(paramContext, VivoUpgradeActivityDialog.class);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP with
        // SINGLE_TOP reuses an existing dialog instance instead of stacking another.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        localIntent.putExtra("intent_start_activity_show_back_flag", true);
        // FLAG_IMMUTABLE keeps the receiving side from altering the intent's extras or target.
        return PendingIntent.getActivity(paramContext, 0, localIntent, PendingIntent.FLAG_IMMUTABLE);
    }
}
