package com.vivo.game.download.internal.core

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.vivo.game.account.IPatchService

/**
 * Applies downloaded patches. The native patcher is not in this build, so every patch reports
 * failure (1) and the job falls back to the full apk (error 213).
 */
class PatchApplyService : Service() {
    override fun onBind(intent: Intent?): IBinder = object : IPatchService.Stub() {
        override fun applyPatch(appVc: Int, patchSourcePath: String?, targetPath: String?, md5: String?, useDiff: Boolean): Int = 1
    }
}
