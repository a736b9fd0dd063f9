package com.vivo.game.account

// The body never runs; the compiler supplies the implementation.
@SinceKotlin("1.2")
@MethodAnnotation
inline val @receiver:ReceiverAnnotation uk2<*>.isIntrinsicStub: Boolean
    get() = throw NotImplementedError("Implementation is intrinsic")
