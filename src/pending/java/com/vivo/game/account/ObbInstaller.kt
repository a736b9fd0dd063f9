/*
 * Copies the obb files of a finished download into the external obb directory of the job's
 * package. install first checks every main or patch obb entry in the worker's record, then copies
 * each one into a file named from its kind, versionCode and packageName. Every failure is raised
 * as a StopRequestException with a numeric code. When an entry already at progress 100 has lost or
 * changed its file, the record's task is also deleted from the download database before the
 * exception is thrown. jobData is read from the worker once, at construction.
 */
package com.vivo.game.account

import android.os.Environment
import android.text.TextUtils
import com.vivo.game.download.internal.db.DownloadDatabase
import com.vivo.game.download.internal.exceptions.StopRequestException
import com.vivo.game.download.internal.util.DownloadHelper
import java.io.File

@ExperimentalApi
class ObbInstaller(val task: DownloadPendingTask, worker: DownloadWorker) {

    private val jobData: DownloadRecord = worker.mJobData

    private fun deleteTask() {
        val dao = DownloadDatabase.getInstance()
            .downloadDao()
        dao.delete(task)
    }

    fun install() {
        Logger2.d("gameDownloader", "Install obb start. pkg=" + jobData.pkgName)
        // status 30 marks the main obb, 40 the patch obb
        for (item in jobData.tasks) {
            if (item.status == 30 ||
                item.status == 40
            ) {
                // All obb items are verified before any copy starts, so a bad patch entry stops
                // the install before the main obb is copied. The cast means any other DownloadItem
                // type with these statuses throws ClassCastException.
                verifyExistingObb(item as DownloadTaskEntity)
            }
        }
        val job = jobData.job
        var mainObbFilePath: String? = null
        var patchObbFilePath: String? = null
        // For example, package com.example.game gives <external
        // storage>/Android/obb/com.example.game.
        val parentPath = File(
            Environment.getExternalStorageDirectory(),
            "/Android/obb/" + job.packageName
        )
        for (item in jobData.tasks) {
            if (item.status == 30) {
                mainObbFilePath = installObb(item, parentPath, true)
            } else if (item.status == 40) {
                patchObbFilePath = installObb(item, parentPath, false)
            }
        }
    }

    private fun installObb(item: DownloadItem, obbPathFileDir: File, isMain: Boolean): String? {
        // An existing directory is reused; if it is missing and cannot be created, the install
        // aborts with code 219.
        if (!obbPathFileDir.isDirectory && !obbPathFileDir.mkdirs()) {
            throw StopRequestException(
                219,
                "Can't create obb dir! leak WRITE_EXTERNAL_STORAGE permission?"
            )
        }
        val job = jobData.job

        // Items at progress 100 are not copied again; their current filePath is returned
        // unchanged.
        if (item.progress == 100) {
            return item.filePath
        }

        if (LogConfig.enabled) {
            Logger2.d(
                "gameDownloader",
                "Start Install " + (if (isMain) "main" else "patch") + " obb file"
            )
        }
        // For example, a main item with versionCode 12 and package a.b is copied to
        // main.12.a.b.obb in that directory.
        val destObb = File(
            obbPathFileDir, (if (isMain) "main" else "patch") + "." +
                    job.versionCode + "." + job.packageName + ".obb")
        val tempFile = File(item.filePath)
        // A copy failure is wrapped with code 219 and keeps the original exception as its cause.
        try {
            DownloadStorage.copyFile(tempFile, destObb)
        } catch (e: Exception) {
            throw StopRequestException(219, "install obb file failed!", e)
        }
        if (LogConfig.enabled) {
            Logger2.d(
                "gameDownloader",
                "Install " + (if (isMain) "main" else "patch") + " obb file success"
            )
        }
        return destObb.absolutePath
    }

    private fun verifyExistingObb(entity: DownloadTaskEntity) {
        val isMain: Boolean = entity.status == 30
        val tempFile = File(entity.filePath)

        // For an unfinished item, the temp file must exist as a readable regular file. When size
        // is positive, the file's length must also match it exactly; a size of 0 or less skips the
        // length check.
        if (entity.progress != 100) {
            if (!tempFile.exists() || !tempFile.canRead() || !tempFile.isFile) {
                if (isMain) {
                    throw StopRequestException(
                        220,
                        "Install but exist main obb file not found!"
                    )
                } else {
                    throw StopRequestException(
                        223,
                        "Install but exist patch obb file not found!"
                    )
                }
            }
            if (entity.size > 0 && tempFile.length() != entity.size) {
                if (isMain) {
                    throw StopRequestException(
                        221,
                        "Install but main obb file length not match!"
                    )
                } else {
                    throw StopRequestException(
                        224,
                        "Install but patch obb file length not match!"
                    )
                }
            }
        } else {
            // For a finished item, a missing file fails at once. A file whose timestamp differs
            // fails only if its md5 also differs, so a touched but identical file passes. Either
            // failure sets errorCode and errorMessage on the entity, deletes the task row, then
            // throws.
            if (!tempFile.exists() || !tempFile.isFile) {
                entity.errorCode =
                    if (isMain) 120 else 121
                entity.errorMessage = "Exist patch obb file gone!"
                deleteTask()
                throw StopRequestException(entity.errorCode, entity.errorMessage)
            }
            if (tempFile.lastModified() != entity.lastModified &&
                !TextUtils.equals(DownloadHelper.getFileMd5(tempFile), entity.md5)
            ) {
                entity.errorCode =
                    if (isMain) 120 else 121
                entity.errorMessage = "Exist patch obb file info changed!"
                deleteTask()
                throw StopRequestException(entity.errorCode, entity.errorMessage)
            }
        }
    }
}
