/*
 * Runs a producer coroutine whose channel view is the coroutine itself, and closes the wrapped
 * delegate channel when the coroutine ends.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext

internal open class ChannelCoroutine4<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>
) : ChannelCoroutine3<E>(parentContext, channel, active = true), ProducerScope<E> {
    override val channel: SendChannel<E>
        get() = this

    override val isActive: Boolean
        get() = super.isActive

    /**
     * Normal completion closes delegate without a cause.
     */
    override fun onCancelComplete(value: Unit)
    {
        delegate.close();
    }

    override fun handleJobException(e:Throwable,   handled:Boolean)
    {
        // The failure goes to handleCoroutineException only when close on delegate returns false
        // and handled is false.
        if(!delegate.close(e)&& !handled)
        {
            handleCoroutineException(context,e);
        }
    }
}
