/*
 * Holds two ordinal-to-number tables for KVariance with different numbering: the first gives IN 1,
 * INVARIANT 2, OUT 3, while the second gives INVARIANT 1, IN 2, OUT 3.
 */
package com.vivo.game.account;

import kotlin.reflect.KVariance;

public final class KVarianceSwitchMapHolder {
    public static final int[] $SwitchMap$kotlin$reflect$KVariance = new int[KVariance.values().length];
    /**
     * Blank final with no initializer, so the static block below must assign it exactly once,
     * which it does after filling the first table.
     */
    public static final int[] $SwitchMap$kotlin$reflect$KVariance$;

    static {
        $SwitchMap$kotlin$reflect$KVariance[KVariance.IN.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$KVariance[KVariance.INVARIANT.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$KVariance[KVariance.OUT.ordinal()] = 3;
        $SwitchMap$kotlin$reflect$KVariance$ = new int[KVariance.values().length];
        $SwitchMap$kotlin$reflect$KVariance$[KVariance.INVARIANT.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$KVariance$[KVariance.IN.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$KVariance$[KVariance.OUT.ordinal()] = 3;
    }
}
