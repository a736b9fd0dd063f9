package com.vivo.analytics.core.config;

/** The SDK's default urls (the app's Config and the cloud config come first, see ConfigImpl). */
public interface UrlProvider {
    String getDefaultConfigUrl(String setUrl);

    String getDefaultSingleImdUrl(String setUrl);

    String getDefaultSingleDelayUrl(String setUrl);

    String getDefaultTraceImdUrl(String setUrl);

    String getDefaultTraceDelayUrl(String setUrl);

    String getDefaultMonitorUrl(String setUrl);

    /**
     * Turns a stored key into the key for immediate uploads; ConfigHelper gives it back unchanged.
     */
    String getImdKeyValue(String key);

    String getDelayKeyValue(String key);
}
