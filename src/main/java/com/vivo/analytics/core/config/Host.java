package com.vivo.analytics.core.config;

/** The SDK's report and config hosts, as the SDK stores them (encrypted; see HostDecoder). */
public interface Host {
    /**
     * Each getter gives the stored form; HostDecoder.decrypt turns it into a host name.
     */
    String getEncryptedConfigHost();

    String getEncryptedSingleImdHost();

    String getEncryptedSingleDelayHost();

    String getEncryptedTraceImdHost();

    String getEncryptedTraceDelayHost();

    String getEncryptedMonitorHost();
}
