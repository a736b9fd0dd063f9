/*
 * Maps each KVariance constant's ordinal to a case number (INVARIANT 1, IN 2, OUT 3) so code can
 * branch on a plain int; the array is sized from values(), so any unlisted ordinal reads 0.
 */
package com.vivo.game.account;

import kotlin.reflect.KVariance;

public final class KVarianceSwitchMap {
    public static final int[] $SwitchMap$kotlin$reflect$KVariance = new int[KVariance.values().length];

    static {
        $SwitchMap$kotlin$reflect$KVariance[KVariance.INVARIANT.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$KVariance[KVariance.IN.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$KVariance[KVariance.OUT.ordinal()] = 3;
    }
}
