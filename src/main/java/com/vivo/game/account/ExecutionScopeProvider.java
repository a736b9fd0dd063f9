/*
 * Declares one accessor that hands out a jdeferred AndroidExecutionScope.
 */
package com.vivo.game.account;

import org.jdeferred.android.AndroidExecutionScope;

public interface ExecutionScopeProvider {
    AndroidExecutionScope getExecutionScope();
}
