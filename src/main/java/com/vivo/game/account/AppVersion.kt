/*
 * Holds one fixed version-name string as a compile-time constant.
 */
package com.vivo.game.account

object AppVersion {
    const val VERSION = "4.8.0"

}
