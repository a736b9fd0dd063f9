/*
 * Answers the SDK's default urls by handing each request, along with the url the caller passes, to
 * one UrlManager, and gives the immediate and delayed keys back unchanged.
 */
package com.vivo.analytics.core.config;

import android.content.Context;

/** The default urls of the SDK, from its UrlManager. */
public final class ConfigHelper implements UrlProvider {
    private final UrlManager urlManager;

    public ConfigHelper(Context context) {
        // Only the application context is kept, so the manager does not hold on to an activity or
        // service passed in.
        urlManager = new UrlManager(context.getApplicationContext());
    }

    @Override
    public String getDefaultConfigUrl(String setUrl) {
        // Every url method passes setUrl straight on; what a blank value yields is decided by
        // UrlManager.
        return urlManager.getConfigUrl(setUrl);
    }

    @Override
    public String getDefaultSingleImdUrl(String setUrl) {
        return urlManager.getSingleImdUrl(setUrl);
    }

    @Override
    public String getDefaultSingleDelayUrl(String setUrl) {
        return urlManager.getSingleDelayUrl(setUrl);
    }

    @Override
    public String getDefaultTraceImdUrl(String setUrl) {
        return urlManager.getTraceImdUrl(setUrl);
    }

    @Override
    public String getDefaultTraceDelayUrl(String setUrl) {
        return urlManager.getTraceDelayUrl(setUrl);
    }

    @Override
    public String getDefaultMonitorUrl(String setUrl) {
        return urlManager.getMonitorUrl(setUrl);
    }

    /** The stored key as it is: keys are not decoded in this build. */
    @Override
    public String getImdKeyValue(String key) {
        return key;
    }

    @Override
    public String getDelayKeyValue(String key) {
        return key;
    }
}
