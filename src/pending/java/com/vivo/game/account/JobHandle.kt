/*
 * Wraps a nullable pz2 job: null counts as inactive and makes cancel a no-op.
 */
package com.vivo.game.account

public class JobHandle(private val job: pz2?) {

    public val isActive: Boolean get() {
        return job != null && job.O000OOo()
    }

    public fun cancel() {
        job?.cancel()
    }
}
