/*
 * Copies a package's download status onto a game item and shows the progress on a circular view,
 * hiding the view once complete.
 */
package com.vivo.casualgamecenter.core.pm

import android.view.View
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.widgets.CircularArcProgressView
import com.vivo.game.account.PackageStatusData
import kotlin.jvm.internal.Ref

internal class PkgStateChangedUpdate(
    private val gameItem: GameBean,
    private val statusData: PackageStatusData,
    private val circleProgressBarView: CircularArcProgressView,
    private val progress: Ref.FloatRef //下载进度
) {
    operator fun invoke() {
        gameItem.setDownloadStatus(statusData.downloadStatus())
        circleProgressBarView.setProgress((progress.element * 100).toInt())
        // Scaling by 100 truncates, so 0.999 gives 99 and the view stays shown, while 1.0 gives
        // 100 and hides it.
        if ((progress.element * 100).toInt() == 100) {
            circleProgressBarView.visibility = View.GONE
        }
    }
}
