/*
 * Final, empty subclass exposing Kotlin's generated sequence extension functions.
 */
package com.vivo.game.account;

import kotlin.sequences.SequencesKt___SequencesKt;

public final class SequenceHelperKt extends SequencesKt___SequencesKt {
}
