/*
 * A JobState that is never active; toString uses context.describe("New") only when DEBUG is set.
 */
package com.vivo.game.account

class EmptyJobState internal constructor(override val context: CoroutineContext2) : JobState {
    override val isActive: Boolean
        get() = false

    override fun toString(): String = if (DEBUG) context.describe("New") else super.toString()
}
