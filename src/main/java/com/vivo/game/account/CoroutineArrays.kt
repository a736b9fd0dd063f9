/*
 * Holds a shared zero-length continuation array and an empty reset hook.
 */
@file:JvmName("CoroutineArrays")

package com.vivo.game.account

import kotlin.coroutines.Continuation

@JvmField
val EMPTY_RESUMES = arrayOfNulls<Continuation<Unit>?>(0)

fun resetResumes() {

}
