package com.vivo.game.account

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/**
 * hash is fixed at construction and stays valid after the referent is collected. A null referent
 * gives 0.
 */
internal class HashedWeakReference<T>(referent: T?, queue: ReferenceQueue<T>?) :
        WeakReference<T>(referent, queue) {

    // Hash code of the referent, taken once at construction
    @JvmField
    val hash: Int = referent?.hashCode()
        ?: 0
}
