/*
 * Downloads one byte range of a task's URL into a file at startPos, resuming after bytes already
 * stored. run calls runWithRetry, which calls requestRange to send a Range request and check the
 * status; downloadPart then copies the body in 2048-byte reads and verifyPartSize checks the
 * count. A RetryDownloadException makes runWithRetry record the error, wait and start over.
 * Cancellation by the listener or by a thread interrupt ends the work with CanceledException,
 * which run only logs.
 */
package com.vivo.game.account;

import android.text.TextUtils;

import com.vivo.game.download.GameDownloader;
import com.vivo.game.download.internal.db.DownloadDatabase;
import com.vivo.game.download.internal.exceptions.CanceledException;
import com.vivo.game.download.internal.exceptions.HttpRequestException;
import com.vivo.game.download.internal.exceptions.RetryDownloadException;
import com.vivo.game.download.internal.exceptions.StopRequestException;
import com.vivo.game.download.internal.util.DownloadHelper;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class DownloadPartTask implements Runnable {
    public final File file;
    public final long partLength;
    public final long startPos;
    public final long endPos;
    public final int partIndex;
    public final DownloadTask task;
    public final PartTaskListener listener;
    /**
     * Bytes of this range already written, counted from startPos; after each write the count is
     * copied to the task, so later requests resume after these bytes.
     */
    public long downloadedLength;
    /**
     * Never reset, so the limit in runWithRetry counts every retry of this part.
     */
    public int retryCount = 0;

    public DownloadPartTask(DownloadTask downloadTask, File partFile,
                            long position, long endPos, int partIndex, PartTaskListener listener) {
        this.task = downloadTask;
        this.startPos = position;
        this.endPos = endPos;
        this.partIndex = partIndex;
        this.listener = listener;
        this.file = partFile;

        // Checked first because getParentFile below would be null for a bare file name.
        if (this.file.getParent() == null) {
            throw new StopRequestException(150, "could not get parent file");
        }
        this.file.getParentFile().mkdirs();

        if (endPos <= 0) {
            // 无endPos，分块长度无法确定
            partLength = 0;
        } else {
            // Both bounds are inclusive: startPos 1000 and endPos 1999 give 1000 bytes.
            partLength = (endPos - position) + 1;
        }

        // 读取已下载长度
        long storedCurrentLength;
        // With no split count there is no stored per-part progress, so the part starts at zero.
        if (downloadTask.getSplitCount() == 0) {
            storedCurrentLength = 0;
        } else {
            storedCurrentLength = downloadTask.getPartDownloadedLength(partIndex);
        }
        this.downloadedLength = storedCurrentLength;
    }

    @Override
    public void run() {
        try {
            runWithRetry();
            // Also reached when requestRange returns early without downloading, such as for a task
            // status of 20 or more.
            listener.onComplete();
        } catch (CanceledException e) {
            Logger.i("gameDownloader", "Download sub task canceled! pkg= "
                    + task.getPkgName() + "; idx=" + partIndex);
        } catch (Throwable throwable) {
            Logger.i("gameDownloader", "Download sub task exception! pkg= "
                    + task.getPkgName() + "; idx=" + partIndex + "; e=" + throwable.getMessage());
            listener.onError(throwable);
        } finally {
            // clear the interrupt flag of the current thread
            Thread.interrupted();
        }
    }

    /**
     * Retries by recursion. Each RetryDownloadException raises the task's failed count and
     * retryCount, saves the task, then sleeps 1500 ms times retryCount, which is 1.5 s up to 9 s
     * for retries 1 to 6. The seventh failure throws HttpRequestException instead. Other
     * exceptions pass out to run.
     */
    private void runWithRetry() {
        try {
            requestRange();
        } catch (RetryDownloadException e) {
            task.setErrorType(e.errorType);
            task.setErrorMsg(e.errorMsg);
            task.setFailedCount(task.getFailedCount() + 1);
            retryCount++;
            DownloadDatabase.getInstance().getDownloadDao().updateDownloadTask(task);
            if (retryCount > 6) {
                Logger.w("gameDownloader", "Download worker retry limited, stop!");
                throw new HttpRequestException(e.errorType, e.errorMsg);
            }
            try {
                Thread.sleep(1500L * retryCount);
            } catch (InterruptedException e2) {
                // ignore, do nothing
            }
            Logger.w("gameDownloader", "Download worker retry in SubTask!, retry count = " + retryCount);
            runWithRetry();
        }
    }

    private void requestRange() {
        if (isCanceled()) {
            throw new CanceledException();
        }

        // A status of 20 or more ends the attempt with no request.
        if (task.getTaskStatus() >= 20) {
            return;
        }

        // A part of known length that is already fully stored is only verified and no request is
        // sent. A part of unknown length (0) is always requested.
        if (partLength > 0 && downloadedLength >= partLength) {
            verifyPartSize();
            return;
        }

        if (LogConfig.DEBUG) {
            Logger.i("gameDownloader",
                    String.format(Locale.ENGLISH, "Start download package=%s, part %d, blockStart=%d, len=%d" +
                            ", curLen=%d", task.getPkgName(), partIndex, startPos, partLength, file.length()));
        }

        Request.Builder requestBuilder = new Request.Builder().url(task.getDownloadUrl()).get();
        // This local holds the task's split count, not this part's index, which is this.partIndex.
        // A split count of 0 sends no Range header.
        int partIndex = task.getSplitCount();
        if (partIndex > 0) {
            // The range starts after the stored bytes and is open-ended for one split. For
            // example, startPos 1000, 200 bytes stored, endPos 1999 and 3 splits give
            // bytes=1200-1999.
            long from = startPos + downloadedLength;
            String to = partIndex == 1 ? "" : "" + endPos;
            // If-Range prefers the ETag over Last-Modified; if the resource has changed, the
            // server answers with a full 200 instead of a range.
            if (!TextUtils.isEmpty(task.getEtag())) {
                requestBuilder.addHeader("If-Range", task.getEtag());
                requestBuilder.addHeader("Range", "bytes=" + from + "-" + to);
            } else if (!TextUtils.isEmpty(task.getLastModified())) {
                requestBuilder.addHeader("If-Range", task.getLastModified());
                requestBuilder.addHeader("Range", "bytes=" + from + "-" + to);
            } else {
                requestBuilder.addHeader("Range", "bytes=" + from + "-" + to);
            }
        }

        Request request = requestBuilder.build();
        Response response = executeRequest(request);
        if (response == null) {
            return;
        }
        try {
            checkResponseCode(response);
        } catch (RuntimeException e) {
            // Closing here releases the connection before the status error goes up.
            response.close();
            throw e;
        }

        boolean isPartialDownload = response.code() == 206;
        // With one split, a 200 is the whole resource, so progress resets to 0 and writing
        // restarts at startPos. With more splits, a 200 cannot fit the range and the download
        // stops.
        if (partIndex == 1) {
            if (!isPartialDownload) {
                downloadedLength = 0;
                task.setPartDownloadedLength(this.partIndex, downloadedLength);
            }
        } else if (partIndex > 1 && !isPartialDownload) {
            response.close();
            throw new StopRequestException(103, "Can't continue download");
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new RetryDownloadException(103, "Empty response body!");
        }
        downloadPart(body.byteStream());
    }

    /**
     * readFromResponse already converts read failures, so the IOException catches here see
     * failures from opening, seeking or writing the file.
     */
    private void downloadPart(InputStream respIn) {
        if (isCanceled()) {
            throw new CanceledException();
        }
        RandomAccessFile fileIO = null;
        byte[] buf = null;
        try {
            fileIO = new RandomAccessFile(file, "rw");
            fileIO.seek(startPos + downloadedLength);
            buf = new byte[2048];
            int readLen;
            while ((readLen = readFromResponse(respIn, buf)) != -1) {
                writeToFile(buf, readLen, fileIO);
                downloadedLength += readLen;
                task.setPartDownloadedLength(partIndex, downloadedLength);
                // Bytes past the range end the loop early. verifyPartSize then only logs the
                // mismatch. A part of unknown length (0) reads to the end of the body.
                if (partLength > 0 && downloadedLength > partLength) {
                    verifyPartSize();
                    return;
                }
                if (isCanceled()) {
                    throw new CanceledException();
                }
            }
            verifyPartSize();
        } catch (InterruptedIOException e) {
            if (listener.isCanceled()) {
                throw new CanceledException();
            } else {
                Thread.interrupted();
                DownloadHelper.closeSilently(respIn);
                DownloadHelper.closeSilently(fileIO);
                requestRange();
            }
        } catch (IOException e) {
            if (isCanceled()) {
                throw new CanceledException();
            } else {
                throw new StopRequestException(102, e.getMessage(), e);
            }
        } finally {
            Logger.i("gameDownloader", "package = " + task.getPkgName()
                    + ", Download part finish, file length = " + file.length() + ", startPos=" + startPos
                    + "; endPos=" + endPos + "; partIdx=" + partIndex);
            DownloadHelper.closeSilently(respIn);
            DownloadHelper.closeSilently(fileIO);
        }
    }

    /**
     * A short count, such as 800 of 1000, throws a retryable 111, so the next attempt asks from
     * startPos plus 800; extra bytes only log a warning.
     */
    private void verifyPartSize() {
        if (downloadedLength < partLength) {
            if (listener.isCanceled()) {
                throw new CanceledException();
            }
            throw new RetryDownloadException(111, "closed socket before end of file");
        } else if (downloadedLength > partLength) {
            // received more bytes than the part length
            Logger.w("gameDownloader", "package = " + task.getPkgName()
                    + ", Download part finish, size not match! expected=" + partLength
                    + "; receive=" + downloadedLength + ", startPos=" + startPos + "; endPos=" + endPos
                    + "; partIdx=" + partIndex);
        }
        if (LogConfig.DEBUG) {
            Logger.i("gameDownloader", "package = " + task.getPkgName()
                    + ", Download part " + partIndex + " success!");
        }
    }

    /**
     * The thread's interrupt flag counts as a cancel, which is why run clears it when it finishes.
     */
    private boolean isCanceled() {
        return listener.isCanceled() || Thread.currentThread().isInterrupted();
    }

    /**
     * 416 and 408 are tested before the 4xx range so each gets its own code, and 408 is the only
     * retryable one. Other 4xx give 105, 5xx give 106, and anything else, such as a 3xx, gives
     * 107.
     */
    private void checkResponseCode(Response response) {
        int statusCode = response.code();
        if (statusCode != 200 && statusCode != 206) {
            if (statusCode == 416) {
                throw new StopRequestException(115, response.message());
            }
            if (statusCode == 408) {
                throw new RetryDownloadException(104, response.message());
            }
            if (statusCode >= 400 && statusCode < 500) {
                throw new StopRequestException(105, response.message());
            }
            if (statusCode >= 500) {
                throw new StopRequestException(106, response.message());
            }
            throw new StopRequestException(107, "code=" + statusCode + "msg=" + response.message());
        }
    }

    /**
     * A transport IOException is retryable with code 103 unless the part was canceled.
     */
    private Response executeRequest(Request request) {
        Call httpCall = GameDownloader.INSTANCE.getConfig().getHttpClient().newCall(request);
        try {
            return httpCall.execute();
        } catch (IOException e) {
            if (isCanceled()) {
                throw new CanceledException();
            } else {
                Logger.w("gameDownloader", "package = " + task.getPkgName()
                        + ", Download executeDownloadRequest with IOException; partIdx=" + partIndex);
                throw new RetryDownloadException(103, e.getMessage(), e);
            }
        }
    }

    /**
     * Returns -1 at end of stream. Once the part is canceled, a read failure becomes
     * HttpRequestException, which run passes to onError rather than treating as a cancel.
     */
    private int readFromResponse(InputStream input, byte[] buf) {
        try {
            return input.read(buf, 0, buf.length);
        } catch (IOException e) {
            Logger.w("gameDownloader", "package = " + task.getPkgName()
                    + ", Download readFromResponse with IOException; partIdx=" + partIndex);
            if (!isCanceled()) {
                // none-cancel situation, retry later.
                throw new RetryDownloadException(111, e.getMessage(), e);
            } else {
                throw new HttpRequestException(111, e.getMessage(), e);
            }

        }
    }

    private void writeToFile(byte[] buf, int len, RandomAccessFile os) throws IOException {
        os.write(buf, 0, len);
    }
}
