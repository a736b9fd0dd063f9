package com.vivo.game.download.internal.exceptions

/** Thrown when a job is paused or deleted while it runs. */
class CanceledException : RuntimeException()
