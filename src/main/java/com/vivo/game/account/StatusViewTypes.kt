/*
 * Integer codes for the empty, loading and load-failed status views, plus a source-only marker
 * annotation.
 */
package com.vivo.game.account

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object StatusViewTypes {
    const val STATUS_VIEW_DATA_EMPTY = 1
    const val STATUS_VIEW_LOADING = 2
    const val STATUS_VIEW_LOAD_FAILED = 3

    @Retention(AnnotationRetention.SOURCE)
    annotation class StatusViewType
}
