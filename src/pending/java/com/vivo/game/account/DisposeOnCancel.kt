/*
 * Cancel handler that disposes its handle when cancelled; invoke forwards to onCancellation and
 * returns UnitObject.
 */
package com.vivo.game.account

internal class DisposeOnCancel(private val handle: DisposableHandle) : CancelHandler2() {
    public override fun onCancellation(cause: Throwable?) {
        handle.dispose()
    }

    public override fun invoke(cause: Throwable?): UnitObject {
        onCancellation(cause)
        return UnitObject
    }

    public override fun toString(): String {
        return "DisposeOnCancel[$handle]"
    }
}
