/*
 * A callback that receives a Context together with the Config once a configuration is ready.
 */
package com.vivo.analytics.core.config;

import android.content.Context;

import com.vivo.analytics.config.Config;

public interface ConfigListener {
    void onConfigReady(Context context, Config cfg);
}
