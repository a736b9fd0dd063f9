/*
 * Holds a notification's id, user id, package name and optional tag, with value equality from the
 * data class.
 */
package com.vivo.game.account

data class NotificationData(
    val id: Int,
    val userId: Int,
    val pkgName: String,
    val tag: String?
)
