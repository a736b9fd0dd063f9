package com.vivo.game.account

import android.util.Log

/** The installer's log. */
object InstallLog {
    @JvmStatic
    fun verbose(tag: String, msg: String) = Log.v(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = Log.d(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = Log.i(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) = Log.e(tag, msg)
}
