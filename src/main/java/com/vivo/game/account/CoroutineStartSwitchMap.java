/*
 * Builds two identical tables, once in the static initializer, that map each CoroutineStart
 * constant's ordinal to a case number from 1 to 4. A switch can then index a table by ordinal; for
 * example, DEFAULT.ordinal() maps to 1 and LAZY.ordinal() maps to 4. A constant not listed keeps
 * slot value 0.
 */
package com.vivo.game.account;

import kotlinx.coroutines.CoroutineStart;

// Ordinal lookup tables for switching on CoroutineStart
public final class CoroutineStartSwitchMap {
   public static final int[] $SwitchMap$kotlinx$coroutines$CoroutineStart = new int[CoroutineStart.values().length];
   public static final int[] $SwitchMap$kotlinx$coroutines$CoroutineStart$;

   static {
      $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.DEFAULT.ordinal()] = 1;
      $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.ATOMIC.ordinal()] = 2;
      $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
      $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.LAZY.ordinal()] = 4;
      // The second table is filled exactly like the first.
      $SwitchMap$kotlinx$coroutines$CoroutineStart$ = new int[CoroutineStart.values().length];
      $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.DEFAULT.ordinal()] = 1;
      $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.ATOMIC.ordinal()] = 2;
      $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
      $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.LAZY.ordinal()] = 4;
   }
}
