/*
 * Deprecated callback that receives one non-null AuthResult through onResult.
 */
package com.vivo.game.account;

@Deprecated
public interface ResultCallback2 {

	void onResult(@NonNullParam AuthResult authResult);

}
