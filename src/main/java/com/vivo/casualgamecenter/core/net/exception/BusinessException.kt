package com.vivo.casualgamecenter.core.net.exception

/** The server answered with an error code of its own ([code], [msg]). */
class BusinessException(val code: Int, val msg: String) : RuntimeException("$code $msg")
