/*
 * Shows the holder's placeholder view on the main thread when a package status update arrives, but
 * only if the status equals 500.
 */
package com.vivo.casualgamecenter.search.holder

import android.view.View
import com.vivo.game.account.PkgStatusData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HotGameViewHolderOnBindData2(private val holder: HotGameViewHolder) {
    suspend fun invoke(pkgStatusData: PkgStatusData) {
        // 切到主线程，状态为 500 时显示图片
        withContext(Dispatchers.Main) {
            // Other statuses leave the visibility as it is, and nothing here hides the view again.
            if (pkgStatusData.pkgStatus == 500) {
                holder.getPlaceholderView()?.visibility = View.VISIBLE
            }
        }
    }
}
