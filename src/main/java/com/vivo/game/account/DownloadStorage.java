/*
 * Chooses where downloaded game files go and manages them on disk. getCacheDirs builds a candidate
 * list once (the app's external files directory first, then internal), and findDownloadDir picks
 * the first one with room for a job plus a 10 MiB margin. When none has room, getDownloadDir
 * purges leftover files and tries again. Purging keeps any unfinished work directory listed in the
 * download database. Helpers cover recursive deletion, StatFs free-space checks, channel-based
 * copy and merge, and naming a file from its task type.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.vivo.game.download.internal.db.DownloadDatabase;
import com.vivo.game.download.internal.util.DownloadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadStorage {
    /**
     * The margin is 10 * 1024 * 1024 = 10,485,760 bytes, and findDownloadDir adds it to the job's
     * total bytes.
     */
    public static final long MIN_FREE_SPACE_BYTES = 10 * 1024 * 1024;
    /**
     * getCacheDirs fills this once and reuses it, so its order decides which directory
     * findDownloadDir tries first.
     */
    public static List<File> cacheDirs;

    public static void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            deleteFile(new File(filePath));
        }
    }

    /**
     * Deletes depth-first, so a directory's children go before the directory itself. Anything that
     * is missing or not writable is skipped.
     */
    public static void deleteFile(File f) {
        if (f != null && f.exists() && f.canWrite()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteFile(file);
                    }
                }
            }
            f.delete();
        }
    }

    /**
     * Returns the path under the external storage root if it exists or can be created. Otherwise
     * it falls back to getExternalFilesDir, which can return null, which is why getCacheDirs
     * checks for null.
     */
    public static File getExternalAppDir(Context context) {
        File externalDir = new File(Environment.getExternalStorageDirectory() +
                "/Android/data/" + context.getPackageName() + "/files");
        if (!externalDir.exists()) {
            if (!externalDir.mkdirs()) {
                externalDir = context.getExternalFilesDir(null);
            }
        }
        return externalDir;
    }

    /**
     * From API 24 it uses getDataDir()/files, but only if that directory already exists; in every
     * other case it uses getFilesDir().
     */
    public static File getInternalFilesDir(Context context) {
        File internalDir;
        if (Build.VERSION.SDK_INT >= 24) {
            internalDir = new File(context.getDataDir(), "files");
            if (!internalDir.exists()) {
                internalDir = context.getFilesDir();
            }
        } else {
            internalDir = context.getFilesDir();
        }
        return internalDir;
    }

    /**
     * Any StatFs failure reports 0 bytes, so the directory fails hasEnoughSpace. Four blocks are
     * held back: for example, 1,000 free blocks of 4,096 bytes give (1000 - 4) * 4096 = 4,079,616.
     */
    public static long getAvailableSpace(File dir) {
        StatFs stat;
        try {
            stat = new StatFs(dir.getPath());
        } catch (Exception e) {
            return 0L;
        }
        long availableSize = ((long) (stat.getAvailableBlocks() - 4)) * (long) stat.getBlockSize();
        if (LogConfig.DEBUG) {
            Logger.i("gameDownloader", "available space (in bytes) in filesystem rooted at: " + dir.getPath() + " is: " + availableSize);
        }
        return availableSize;
    }

    /**
     * Writes appendFiles into retFile in argument order. An existing retFile is deleted first so
     * the output starts empty. On an IOException the partial result is deleted and the exception
     * is rethrown.
     */
    public static void mergeFiles(File retFile, File... appendFiles) throws IOException {
        FileChannel des = null;
        FileChannel src = null;
        try {
            if (retFile.exists() && retFile.isFile()) {
                retFile.delete();
            }
            des = new FileOutputStream(retFile, true).getChannel();
            File[] files = appendFiles;
            int count = appendFiles.length;

            for (int i = 0; i < count; ++i) {
                File appendFile = files[i];
                src = new FileInputStream(appendFile).getChannel();
                des.transferFrom(src, 0L, src.size());
                DownloadHelper.closeSilently(src);
            }
        } catch (IOException e) {
            retFile.delete();
            throw e;
        } finally {
            DownloadHelper.closeSilently(src);
            DownloadHelper.closeSilently(des);
        }

    }

    /**
     * Opens desFile without append, so its old contents are replaced, then transfers src.size()
     * bytes.
     */
    public static void copyFile(File srcFile, File desFile) throws IOException {
        FileChannel des = null;
        FileChannel src = null;
        try {
            src = new FileInputStream(srcFile).getChannel();
            des = new FileOutputStream(desFile, false).getChannel();
            des.transferFrom(src, 0L, src.size());
        } finally {
            DownloadHelper.closeSilently(src);
            DownloadHelper.closeSilently(des);
        }

    }

    /**
     * The name is the package name plus a suffix fixed by task type: type 20 for com.example.game
     * gives com.example.game.patch. Type 50 takes the extension from the download URL through
     * MimeTypeMap. Any other type throws IllegalArgumentException.
     */
    public static String getDownloadFileName(DownloadTask task) {
        String filename;
        switch (task.getTaskType()) {
            case 10:
                filename = task.getPkgName() + ".apk";
                break;
            case 20:
                filename = task.getPkgName() + ".patch";
                break;
            case 30:
                filename = task.getPkgName() + ".main.obb";
                break;
            case 40:
                filename = task.getPkgName() + ".patch.obb";
                break;
            case 50:
                filename = task.getPkgName() + "." + MimeTypeMap.getFileExtensionFromUrl(task.getDownloadUrl());
                break;
            default:
                throw new IllegalArgumentException("Invalid download type!->" + task.getTaskType());
        }

        return filename;
    }

    /**
     * Tries once, purges, then tries once more with the same list. The result can still be null if
     * the purge frees too little.
     */
    public static File getDownloadDir(Context context, JobData taskData) {
        List<File> cacheDirs = getCacheDirs(context);
        File downloadDir = findDownloadDir(cacheDirs, taskData);
        if (downloadDir == null) {
            purgeFileSystem(context);
            return findDownloadDir(cacheDirs, taskData);
        } else {
            return downloadDir;
        }
    }

    /**
     * Needs free space strictly greater than the job's total bytes plus the margin, so a 50 MiB
     * job needs more than 60 MiB free. The chosen directory gets a download/<package> subfolder,
     * which is the tree purgeFileSystemDownloads clears.
     */
    public static File findDownloadDir(List<File> cacheDirs, JobData task) {
        Iterator iterator = cacheDirs.iterator();

        File cacheDir;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            cacheDir = (File) iterator.next();
        } while (!hasEnoughSpace(task.getJob().getTotalBytes() + MIN_FREE_SPACE_BYTES, cacheDir));

        File downloadDir = new File(cacheDir, "download" + File.separator + task.getPkgName());
        downloadDir.mkdirs();
        return downloadDir;
    }

    /**
     * Synchronized on the class, as is purgeFileSystemDownloads, so the two purges never overlap.
     * Unfinished work directories form a keep-list, and the bytes freed are summed in totalSize.
     */
    public static synchronized void purgeFileSystem(Context context) {
        Set<String> files = new HashSet(DownloadDatabase.getInstance().getDownloadDao().getUnfinishedWorkDirs());
        List<File> cacheDirs = getCacheDirs(context);
        AtomicLong totalSize = new AtomicLong();

        File cacheDir;
        // The update clause runs purgeDir after the body has taken the next directory, so each
        // cache directory is purged in list order.
        for (Iterator iterator = cacheDirs.iterator(); iterator.hasNext(); purgeDir(cacheDir, (Set) files, totalSize)) {
            cacheDir = (File) iterator.next();
        }

        Logger.i("gameDownloader", "purgeFileSystem get space size=" + totalSize.get() + " bytes");
    }

    /**
     * Uses the same keep-list and byte count as purgeFileSystem, but only under each cache
     * directory's download subfolder.
     */
    public static synchronized void purgeFileSystemDownloads(Context context) {
        Set<String> files = new HashSet(DownloadDatabase.getInstance().getDownloadDao().getUnfinishedWorkDirs());
        List<File> cacheDirs = getCacheDirs(context);
        AtomicLong totalSize = new AtomicLong();

        File cacheDir;
        for (Iterator iterator = cacheDirs.iterator(); iterator.hasNext(); purgeDir(new File(cacheDir, "download"), (Set) files, totalSize)) {
            cacheDir = (File) iterator.next();
        }

        Logger.i("gameDownloader", "purgeFileSystemDownloads get space size=" + totalSize.get() + " bytes");
    }

    /**
     * Deletes files, never directories. Any path in files is kept, and a kept directory is not
     * entered, so its whole subtree survives. A file's length is counted only if delete succeeds.
     */
    public static void purgeDir(File dir, Set<String> files, AtomicLong totalSize) {
        if (dir.isFile()) {
            if (!files.contains(dir.getAbsolutePath())) {
                long fileSize = dir.length();
                if (dir.delete()) {
                    totalSize.addAndGet(fileSize);
                }
            }
        } else if (dir.isDirectory() && !files.contains(dir.getAbsolutePath()) && dir.listFiles() != null) {
            File[] children = dir.listFiles();
            int count = children.length;

            for (int i = 0; i < count; ++i) {
                File f = children[i];
                purgeDir(f, files, totalSize);
            }
        }
    }

    /**
     * Only the first call uses context. A null external directory is left out, while the internal
     * directory is always added last.
     */
    public static List<File> getCacheDirs(Context context) {
        if (cacheDirs == null) {
            cacheDirs = new ArrayList();
            File externalAppDir = getExternalAppDir(context);
            File internalItcAppDir = getInternalFilesDir(context);
            if (externalAppDir != null) {
                cacheDirs.add(externalAppDir);
            }

            cacheDirs.add(internalItcAppDir);
        }

        return cacheDirs;
    }

    public static boolean hasEnoughSpace(long totalSize, File cacheDir) {
        long free = getAvailableSpace(cacheDir);
        return free > totalSize;
    }
}
