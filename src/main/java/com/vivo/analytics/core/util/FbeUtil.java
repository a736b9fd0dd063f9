/*
 * Chooses between credential-encrypted (CE) and device-protected (DE) storage for
 * SharedPreferences and database files: data moves to DE while the user is still locked and back
 * to CE once unlocked. getSharedPreferences, prepareContext and prepareContextForNames run a
 * migrate method first and only then switch context, so the data is in place before it is opened.
 * Migration state is kept twice: an empty flag file in a DE directory marks that data sits in DE,
 * and the static maps mark per process that a name has been moved. Migration happens only above
 * API N and when ManifestParser reports restricted.
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;

import com.vivo.analytics.core.config.ManifestParser;
import com.vivo.analytics.core.log.DataLog;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>description：适配FBE环境的上下文处理工具类
 * <p>
 */
public class FbeUtil {
    public static final String TAG = "FBEUtil";
    public static final String FBE_DIR_NAME = "vivo_data_fbe_dir";
    public static final String SP_FLAG_PREFIX = "vivo_analytics_fbe_sp_";
    public static final String DB_FLAG_PREFIX = "vivo_analytics_fbe_sqlite_";
    /**
     * Once a name is present, no later call in this process migrates it again, whatever the lock
     * state becomes. Read first without a lock, then rechecked inside synchronized on the map
     * itself.
     */
    public static ConcurrentHashMap<String, Boolean> migratedSpNames = new ConcurrentHashMap(12);
    /**
     * Same role as migratedSpNames, for database names.
     */
    public static ConcurrentHashMap<String, Boolean> migratedDbNames = new ConcurrentHashMap(12);

    //====================提供给外部调用的基础api============================

    /**
     * 判断当前是否是FBE生效的系统，并且是否处于FBE模式(即锁屏状态)
     */
    public static boolean isCredentialLocked(Context context) {
        // At or below API N this reports not locked, so callers never switch context there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return false;
        }
        // A DE context is usable while locked, so it is never reported as locked.
        if (context.isDeviceProtectedStorage()) {
            return false;
        }
        try {
            UserManager userManager = context.getSystemService(UserManager.class);
            // A missing UserManager counts as locked, while any exception counts as unlocked.
            return userManager == null || !userManager.isUserUnlocked();
        } catch (Throwable e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "isUnlock()", e);
            }
            return false;
        }
    }

    /**
     * 获取DE模式下的上下文
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Context toDeviceProtectedContext(Context context) {
        if (!context.isDeviceProtectedStorage()) {
            return context.createDeviceProtectedStorageContext();
        }

        return context;
    }

    /**
     * 判断当前操作系统是否支持FBE特性
     */
    public static boolean isFbeSupported() {
        // Includes API N itself, whereas isCredentialLocked, getFbeContext and both migrate
        // methods act only above N, so on API 24 the FBE paths leave context and data unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 获取对应FBE模式下使用的上下文
     * 进FBE模式后需要将上下文置换成DE获取的上下文使用
     */
    public static Context getFbeContext(@NonNull Context context) {
        // Switches to a DE context only while locked; once unlocked the given context is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && isCredentialLocked(context)) {
            return context.createDeviceProtectedStorageContext();
        }
        return context;
    }


    //-------------------------SharedPreferences兼容FBE----------------------------------

    /**
     * 根据锁屏/解锁状态，获取FBE模式适配后的上下文，获取或创建对应名称的Sharedpreference
     */
    public static SharedPreferences getSharedPreferences(@NonNull Context context, String name, int mode) {
        // Migration runs before the context swap so the file opened under the chosen context
        // already holds the moved data.
        if (isFbeSupported()) {
            // 将SharedPreferences数据从普通数据区迁移到直接启动区域
            migrateSharedPreferences(context, name);
            // 用DE上下文替换原有的普通上下文
            context = getFbeContext(context);
        }
        return context.getSharedPreferences(name, mode);
    }

    /**
     * 每次在获取FBE模式下的上下文时，对历史遗留的文件置换场景进行排查，
     * 然后迁移数据到最新需要的文件路径中
     */
    public static boolean migrateSharedPreferences(@NonNull Context context, String spName) {
        // 大于androidN的系统版本才处理
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return false;
        }
        // 配置关闭时不处理
        if (!ManifestParser.getInstance(context).isRestricted()) {
            // Migration proceeds only when ManifestParser reports isRestricted().
            return false;
        }

        // 先判断内存标记(非强一致性)，如果该SP没有做过迁移，则将该ce下的数据迁移到de下
        if (migratedSpNames.get(spName) != null) {
            return false;
        }
        // The flag name is the prefix plus the preferences name: spName "cfg" gives
        // vivo_analytics_fbe_sp_cfg in the DE flag directory.
        String flagName = SP_FLAG_PREFIX + spName;
        // Four cases: locked without a flag moves CE data to DE and creates the flag; unlocked
        // with a flag moves it back and deletes the flag; the other two return false and leave the
        // map untouched, so later calls check the file again.
        if (FbeUtil.isCredentialLocked(context)) {
            // 锁屏场景 -- 需要使用DE目录的存储
            if (!hasFlagFile(context, flagName)) {
                // 当前SharedPreferences数据未处于直接启动区域
                synchronized (migratedSpNames) {
                    // Rechecked under the lock because another thread may have migrated this name
                    // after the unlocked check.
                    if (migratedSpNames.get(spName) == null) {
                        boolean result;
                        // The move is called on the DE context; when the given context is already
                        // DE, its application context is the source.
                        if (context.isDeviceProtectedStorage()) {
                            result = context.moveSharedPreferencesFrom(context.getApplicationContext(), spName);
                        } else {
                            result = context.createDeviceProtectedStorageContext().moveSharedPreferencesFrom(context, spName);
                        }
                        if (DataLog.VERBOSE_LOG) {
                            DataLog.debug(TAG, "moveSharedPreferencesFrom ce to de " + (result ? "ok" : "failed"));
                        }
                        // The flag is created even when the move reported failure, so later locked
                        // calls treat the data as already in DE.
                        FbeUtil.createFlagFile(context, flagName);
                        migratedSpNames.put(spName, true);
                        return result;
                    }
                }
            } else {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "moveSharedPreferencesFrom current mode is fbe and last mode is fbe, no need move");
                }
                return false;
            }
        } else {
            // 解锁场景 -- 需要使用CE目录的存储
            if (hasFlagFile(context, flagName)) {
                // 当前SharedPreferences数据处于直接启动区域
                // 这里先将数据搬回普通数据区，再删除flag文件来代表数据已迁移
                synchronized (migratedSpNames) {
                    if (migratedSpNames.get(spName) == null) {
                        // When the given context is itself DE the expression is true without any
                        // move; otherwise data moves from the DE context into the given one.
                        boolean result = context.isDeviceProtectedStorage()
                                || context.moveSharedPreferencesFrom(context.createDeviceProtectedStorageContext(), spName);
                        // The flag is deleted whatever the move returned, marking the data as back
                        // in CE.
                        deleteFlagFile(context, flagName);
                        migratedSpNames.put(spName, true);
                        return result;
                    }
                }
            } else {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "moveSharedPreferencesFrom current mode is normal and last mode is normal, no need move");
                }
                return false;
            }
        }
        // Reached when another thread recorded the name between the unlocked check and the
        // synchronized recheck.
        return false;
    }


    //----------------------------SQLiteDatabase文件兼容FBE--------------------------------

    /**
     * 重命名数据库
     */
    public static boolean renameDatabase(Context context, String from, String to) {
        // The path is resolved against the given context, so after prepareContextForNames switches
        // to DE the rename happens in the DE databases directory.
        File file = context.getDatabasePath(from);
        boolean result = false;
        if (file != null && file.exists()) {
            // The target stays in the same directory; a missing source renames nothing and returns
            // false.
            File tarFile = new File(file.getParentFile(), to);
            result = file.renameTo(tarFile);
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "rename database file from " + from + " to " + to + ", result: " + result);
            }
        }
        return result;
    }

    /**
     * 将已经存在的数据库移动到对应的使用区域
     */
    public static Context prepareContext(Context context, String databaseName) {
        // 先把数据库文件搬到正确的区域
        migrateDatabase(context, databaseName);
        // Called after migration so the returned context points at the area that now holds the
        // file.
        return getFbeContext(context);
    }

    /**
     * 在打开对应的数据库前，需要区分有初始名称和无初始名称的情况
     * 有初始名称的情况需要做文件路径置换，之后再做文件名置换
     * 无初始名称的情况只需要做文件路径置换，将数据库文件从des区域拷贝进ces或反之
     */
    public static Context prepareContextForNames(Context context, String initialName, String finalName) {
        // A null or empty initialName means no rename: with "old.db" and "new.db", old.db is
        // migrated and then renamed to new.db in the chosen area, while an empty initialName
        // migrates new.db only.
        boolean isNeedRename = !TextUtils.isEmpty(initialName);
        String oldName = isNeedRename ? initialName : finalName;
        if (isFbeSupported()) {
            // 先把数据库文件搬到正确的区域
            migrateDatabase(context, oldName);
            context = getFbeContext(context);
        }
        // 如果存在文件名置换，在文件路径创建完毕之后，在文件位置上再做文件名置换
        if (isNeedRename) {
            // Runs against the possibly switched context, so the rename happens where migration
            // left the file.
            FbeUtil.renameDatabase(context, initialName, finalName);
        }
        return context;
    }

    /**
     * 数据库文件的迁移跟SharedPreferences数据类似，只支持‘搬场’，不支持‘复制’
     */
    public static boolean migrateDatabase(@NonNull Context context, String databaseName) {
        // 大于androidN的系统版本才处理
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return false;
        }
        // 配置关闭时不处理
        if (!ManifestParser.getInstance(context).isRestricted()) {
            return false;
        }

        // 先判断内存标记(非强一致性)，如果该数据库没有做过迁移，则将该ce下的数据迁移到de下
        if (migratedDbNames.get(databaseName) != null) {
            return false;
        }

        // A separate prefix keeps a database and a preferences file of the same name from sharing
        // a flag.
        String flagName = DB_FLAG_PREFIX + databaseName;

        // Same four cases as migrateSharedPreferences, using moveDatabaseFrom and migratedDbNames.
        if (FbeUtil.isCredentialLocked(context)) {
            // 锁屏场景 -- 需要使用DE目录的存储
            if (!hasFlagFile(context, flagName)) {
                // 当前数据库文件未处于直接启动区域
                synchronized (migratedDbNames) {
                    if (migratedDbNames.get(databaseName) == null) {
                        boolean result;
                        if (context.isDeviceProtectedStorage()) {
                            // DE下的上下文使用CE下的remain数据
                            result = context.moveDatabaseFrom(context.getApplicationContext(), databaseName);
                        } else {
                            // CE下的上下文使用自己remain数据
                            result = context.createDeviceProtectedStorageContext().moveDatabaseFrom(context, databaseName);
                        }
                        if (DataLog.VERBOSE_LOG) {
                            DataLog.debug(TAG, "moveDatabaseFrom ce to de");
                        }
                        // Created whatever the move returned, so later locked calls treat the
                        // database as already in DE.
                        FbeUtil.createFlagFile(context, flagName);
                        migratedDbNames.put(databaseName, true);
                        return result;
                    }
                }
            } else {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "moveDatabaseFrom current mode is fbe and last mode is fbe, no need move");
                }
                return false;
            }
        } else {
            // 解锁场景 -- 需要使用CE目录的存储
            if (hasFlagFile(context, flagName)) {
                // 当前数据库文件处于直接启动区域
                // 这里先将数据库文件搬回普通数据区，再删除flag文件来代表数据已迁移
                synchronized (migratedDbNames) {
                    if (migratedDbNames.get(databaseName) == null) {
                        // A DE context gives true without moving; otherwise the database moves
                        // from the DE context into the given one.
                        boolean result = context.isDeviceProtectedStorage()
                                || context.moveDatabaseFrom(context.createDeviceProtectedStorageContext(), databaseName);
                        deleteFlagFile(context, flagName);
                        migratedDbNames.put(databaseName, true);
                        return result;
                    }
                }
            } else {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "moveDatabaseFrom current mode is normal and last mode is normal, no need move");
                }
                return false;
            }
        }
        // Reached when another thread recorded the name before the synchronized recheck.
        return false;
    }

    /**
     * 直接启动区域创建一个用来标记数据已迁移的文件
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void createFlagFile(Context context, String flagName) {
        File flagFile = getFlagFile(context, flagName);
        try {
            // createNewFile does nothing if the file exists; an exception is only logged, leaving
            // no flag, so a later process may migrate again.
            flagFile.createNewFile();
        } catch (Exception e) {
            DataLog.error(TAG, "createFbeFlagFile", e);
        }
    }

    /**
     * 判断直接启动区域是否存在标记已迁移数据的文件
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean hasFlagFile(Context context, String flagName) {
        // Presence alone is the state; the file holds no content.
        return getFlagFile(context, flagName).exists();
    }

    /**
     * 在直接启动区域使用当前包名下的一个专属文件夹存放用来标记数据已迁移的文件
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static File getFlagFile(Context context, String flagName) {
        // Kept under the DE files directory so the flag can be read while the user is still
        // locked.
        File desDir = FbeUtil.toDeviceProtectedContext(context).getFilesDir();
        File vivoFbeDir = new File(desDir, FBE_DIR_NAME);
        // mkdir creates one level and its result is ignored; if it fails, createNewFile then
        // throws and that exception is logged.
        if (!vivoFbeDir.exists()) {
            vivoFbeDir.mkdir();
        }
        return new File(vivoFbeDir, flagName);
    }

    /**
     * 直接启动区域删除标记用标记已迁移数据的文件
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void deleteFlagFile(Context context, String flagName) {
        File flagFile = getFlagFile(context, flagName);
        try {
            // delete returns false rather than throwing for a missing file, so only exceptions
            // such as security failures reach the log.
            flagFile.delete();
        } catch (Exception e) {
            DataLog.error(TAG, "rmFbeFlagFile", e);
        }
    }

}
