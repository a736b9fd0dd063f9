/*
 * Installs an APK file through an Android PackageInstaller session and waits for the result.
 * doPackageStage sets non-public SessionParams fields by reflection: originating uid, install
 * flags, package name and staged state. It then streams the file into the session and commits it
 * with a broadcast PendingIntent that carries a per-install key. The shared static receiver passes
 * the outcome to an InstallResultCallback registered under that key. That callback counts down the
 * latch the calling thread waits on. registerInstallReceiver must run first; while installReceiver
 * is null, doPackageStage hands the work to ShellCommand.installApk instead.
 */
package com.vivo.game.account;

import com.vivo.unionsdk.utils.LogUtils;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.installer.InstallReflectReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * SessionInstaller
 */
public class SessionInstaller {
    public static final String LOG_TAG = "InstallMethodReflect";

    public static final String INSTALL_FLAGS_FIELD = "installFlags";
    public static final String APP_PACKAGE_NAME_FIELD = "appPackageName";
    public static final String ORIGINATING_UID_FIELD = "originatingUid";
    public static final String IS_STAGED_FIELD = "isStaged";
    public static final String PACKAGE_MANAGER_CLASS = "android.content.pm.PackageManager";
    public static final String FLAG_REPLACE_EXISTING = "INSTALL_REPLACE_EXISTING";
    public static final String FLAG_ALLOW_DOWNGRADE = "INSTALL_ALLOW_DOWNGRADE";
    public static final String FLAG_FROM_VIVO_CUSTOM_SYS_APP = "INSTALL_FROM_VIVO_CUSTOM_SYS_APP";
    public static final String FLAG_REQUEST_DOWNGRADE = "INSTALL_REQUEST_DOWNGRADE";
    public static final String FLAG_ALL_WHITELIST_RESTRICTED_PERMISSIONS = "INSTALL_ALL_WHITELIST_RESTRICTED_PERMISSIONS";

    /**
     * Install paths that contain this substring may get the custom system-app flag in
     * getInstallFlags.
     */
    public static final String SYSTEM_CUSTOM_PATH = "/system/custom";
    public static final String SEPARATOR = "_";

    /**
     * Upper bound on how long doPackageStage blocks waiting for the install broadcast.
     */
    public static final int INSTALL_TIMEOUT_MINUTES = 20;
    public static final int INVALID_INT = -1;
    public static final int INVALID_FLAGS = -1;
    public static final String EMPTY_STRING = "";
    public static final String STATUS_SUCCESS = "success";

    /**
     * Shared by every install: it is created once per process and each doPackageStage call
     * registers a listener on it under its own key.
     */
    public static InstallReflectReceiver installReceiver;

    /**
     * @param context context
     */
    public static void registerInstallReceiver(Context context) {
        if (null == context) {
            LogUtils.w(LOG_TAG, "registerInstallReceiver context == null");
            return;
        }
        LogUtils.d(LOG_TAG, "Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
        // The null check makes registration happen only once; later calls do nothing, even when
        // they pass a different context.
        if (RomUtils.isOreoOrLater() && installReceiver == null) {
            installReceiver = new InstallReflectReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.vivo.packageinstaller.ACTION_INSTALL");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later, the receiver must declare whether it is exported; not
                // exported is enough because the callback intent is addressed to this app's own
                // package.
                context.registerReceiver(installReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(installReceiver, filter);
            }
        }
    }

    /**
     * Current time in seconds, used as the first part of an install key.
     *
     * @return the current time in seconds as a string
     */
    public static String getTimestampString() {
        // Whole seconds, for example 12345678 ms gives "12345"; two installs of the same package
        // within one second get the same key.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * doPackageStage
     *
     * @param context context
     * @param source source
     * @param tagPackage package name
     * @param callPackage call package name
     * @param params params
     * @return install result
     */
    @SuppressLint("NewApi")
    @TargetMarker
    public static CommandResult doPackageStage(Context context, File source, String tagPackage, String callPackage,
            InstallRequest params) {
        String installKey = "";
        // Holds -1 and two empty strings; it is returned unchanged when no callback arrives before
        // the timeout.
        CommandResult installResult = new CommandResult(-1, EMPTY_STRING, EMPTY_STRING);
        if (installReceiver == null || context == null) {
            LogUtils.w(LOG_TAG, "doPackageStage mPackageInstallReceiver null");
            // Without a registered receiver there is no way to get the session result, so the
            // shell install path is used.
            return ShellCommand.installApk(tagPackage, callPackage, params);
        }

        final PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // getUid returns -1 when callPackage is not installed; that value is still written as the
        // originating uid.
        int callingUid = getUid(context, callPackage);
        // Each field write is skipped with only a log entry if the field does not exist on this
        // platform version.
        setFieldValue(sessionParams, ORIGINATING_UID_FIELD, callingUid);
        setFieldValue(sessionParams, INSTALL_FLAGS_FIELD, getInstallFlags(context, params));
        // The value from getTitle() is used as the target package name here and in
        // getInstallFlags.
        setFieldValue(sessionParams, APP_PACKAGE_NAME_FIELD, params.getTitle());
        setFieldValue(sessionParams, IS_STAGED_FIELD, params.isExpanded());

        PackageManager packageManager = context.getPackageManager();
        final PackageInstaller packageInstaller = packageManager.getPackageInstaller();
        PackageInstaller.Session session = null;
        int sessionId;
        try {
            sessionId = packageInstaller.createSession(sessionParams);
            LogUtils.d(LOG_TAG, "doPackageStage creat sessionId is : " + sessionId);
            byte[] buffer = new byte[65536];
            session = packageInstaller.openSession(sessionId);
            InputStream in = new FileInputStream(source);
            // The full file length is declared up front so the session knows the expected size of
            // the stream.
            OutputStream out = session.openWrite("PackageInstaller", 0, source.length());
            try {
                int c;
                while ((c = in.read(buffer)) != -1) {
                    out.write(buffer, 0, c);
                }
                // fsync flushes the written bytes to storage before the session is committed.
                session.fsync(out);
            } catch (IOException ioException) {
                LogUtils.error(LOG_TAG, "doPackageStage ioException : " + ioException.getMessage(),ioException);
            } finally {
                RomUtils.closeQuietly(in);
                RomUtils.closeQuietly(out);
            }

            if (null != params.getCallback()) {
                // Runs before commit, so listeners hear about the start even if the install later
                // fails.
                params.getCallback().onInstallStart(params.getTitle());
            }

            // The key is "<seconds>_<package>", for example "12345_com.example.app"; the receiver
            // uses it to route the result to this call.
            installKey = getTimestampString() + SEPARATOR + params.getTitle();
            LogUtils.d(LOG_TAG, "doPackageStage install package key: " + installKey);

            CountDownLatch latch = new CountDownLatch(1);
            // The listener is registered before commit so that a fast result broadcast is not
            // missed.
            installReceiver.registerListener(new InstallResultCallback(installResult, latch), installKey);

            LogUtils.d(LOG_TAG, "doPackageStage start session commit");
            Intent callbackIntent = new Intent("com.vivo.packageinstaller.ACTION_INSTALL");
            callbackIntent.setPackage(context.getPackageName());
            callbackIntent.putExtra(InstallReflectReceiver.INSTALL_KEY_EXTRA, installKey);
            // sessionId as request code keeps PendingIntents for different sessions apart.
            // FLAG_MUTABLE lets the installer add its status extras to the broadcast.
            // FLAG_UPDATE_CURRENT refreshes the key extra.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, callbackIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pendingIntent.getIntentSender());

            LogUtils.d(LOG_TAG, "doPackageStage latch.await ");
            // The boolean return value is ignored; on timeout, installResult keeps whatever the
            // callback has written so far, or its initial values.
            latch.await(INSTALL_TIMEOUT_MINUTES, TimeUnit.MINUTES);

            LogUtils.d(LOG_TAG, "doPackageStage latch.await() finish ");
            // The listener is removed on both the success and timeout paths so the receiver holds
            // no stale entry.
            installReceiver.unregisterListener(installKey);
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "doPackageStage Exception : " + e.getMessage(),e);
            // installKey is still empty if the exception came before the key was built.
            installReceiver.unregisterListener(installKey);
            // The shell fallback runs only when RomUtils.isAboveOreo() is false; otherwise the
            // caught failure just returns the current result.
            if (!RomUtils.isAboveOreo()) {
                installResult = ShellCommand.installApk(tagPackage, callPackage, params);
            }
        } finally {
            // The session is closed on every path, including the early exceptions thrown after it
            // was opened.
            RomUtils.closeQuietly(session);
        }
        return installResult;
    }

    @TargetMarker
    public static void setFieldValue(Object object, String fieldName, Object paramValue) {
        if (object == null) {
            LogUtils.d(LOG_TAG, "object null ");
            return;
        }

        Field field = findDeclaredField(object, fieldName);
        if (field == null) {
            LogUtils.d(LOG_TAG, "field null ");
            return;
        }
        field.setAccessible(true);
        try {
            field.set(object, paramValue);
        } catch (IllegalArgumentException ex) {
            LogUtils.error(LOG_TAG, "setFieldValue argument error " + ex.getMessage(), ex);
        } catch (IllegalAccessException iae) {
            LogUtils.error(LOG_TAG, "setFieldValue access error " + iae.getMessage(), iae);
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "setFieldValue setFieldValue error " + e.getMessage(), e);
        }
    }

    @TargetMarker
    public static Field findDeclaredField(Object object, String fieldName) {
        if (object == null) {
            LogUtils.d(LOG_TAG, "object null ");
            return null;
        }
        Field field = null;

        try {
            Class clazz = object.getClass();
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            LogUtils.error(LOG_TAG, "getDeclaredField getDeclaredField NoSuchFieldException error " + e.getMessage(), e);
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "getDeclaredField getDeclaredField error " + e.getMessage(), e);
        }
        return field;
    }

    @TargetMarker
    public static int getUid(Context context, String packageName) {
        int uid = INVALID_INT;
        if (null == context) {
            LogUtils.d(LOG_TAG, "context null ");
            return uid;
        }
        try {
            uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
            LogUtils.d(LOG_TAG, "getUid com.example.store uid = " + uid);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(LOG_TAG, "getUid get Uid error " + e.getMessage(),e);
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "getUid get Uid Exception error " + e.getMessage(),e);
        }
        return uid;
    }

    @SuppressLint("NewApi")
    @TargetMarker
    public static int getInstallFlags(Context context, InstallRequest params) {
        int installFlags = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            installFlags |= getValueOfSystemAppFlag(PACKAGE_MANAGER_CLASS, FLAG_ALL_WHITELIST_RESTRICTED_PERMISSIONS);
        }
        try {
            // getPackageInfo throws when the package is not installed; the catch then leaves out
            // the replace and downgrade bits.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(params.getTitle(), 0);
            if (null != pInfo) {
                installFlags |= getValueOfSystemAppFlag(PACKAGE_MANAGER_CLASS, FLAG_REPLACE_EXISTING);
                if (params.isHidden()) {
                    installFlags |= getValueOfSystemAppFlag(PACKAGE_MANAGER_CLASS, getDowngradeFlagName());
                    LogUtils.d(LOG_TAG, "getInstallFlags isDownLoadGrade true and installFlags = " + installFlags);
                }
            }
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "getInstallFlags Exception " + e.getMessage(),e);
        }

        // The custom system-app bit is added only when isHidden() is false and getName() contains
        // SYSTEM_CUSTOM_PATH.
        if (!params.isHidden() && !TextUtils.isEmpty(params.getName())
                && params.getName().contains(SYSTEM_CUSTOM_PATH)) {
            final int installFlagFromCustomSysApp = getValueOfSystemAppFlag(PACKAGE_MANAGER_CLASS,
                    FLAG_FROM_VIVO_CUSTOM_SYS_APP);
            installFlags |= installFlagFromCustomSysApp;
            LogUtils.d(LOG_TAG, "getInstallFlags install system app true and installFlags = " + installFlags);
        }
        LogUtils.d(LOG_TAG, "getInstallFlags installFlags = " + installFlags);
        return installFlags;
    }

    @TargetMarker
    public static int getValueOfSystemAppFlag(String className, String fieldName) {
        int value = 0;
        try {
            Class<?> c = Class.forName(className);
            Field field = c.getField(fieldName);
            field.setAccessible(true);
            value = field.getInt(null);
            LogUtils.d(LOG_TAG, "getValueOfSystemAppFlag get field value is : " + value);
        } catch (ClassNotFoundException e) {
            LogUtils.error(LOG_TAG, "getValueOfSystemAppFlag get ClassNotFoundException message is : " + e.getMessage(),e);
        } catch (NoSuchFieldException e) {
            LogUtils.error(LOG_TAG, "getValueOfSystemAppFlag get NoSuchFieldException message is : " + e.getMessage(),e);
        } catch (IllegalAccessException e) {
            LogUtils.error(LOG_TAG, "getValueOfSystemAppFlag get IllegalAccessException message is : " + e.getMessage(),e);
        } catch (IllegalArgumentException e) {
            LogUtils.error(LOG_TAG, "getValueOfSystemAppFlag get IllegalArgumentException message is : " + e.getMessage(),e);
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "getValueOfSystemAppFlag get exception message is : " + e.getMessage(),e);
        }
        return value;
    }

    public static String getDowngradeFlagName() {
        // The downgrade constant is looked up under a different name from API 29 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return FLAG_REQUEST_DOWNGRADE;
        } else {
            return FLAG_ALLOW_DOWNGRADE;
        }
    }

    /**
     * InstallResultCallback
     */
    public static class InstallResultCallback implements InstallReflectReceiver.PackageInstallListener {
        public CommandResult installResult;
        public CountDownLatch latch;

        /**
         * InstallResultCallback
         *
         * @param result result
         * @param latch latch
         */
        public InstallResultCallback(CommandResult result, CountDownLatch latch) {
            this.installResult = result;
            this.latch = latch;
        }

        @Override
        public void onInstallResult(int code, String msg) {
            if (code == PackageInstaller.STATUS_SUCCESS) {
                // Only success changes resultCode; on failure it keeps its initial value and only
                // errorMsg is set.
                installResult.resultCode = code;
                installResult.successMsg = STATUS_SUCCESS;
            } else {
                installResult.errorMsg = msg;
            }
            // Counting down after the fields are written lets the waiting thread see the final
            // values once await returns.
            latch.countDown();
            LogUtils.d(LOG_TAG, "latch countDown ");
        }
    }
}
