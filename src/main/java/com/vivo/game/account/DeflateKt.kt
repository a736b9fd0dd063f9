package com.vivo.game.account

import okio.DeflaterSink

import okio.Sink as StreamSink

import java.util.zip.Deflater

/**
 * Returns a sink that deflates the bytes written to this. Use this wrap any sink with compressing.
 */
fun StreamSink.deflate(deflater: Deflater = Deflater()) = DeflaterSink(this, deflater)
