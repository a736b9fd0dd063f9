/*
 * Holds shared constant values and no behaviour: timing numbers, intent extra keys, a log tag and
 * directory names, broadcast action strings, group and channel names built from PREFIX, integer
 * type codes and two user-facing messages. Other classes read these fields directly.
 */
package com.vivo.game.account;

public class ApfConstants {
    public static final String PREFIX = "apf_";

    /**
     * These are plain int values, and this class gives no unit for them.
     */
    public static final int TIMEOUT_LONG = 9999;
    public static final int LAUNCH_DELAY = 4500;
    public static final int RETRY_DELAY = 4200;
    public static final int CHECK_INTERVAL = 5660;

    public static final String EXTRA_USER_HANDLE = "android.intent.extra.user_handle";
    public static final String EXTRA_PACKAGE_NAME = "android.intent.extra.package_name";

    public static final String DEBUG_TAG = "APF_DEBUG";
    public static final String ANDROID_DATA_DIR = "Android/data";
    public static final String APP_INSTALLER = "AppInstaller";

    /**
     * Each action is "apf" joined to a name, so PACKAGE_ADDED here reads
     * "apf.android.intent.action.PACKAGE_ADDED" and does not equal the platform's own action
     * string.
     */
    public static final String ACTION_APP_LAUNCHED = "apf" + ".intent.action.APP_LAUNCHED";
    public static final String ACTION_PACKAGE_ADDED = "apf" + ".android.intent.action.PACKAGE_ADDED";
    public static final String ACTION_USER_REMOVED = "apf" + ".android.intent.action.USER_REMOVED";
    public static final String ACTION_PACKAGE_REPLACED = "apf" + ".android.intent.action.PACKAGE_REPLACED";
    public static final String ACTION_PACKAGE_REMOVED = "apf" + ".android.intent.action.PACKAGE_REMOVED";
    public static final String ACTION_PACKAGE_CHANGED = "apf" + ".android.intent.action.PACKAGE_CHANGED";
    public static final String ACTION_USER_ADDED = "apf" + ".android.intent.action.USER_ADDED";
    public static final String ACTION_MEDIA_SCAN_FILE = "apf" + ".android.intent.action.MEDIA_SCANNER_SCAN_FILE";
    public static final String ACTION_BOOT_COMPLETED = "apf" + ".android.intent.action.BOOT_COMPLETED";
    public static final String ACTION_WALLPAPER_CHANGED = "apf" + ".android.intent.action.WALLPAPER_CHANGED";

    /**
     * os Process
     */
    public static String PROCESS_CORE = ":core";
    /**
     * Like PROCESS_CORE above, this field and the later group and channel names are non-final
     * static fields, so any code can reassign them at run time.
     */
    public static String SHORTCUT_ACTION = ".apf.action.shortcut";
    public static String PROCESS_ASSIST = ":assist";

    // 耳标相关
    public static String BADGER_CHANGE_ACTION = ".apf.action.BADGER_CHANGE";

    /**
     * These are built from PREFIX, so GROUP_DEFAULT is "apf_default" and CHANNEL_SYSTEM is
     * "apf_system".
     */
    public static String GROUP_DEFAULT = PREFIX + "default";
    public static String CHANNEL_SYSTEM = PREFIX + "system";

    public static String GROUP_DAEMON = PREFIX + "group_daemon";
    public static String GROUP_APP = PREFIX + "group_app";
    /**
     * The TYPE_ codes run from 0 to 4 and are interleaved with unrelated names; their order in the
     * file has no effect.
     */
    public static final int TYPE_DEFAULT = 0;
    public static String GROUP_PHONE = PREFIX + "group_phone";
    public final static int TYPE_FIRST = 1;
    public final static int TYPE_SECOND = 2;
    public final static String MSG_NO_ACTIVITY = "no activity for this app, please check if you " +
            "install the app successfully";
    public final static int TYPE_THIRD = 3;
    public final static int TYPE_FOURTH = 4;
    public final static String MSG_LAUNCH_TIMEOUT = "launch app over time";

    public static String GROUP_SYSTEM = PREFIX + "group_system";

    public static String CHANNEL_DAEMON = PREFIX + "daemon";
    public static String CHANNEL_LIGHT = PREFIX + "light";
}
