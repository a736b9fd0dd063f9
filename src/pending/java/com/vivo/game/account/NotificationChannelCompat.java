/*
 * Keeps the app's notification channels and channel groups in line with a fixed scheme on API 26
 * and up, and hands out notification builders that fall back to the channel-less constructor on
 * older setups. Four channel ids from Constants each map to a group and an importance:
 * createOrUpdateChannel builds a missing channel with that mapping, or deletes and recreates an
 * existing one whose group or importance has drifted. Exceptions from the NotificationManager
 * create and delete calls are caught and dropped, so a failed create or update leaves no trace for
 * the caller.
 */
package com.vivo.game.account;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class NotificationChannelCompat {

    public static final String TAG = "NotificationChannelComp";

    /**
     * Ids and group names come from Constants; only these four channel ids get special group,
     * importance and sound handling below.
     */
    public static final String CHANNEL_LOW_ID = Constants.CHANNEL_LOW_ID;
    public static final String CHANNEL_DEFAULT_ID = Constants.CHANNEL_DEFAULT_ID;
    public static final String CHANNEL_HIGH_ID = Constants.CHANNEL_HIGH_ID;
    public static final String CHANNEL_OTHER_ID = Constants.CHANNEL_OTHER_ID;
    public static final String GROUP_DEFAULT_ID = Constants.GROUP_DEFAULT_ID;
    public static final String GROUP_OTHER_ID = Constants.GROUP_OTHER_ID;
    public static final String GROUP_HIGH_ID_NAME = Constants.GROUP_HIGH_ID_NAME;
    public static final String GROUP_LOW_ID = Constants.GROUP_LOW_ID;


    /**
     * 检查系统通知功能是否支持
     *
     * @return true 系统通知功能可用 false 不可用
     */
    public static boolean isChannelSupported() {

        // This requires a platform level of at least 26 and an app target SDK, as reported by
        // DeviceInfoManager, of at least 26.
        return Build.VERSION.SDK_INT >= 26 && DeviceInfoManager.getInstance().getTargetSdkVersion() >= 26;
    }

    /**
     * Creates the group only when no group with groupId exists; an existing group keeps its
     * current name, since name is then ignored.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannelGroup(Context context, final String groupId, String name) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        final NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        List<NotificationChannelGroup> channelGroups = manager.getNotificationChannelGroups();
        NotificationChannelGroup group = null;
        if (channelGroups != null) {
            for (NotificationChannelGroup item : channelGroups) {
                if (TextUtils.equals(item.getId(), groupId)) {
                    group = item;
                    break;
                }
            }
        }
        if (group == null) {
            group = new NotificationChannelGroup(groupId, name);
            try {
                manager.createNotificationChannelGroup(group);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * 根据渠道id创建系统通知
     *
     * @param context   上下文
     * @param channelId 渠道id
     * @return Builder 通知构建器
     */
    public static Notification.Builder createBuilder(Context context, String channelId) {

        // Same test as isChannelSupported; when it fails the builder is created without a channel
        // and channelId is not used, e.g. on an API 28 device whose reported target SDK is 25.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                && DeviceInfoManager.getInstance().getTargetSdkVersion() >= 26) {
            return new Notification.Builder(context, channelId);
        } else {
            return new Notification.Builder(context);
        }
    }

    public static boolean isCompatChannel(final String channelId) {
        return CHANNEL_LOW_ID.equals(channelId) ||
                CHANNEL_DEFAULT_ID.equals(channelId) ||
                CHANNEL_HIGH_ID.equals(channelId) ||
                CHANNEL_OTHER_ID.equals(channelId);
    }

    /**
     * 创建新的通知渠道
     *
     * @param context     上下文
     * @param channelId   渠道id
     * @param channelName 渠道名称
     */
    @TargetApi(26)
    public static void createOrUpdateChannel(Context context, final String channelId, String channelName) {
        // Only the platform level is checked here, not the reported target SDK that
        // isChannelSupported also needs.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationChannel existingChannel = manager.getNotificationChannel(channelId);
        if (existingChannel == null) {
            // A missing channel gets its importance from its id: high and other get
            // IMPORTANCE_HIGH, low gets IMPORTANCE_LOW, and default or any unrecognized id keeps
            // IMPORTANCE_DEFAULT.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            if (CHANNEL_HIGH_ID.equals(channelId) || CHANNEL_OTHER_ID.equals(channelId)) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            } else if (channelId.equals(CHANNEL_LOW_ID)) {
                importance = NotificationManager.IMPORTANCE_LOW;
            }

            final NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, importance);
            // These two settings apply to every new channel; the low branch below overrides
            // lockscreen visibility to secret.
            channel.setDescription("Compatibility of old versions");
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Only known ids get a group; the high channel also uses the default notification
            // sound with vibration and lights, while the low one is silent and shows no badge.
            if (channelId.equals(CHANNEL_HIGH_ID)) {
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
                channel.enableVibration(true);
                channel.enableLights(true);
                channel.setGroup(GROUP_HIGH_ID_NAME);
            } else if (channelId.equals(CHANNEL_LOW_ID)) {
                channel.setGroup(GROUP_LOW_ID);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            } else if (channelId.equals(CHANNEL_DEFAULT_ID)) {
                channel.setGroup(GROUP_DEFAULT_ID);
            } else if (channelId.equals(CHANNEL_OTHER_ID)) {
                channel.setGroup(GROUP_OTHER_ID);
            }

            try {
                Object[] logs = new Object[1];
                logs[0] = channelId;
                manager.createNotificationChannel(channel);
            } catch (Throwable t) {
            }
        } else {
            // An existing channel is rewritten only when it differs from its mapping: high and
            // other compare just the group, low and default also the importance, and unrecognized
            // ids are left alone. Example: a low channel found in the default group is moved to
            // the low group at IMPORTANCE_LOW and then recreated below.
            if (channelId.equals(CHANNEL_HIGH_ID)) {
                if (GROUP_HIGH_ID_NAME.equals(existingChannel.getGroup())) {
                    return;
                }
                existingChannel.setGroup(GROUP_HIGH_ID_NAME);
            } else if (channelId.equals(CHANNEL_LOW_ID)) {
                if (GROUP_LOW_ID.equals(existingChannel.getGroup()) &&
                        existingChannel.getImportance() == NotificationManager.IMPORTANCE_LOW) {
                    return;
                }
                existingChannel.setGroup(GROUP_LOW_ID);
                existingChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
            } else if (channelId.equals(CHANNEL_DEFAULT_ID)) {
                if (GROUP_DEFAULT_ID.equals(existingChannel.getGroup()) &&
                        existingChannel.getImportance() == NotificationManager.IMPORTANCE_DEFAULT) {
                    return;
                }
                existingChannel.setGroup(GROUP_DEFAULT_ID);
                existingChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            } else if (channelId.equals(CHANNEL_OTHER_ID)) {
                if (GROUP_OTHER_ID.equals(existingChannel.getGroup())) {
                    return;
                }
                existingChannel.setGroup(GROUP_OTHER_ID);
            } else {
                return;
            }

            Object[] logs = new Object[1];
            logs[0] = channelId;

            // the group and importance of an existing channel only change when it is recreated
            try {
                // Both calls share one try, so an exception from either is swallowed; if create
                // throws after delete succeeded, the channel stays deleted.
                manager.deleteNotificationChannel(channelId);
                manager.createNotificationChannel(existingChannel);
            } catch (Throwable t) {
            }
        }
    }
}
