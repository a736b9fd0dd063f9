package com.vivo.casualgamecenter.widgets

import android.content.Context
import android.util.AttributeSet
import com.vivo.ic.webview.CommonWebView

/**
 * The web page's web view; back steps through its history to the last page that loaded.
 */
class VerticalScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CommonWebView(context, attrs) {

    /**
     * Goes [steps] entries back (one when the current page is the last one that loaded); false when
     * there is nothing to go back to.
     */
    fun goBackToCorrectPage(steps: Int): Boolean {
        // Only a negative count goes back that far. 0 or a positive count falls back to one step:
        // -3 goes three back, 2 goes one back.
        val step = if (steps < 0) steps else -1
        // A count past the start of the history returns false without moving.
        if (!canGoBackOrForward(step)) {
            return false
        }
        goBackOrForward(step)
        return true
    }
}
