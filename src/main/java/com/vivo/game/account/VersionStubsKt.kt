/*
 * Declares empty no-argument functions, each marked @SinceKotlin 1.1 or 1.3, so a call does
 * nothing; the compiler lets callers reference one only when their configured Kotlin API version
 * is at least the stated one.
 */
package com.vivo.game.account

@SinceKotlin("1.3")
fun sinceKotlin13First() {

}

@SinceKotlin("1.1")
fun sinceKotlin11First() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Second() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Third() {

}

@SinceKotlin("1.3")
fun sinceKotlin13Second() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Fourth() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Fifth() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Sixth() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Seventh() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Eighth() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Ninth() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Tenth() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Eleventh() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Twelfth() {

}

@SinceKotlin("1.1")
fun sinceKotlin11Thirteenth() {

}
