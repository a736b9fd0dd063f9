/*
 * Chooses where upgrade downloads go and caches that choice, then builds, checks, copies and
 * deletes files under it. Call setContext on the shared instance first, because getDownloadPath,
 * getInternalDownloadDir and the predownload helpers read the stored context. getDownloadPath
 * chooses once between external storage and the app's private files directory and keeps the result
 * in downloadPath. fileExists and deleteFile read that field to decide whether the external mount
 * state must also be checked. The APK path joins that directory with the package name from
 * PackageInfoManager. Its SHA-256 check runs through Sha256Task, either on the calling thread or
 * on a thread pool.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.Sha256Task;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class PathManager {

    public static PathManager getInstance() {
        return InstanceHolder.get();
    }

    public static final class InstanceHolder {
        public static PathManager instance = new PathManager();

        public static PathManager get() {
            return instance;
        }
    }

    /**
     * The given context must be non-null. The application context is preferred so that the
     * long-lived singleton keeps no shorter-lived context; a context with no application context
     * is kept as given.
     */
    public final void setContext(Context context) {
        if (context.getApplicationContext() == null) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
    }

    public Context context;
    /**
     * Empty until getDownloadPath resolves it; once it is non-empty, getDownloadPath returns it
     * without recomputing.
     */
    public String downloadPath = "";

    /**
     * Whether the path is an existing file; on external storage the storage must also be mounted.
     */
    public final boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);

        // The mount check follows where downloadPath points, not the given path, so it applies
        // only while downloads go to external storage.
        if (isDownloadPathExternal()) {
            if (isExternalStorageOk() && file.isFile() && file.exists()) {
                return true;
            }
        } else {
            if (file.isFile() && file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Deletes the file if it exists; on external storage the storage must also be mounted.
     */
    public final void deleteFile(String path) {
        // A missing file, or unmounted storage while downloads are external, means nothing is
        // deleted and nothing is logged; the result of delete is not checked.
        if (isDownloadPathExternal()) {
            if (isExternalStorageOk() && fileExists(path)) {
                new File(path).delete();
                Log2.info("PathManager", "deleteFile: " + path);
            }
        } else {
            if (fileExists(path)) {
                new File(path).delete();
                Log2.info("PathManager", "deleteFile: " + path);
            }
        }
    }

    /**
     * Deletes the directory and its contents recursively.
     */
    public final boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String temp = path;
        if (!path.endsWith(File.separator)) {
            temp = path + File.separator;
        }
        File dirFile = new File(temp);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // Files go through deleteFile and follow its mount rule, and subdirectories recurse; a
        // null listing from an I/O error is treated like an empty directory.
        File[] files = dirFile.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    deleteFile(file.getAbsolutePath());
                } else {
                    deleteDirectory(file.getAbsolutePath());
                }
            }
        }
        // False when any child survived, since a non-empty directory cannot be deleted.
        return dirFile.delete();
    }

    public static boolean isExternalPath(String path) {
        // Plain prefix test on the storage root, e.g. with root /sdcard the path
        // /sdcard/Download/upgrade/a.apk counts as external.
        return !TextUtils.isEmpty(path) && path.startsWith(Environment.getExternalStorageDirectory().getPath());
    }

    public final String getDownloadPath() {

        // The path is chosen only while the cached value is empty; a non-empty value from an
        // earlier call is returned as is.
        if (TextUtils.isEmpty(downloadPath)) {
            if (TextUtils.isEmpty(downloadPath)) {
                // The path from the builder is only a starting value. It survives when there is no
                // context, on early returns, or when external storage is chosen and it already
                // lies there; otherwise it is replaced below.
                downloadPath = UpgradeModleBuilder.getsDownloadPath();
            }

            boolean hasSilentPermission;
            // External storage is the default, and on the domestic branch below API 24 nothing
            // changes it.
            boolean useExternal = true;
            if (context != null) {
                boolean systemUID = SystemUtils.isSystemUid(context);
                hasSilentPermission = ExtendUtils.hasInstallPermission(context);
                if (ExtendUtils.isOverseas()) {
                    // Overseas from API 24 on, internal storage is used unless the app has a
                    // system UID and lacks the install permission. For example, a system-UID app
                    // without the permission stays external, while an ordinary app goes internal.
                    if (Build.VERSION.SDK_INT >= 24 && (hasSilentPermission || !systemUID)) {
                        useExternal = false;
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 24) { //(N以下开放外路径)
                        if (systemUID) { //系统签名应用
                            // With unmounted storage, a system-UID app returns whatever path is
                            // held so far and skips the log below.
                            if (!isExternalStorageOk()) {
                                Log2.debug("PathManager", "initpath , isExternalStorageOK is false");
                                return downloadPath;
                            }
                            // External storage is used only if the storage root can be both read
                            // and written.
                            useExternal = canAccessExternalStorage();
                        } else { //非系统签名应用(推荐使用内部私有路径)
                            useExternal = false;
                        }
                    }
                }
                if (useExternal) {
                    // true path in external(/sdcard/download/upgrade/)
                    if (isDownloadPathExternal()) {
                        // A held path already under external storage is kept, e.g. a builder path
                        // there.
                        return downloadPath;
                    }
                    if (isExternalStorageOk()) {
                        downloadPath = getExternalDownloadDir();
                    } else {
                        Log2.debug("PathManager", "initpath , isExternalStorageOK is false");
                        // Not mounted: the held path, possibly the builder value or empty, is
                        // returned unchanged, and an empty one is chosen again on the next call.
                        return downloadPath;
                    }
                } else {
                    // The internal directory always replaces any builder path.
                    downloadPath = getInternalDownloadDir();
                }
                Log2.debug("PathManager", "initpath : " + downloadPath + " , systemUID is " + systemUID + " , hasSilentPermission is " + hasSilentPermission);
            }
        }
        return downloadPath;
    }

    public final String getInternalDownloadDir() {
        // Needs setContext first; e.g. a files directory of /data/data/pkg/files gives
        // /data/data/pkg/files/Download/upgrade/, and the trailing slash lets callers append a
        // file name directly.
        return context.getFilesDir() + "/Download/upgrade/";
    }

    public static String getExternalDownloadDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/Download/upgrade/";
    }

    public final boolean isDownloadPathExternal() {
        // False while downloadPath is empty, so the internal-storage rules apply until a path is
        // chosen.
        return !TextUtils.isEmpty(downloadPath) && downloadPath.startsWith(Environment.getExternalStorageDirectory().getPath());
    }

    public final boolean isApkDownloaded() {
        // Calls getDownloadPath, so it may choose and cache the directory; the file is named after
        // the package, e.g. com.example.app.apk, and 60 is only the builder's starting capacity.
        return fileExists(new StringBuilder(60).append(this.getDownloadPath()).append(PackageInfoManager
                .getInstance().getPackageName()).append(".apk").toString());
    }

    public final String getApkPath() {
        // If package info was never loaded the package name is empty, so the file name is just
        // .apk.
        return new StringBuilder(60).append(this.getDownloadPath())
                .append(PackageInfoManager.getInstance().getPackageName()).append(".apk").toString();
    }

    public final String getDownloadInfoPath() {
        if (context == null) {
            return "";
        }
        // Always in private storage, whichever download directory was chosen.
        return context.getFilesDir() + "/downloadinfo";
    }


    /**
     * get predownload file
     *
     * @return null if there is no context or the url is empty
     */
    public final File getPreDownloadFile(String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        File parentDir = new File(context.getFilesDir(), "downloadopt");
        // The same url always maps to the same file, e.g. hash -12345 gives uppre-12345.
        // Math.abs(Integer.MIN_VALUE) stays negative, giving uppre--2147483648. Neither the file
        // nor its folder is created here.
        File file = new File(parentDir, "uppre-" + Math.abs(url.hashCode()));
        return file;
    }

    /**
     * Checks the given file against the update info.
     *
     * @param appInfo  the update info which contains the sha256.
     * @param filePath the file which will be checked.
     * @return null if the update info is missing or the path is empty.
     */

    public static String computeFileSha256(AppUpdateInfo appInfo, String filePath) {
        if (appInfo == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        // Runs on the calling thread, unlike checkDownloadFile; the source directory is empty when
        // package info was never loaded.
        Sha256Task mSha256Task = new Sha256Task(Sha256Task.Mode.CHECK_MD5);
        return mSha256Task.checkMd5(filePath, appInfo.getSha256(),
                null, PackageInfoManager.getInstance().getSourceDir());
    }

    /**
     * Deletes predownload files other than the given one.
     */
    public final void cleanPurgeableFiles(File file) {
        if (context == null || file == null) {
            return;
        }
        File parentDir = new File(context.getFilesDir(), "downloadopt");
        // A missing directory or a failed listing leaves nothing to clean.
        if (!parentDir.exists() || !parentDir.isDirectory()
                || parentDir.listFiles() == null) {
            return;
        }
        File[] listFiles = parentDir.listFiles();
        for (File f : listFiles) {
            if (f == null) {
                continue;
            }
            String fileName = f.getName();
            String thisName = file.getName();
            // Only names with the predownload prefix are removed, and names are compared so that
            // the given file is kept even when the File object differs.
            if (fileName.startsWith("uppre-") && !fileName.equals(thisName)) {
                f.delete();
                Log2.info("PathManager", "cleanPurgeableFiles " + fileName);
            }
        }
    }


    /**
     * is external storage ok
     */
    public static boolean isExternalStorageOk() {
        boolean isOk = false;
        try {
            String externalState = Environment.getExternalStorageState();
            Log2.info("PathManager", "ExternalStorageState: " + externalState);
            // Only MEDIA_MOUNTED counts; read-only mounts and any exception from the state query
            // give false.
            isOk = Environment.MEDIA_MOUNTED.equals(externalState);
        } catch (Exception e) {
            Log2.warn("PathManager", "Exception:" + e, e);
        }
        return isOk;
    }

    /**
     * support rw
     */
    public static boolean canAccessExternalStorage() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath());
        // Checks the storage root only, not the download subdirectory.
        return dir.canRead() && dir.canWrite();
    }

    public final File getFileInDownloadDir(String fileName) {
        // Plain concatenation relies on the trailing slash of the chosen directory; with no
        // directory chosen, the name becomes a relative path.
        return new File(getDownloadPath() + fileName);
    }

    // Ensure file exist. Create one if not.
    public static void createFileIfAbsent(File file) throws IOException {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            return;
        }

        // Create parent folders if needed.
        if (file.getParentFile() != null) {
            // The result of mkdirs is not checked; if the folders are missing, createNewFile
            // throws an IOException instead.
            file.getParentFile().mkdirs();
        }
        file.createNewFile();
    }

    /**
     * Closes <code>channel</code> and logs any IOException. Does
     * nothing if <code>channel</code> is null.
     */
    public static void closeQuietly(FileChannel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                Log2.warn("PathManager", "Exception:" + e, e);
            }
        }
    }

    /**
     * Checks the downloaded apk asynchronously.
     *
     * @param appUpdateInfo     the update info which contains the sha256.
     * @param onMd5TaskListener receives the result of the check.
     */
    public static void checkDownloadFile(AppUpdateInfo appUpdateInfo, Sha256Task.OnMd5TaskListener onMd5TaskListener) {
        String listener = PathManager.getInstance().getApkPath();
        Log2.info("PathManager", "checkDownload file");
        // With null update info, no task starts and the listener is never called.
        if (appUpdateInfo != null) {
            if (TextUtils.isEmpty(listener)) {
                listener = PathManager.getInstance().getApkPath();
            }
            Sha256Task mSha256Task = new Sha256Task(Sha256Task.Mode.CHECK_MD5);
            mSha256Task.setOnMd5TaskListener(onMd5TaskListener);
            // Below API 14 execute is used; from API 14 the task runs on the thread-pool executor
            // instead of the default serial one, with the path, expected hash, null and source
            // directory as its four arguments.
            if (Build.VERSION.SDK_INT < 14) {
                mSha256Task.execute(new String[]{listener, appUpdateInfo.getSha256(),
                        null, PackageInfoManager.getInstance().getSourceDir()});
            } else {
                mSha256Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{listener,
                        appUpdateInfo.getSha256(), null, PackageInfoManager.getInstance().getSourceDir()});
            }
        }
    }

    /**
     * Returns true only when every byte of src was copied to localFile.
     */
    public static boolean copyFile(File src, File localFile) {
        FileChannel fInChannel = null;
        FileChannel fOutChannel = null;
        try {
            InstanceHolder.get();
            // The destination and its folders exist before the copy starts, and opening it with
            // FileOutputStream truncates any old content.
            PathManager.createFileIfAbsent(localFile);
            fInChannel = new FileInputStream(
                    src).getChannel();
            fOutChannel = new FileOutputStream(
                    localFile).getChannel();
            // One transferTo call may copy fewer bytes than requested, so it is repeated until
            // all are copied or it copies nothing.
            long size = fInChannel.size();
            long copied = 0L;
            long count;
            while (copied < size && (count = fInChannel.transferTo(copied, size - copied, fOutChannel)) > 0L) {
                copied += count;
            }
            // For a 10 MB source, transfers of 8 MB and then 2 MB give copied 10 MB, which equals
            // size, so the result is true. If a transfer returns 0 after 8 MB, the result is
            // false.
            return copied == size;
        } catch (Exception e) {
            // Any failure, including a missing source, gives false and leaves a partly written
            // destination in place; the finally block closes both channels either way.
            Log2.error("PathManager", "Exception:" + e);
            return false;
        } finally {
            closeQuietly(fInChannel);
            closeQuietly(fOutChannel);
        }
    }
}
