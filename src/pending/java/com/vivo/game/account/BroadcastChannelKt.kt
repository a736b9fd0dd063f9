/*
 * Chooses a broadcast channel construction by capacity: -2 and -1 map to fixed forms, while other
 * values are passed through after 0 and Int.MAX_VALUE are rejected.
 */
package com.vivo.game.account

@zq2
public fun <E> createBroadcastChannel(capacity: Int): lt2<E> {
    return when (capacity) {
        // 创建一个BroadcastChannel，默认的配置
        -2 -> it2<E>(ot2.O0000o0o.O000000o())
        -1 -> tt2<E>()
        else -> {
            require(capacity != 0) { "Unsupported 0 capacity for BroadcastChannel" }
            require(capacity != Int.MAX_VALUE) { "Unsupported UNLIMITED capacity for BroadcastChannel" }
            it2<E>(capacity)
        }
    }
}
