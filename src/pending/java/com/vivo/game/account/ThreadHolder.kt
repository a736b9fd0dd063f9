/*
 * EventLoop whose thread is the one passed to the constructor.
 */
package com.vivo.game.account

internal class ThreadHolder(public override val thread: Thread) : EventLoop()
