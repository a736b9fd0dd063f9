package com.vivo.game.account

/**
 * The per-page exposure tracker (ExposureManager2, whose pages the registry in Exposure keeps)
 * under the names the pages call it by.
 */
typealias ExposureManager = ExposureManager2

typealias ExposureHelper = ExposureManager2

/**
 * Despite its name, create only looks the page up in Exposure and builds nothing, so callers must
 * handle null.
 */
object ExposureFactory {
    @JvmStatic
    fun create(tag: String): ExposureManager2? = Exposure.getPage(tag)
}

object ExposureManagerFactory {
    @JvmStatic
    fun page(tag: String): ExposureManager2? = Exposure.getPage(tag)

    @JvmStatic
    fun getPage(tag: String): ExposureManager2? = Exposure.getPage(tag)
}
