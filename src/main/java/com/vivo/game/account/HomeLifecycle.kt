package com.vivo.game.account

/**
 * A page of the home's pager: the home tells it when it is shown (pageSwitch: true when the user
 * switched to it), hidden and destroyed, and asks it to scroll to its top.
 */
interface HomeLifecycle {
    fun onPageResume(pageSwitch: Boolean) {}

    fun onPagePause()

    fun onPageDestroy()

    fun scrollToTop() {}

    /**
     * Even with false it calls onPageResume; only onPagePause reports a hide.
     */
    fun pageSwitch(show: Boolean) {
        onPageResume(show)
    }
}
