/*
 * Lets a view receive a callback when it is shown or hidden.
 */
package com.vivo.game.account

interface ExposureView {
    fun onShow()
    fun onHide()
}
