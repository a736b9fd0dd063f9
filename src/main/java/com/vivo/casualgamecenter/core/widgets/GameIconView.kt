/*
 * Shows a game icon with a download-progress overlay. bind loads the icon and a rounded mask, then
 * picks a path by gameType. For type 3 it collects package-status updates from
 * PackageStatusManager in a per-view coroutine scope and switches the arc, ring, mask and paused
 * icon on the main thread. Type 1 only hides progress. The caller should call unBind when the view
 * is released; a later apk bind also cancels the previous scope.
 */
package com.vivo.casualgamecenter.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.core.pm.PkgStatusData
import com.vivo.casualgamecenter.widgets.CircularArcProgressView
import com.vivo.casualgamecenter.widgets.RingProgressView
import com.vivo.game.account.ImageLoaderHelper
import com.vivo.game.account.R
import com.vivo.game.account.ResourceHelper
import androidx.core.content.res.ResourcesCompat
import com.vivo.game.download.DownloadInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class GameIconView: ConstraintLayout {
    private var gameIcon: ImageView? = null
    private var gameIconMask: ImageView? = null
    private var gameDownloadProgress: CircularArcProgressView? = null

    /**
     * Replaced on each apk bind and cancelled on rebind or unBind, so at most one status
     * collection per view is active.
     */
    private var mScope: CoroutineScope? = null

    /**
     * Latest bound item; onPkgStateChanged compares against it to drop updates meant for an item
     * this recycled view no longer shows.
     */
    private var mGameData: GameBean? = null

    private var pausedIcon: ImageView? = null

    private var ringProgressView: RingProgressView? = null
    private var hasBind: Boolean = false
    private var position: Int = 0

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.casual_game_icon_view, this)
        gameIcon = findViewById(R.id.iv_game_icon)
        gameIconMask = findViewById(R.id.iv_game_icon_mask)
        gameDownloadProgress = findViewById(R.id.cpb_game_download)
        pausedIcon = findViewById(R.id.iv_paused_icon)
        ringProgressView = findViewById(R.id.ring_progress)

        // 35dp is used for both progress views when the XML attributes are absent.
        val defaultWidthHeight = ResourceHelper.dpToPx(35F)
        // width and height of progress bar (from attrs)
        var progressWidth = defaultWidthHeight
        var progressHeight = defaultWidthHeight
        // attrs
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.GameIconView, 0, 0
        ).apply {
            try {
                progressWidth = getDimensionPixelOffset(
                    R.styleable.GameIconView_circularArcProgressWidth, defaultWidthHeight
                )
                progressHeight = getDimensionPixelOffset(
                    R.styleable.GameIconView_circularArcProgressHeight, defaultWidthHeight
                )
            } finally {
                // Recycling in finally returns the TypedArray even if reading a dimension throws.
                recycle()
            }
        }

        // Reassigning layoutParams is what makes the new size take effect; mutating them alone
        // would not request a layout.
        gameDownloadProgress?.layoutParams = gameDownloadProgress?.layoutParams?.apply {
            this.width = progressWidth
            this.height = progressHeight
        }

        ringProgressView?.layoutParams = ringProgressView?.layoutParams?.apply {
            this.width = progressWidth
            this.height = progressHeight
        }
    }

    /**
     * A null item is ignored and the view keeps its previous state. Otherwise progress and paused
     * icon are reset first, so a recycled view never shows the prior game's state.
     */
    fun bind(position:Int, item: GameBean?) {
        if (item != null) {
            mGameData = item
            this.position = position
            hideProgress()
            hidePausedIcon()
            ImageLoaderHelper.load(
                gameIcon,
                item.icon,
                R.drawable.casual_widgets_default_game_icon,
                R.drawable.casual_widgets_mask_game_icon
            )
            val maskDrawable = ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.casual_widgets_bg_download_game_icon_mask,
                null
            )
            ImageLoaderHelper.loadWithMask(
                context, gameIconMask, maskDrawable, ResourceHelper.dpToPx(13f)
            )
            // Any other gameType gets only the reset above.
            if (item.gameType == 1) {
                // rpk游戏
                bindRpkGame()
            } else if (item.gameType == 3) {
                // apk游戏
                bindApkGame(item)
            }
        }
    }

    private fun bindApkGame(item: GameBean) {
        // Returning here skips cancelling an earlier scope; its updates are still dropped by the
        // pkgName check, since mGameData now holds this item.
        val pkgName = item.pkgName ?: return
        mScope?.cancel()
        // No dispatcher is given, so collection runs on Dispatchers.Default; hence the switch to
        // Main before touching views.
        mScope = CoroutineScope(SupervisorJob())
        hasBind = true
        PackageStatusManager.observePackageStatus(pkgName)
            .onEach { onPkgStateChanged(it, item) }
            .launchIn(mScope!!)
    }

    private suspend fun onPkgStateChanged(statusData: PkgStatusData, gameItem: GameBean) {
        // Example: the view was bound to game A and then rebound to game B, while A's flow still
        // emits. A's pkgName differs from B's, so the update is ignored.
        if (gameItem.pkgName != this.mGameData?.pkgName) {
            return
        }
        val downloadInfo = statusData.downloadData
        var progress = calProgress(statusData, downloadInfo)
        // Writes the status back onto the bound item, so the item carries the last observed
        // status.
        gameItem.downloadStatus = statusData.pkgStatus
        withContext(Dispatchers.Main) {
            updateProgress(progress)
            // 10, 30 and 220 show the full overlay, 40 shows the paused state, and all other codes
            // hide everything.
            when (statusData.pkgStatus) {
                10, 30, 220 -> {
                    showProgress()
                    hidePausedIcon()
                }
                40 -> {
                    showPausedIcon()
                }
                else -> {
                    hideProgress()
                    hidePausedIcon()
                }
            }
        }

    }

    private fun calProgress(
        statusData: PkgStatusData,
        downloadInfo: DownloadInfo?
    ): Float {
        // Statuses from 200 up to but not including 500 count as complete, so 220 shows a full
        // ring. Otherwise, for example, 30 MB of 120 MB gives 0.25. A missing download or a
        // totalBytes of 0 gives 0 and avoids dividing by zero.
        val progress = if (statusData.pkgStatus >= 200 && statusData.pkgStatus < 500) {
            1.0f
        } else {
            if (downloadInfo != null && downloadInfo.totalBytes > 0L) {
                downloadInfo.currentBytes.toFloat() / downloadInfo.totalBytes
            } else {
                0.0f
            }
        }
        return progress
    }

    private fun bindRpkGame() {
        hideProgress()
    }

    fun updateProgress(progress: Float) {
        // percent truncates, so 0.999 becomes 99, not 100.
        gameDownloadProgress?.setProgress(progress.percent())
        ringProgressView?.setProgress(progress.percent())
    }

    fun hidePausedIcon() {
        pausedIcon?.visibility = GONE
    }

    fun hideProgress() {
        gameIconMask?.visibility = GONE
        gameDownloadProgress?.visibility = GONE
        ringProgressView?.visibility = GONE
    }

    fun showProgress() {
        ringProgressView?.visibility = VISIBLE
        gameDownloadProgress?.visibility = VISIBLE
        gameIconMask?.visibility = VISIBLE
    }

    /**
     * The paused state keeps the mask and ring but hides the arc.
     */
    fun showPausedIcon() {
        gameIconMask?.visibility = VISIBLE
        gameDownloadProgress?.visibility = GONE
        ringProgressView?.visibility = VISIBLE
        pausedIcon?.visibility = VISIBLE
    }
    private fun Float.percent(): Int {
        return (this * 100).toInt()
    }

    /**
     * After this the view can be bound again, because bindApkGame creates a fresh scope.
     */
    fun unBind() {
        mScope?.cancel();
        hasBind = false
    }
}
