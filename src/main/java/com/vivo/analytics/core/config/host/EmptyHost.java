package com.vivo.analytics.core.config.host;

import com.vivo.analytics.core.config.Host;

/** The host sets of the SDK hold no hosts in this build (see LegacyHost). */
abstract class EmptyHost implements Host {
    /**
     * Every getter returns an empty string, never null. The subclasses add no hosts, so all host
     * sets behave alike here.
     */
    @Override
    public String getEncryptedConfigHost() {
        return "";
    }

    @Override
    public String getEncryptedSingleImdHost() {
        return "";
    }

    @Override
    public String getEncryptedSingleDelayHost() {
        return "";
    }

    @Override
    public String getEncryptedTraceImdHost() {
        return "";
    }

    @Override
    public String getEncryptedTraceDelayHost() {
        return "";
    }

    @Override
    public String getEncryptedMonitorHost() {
        return "";
    }
}
