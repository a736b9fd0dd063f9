package com.vivo.game.account

import com.vivo.game.download.GameDownloader
import java.io.File

/** Where the hub asks the downloader to put a game's package. */
object PathManager {
    fun getPackageDownloadFile(pkgName: String?): File {
        // Uses the external app files folder when there is one, internal files otherwise. For
        // example, com.a.b gives .../download/com.a.b/com.a.b.apk.
        val dir = File(GameDownloader.context.getExternalFilesDir(null) ?: GameDownloader.context.filesDir, "download")
        // This only builds the path; no folder is created here.
        return File(File(dir, pkgName ?: "unknown"), "$pkgName.apk")
    }
}
