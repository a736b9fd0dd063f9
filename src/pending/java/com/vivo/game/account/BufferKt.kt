package com.vivo.game.account

/**
 * Returns a buffered source which reads from [this].
 */
fun StreamSource.buffer(): BufferedSource =
	BufferedSource2(this)

/**
 * Returns a buffered sink which buffers writes sent to [this].
 */
fun StreamSink.buffer(): BufferedSink =
	BufferedSink2(this)

/**
 * Returns a sink that writes nowhere.
 */
@JvmName("blackhole")
fun blackhole(): StreamSink = DiscardSink()
