package com.vivo.casualgamecenter.page.guide

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.vivo.casualgamecenter.R
import com.vivo.game.account.GlobalSettings

/**
 * The tip card of a home page: tells how to pull down to the other mode, until the pull-down guide
 * of that mode has been shown.
 */
class GuideTipCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var studyMode = false

    init {
        // Runs at construction, so the card is right before any mode is set.
        refresh()
    }

    fun setStudyMode(isStudyMode: Boolean) {
        studyMode = isStudyMode
        refresh()
    }

    fun refresh() {
        setText(if (studyMode) R.string.casual_guide_pull_tip_study else R.string.casual_guide_pull_tip)
        val guideShown = if (studyMode) GlobalSettings.isShowStudyPullDownGuide() else GlobalSettings.isShowGamePullDownGuide()
        // Hidden once the pull-down guide of the current mode has been shown.
        visibility = if (guideShown) View.GONE else View.VISIBLE
    }

    fun refreshGuide() = refresh()
}
