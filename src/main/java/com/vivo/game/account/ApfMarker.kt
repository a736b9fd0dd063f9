package com.vivo.game.account

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Target

/** Marker annotation for type usages. */
@Target(AnnotationTarget.TYPE)
@MustBeDocumented
annotation class ApfMarker
