/*
 * Remaps notification channel and channel group ids so that each package and user seen through
 * HostEnvironment works with ids of its own. Create and delete calls go through the nested
 * before-hooks, which map ids inside the argument array with mapChannelId or mapGroupId before the
 * original method runs. The query hooks run the original method first, drop entries that
 * PackageNameResolver reports as not visible for the current package and user, and rewrite the ids
 * of the rest with rewriteChannelId or rewriteGroupId. ChannelHookRegistry and GroupHookRegistry
 * hold optional hooks that change ids in place; when the channel hook is absent, created channels
 * are copied field by field instead. The package and user id are read again from HostEnvironment
 * on every call.
 */
package com.vivo.game.account;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.os.Build;

import com.vivo.game.apf.hook.base.annotations.HookMethodDesc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NotificationChannelHook extends BaseNotificationHook{

    /**
     * Only forwards the call; the channel ids are mapped beforehand by CreateChannelsHook, which
     * the annotation names as the before handler.
     */
    @HookMethodDesc(name = "createNotificationChannels",
                    version = HookMethodDesc.SDKVersion.O,
                    before = CreateChannelsHook.class)
    public static Object hookCreateNotificationChannels(Object who, Method method, Object[] args) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(who, args);
    }

    /**
     * Only forwards the call; the group ids are mapped beforehand by CreateGroupsHook.
     */
    @HookMethodDesc(name = "createNotificationChannelGroups",
                    version = HookMethodDesc.SDKVersion.O,
                    before = CreateGroupsHook.class)
    public static Object hookCreateNotificationChannelGroups(Object who, Method method, Object[] args) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(who, args);
    }

    /**
     * Only forwards the call; the channel id argument is mapped beforehand by DeleteChannelHook.
     */
    @HookMethodDesc(name = "deleteNotificationChannel",
                    version = HookMethodDesc.SDKVersion.O,
                    before = DeleteChannelHook.class)
    @TargetApi(Build.VERSION_CODES.O)
    public static Object hookDeleteNotificationChannel(Object who, Method method, Object[] args) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(who, args);
    }

    /**
     * Only forwards the call; the group id argument is mapped beforehand by DeleteGroupHook.
     */
    @HookMethodDesc(name = "deleteNotificationChannelGroup",
                    version = HookMethodDesc.SDKVersion.O,
                    before = DeleteGroupHook.class)
    public static Object hookDeleteNotificationChannelGroup(Object who, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(who, args);
    }


    /**
     * Mutates the given channel in place and does nothing below Android O. The id is changed only
     * through the registered channel hook, but a non-null group is rewritten whether or not that
     * hook exists.
     */
    public static void rewriteChannel(NotificationChannel channel, String pluginPkg, int userId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With no hook registered, the channel keeps the id it had, since the id has no setter
            // used here.
            if (ChannelHookRegistry.channelHook != null) {
                String rewriteId = PackageNameResolver.getInstance().rewriteChannelId(channel.getId(), pluginPkg, userId);
                ChannelHookRegistry.channelHook.intercept(channel, rewriteId);
            }
            if (channel.getGroup() != null) {
                channel.setGroup(PackageNameResolver.getInstance().rewriteGroupId(channel.getGroup(), pluginPkg, userId));
            }
        }
    }

    /**
     * Rewrites the group id through the group hook. It then fetches the group's channels through
     * the second hook and passes each one to rewriteChannel with the same package and user, so a
     * group and its channels stay consistent.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void rewriteChannelGroup(NotificationChannelGroup channel, String pluginPkg, int userId) {
        if (GroupHookRegistry.groupHook != null) {
            String rewriteId = PackageNameResolver.getInstance().rewriteGroupId(channel.getId(), pluginPkg, userId);
            GroupHookRegistry.groupHook.intercept(channel, rewriteId);
        }
        if (GroupHookRegistry.groupChannelsHook != null) {
            List<NotificationChannel> channels = GroupHookRegistry.groupChannelsHook.intercept(channel);
            if (channels != null) {
                for (NotificationChannel c : channels) {
                    rewriteChannel(c, pluginPkg, userId);
                }
            }
        }
    }

    /**
     * Filters and rewrites the result after the original call rather than changing the arguments
     * before it. A wrapped list is unwrapped for editing and wrapped again, so the caller gets
     * back the same kind of object the method produced.
     */
    @HookMethodDesc(name = "getNotificationChannels",
                    version = HookMethodDesc.SDKVersion.O,
                    before = HookHandlers.MethodHook.class)
    @TargetApi(Build.VERSION_CODES.O)
    public static Object hookGetNotificationChannels(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object res = method.invoke(who, args);
        List<NotificationChannel> channels = null;
        boolean wrapped = false;
        if (ReflectUtils.isWrappedListMethod(method)) {
            wrapped = true;
            channels = ObjectLists.<NotificationChannel>unwrapList(res);
        } else {
            channels = (List<NotificationChannel>) res;
        }

        if (channels != null) {
            // The loop walks backwards so that removing index i does not shift entries it has yet
            // to visit. For example, with three channels where index 2 is hidden, removing it
            // leaves indices 1 and 0 in place for the next steps.
            for (int i = channels.size() - 1; i >= 0; --i) {
                NotificationChannel c = channels.get(i);
                if (!PackageNameResolver.getInstance().isChannelVisible(c.getId(), HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()))) {
                    // The continue keeps a removed channel from being rewritten.
                    channels.remove(i);
                    continue;
                }
                rewriteChannel(c, HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()));
            }
        }
        // The list is wrapped again only if it was unwrapped above; a null list passes through
        // either way.
        return wrapped ? ReflectUtils.wrapList(channels) : (List<NotificationChannel>) channels;
    }

    /**
     * Works like hookGetNotificationChannels, but for groups: hidden groups are removed back to
     * front, and each kept group, along with its channels, is rewritten through
     * rewriteChannelGroup.
     */
    @HookMethodDesc(name = "getNotificationChannelGroups",
                    version = HookMethodDesc.SDKVersion.O,
                    before = HookHandlers.MethodHook.class)
    @TargetApi(Build.VERSION_CODES.O)
    public static Object hookGetNotificationChannelGroups(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object res = method.invoke(who, args);
        List<NotificationChannelGroup> groups = null;
        boolean wrapped = false;
        if (ReflectUtils.isWrappedListMethod(method)) {
            wrapped = true;
            groups = ObjectLists.<NotificationChannelGroup>unwrapList(res);
        } else {
            groups = (List<NotificationChannelGroup>) res;
        }

        if (groups != null) {
            for (int i = groups.size() - 1; i >= 0; --i) {
                NotificationChannelGroup g = groups.get(i);
                if (!PackageNameResolver.getInstance().isGroupVisible(g.getId(), HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()))) {
                    groups.remove(i);
                    continue;
                }
                rewriteChannelGroup(g, HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()));
            }
        }
        return wrapped ? ReflectUtils.wrapList(groups) : (List<NotificationChannelGroup>) groups;
    }

    /**
     * Maps the requested channel id before the call, because the service looks the channel up by
     * that id. It then rewrites the returned channel for the current package and user.
     */
    @HookMethodDesc(name = "getNotificationChannel",
                    version = HookMethodDesc.SDKVersion.O,
                    before = HookHandlers.MethodHook.class)
    @TargetApi(Build.VERSION_CODES.O)
    public static Object hookGetNotificationChannel(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Two argument layouts are handled. On Oreo or later with more than three arguments, a
        // value at index 2 that isDefaultChannelId accepts is swapped for getDefaultChannelId().
        if (AndroidVersion.isOreoOrLater() && args.length > 3) {
            // the longer argument list carries the package at index 2 and the channel id at index 3
            if (args[2] instanceof String && DeviceInfoManager.getInstance().isDefaultChannelId((String) args[2])) {
                args[2] = DeviceInfoManager.getInstance().getDefaultChannelId();
            }
            if (args[3] instanceof String) {
                args[3] = PackageNameResolver.getInstance().mapChannelId((String) args[3], HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()));
            }

        } else if (args.length > 1) {
            if (args[1] instanceof String) {
                args[1] = PackageNameResolver.getInstance().mapChannelId((String) args[1], HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()));
            }
        }

        Object result = method.invoke(who, args);
        // A null or non-channel result is returned as it is.
        if (result instanceof NotificationChannel) {
            rewriteChannel((NotificationChannel) result, HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()));
        }
        return result;
    }

    /**
     * Arguments are remapped only when isDefaultChannelId accepts args[0]. Any other call is
     * forwarded untouched, and its result is not rewritten.
     */
    @HookMethodDesc(name = "getNotificationChannelGroup",
                    version = HookMethodDesc.SDKVersion.O,
                    before = HookHandlers.MethodHook.class)
    @TargetApi(Build.VERSION_CODES.O)
    public static Object hookGetNotificationChannelGroup(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        String group = (String) args[0];
        if (!DeviceInfoManager.getInstance().isDefaultChannelId(group)) {
            return method.invoke(who, args);
        }
        args[0] = DeviceInfoManager.getInstance().getDefaultChannelId();
        // The group id at index 1 is mapped only when it is a String.
        if (args.length > 1 && args[1] instanceof String) {
            args[1] = PackageNameResolver.getInstance().mapGroupId((String) args[1], HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()));
        }
        Object result = method.invoke(who, args);
        if (result instanceof NotificationChannelGroup) {
            rewriteChannelGroup((NotificationChannelGroup) result, HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()));
        }
        return result;
    }

    /**
     * Acts only when args[1] is a wrapped list. It builds a new list of channels with mapped ids
     * and group ids, then puts that list in args[1], so super.invoke and the later original call
     * see only mapped ids.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static class CreateChannelsHook extends HookHandlers.MethodHook {

        @Override
        public Boolean invoke(Object thiz, Method method, Object... args){
            if (args.length > 1 && ReflectUtils.isWrappedList(args[1])) {
                List<NotificationChannel> channels = ObjectLists.<NotificationChannel> unwrapList(args[1]);
                List<NotificationChannel> rewrites = new ArrayList<NotificationChannel>();
                for (NotificationChannel old : channels) {
                    String rewriteId = PackageNameResolver.getInstance().mapChannelId(old.getId(), HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()));
                    // With no registered channel hook, a new channel is built with the mapped id,
                    // and the settings below are copied across one by one.
                    if (ChannelHookRegistry.channelHook == null) {
                        // the id cannot be replaced in place, so a copy with the mapped id is built
                        NotificationChannel nc = new NotificationChannel(rewriteId, old.getName(), old.getImportance());
                        if (old.getGroup() != null) {
                            nc.setGroup(PackageNameResolver.getInstance().mapGroupId(old.getGroup(), HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid())));
                        }
                        nc.setBypassDnd(old.canBypassDnd());
                        nc.setDescription(old.getDescription());
                        nc.setLightColor(old.getLightColor());
                        nc.setLockscreenVisibility(old.getLockscreenVisibility());
                        nc.setShowBadge(old.canShowBadge());
                        // The sound URI is passed through ComponentUtils.resolveSound for the
                        // current user, while the audio attributes are copied unchanged.
                        nc.setSound(ComponentUtils.resolveSound(old.getSound(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid())), old.getAudioAttributes());
                        nc.setVibrationPattern(old.getVibrationPattern());

                        rewrites.add(nc);
                    } else {
                        // With a registered hook, the caller's channel object itself takes the
                        // mapped id and group and is added to the list, so no copy is made.
                        ChannelHookRegistry.channelHook.intercept(old, rewriteId);
                        if (old.getGroup() != null) {
                            old.setGroup(PackageNameResolver.getInstance().mapGroupId(old.getGroup(), HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid())));
                        }
                        rewrites.add(old);
                    }
                }
                args[1] = ReflectUtils.wrapList(rewrites);
            }
            return super.invoke(thiz, method, args);
        }
    }

    /**
     * Each group in a wrapped args[1] list is replaced by a new group that carries only the mapped
     * id and the old name. The replacement list is then wrapped into args[1] before super.invoke
     * runs.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static class CreateGroupsHook extends HookHandlers.MethodHook {

        @Override
        public Boolean invoke(Object thiz, Method method, Object... args){
            if (args.length > 1 && ReflectUtils.isWrappedList(args[1])) {
                List<NotificationChannelGroup> channelGroups = ObjectLists.<NotificationChannelGroup> unwrapList(args[1]);
                List<NotificationChannelGroup> rewrites = new ArrayList<NotificationChannelGroup>();
                for (NotificationChannelGroup old : channelGroups) {
                    String rewriteId = PackageNameResolver.getInstance().mapGroupId(old.getId(), HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()));
                    rewrites.add(new NotificationChannelGroup(rewriteId, old.getName()));
                }
                args[1] = ReflectUtils.wrapList(rewrites);
            }
            return super.invoke(thiz, method, args);
        }
    }

    /**
     * Maps the channel id at index 1 when it is a String; any other argument shape is forwarded
     * unchanged.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static class DeleteChannelHook extends HookHandlers.MethodHook {

        @Override
        public Boolean invoke(Object thiz, Method method, Object... args){
            if (args.length > 1 && args[1] instanceof String) {
                args[1] = PackageNameResolver.getInstance().mapChannelId((String) args[1], HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()));
            }
            return super.invoke(thiz, method, args);
        }
    }

    /**
     * Maps the group id at index 1 when it is a String; any other argument shape is forwarded
     * unchanged.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static class DeleteGroupHook extends HookHandlers.MethodHook {

        @Override
        public Boolean invoke(Object thiz, Method method, Object... args){
            if (args.length > 1 && args[1] instanceof String) {
                args[1] = PackageNameResolver.getInstance().mapGroupId((String) args[1], HostEnvironment.get().getCurrentPackage(), ApfUserHandle.toUserId(HostEnvironment.get().getVUid()));
            }
            return super.invoke(thiz, method, args);
        }
    }

}
