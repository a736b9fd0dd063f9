package com.vivo.game.account

// Intentionally empty.
@SinceKotlin("1.4")
fun noOp() {
}
