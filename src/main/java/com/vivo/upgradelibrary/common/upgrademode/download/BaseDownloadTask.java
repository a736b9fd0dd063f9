/*
 * Downloads an upgrade package into a temp file, moves it to its final file, and then either
 * accepts it or applies it as a patch to the installed APK, with support for resuming and
 * redirects. A Builder fills the task from AppUpdateInfo, and DownloadManager runs it on its
 * worker thread through run. run calls canStartDownload; startDownload then signs the query and
 * strips it from the URL, connectAndDownload opens connections and follows redirects, and
 * transferData writes the bytes and judges the result. Each outcome is passed as a DownloadState
 * to onDownloadResult, while the notify methods post listener callbacks to the main thread. The
 * volatile cancelled and paused flags are set from other threads and polled by the worker between
 * reads.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.ic.channelreader.ChannelReaderUtil;
import com.vivo.ic.channelunit.item.ChannalInfo;
import com.vivo.patcher.v2.PatcherV2;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.net.HttpHelper;
import com.vivo.upgradelibrary.common.net.RequestParams;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallMode;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.NetworkHelper;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * onDownloadResult and onRelease are called here but not defined in this class; this class only
 * produces the DownloadState values and leaves their handling to them.
 */
public abstract class BaseDownloadTask extends RequestParams implements TaskCallback, Runnable {
    protected static final String TAG = "BaseDownload";

    /**
     * Bound to the main looper, so every listener callback posted by the notify methods runs on
     * the UI thread while the download itself runs on the executor thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public String downloadUrl;
    /**
     * Polled before each read in transferData; setting it ends the loop without any DownloadState
     * and leaves the temp file in place for a later ranged resume.
     */
    public volatile boolean paused;
    /**
     * Redirects followed for the current url; startDownload resets it to 0 and connectAndDownload
     * stops at 4.
     */
    public int redirectCount;

    /**
     * Signed form of the download URL's query, passed only with the first request of a download.
     */
    public String signature;
    /**
     * When true, the task also refuses to start while UpgradeState.running is set, which
     * DownloadManager.cancelAll does.
     */
    public boolean externalCancel;
    /**
     * Set by cancel from any thread; checked before starting and before every read of the
     * response.
     */
    public volatile boolean cancelled;
    public WaitController callback;
    public URL url;
    /**
     * Expected byte count: 0 makes canStartDownload refuse the task, and the finished file must
     * match it exactly.
     */
    public long totalSize;
    public File targetFile;
    /**
     * Holds partial data between attempts; its length is the offset a resumed request asks for.
     */
    public File tempFile;
    public AppUpdateInfo updateInfo;
    public InstallMode installManager;
    public ProgressListener progressListener;
    public DownloadListener downloadListener;

    public interface ProgressListener {
        void onProgressUpdate(float progress);
    }

    /**
     * setUpdateInfo must be called before build, because build derives the files, size, URL and
     * installer only from a non-null updateInfo.
     */
    public static final class Builder {
        public BaseDownloadTask task;

        /**
         * The subclass is chosen by exact class match: DownloadSupportWaitTask.class gives that
         * type, and any other class, subclasses included, gives DownloadTask.
         */
        public Builder(Class clazz) {
            if(clazz.equals(DownloadSupportWaitTask.class)) {
                this.task = new DownloadSupportWaitTask();
            } else {
                this.task = new DownloadTask();
            }
        }

        public final Builder setUpdateInfo(AppUpdateInfo updateInfo) {
            this.task.updateInfo = updateInfo;
            return this;
        }

        public final Builder setDownloadListener(DownloadListener downloadListener) {
            BaseDownloadTask.setDownloadListener(this.task, downloadListener);
            return this;

        }

        public final Builder setProgressListener(ProgressListener progressListener) {
            BaseDownloadTask.setProgressListener(this.task, progressListener);
            return this;
        }

        public final Builder setCallback(WaitController callback) {
            this.task.callback = callback;
            return this;
        }

        public final Builder setExternalCancel(boolean externalCancel) {
            BaseDownloadTask.setExternalCancel(this.task, externalCancel);
            return this;
        }

        public final BaseDownloadTask build() {
            if (this.task.updateInfo != null) {
                this.task.targetFile = PathManager.getInstance().getFileInDownloadDir(this.task.updateInfo.filename);
                // The temp file is derived from durl plus filename, so the same file name served
                // from another URL does not resume that URL's partial data.
                this.task.tempFile = PathManager.getInstance().getPreDownloadFile(this.task.updateInfo.durl + this.task.updateInfo.filename);
                // A real size of 0 or less is stored as 0, which later makes canStartDownload end
                // the task with code 4.
                BaseDownloadTask.setTotalSize(this.task, this.task.updateInfo.getRealSize() > 0L ? this.task.updateInfo.getRealSize() : 0L);
                this.task.downloadUrl = this.task.updateInfo.durl;
                this.task.installManager = ModuleBridgeManager.getInstance().getInstaller();
            }

            return this.task;
        }
    }
    @Override
    public final Map<String, String> buildBaseParams() {
        Map<String, String> params = super.buildBaseParams();
        params.put("origin", Integer.toString(2));
        params.put("locale", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        params.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
        params.put("nt", NetworkHelper.getNetworkTypeName(ModuleBridgeManager.getInstance().getAppContext()));
        params.put("countrycode", ExtendUtils.getCountryCode());
        if (this.updateInfo != null && !TextUtils.isEmpty(this.updateInfo.patch)) {
            params.put("patchFullInfo", this.updateInfo.patch);
        }
        return params;
    }
    /**
     * Only flags the task and removes it from DownloadManager, so addTask can accept a new task at
     * once; the worker reports code 5 itself when it next sees the flag.
     */
    public void cancel() {
        Log2.debug(TAG, "cancel download");
        this.cancelled = true;
        DownloadManager.getInstance().removeTask(this);
    }
    /**
     * The notify methods hand listener work to the main thread through mainHandler; notifyCancel
     * and notifyFailed first report the analytics event on the calling thread.
     */
    public final void notifyPrepareDownload() {
        mainHandler.post(new DownloadPreparer(this));
    }

    private void notifyProgress(float progress) {
        mainHandler.post(new ProgressRunnable(this, progress));
    }

    public void notifySuccess(String msg) {
        mainHandler.post(new DownloadSuccessRunnable(this, msg));
    }

    public final void notifyCancel(DownloadState code) {
        this.reportDownloadEvent(code);
        mainHandler.post(new DownloadCancelRunnable(this));
    }

    /**
     * The rewrite to code 22 happens before reporting, so both the analytics event and
     * DownloadFailedRunnable see 22, and the latter then leaves the progress limit unchanged.
     */
    public final void notifyFailed(DownloadState code) {
        // 补丁失败时，特定等级且在 wifi 下标记为忽略
        if (code != null && code.getCode() == 21 && (this.updateInfo.level == 9 || this.updateInfo.level == 8 || this.updateInfo.level == 7 || this.updateInfo.level == 2) && NetworkHelper.isWifiConnected(ModuleBridgeManager.getInstance().getAppContext())) {
            code.markIgnored();
        }
        this.reportDownloadEvent(code);
        mainHandler.post(new DownloadFailedRunnable(this, code));
    }

    /**
     * Checks run in a fixed order and the first failing one is reported: cancel or external cancel
     * gives code 5, and a size of 0 or a missing file gives code 4. For example, an existing
     * app.apk of 5,000,000 bytes with totalSize 5,000,000 reports success without downloading,
     * whereas a matching .patch target is deleted and fetched again.
     */
    public boolean canStartDownload() {
        if (this.cancelled) {
            this.onDownloadResult(new DownloadState(5, "cancel download"));
            return false;
        } else if (this.externalCancel && UpgradeState.running.get()) {
            Log2.info(TAG, "someone called CancleDownload ,so stop");
            this.onDownloadResult(new DownloadState(5, "cancel download,stop"));
            return false;
        } else {
            // Lowers the worker thread to Android's background priority (10) before any file or
            // network work starts.
            Process.setThreadPriority(10);
            if (this.totalSize == 0L) {
                this.onDownloadResult(new DownloadState(4, "total download is 0"));
                return false;
            } else if (this.tempFile != null && this.targetFile != null) {
                File tmp = this.targetFile;
                if (tmp.exists() && tmp.length() == this.totalSize) {
                    if (tmp.getName().endsWith(".patch")) {
                        PathManager.getInstance().deleteFile(tmp.getAbsolutePath());
                        Log2.info(TAG, "patch file is exits,delete and go on");
                        return true;
                    }
                    this.onDownloadResult(new DownloadState(0, "success"));
                    return false;
                } else {
                    return true;
                }
            } else {
                this.onDownloadResult(new DownloadState(4, "unknown error"));
                return false;
            }
        }
    }

    @Override
    public void run() {
        if (this.canStartDownload()) {
            this.startDownload();
        }
        this.onRelease();
    }

    public void startDownload() {
        ExtendUtils.reportEventWithInfo("00011|165", updateInfo, null);
        PathManager.getInstance().cleanPurgeableFiles(this.tempFile);
        UpgradeState.setProgressLimit(50);
        try {
            this.signature = buildSignedQuery(parseQueryParams(this.downloadUrl));
            // A url without a query is used as it is; an unreadable one gives "", and new URL("")
            // then throws and the task ends with code 4.
            this.url = new URL(stripUrlParams(this.downloadUrl));
        } catch (MalformedURLException ex) {
            Log2.warn(TAG, "Exception:" + ex);
            this.onDownloadResult(new DownloadState(4, "Exception:" + ex));
            return;
        }
        this.redirectCount = 0;
        this.connectAndDownload();
    }

    /**
     * Resumes from the temp file's current length. The first request goes through HttpHelper with
     * the signed query; requests after a redirect are plain connections with a Range header from
     * that length. The catch blocks sort failures into network (2), file or storage (3) and other
     * (4), while bad HTTP answers give code 1.
     */
    public final void connectAndDownload() {
        Log2.info(TAG, "innerDownload durl : " + this.url);
        HttpURLConnection connection = null;
        try {
            // A directory in the temp file's place would make the file stream fail, so it is
            // removed first.
            if (this.tempFile.isDirectory()) {
                PathManager.getInstance().deleteDirectory(this.tempFile.getAbsolutePath());
            }

            long length;
            if (this.tempFile.exists()) {
                length = this.tempFile.length();
            } else {
                PathManager.getInstance();
                PathManager.createFileIfAbsent(this.tempFile);
                length = 0L;
            }

            // Reports the resumed fraction right away; for example, 3,000,000 of 12,000,000 bytes
            // already saved gives 0.25.
            this.notifyProgress((float) length / this.totalSize);
            // 首次请求带参数，之后按重定向地址续传，最多尝试 4 次
            while (this.redirectCount < 4) {
                if (this.redirectCount == 0) {
                    connection = HttpHelper.openPostConnection(this.url, this.signature, 45000, 45000);
                } else {
                    connection = (HttpURLConnection) this.url.openConnection();
                    connection.setConnectTimeout(45000);
                    connection.setReadTimeout(45000);
                    if (length > 0L) {
                        connection.addRequestProperty("Range", "bytes=" + length + "-");
                        Log2.info(TAG, "continue download " + this.tempFile + " current bytes is " + length);
                    }
                }

                // Automatic following is turned off so that every 3xx reaches the switch and is
                // counted against the limit.
                connection.setInstanceFollowRedirects(false);
                int responseCode = connection.getResponseCode();
                Log2.info(TAG, "get ResponseCode " + responseCode + " content Length" + connection.getContentLength() + " mRedirectionCount " + this.redirectCount);
                switch (responseCode) {
                    case 200:
                        // A 200 carries the whole body, so the temp file is rewritten from the
                        // start; a 206 is appended to it.
                        this.transferData(connection, false);
                        return;
                    case 206:
                        this.transferData(connection, true);
                        return;
                    case 301:
                    case 302:
                    case 303:
                    case 307:
                        String location = connection.getHeaderField("Location");
                        // Resolving against the current URL accepts a relative Location as well as
                        // an absolute one.
                        this.url = new URL(this.url, location);
                        ++this.redirectCount;
                        break;
                    case 416:
                        Log2.info(TAG, connection.getResponseMessage() + ", delete temp file.");
                        // The saved offset is one the server cannot serve, so deleting the temp
                        // file makes the next attempt start from byte 0.
                        this.tempFile.delete();
                        this.onDownloadResult(new DownloadState(1, "http range error"));
                        return;
                    default:
                        this.onDownloadResult(new DownloadState(1, "default http response code " + responseCode));
                        return;

                }
            }
            // Reached when all four requests, with redirectCount 0, 1, 2 and 3, answered with a
            // redirect.
            this.onDownloadResult(new DownloadState(1, "too many redirects"));
        } catch (FileNotFoundException ex) {
            Log2.warn(TAG, "Exception:" + ex);
            this.onDownloadResult(new DownloadState(3, "Exception:" + ex));
        } catch (SocketException ex) {
            Log2.warn(TAG, "Exception:" + ex);
            this.onDownloadResult(new DownloadState(2, "Exception:" + ex));
        } catch (IOException ex) {
            Log2.warn(TAG, "Exception:" + ex);
            if (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().contains("ENOSPC")) {
                this.onDownloadResult(new DownloadState(3, "Exception:" + ex));
            } else {
                this.onDownloadResult(new DownloadState(2, "Exception:" + ex));
            }
        } catch (Exception ex) {
            Log2.warn(TAG, "Exception:" + ex);
            this.onDownloadResult(new DownloadState(4, "Exception:" + ex));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }
    }

    public static boolean setExternalCancel(BaseDownloadTask task, boolean externalCancel) {
        task.externalCancel = externalCancel;
        return externalCancel;
    }

    /**
     * Returns null for an empty string or one that Uri cannot parse; otherwise it maps each
     * non-empty key to its decoded value, for example a?x=1&y=2 gives {x=1, y=2}. A repeated key
     * keeps the value that getQueryParameter returns, the first one.
     */
    public static Map<String, String> parseQueryParams(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return null;
        } else {
            Map<String, String> results = new HashMap<>();

            try {
                Uri uri = Uri.parse(prefix);
                for (String key : uri.getQueryParameterNames()) {
                    if(!TextUtils.isEmpty(key)){
                        results.put(key, uri.getQueryParameter(key));
                    }
                }
            } catch (Exception ex) {
                Log2.warn(TAG, "uri parse error", ex);
                return null;
            }

            return results;
        }
    }

    public static String stripUrlParams(String param) {
        try {
            int index = param.indexOf("?", param.indexOf(":"));
            if (index > 0) {
                return param.substring(0, index);
            }
            return param;
        } catch (Exception ex) {
            Log2.warn(TAG, "get no params url parse error", ex);
        }

        return "";
    }

    /**
     * Builds the new APK from the installed app's source dir and the patch, and keeps the channel
     * info read from the installed APK when it is valid. 0 means patched and checked; -2 means
     * patching worked but computeFileSha256 returned empty, so the new APK is deleted. -1 remains
     * if an exception occurs before PatcherV2 returns, and other values come from PatcherV2. The
     * patch file is deleted in every path that reaches the end.
     */
    public static int patchWithChannel(String patchFile, AppUpdateInfo updateInfo) {
        Log2.info(TAG, "start patchWithChannel ");
        int resultcode = -1;

        try {
            String sourceDir = PackageInfoManager.getInstance().getSourceDir();
            String newApkPath = PathManager.getInstance().getApkPath();
            ChannalInfo channalInfo = ChannelReaderUtil.readChannel(new File(sourceDir), "");
            if (channalInfo != null && channalInfo.isRight()) {
                resultcode = PatcherV2.patchByChannel(sourceDir, patchFile, newApkPath, channalInfo);
            } else {
                resultcode = PatcherV2.patch(sourceDir, patchFile, newApkPath);
            }

            if (resultcode == 0) {
                PathManager.getInstance();
                if (TextUtils.isEmpty(PathManager.computeFileSha256(updateInfo, newApkPath))) {
                    PathManager.getInstance().deleteFile(newApkPath);
                    resultcode = -2;
                }
            }
        } catch (Exception ex) {
            Log2.warn(TAG, "patchWithChannel error", ex);
        }

        Log2.info(TAG, "patchWithChannel : resultcode " + resultcode);
        PathManager.getInstance().deleteFile(patchFile);
        return resultcode;
    }

    /**
     * These static setters are used by Builder, and each returns the value it stores; the getters
     * at the end serve the main-thread runnables.
     */
    public static DownloadListener setDownloadListener(BaseDownloadTask task, DownloadListener listener) {
        task.downloadListener = listener;
        return listener;
    }

    public static ProgressListener setProgressListener(BaseDownloadTask task, ProgressListener listener) {
        task.progressListener = listener;
        return listener;
    }

    public static long setTotalSize(BaseDownloadTask task, long size) {
        task.totalSize = size;
        return size;
    }

    /**
     * Writes the response body into tempFile. At end of stream it copies the data to targetFile,
     * deletes the temp file and checks the size before accepting the file or patching with it. A
     * pause leaves the loop with no result; a cancel reports code 5.
     */
    private void transferData(HttpURLConnection conn, boolean append) throws IOException {
        Log2.info(TAG, "start transferData " + append);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = conn.getInputStream();
            // Opening without append truncates the file, so the length read next is 0 for a 200
            // and the resume offset for a 206.
            fos = new FileOutputStream(this.tempFile, append);
            long transferredSize = this.tempFile.length();
            this.notifyProgress((float) transferredSize / totalSize);

            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            // Progress goes out about every 1/800 of the file, but at least 2048 bytes apart:
            // 10,000,000 bytes gives a step of 12,500, while 1,000,000 gives 1,250, which is
            // raised to 2048.
            int step = (int) (totalSize / 800L);
            long interval = step < 2048 ? 2048L : step;
            int readSize;
            Log2.info(TAG, "pid: " + Process.myTid() + " writefile start");
            while (true) {
                if (this.cancelled) {
                    this.onDownloadResult(new DownloadState(5, "cancel download"));
                    break;
                }
                if(this.paused){
                    Log2.info(TAG, "pid: " + Process.myTid() + " download paused");
                    break;
                }
                readSize = is.read(buffer);
                if (readSize == -1) {
                    Log2.info(TAG, "pid: " + Process.myTid() + " writefile end");
                    // The size is checked on the copied target, so a body shorter or longer than
                    // totalSize ends with code 23 even though the stream ended normally.
                    PathManager.copyFile(this.tempFile, this.targetFile);
                    this.tempFile.delete();
                    if (this.targetFile.exists()) {
                        if (this.targetFile.length() != this.totalSize) {
                            this.onDownloadResult(new DownloadState(23, "file size is error"));
                        } else if (this.updateInfo != null && !TextUtils.isEmpty(this.updateInfo.patch)) {
                            Log2.info(TAG, "patch mode");
                            // patchWithChannel deletes the downloaded patch afterwards, and its
                            // return code is appended to the code-21 message, for example "patch
                            // error-2".
                            int patchCode = patchWithChannel(this.targetFile.getAbsolutePath(), this.updateInfo);
                            if (patchCode == 0) {
                                this.onDownloadResult(new DownloadState(0, "success"));
                            } else {
                                this.onDownloadResult(new DownloadState(21, "patch error" + patchCode));
                            }

                            // 上报补丁结果
                            HashMap<String, String> params = new HashMap<>();
                            params.put("d_param1", String.valueOf(patchCode));
                            ModuleBridgeManager.getInstance().getReporter().reportEvent("00033|165", String.valueOf(this.updateInfo.vercode), String.valueOf(this.updateInfo.level), "2", String.valueOf(this.updateInfo.originalLevel), params);
                        } else {
                            Log2.info(TAG, "apk mode");
                            this.onDownloadResult(new DownloadState(0, "success"));
                        }
                    } else {
                        this.onDownloadResult(new DownloadState(4, "target file not exist"));
                    }
                    break;
                }

                fos.write(buffer, 0, readSize);
                bytesRead += readSize;
                transferredSize += readSize;
                // bytesRead is reset only when an update is actually sent; reaching totalSize
                // forces a final update, for example 12,000,000 / 12,000,000 = 1.0.
                if (bytesRead >= interval || transferredSize >= this.totalSize) {
                    if (!this.cancelled && 0L != this.totalSize) {
                        bytesRead = 0;
                        this.notifyProgress((float) transferredSize / totalSize);
                    }
                }
            }
        } finally {
            ExtendUtils.closeQuietly(is);
            ExtendUtils.closeQuietly(fos);
        }
    }

    /**
     * Does nothing without a reporter or updateInfo; with a null state only the URL is sent, as
     * d_param3.
     */
    private void reportDownloadEvent(DownloadState downloadState) {
        if (ModuleBridgeManager.getInstance().getReporter() != null && this.updateInfo != null) {
            Map<String, String> params = new HashMap<>();
            if (downloadState != null) {
                params.put("d_param1", String.valueOf(downloadState.getCode()));
                params.put("d_param2", downloadState.getMessage());
            }

            params.put("d_param3", this.updateInfo.durl);
            ModuleBridgeManager.getInstance().getReporter().reportEvent("00012|165", String.valueOf(this.updateInfo.vercode), String.valueOf(this.updateInfo.level), ExtendUtils.getPatchType(this.updateInfo), String.valueOf(this.updateInfo.originalLevel), params);
        }

    }

    public static ProgressListener getProgressListener(BaseDownloadTask task) {
        return task.progressListener;
    }
    public static DownloadListener getDownloadListener(BaseDownloadTask task) {
        return task.downloadListener;
    }
}
