/*
 * Contract for a sink that takes pushed elements, publishes with a prepare operation and yields
 * its next item.
 */
package com.vivo.game.account

interface EventSink<E:Any> {

    fun push(element: E)

    fun publish(first: E, prev: LinkedListNode.PrepareOperation?):
            ResumeToken?

    fun takeNext(): Any
}
