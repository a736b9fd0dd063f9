package com.vivo.game.download.internal.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.vivo.game.account.DownloadTask
import com.vivo.game.account.InstallTaskEntity
import com.vivo.game.account.JobEntity
import com.vivo.game.download.GameDownloader
import kotlin.jvm.JvmStatic

/**
 * Bumping version without adding a Migration wipes every table listed here.
 */
@Database(entities = [JobEntity::class, DownloadTask::class, InstallTaskEntity::class], version = 1)
abstract class DownloadDatabase : RoomDatabase() {

    abstract val downloadDao: DownloadDao

    companion object {
        const val DATABASE_NAME = "download.db"
        /**
         * Built once when the companion is first touched, so GameDownloader.context must
         * already be set by then; fallbackToDestructiveMigration drops all stored jobs and tasks
         * whenever the schema version changes without a migration.
         */
        private val INSTANCE: DownloadDatabase = Room.databaseBuilder(
                GameDownloader.context,
                DownloadDatabase::class.java, DATABASE_NAME
        )
                .fallbackToDestructiveMigration()
                .build()

        @JvmStatic
        fun getInstance(): DownloadDatabase = INSTANCE
    }
}
