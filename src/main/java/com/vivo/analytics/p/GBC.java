/*
 * A callback that receives wrapped upload results and decides when identifier changes get
 * reported.
 */
package com.vivo.analytics.p;

import com.vivo.analytics.Callback;
import com.vivo.analytics.NoPorGuard;

@NoPorGuard
public interface GBC extends Callback {
    void onCallback(RP result);

    boolean onIdsChange(String appId, int identifiers);
}
