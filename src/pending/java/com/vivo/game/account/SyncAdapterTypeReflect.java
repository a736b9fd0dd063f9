/*
 * Builds a SyncAdapterType through reflection, choosing the constructor argument list by platform
 * level and returning null when construction fails.
 */
package com.vivo.game.account;

import android.content.SyncAdapterType;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;

public class SyncAdapterTypeReflect {

    public static Class<?> syncAdapterTypeClass = SyncAdapterType.class;

    public static SyncAdapterType newSyncAdapterType(String authority, String accountType,
                                              boolean userVisible, boolean supportsUploading, boolean isAlwaysSyncable, boolean allowParallelSyncs,
                                              String settingsActivity) {
        try {
            // These branches never execute; they make the four checked exceptions throwable here
            // so the catch clause naming them is valid Java.
            if (false) {
                throw (NoSuchMethodException) null;
            }
            if (false) {
                throw (IllegalAccessException) null;
            }
            if (false) {
                throw (InvocationTargetException) null;
            }
            if (false) {
                throw (InstantiationException) null;
            }
            // From API 24 (N) a trailing null is added, so newInstance gets eight arguments; on
            // API 23 the seven-argument list below is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return (SyncAdapterType) ReflectionUtils.newInstance(syncAdapterTypeClass,
                        authority, accountType, userVisible, supportsUploading,
                        isAlwaysSyncable, allowParallelSyncs, settingsActivity, null);
            }
            return (SyncAdapterType) ReflectionUtils.newInstance(syncAdapterTypeClass,
                    authority, accountType, userVisible, supportsUploading,
                    isAlwaysSyncable, allowParallelSyncs, settingsActivity);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException ignored) {
        }
        // Reached only when one of the four caught exceptions occurs, since both branches above
        // return; any other exception is not caught here.
        return null;
    }
}
