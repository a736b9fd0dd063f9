/*
 * Creates the job dispatcher lazily on the first download call through its binder and shuts it
 * down when the service is destroyed.
 */
package com.vivo.game.download.internal.core

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.vivo.game.account.JobDispatcher

/** Keeps the download process alive while jobs run; its binder wakes the dispatcher. */
class DownloadService : Service() {
    private var dispatcher: JobDispatcher? = null

    inner class DownloadBinder : Binder() {
        fun download() {
            // The first call creates and starts the dispatcher; every call, first or later, then
            // asks it to update.
            val current = dispatcher ?: JobDispatcher(applicationContext).also {
                dispatcher = it
                it.start()
            }
            current.requestUpdate()
        }
    }

    override fun onBind(intent: Intent?): IBinder = DownloadBinder()

    override fun onDestroy() {
        dispatcher?.shutdown()
        dispatcher = null
        super.onDestroy()
    }
}
