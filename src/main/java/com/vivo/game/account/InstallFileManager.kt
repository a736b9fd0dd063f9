package com.vivo.game.account

import java.io.File

/** Written for AppInstaller: readies the per-package file a downloaded package is moved to. */
object InstallFileManager {
    /** The file's folder is made and an older file of that name removed. */
    fun prepareFile(file: File, pkgName: String?) {
        // The mkdirs result is not checked; a folder that already exists is fine.
        file.parentFile?.mkdirs()
        // The old file goes first, so the move into this name starts with no file there.
        if (file.exists()) {
            file.delete()
        }
    }
}
