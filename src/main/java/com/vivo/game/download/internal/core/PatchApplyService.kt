package com.vivo.game.download.internal.core

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.vivo.game.account.IPatchService
import com.vivo.game.download.internal.util.DownloadHelper
import com.vivo.patcher.v2.PatcherV2
import java.io.File

/**
 * Applies downloaded patches with PatcherV2: the apk at targetPath (a copy of the installed one)
 * is replaced by the patched apk, whose MD5 must match. Any failure returns non-zero, and the job
 * falls back to the full apk (error 213).
 */
class PatchApplyService : Service() {
    override fun onBind(intent: Intent?): IBinder = object : IPatchService.Stub() {
        override fun applyPatch(appVc: Int, patchSourcePath: String, targetPath: String, md5: String?, useDiff: Boolean): Int {
            // The patch is written to "<targetPath>.new", so the apk at targetPath stays untouched
            // until the patched file has passed the MD5 check.
            val patched = File("$targetPath.new")
            val result = try {
                // 1 covers both a patcher library that is not loaded and any Throwable from the
                // patch call. Other non-zero codes come from PatcherV2 itself.
                if (PatcherV2.isLibraryLoaded()) PatcherV2.patch(targetPath, patched.path, patchSourcePath) else 1
            } catch (e: Throwable) {
                1
            }
            if (result != 0) return result
            // A null or empty md5 skips the check. A mismatch deletes the .new file and returns 2.
            if (!md5.isNullOrEmpty() && !md5.equals(DownloadHelper.getFileMd5(patched), ignoreCase = true)) {
                patched.delete()
                return 2
            }
            // The rename replaces the apk at targetPath. Returns 3 when the rename fails, and the
            // .new file is then left in place.
            return if (patched.renameTo(File(targetPath))) 0 else 3
        }
    }
}
