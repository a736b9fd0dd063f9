/*
 * Records once, on first access to the object, whether android.os.Build loads.
 */
package com.vivo.game.account

internal object BuildClassCheck {

    @JvmStatic
    val isBuildClassAvailable: Boolean = runCatching {
        Class.forName("android.os.Build")
    }.isSuccess

}
