/*
 * A selectable feedback option with a fixed id and name, and a mutable checked flag that starts
 * false.
 */
package com.vivo.game.account

data class Feedback(
    val id: Int,
    val name: String,
    var checked: Boolean = false
)
