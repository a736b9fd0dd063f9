package com.vivo.analytics.core.params;

import android.content.Context;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.util.ProcessInfo;

/** Makes the process's one ParamProvider; the web bridge reads it back. */
public final class ParamProviderFactory {
    /**
     * volatile, so a provider set on the init thread is seen by readers on other threads.
     */
    private static volatile ParamProvider sProvider;

    private ParamProviderFactory() {
    }

    public static ParamProvider create(Context context, Config config, ProcessInfo processInfo, AnalyticsCore core, int identifierOption) {
        ParamProvider provider = new ParamsImpl(context.getApplicationContext(), config, processInfo, core, identifierOption);
        // Each create replaces the previous provider, so getProvider returns the last one made.
        sProvider = provider;
        return provider;
    }

    /** The provider made at init; null before the SDK is initialised. */
    public static ParamProvider getProvider(Context context) {
        // context is not read.
        return sProvider;
    }
}
