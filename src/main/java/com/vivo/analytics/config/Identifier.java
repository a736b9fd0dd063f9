package com.vivo.analytics.config;

import com.vivo.analytics.NoPorGuard;

/** The device identifiers as the SDK hands them out (IdentifierProvider2 provides them). */
@NoPorGuard
public interface Identifier {
    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();

    String getGUID();
}
