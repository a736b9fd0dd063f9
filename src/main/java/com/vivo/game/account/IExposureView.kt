package com.vivo.game.account

/**
 * A view or page that reports what it shows: calNewExposureData reports the newly visible
 * entries, clearExposureData forgets the reported ones. It is shown and hidden as an ExposureView.
 */
interface IExposureView : ExposureView {
    fun calNewExposureData()

    fun clearExposureData()

    override fun onShow() = calNewExposureData()

    /**
     * Hiding forgets what was reported, so a later show reports it again.
     */
    override fun onHide() = clearExposureData()
}
