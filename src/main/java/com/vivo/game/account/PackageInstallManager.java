/*
 * Installs and uninstalls APKs for the calling app, returning integer result codes or a
 * CommandResult and reporting each install outcome to the request's callback. An install validates
 * the request and picks a storage-location option from the already-installed copy. It then runs
 * installPackage under a timed wake lock; on failure it retries with the internal-data option, and
 * if the first error mentions INSTALL_FAILED_INVALID_URI it chmods the temporary install directory
 * and repeats both attempts. installPackage may first raise CPU performance through PerfLockHelper
 * or by starting SuperActivity, whose wait on mCountDownLatch ends when onInstallResult counts it
 * down. The single shared instance needs init to be called before use, because mContext and
 * moduleName stay null until then.
 */
package com.vivo.game.account;

import com.vivo.unionsdk.utils.LogUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.vivo.installer.SuperActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Manage package install or uninstall operation.
 */
public class PackageInstallManager {

    public static final String LOG_TAG = "PackageInstallManager";

    public Context mContext;

    public static PackageInstallManager mInstance = null;

    /**
     * Location options handed to the installer; install treats DATA_FLAG as the last-resort
     * target, so a failed attempt with any other value, null included, is retried with it.
     */
    public static final String DATA_FLAG = "-f";
    public static final String SDCARD_FLAG = "-s";

    public static final String UPAN_FLAG = "-iu";

    /**
     * Path fragment matched against an installed app's sourceDir in getInstallLocationFlag to
     * choose UPAN_FLAG or SDCARD_FLAG.
     */
    public static final String MNT_ASEC_PATH = "/mnt/asec";

    /**
     * Replaced by a fresh lock on every acquireWakeLock call, so releaseWakeLock acts only on the
     * most recently acquired one.
     */
    public PowerManager.WakeLock mWakeLock = null;

    public PowerManager mPowerManager = null;

    /**
     * Wake lock timeouts in milliseconds: 90 s for ordinary installs and 200 s when the location
     * option is SDCARD_FLAG; the lock expires on its own after this time even if never released.
     */
    public static final int WAKE_LOCK_TIMEOUT = 90000;
    public static final int WAKE_LOCK_TIMEOUT_LONG = 200000;

    /**
     * Temporary install directory whose permission is checked and set to 755 when an install fails
     * with INSTALL_FAILED_INVALID_URI.
     */
    public static final String TEMP_INSTALL_DIR = "/data/bbkcore/pmInstallAppTemp";

    /**
     * Longest time, in milliseconds, that startSuperActivity blocks on mCountDownLatch before
     * reading mRequestResult.
     */
    public static final int ACTIVITY_WAIT_MS = 300;
    /**
     * Created fresh with a count of 1 before each startSuperActivity call and counted down by
     * onInstallResult; null until boostCpuFrequency first needs it.
     */
    public CountDownLatch mCountDownLatch = null;
    /**
     * Shared result slot: boostCpuFrequency stores the perf-lock result here, onInstallResult
     * overwrites it, and startSuperActivity returns whatever it holds once its wait ends.
     */
    public int mRequestResult = PerfLockHelper.RESULT_ERROR;
    /**
     * Package name of the initializing context, passed to both install back ends; stays null until
     * init runs with a non-null context.
     */
    public String moduleName;

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads that
     * both pass the first null check still create only one.
     */
    public static PackageInstallManager getInstance() {
        if (mInstance == null) {
            synchronized (PackageInstallManager.class) {
                if (mInstance == null) {
                    mInstance = new PackageInstallManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must run before install or uninstall: it stores the context and its package name, then
     * registers SessionInstaller's install receiver, a call made even when context is null.
     */
    public void init(Context context) {
        mContext = context;
        if (mContext != null) {
            moduleName = mContext.getPackageName();
            LogUtils.d(LOG_TAG, "moduleName:" + mContext.getPackageName());
        }
        LogUtils.d(LOG_TAG, "constructor finish ");
        SessionInstaller.registerInstallReceiver(context);
    }

    /**
     * Installs the package described by the given parameters.
     * @param params install parameters
     * @return 1 on success, otherwise a negative error code
     */
    public int install(InstallRequest params) {
        // Invalid input is reported only by return value; the callback is not notified on these
        // early exits.
        if (params == null) {
            return -1000000;
        }

        if (params.getName() == null || params.getName().length() == 0) {
            return -3;
        }
        File tmpFile = new File(params.getName());

        // A missing file has length 0, so the size test alone rejects it before exists and isFile
        // are evaluated; empty files and directories are rejected too.
        if (!(tmpFile.length() > 0 && tmpFile.exists() && tmpFile.isFile())) {
            return -3;
        }
        // The request title serves as the package name to look up and isChecked as the update
        // flag; for a fresh install the result is null, so the first attempt runs with no location
        // option.
        final String packageExtFlag = getInstallLocationFlag(mContext, params.getTitle(),
                                        params.isChecked());

        //Hold a wake lock while installing
        acquireWakeLock(packageExtFlag);

        CommandResult commandResult = installPackage(params, tmpFile, packageExtFlag);
        releaseWakeLock();

        // On success the callback receives the title and code 1, matching the return value.
        if (isInstallSuccess(commandResult)) {
            notifyCallback(params.getCallback(), params.getTitle(),
                1);
            return 1;
        }

        // Fallback to internal data storage; it runs for any flag other than DATA_FLAG, including
        // null, so a fresh install that failed once is tried a second time with DATA_FLAG.
        if (!DATA_FLAG.equals(packageExtFlag)) {
            //Hold a wake lock while installing
            acquireWakeLock(packageExtFlag);
            CommandResult dataCommandResult = installPackage(params, tmpFile, DATA_FLAG);
            if (isInstallSuccess(dataCommandResult)) {
                notifyCallback(params.getCallback(), params.getTitle(),
                    1);
                return 1;
            }

            releaseWakeLock();
            LogUtils.d(LOG_TAG, "installInData successMsg:"
                + dataCommandResult.successMsg + ", ErrorMsg:"
                + dataCommandResult.errorMsg);
        }

        // Make the temporary install directory accessible and retry
        if (commandResult.errorMsg != null && commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
             String tempPathPer = ShellCommand.getFilePermission(TEMP_INSTALL_DIR);
             LogUtils.w(LOG_TAG, "tempPathPer:" + tempPathPer);
             // Repair runs only when the directory's permission string is not "755" and both the
             // APK and the directory still exist; after the chmod, the whole location-then-data
             // sequence is repeated.
             if (!"755".equals(tempPathPer)) {
                 File sourceFile = new File(params.getName());
                 File directory = new File(TEMP_INSTALL_DIR);
                 if (sourceFile.exists() && directory.exists() && directory.isDirectory()) {
                     LogUtils.w(LOG_TAG, "directoryChmod 755");
                     directoryChmod(TEMP_INSTALL_DIR, "755");

                     acquireWakeLock(packageExtFlag);
                     // commandResult is replaced by this retry, so a failure here decides the
                     // final error code below.
                     commandResult = installPackage(params, tmpFile, packageExtFlag);
                     releaseWakeLock();
                     if (isInstallSuccess(commandResult)) {
                         notifyCallback(params.getCallback(), params.getTitle(),
                             1);
                         return 1;
                     }

                     if (!DATA_FLAG.equals(packageExtFlag)) {
                         //Hold a wake lock while installing
                         acquireWakeLock(packageExtFlag);
                         CommandResult dataCommandResult = installPackage(params, tmpFile, DATA_FLAG);

                         if (isInstallSuccess(dataCommandResult)) {
                             notifyCallback(params.getCallback(), params.getTitle(),
                                 1);
                             return 1;
                         }

                         releaseWakeLock();
                         LogUtils.d(LOG_TAG, "dataCommandResult = " + dataCommandResult + " installInData successMsg:"
                            + dataCommandResult.successMsg + ", ErrorMsg:"
                            + dataCommandResult.errorMsg);
                     }
                 }
             }
        }

        // The reported code comes from commandResult, the attempt with the chosen location option,
        // not from the data-storage fallback; with an empty errorMsg it stays -1000000. Example: a
        // first attempt whose errorMsg contains INSTALL_FAILED_INSUFFICIENT_STORAGE yields -4 even
        // if the data attempt failed differently.
        int err = -1000000;
        if (!TextUtils.isEmpty(commandResult.errorMsg)) {
            err = toErrorCode(commandResult);
        }

        notifyCallback(params.getCallback(), params.getTitle(), err);
        return err;
    }

    /**
     * Uninstalls a package, silently when root is available, otherwise through the system uninstall screen.
     * @param packageName package to uninstall
     * @return 1 on success, otherwise a negative error code
     */
    public final int uninstall(String packageName) {

        // Either root check suffices, the context-based one tried first; only when both fail does
        // it fall back to the system uninstall screen, where 1 means the screen was launched, not
        // that the app was removed.
        if (RomUtils.isRootAvailable(mContext) || RomUtils.isRootAvailable()) {
            return uninstallSilent(packageName);
        } else {
            boolean hasIntentActivity = uninstallByIntent(packageName);
            return hasIntentActivity ? 1 : -3;
        }

    }

    /**
     * Case-sensitive substring test covering only the spellings "Success" and "success"; a null
     * successMsg counts as failure.
     */
    private boolean isInstallSuccess(CommandResult commandResult) {
        return commandResult.successMsg != null
                    && (commandResult.successMsg.contains("Success") || commandResult.successMsg.contains("success"));
    }

    /**
     * Skips quietly when the request carries no callback.
     */
    private void notifyCallback(InstallCallback callback, String packageName, int errorCode) {
        if (callback != null) {
            callback.onResult(packageName, errorCode);
        }
    }

    /**
     * Maps installer error text to a numeric code by substring search; every check runs and later
     * matches overwrite earlier ones, so with several names in one message the last test in this
     * list wins. Example: a message containing both INSTALL_FAILED_INVALID_APK and
     * INSTALL_FAILED_OLDER_SDK yields -12. Unrecognised text keeps -1000000. Codes are not
     * contiguous: -25, -301, -113 and -115 come after the -100 range.
     */
    private int toErrorCode(CommandResult result) {
        if (result == null) {
            return -1000000;
        }
        int err = -1000000;
        if (result.errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
            err = -1;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_INVALID_APK")) {
            err = -2;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
            err = -3;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
            err = -4;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
            err = -5;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER")) {
            err = -6;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
            err = -7;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
            err = -8;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
            err = -9;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
            err = -10;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_DEXOPT")) {
            err = -11;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_OLDER_SDK")) {
            err = -12;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
            err = -13;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_NEWER_SDK")) {
            err = -14;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_TEST_ONLY")) {
            err = -15;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
            err = -16;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE")) {
            err = -17;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
            err = -18;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
            err = -19;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
            err = -20;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
            err = -21;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
            err = -22;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
            err = -23;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_UID_CHANGED")) {
            err = -24;
        }
        if (result.errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
            err = -100;
        }
        if (result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
            err = -101;
        }
        if (result.errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
            err = -102;
        }
        if (result.errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
            err = -103;
        }
        if (result.errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
            err = -104;
        }
        if (result.errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
            err = -105;
        }
        if (result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
            err = -106;
        }
        if (result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
            err = -107;
        }
        if (result.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
            err = -108;
        }
        if (result.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
            err = -109;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
            err = -110;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE")) {
            err = -111;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PERMISSION")) {
            err = -112;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_VERSION_DOWNGRADE")) {
            err = -25;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_APK_SOURCE_NOT_IN_TRUSTED_LIST")) {
            err = -301;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_NO_MATCHING_ABIS")) {
            err = -113;
        }
        if (result.errorMsg.contains("INSTALL_FAILED_ABORTED")) {
            err = -115;
        }
        return err;
    }

    /**
     * Removes a package with a pm uninstall shell command, returning 1 on success, -3 for an empty
     * name, -4 when errorMsg mentions "Permission denied", and -1 for any other failure.
     */
    private int uninstallSilent(String packageName) {
        int err = 1;

        if (packageName == null || packageName.length() == 0) {
            return -3;
        }
        // When RomUtils.isUserSupported() is true the command targets user 0, e.g. pm uninstall
        // --user 0 'com.example.app'; quoting keeps the name a single shell word.
        String command = "pm uninstall" + (RomUtils.isUserSupported() ? " --user 0 " : " ") + shellQuote(packageName);
        CommandResult result = ShellCommand.execSingleCommand(command, !RomUtils.isRootAvailable(mContext), true);

        // Same success test as isInstallSuccess, repeated inline.
        if (result.successMsg != null
                && (result.successMsg.contains("Success") || result.successMsg.contains("success"))) {
            err = 1;
        } else {
            LogUtils.w(LOG_TAG, "uninstallSilent successMsg:"
                    + result.successMsg + ", ErrorMsg:" + result.errorMsg);
            err = -1;
            if (result.errorMsg != null) {
                if (result.errorMsg.contains("Permission denied")) {
                    err = -4;
                }
            }
        }

        return err;
    }

    /**
     * Wraps value in single quotes and turns each embedded quote into '\'' (close quote, escaped
     * quote, reopen), so a'b becomes 'a'\''b'; value must not be null.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Hands the uninstall to the system ACTION_DELETE screen for a package: URI such as
     * package:com.example.app; returns false only for a missing context or an empty name.
     */
    private boolean uninstallByIntent(String packageName) {
        if (mContext == null) {
            LogUtils.w(LOG_TAG, "installApk mContext == null ");
            return false;
        }
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        StringBuilder localStringBuilder = new StringBuilder(32);
        localStringBuilder.append("package:");
        localStringBuilder.append(packageName);
        Intent localIntent = new Intent("android.intent.action.DELETE",
                Uri.parse(localStringBuilder.toString()));
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-activity context without FLAG_ACTIVITY_NEW_TASK throws.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(localIntent);
        // true means the screen was started; whether the user confirms is not observed here.
        return true;
    }

    public void installByViewIntent(String apkPath) {
        if (mContext == null) {
            LogUtils.w(LOG_TAG, "installApk mContext == null ");
            return;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return;
        }
        Intent localIntent = new Intent(Intent.ACTION_VIEW);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                "application/vnd.android.package-archive");

        mContext.startActivity(localIntent);
    }

    /**
     * Runs one install attempt with the given location option, optionally wrapped in a CPU boost;
     * both the boost and its release depend on isSelected, so they stay paired within each call.
     */
    private CommandResult installPackage(InstallRequest params, File tmpFile, String locationParams) {
        if (params.isSelected()) {
            boostCpuFrequency(params);
        }

        CommandResult result;

        // On newer releases the APK file is staged through SessionInstaller together with tmpFile;
        // the older path passes only the location, moduleName and request to
        // ShellCommand.installApk.
        if (RomUtils.isAboveAndroidO()) {
            LogUtils.d(LOG_TAG, "isAboveAndroidO() true");
            result = SessionInstaller.doPackageStage(mContext, tmpFile, locationParams, moduleName, params);
        } else {
            LogUtils.d(LOG_TAG, "isAboveAndroidO() false");
            result = ShellCommand.installApk(locationParams, moduleName, params);
        }

        if (params.isSelected()) {
            releasePerfLock();
        }

        return result;
    }

    /**
     * Starts SuperActivity in a new task and blocks up to 300 ms on mCountDownLatch, which
     * boostCpuFrequency must have created first; any exception, interruption included, is logged
     * and ends the wait.
     */
    private int startSuperActivity() {
        int result = PerfLockHelper.RESULT_ERROR;
        if (mContext == null) {
            LogUtils.w(LOG_TAG, "startSuperActivity fialed context == null");
            return result;
        }

        LogUtils.d(LOG_TAG, "startSuperActivity");
        try {
            Intent mIntent = new Intent(mContext, SuperActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
            mCountDownLatch.await(ACTIVITY_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "increaseCPUFrequence error: " + e.getMessage(), e);
        }

        // Returns whatever mRequestResult holds after the wait; if onInstallResult did not run in
        // time, this is the value stored before the activity was started.
        result = mRequestResult;
        return result;
    }

    /**
     * Does nothing when no lock was created or it has already timed out or been released.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Keeps the CPU awake during an install; failures creating or acquiring the lock are only
     * logged, so the install goes ahead without it.
     */
    private void acquireWakeLock(String locationParams) {
        if (mContext == null) {
            LogUtils.w(LOG_TAG, "perPowLock mContext == null ");
            return;
        }

        // The PowerManager is fetched once and reused on later calls.
        if (mPowerManager == null) {
            LogUtils.w(LOG_TAG, "perPowLock mPowerManager == null ");
            mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        }

        try {
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PackageInstallManager");
            // Not reference-counted, so a single release drops the lock regardless of how many
            // acquire calls preceded it.
            mWakeLock.setReferenceCounted(false);
            if (SDCARD_FLAG.equals(locationParams)) {
            mWakeLock.acquire(WAKE_LOCK_TIMEOUT_LONG);
            } else {
            mWakeLock.acquire(WAKE_LOCK_TIMEOUT);
            }
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "newWakeLock Exception error : " + e.getMessage(), e);
        }
    }

    /**
     * get location flag before install package.
     * @param context context used to query the package manager
     * @param packageName package to look up
     * @param update whether the install updates an existing package
     * @return the location flag, or null if none applies
     */
    private String getInstallLocationFlag(Context context, String packageName, boolean update) {

        // Returns null when context is null, update is false, the name is empty, or the lookup
        // throws, e.g. when the package is not installed.
        if (context == null) {
            LogUtils.w(LOG_TAG, "getInstallLocationParams context = null");
            return null;
        }
        if (update && !TextUtils.isEmpty(packageName)) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                if (applicationInfo != null) {
                    String apkPath = applicationInfo.sourceDir;
                    LogUtils.d(LOG_TAG, "getInstallLocationParams apkPath : " + apkPath);
                    // Checked in order: the external-storage flag gives SDCARD_FLAG; otherwise a
                    // sourceDir containing MNT_ASEC_PATH gives UPAN_FLAG when
                    // RomUtils.isUpanSupported() is true, else SDCARD_FLAG; any other path gives
                    // DATA_FLAG.
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                        LogUtils.d(LOG_TAG, packageName + "update install on SDcard");
                        return SDCARD_FLAG;
                    } else if (apkPath.contains(MNT_ASEC_PATH)) {
                        if (RomUtils.isUpanSupported()) {
                            LogUtils.d(LOG_TAG, packageName + "update install on Upan " + UPAN_FLAG);
                            return UPAN_FLAG;
                        } else {
                            LogUtils.d(LOG_TAG, packageName + "update install on Upan " + SDCARD_FLAG);
                            return SDCARD_FLAG;
                        }
                    } else {
                        LogUtils.d(LOG_TAG, packageName + "update install on data " + DATA_FLAG);
                        return DATA_FLAG;
                    }
                }
            } catch (Exception e) {
                LogUtils.error(LOG_TAG, "getInstallLocationParams error : " + e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Runs chmod -R with the given permission on the path as a separate process; Runtime.exec
     * splits the command on whitespace, so neither argument may contain spaces, and an IOException
     * is only logged.
     */
    private void directoryChmod(String directoryPath, String permission) {
        StringBuilder builder = new StringBuilder();
        builder.append("chmod -R ").append(permission).append(' ').append(directoryPath);
        try {
            // exec returns once the process has started; its exit status is not checked here.
            Runtime.getRuntime().exec(builder.toString());
        } catch (IOException e) {
            LogUtils.error(LOG_TAG, "directoryChmod error : " + e.getMessage(), e);
        }
    }

    /**
     * Releases the waiting latch and stores the request result.
     * @param result request result
     */
    public void onInstallResult(int result) {
        // Pairs with startSuperActivity: counting down ends its wait early; without a latch only
        // the result is stored.
        if (mCountDownLatch != null) {
            mCountDownLatch.countDown();
            LogUtils.d(LOG_TAG, "countDownLatch  mCountDownLatch count " + mCountDownLatch.getCount());
        }
        mRequestResult = result;
    }

    /**
     * Same flow as install, but returns a CommandResult: resultCode carries the numeric code, and
     * errorMsg becomes "success" on success, a fixed name such as INSTALL_FAILED_INVALID_URI for
     * rejected input, or stays the installer's own text on failure.
     */
    public CommandResult installWithResult(InstallRequest params) {

        CommandResult result = new CommandResult(-1);
        if (params == null) {
            result.resultCode = -1000000;
            result.errorMsg = "INSTALL_FAILED_OTHER_MSG";
            return result;
        }

        // An empty name and an unusable file both give -3 with INSTALL_FAILED_INVALID_URI, the
        // same code toErrorCode maps that text to.
        if (params.getName() == null || params.getName().length() == 0) {
            result.resultCode = -3;
            result.errorMsg = "INSTALL_FAILED_INVALID_URI";
            return result;
        }
        File tmpFile = new File(params.getName());

        if (!(tmpFile.length() > 0 && tmpFile.exists() && tmpFile.isFile())) {
            result.resultCode = -3;
            result.errorMsg = "INSTALL_FAILED_INVALID_URI";
            return result;
        }
        final String packageExtFlag = getInstallLocationFlag(mContext, params.getTitle(),
                params.isChecked());

        //Hold a wake lock while installing
        acquireWakeLock(packageExtFlag);

        CommandResult commandResult = installPackage(params, tmpFile, packageExtFlag);
        releaseWakeLock();

        // On success the installer's own CommandResult is returned with resultCode 1 and errorMsg
        // replaced by "success".
        if (isInstallSuccess(commandResult)) {
            notifyCallback(params.getCallback(), params.getTitle(),
                    1);
            commandResult.resultCode = 1;
            commandResult.errorMsg = "success";
            return commandResult;
        }

        // As in install, any flag other than DATA_FLAG, null included, triggers a second attempt
        // in data storage.
        if (!DATA_FLAG.equals(packageExtFlag)) {
            //Hold a wake lock while installing
            acquireWakeLock(packageExtFlag);
            CommandResult dataCommandResult = installPackage(params, tmpFile, DATA_FLAG);
            if (isInstallSuccess(dataCommandResult)) {
                notifyCallback(params.getCallback(), params.getTitle(),
                        1);
                dataCommandResult.resultCode = 1;
                dataCommandResult.errorMsg = "success";
                return dataCommandResult;
            }

            releaseWakeLock();
            LogUtils.d(LOG_TAG, "installInData successMsg:"
                    + dataCommandResult.successMsg + ", ErrorMsg:"
                    + dataCommandResult.errorMsg);
        }

        if (commandResult.errorMsg != null && commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
            String tempPathPer = ShellCommand.getFilePermission(TEMP_INSTALL_DIR);
            LogUtils.w(LOG_TAG, "tempPathPer:" + tempPathPer);
            if (!"755".equals(tempPathPer)) {
                File sourceFile = new File(params.getName());
                File directory = new File(TEMP_INSTALL_DIR);
                if (sourceFile.exists() && directory.exists() && directory.isDirectory()) {
                    LogUtils.w(LOG_TAG, "directoryChmod 755");
                    directoryChmod(TEMP_INSTALL_DIR, "755");

                    acquireWakeLock(packageExtFlag);
                    commandResult = installPackage(params, tmpFile, packageExtFlag);
                    releaseWakeLock();
                    if (isInstallSuccess(commandResult)) {
                        notifyCallback(params.getCallback(), params.getTitle(),
                                1);
                        commandResult.resultCode = 1;
                        commandResult.errorMsg = "success";
                        return commandResult;
                    }

                    if (!DATA_FLAG.equals(packageExtFlag)) {
                        //Hold a wake lock while installing
                        acquireWakeLock(packageExtFlag);
                        CommandResult dataCommandResult = installPackage(params, tmpFile, DATA_FLAG);

                        if (isInstallSuccess(dataCommandResult)) {
                            notifyCallback(params.getCallback(), params.getTitle(),
                                    1);
                            dataCommandResult.resultCode = 1;
                            dataCommandResult.errorMsg = "success";
                            return dataCommandResult;
                        }

                        releaseWakeLock();
                        LogUtils.d(LOG_TAG, "dataCommandResult = " + dataCommandResult + " installInData successMsg:"
                                + dataCommandResult.successMsg + ", ErrorMsg:"
                                + dataCommandResult.errorMsg);
                    }
                }
            }
        }

        // An empty error text gives no code to derive, so the generic -1000000 is reported with
        // the name INSTALL_FAILED_OTHER_MSG.
        if (TextUtils.isEmpty(commandResult.errorMsg)) {
            notifyCallback(params.getCallback(), params.getTitle(), -1000000);
            commandResult.resultCode = -1000000;
            commandResult.errorMsg = "INSTALL_FAILED_OTHER_MSG";
            return commandResult;
        }
        // The code comes from the location-option attempt, as in install; errorMsg keeps the
        // installer's text.
        int err = toErrorCode(commandResult);

        notifyCallback(params.getCallback(), params.getTitle(), err);
        commandResult.resultCode = err;
        return commandResult;
    }

    /**
     * Synchronized on the instance, so only one boost at a time works with the shared latch and
     * result fields. PerfLockHelper is tried first; if it returns RESULT_FAILED and the request is
     * visible, SuperActivity is started up to two times, stopping once a result above zero comes
     * back.
     */
    private synchronized void boostCpuFrequency(InstallRequest params) {
        if (mContext == null) {
            LogUtils.w(LOG_TAG, "acquireCPUFrequence fialed context == null");
            return;
        }

        mRequestResult = acquirePerfLock();

        LogUtils.w(LOG_TAG, "mRequestResult: " + mRequestResult + " and isStartActivity: " + params.isVisible());
        //request start activity to increase cpu frequency
        for (int i = 0; i < 2; i++) {
            // Rechecked each round: a second activity attempt runs only when the first left
            // RESULT_FAILED, so any other non-positive result also ends the retries.
            if (PerfLockHelper.RESULT_FAILED == mRequestResult && params.isVisible()) {
                LogUtils.w(LOG_TAG, "increaseCPUFrequence result == -1 and index == " + i);
                // A new latch for each attempt, because a counted-down latch cannot be reset.
                mCountDownLatch = new CountDownLatch(1);
                mRequestResult = startSuperActivity();
                LogUtils.w(LOG_TAG, "increaseCPUFrequence by activity result: "
                        + mRequestResult + " and index == " + i);
                if (mRequestResult > 0) {
                    LogUtils.w(LOG_TAG, "increaseCPUFrequence finish");
                    return;
                }
            }
        }
    }

    /**
     * Picks a perf-lock method by platform, checking Android Q first, then the two MTK variants,
     * then Qcom; without a context, or on a platform matching none, it returns RESULT_ERROR.
     */
    public int acquirePerfLock() {
        if (mContext == null) {
            LogUtils.w(LOG_TAG, "perLockAcquire fialed context == null");
            return PerfLockHelper.RESULT_ERROR;
        }
        int result = PerfLockHelper.RESULT_ERROR;
        if (RomUtils.isAndroidQ()) {
            LogUtils.d(LOG_TAG, "perLockAcquire perfLockAcquireAndroidQ");
            result = PerfLockHelper.acquirePerfLockAndroidQ(mContext);
        } else if (BoostConfig.isMtkProductModel()) {
            LogUtils.d(LOG_TAG, "perLockAcquire isMtkProductModel");
            result = PerfLockHelper.acquirePerfLockMtk();
        } else if (BoostConfig.isMtkNewBoostFramework()) {
            LogUtils.d(LOG_TAG, "perLockAcquire isMtkNewBoostFramework");
            result = PerfLockHelper.acquirePerfLockMtkNewPlatform();
        } else if (RomUtils.isQcomPlatform()) {
            LogUtils.d(LOG_TAG, "perLockAcquire QCMPlateform");
            result = PerfLockHelper.acquirePerfLockQcom(mContext);
        } else {
            LogUtils.d(LOG_TAG, "none plateform");
        }
        return result;
    }

    /**
     * Releases only for the Android Q and Qcom branches of acquirePerfLock, checked in the same
     * order.
     */
    private void releasePerfLock() {
        if (RomUtils.isAndroidQ()) {
            PerfLockHelper.releasePerfLockAndroidQ();
        } else if (RomUtils.isQcomPlatform()) {
            PerfLockHelper.releasePerfLockQcom();
        }
    }
}
