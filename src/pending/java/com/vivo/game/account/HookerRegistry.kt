/*
 * Registers an injector under its class. It skips disabled services, and ConditionalHooker when no
 * target type exists. InstrumentationHooker and ProcessInitService reuse shared instances; any
 * other class is built with its public no-arg constructor, and reflection errors go to the caller.
 */
package com.vivo.game.account

import java.lang.reflect.InvocationTargetException

@Throws(
    IllegalAccessException::class,
    InstantiationException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class
)
fun MutableMap<Class<*>, IInjector>.put(clazz: Class<*>) {
    if (!ServiceRegistry.isServiceEnabled(clazz)) {
        return
    }
    if ((clazz == ConditionalHooker::class.java) && (ConditionalHookerTarget.TYPE == null)) {
        return
    }
    val hooker = when (clazz) {
        InstrumentationHooker::class.java -> {
            InstrumentationHooker.getDefault()
        }
        ProcessInitService::class.java -> {
            ProcessInitService.getInstance()
        }
        else -> {
            clazz.getConstructor().newInstance() as IInjector
        }
    }
    // A later put for the same class replaces the earlier hooker.
    this[clazz] = hooker
    "加入Hooker:$clazz"
}
