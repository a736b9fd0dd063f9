/*
 * Maps RefreshState values to switch case numbers: PullDownCanceled to 1, ReleaseToTwoLevel to 2,
 * TwoLevelReleased to 3, and every other state to the array default of 0.
 */
package com.vivo.game.account;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * Switch lookup table indexed by RefreshState ordinal.
 */
public final class RefreshStateMap {
    public static final int[] $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState = new int[RefreshState.values().length];

    static {
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.PullDownCanceled.ordinal()] = 1;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.ReleaseToTwoLevel.ordinal()] = 2;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.TwoLevelReleased.ordinal()] = 3;
    }
}
