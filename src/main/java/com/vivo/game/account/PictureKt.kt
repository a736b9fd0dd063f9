package com.vivo.game.account

import android.graphics.Canvas
import android.graphics.Picture

/**
 * Records drawing operations on the provided canvas.
 *
 * @param width the width of the returned canvas
 * @param height the height of the returned canvas
 * @param block lambda with canvas as its receiver
 */
inline fun Picture.record(width: Int, height: Int, block: Canvas.() -> Unit): Picture {
    // The canvas is valid only until endRecording is called.
    val canvas = beginRecording(width, height)
    try {
        block(canvas)
    } finally {
        // In finally, so recording ends even if block throws.
        endRecording()
    }
    return this
}
