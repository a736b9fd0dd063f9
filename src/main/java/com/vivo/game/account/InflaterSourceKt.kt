package com.vivo.game.account

import okio.InflaterSource
import okio.Source

import java.util.zip.Inflater

/**
 * Returns a new source that decompresses deflated data read from `this`.
 */
fun Source.inflate(inflater: Inflater = Inflater()): InflaterSource {
  // The given inflater is handed to the source without being reset.
  return InflaterSource(this, inflater)
}
