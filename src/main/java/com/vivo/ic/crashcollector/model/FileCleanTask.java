/*
 * Deletes each cached path of the owner's activity; RecoverDialogCallback runs it on a fresh
 * thread when the cache is non-empty.
 */
package com.vivo.ic.crashcollector.model;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.utils.FileUtils;

import java.io.File;
import java.util.Iterator;

public final class FileCleanTask implements Runnable {
    public final RecoverDialogCallback owner;

    public FileCleanTask(RecoverDialogCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Iterator iterator = CrashRecoverActivity.getPathCache(owner.activity).iterator();
        // Loops until the iterator is exhausted; null or empty entries are skipped rather than
        // passed to FileUtils.delete.
        while (true) {
            if (iterator.hasNext()) {
                String str = (String) iterator.next();
                if (!TextUtils.isEmpty(str)) {
                    FileUtils.delete(new File(str));
                }
            } else {
                return;
            }
        }
    }
}
