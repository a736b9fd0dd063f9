package com.vivo.ic.crashcollector.config;

import com.vivo.ic.crashcollector.model.ConfigInfo;

import java.util.List;

/**
 * The config in force (loaded from preferences at start, replaced by the daily remote config).
 * Before a config is set the defaults of CollectorInfoHelper.loadConfig apply.
 */
public final class CrashConfig {
    private static final CrashConfig INSTANCE = new CrashConfig();
    /**
     * volatile, so a config set on one thread is seen by readers on other threads.
     */
    private volatile ConfigInfo mConfig;

    public static CrashConfig getInstance() {
        return INSTANCE;
    }

    /**
     * A null config is ignored and the one in force stays.
     */
    public void setConfig(ConfigInfo config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public ConfigInfo getConfig() {
        return mConfig;
    }

    public int getForegroundStartReportTimes() {
        return mConfig == null ? 50 : mConfig.getMaxForegroundTimes();
    }

    public int getBackStartReportTimes() {
        return mConfig == null ? 50 : mConfig.getMaxBackTimes();
    }

    public boolean isHotStartEnabled() {
        return mConfig == null || mConfig.getHotStartEnable() == 1;
    }

    public int getHotStartInterval() {
        return mConfig == null ? 30 : mConfig.getHotStartInterval();
    }

    /**
     * Off until a config turns it on, unlike hot start, which is on without a config.
     */
    public boolean isAnrCatchEnabled() {
        return mConfig != null && mConfig.getAnrCatchEnable() == 1;
    }

    /** The SDK package table used to attribute a crash to an SDK. */
    public List getCommonRules() {
        // Without a config, a fresh ConfigInfo gives the built-in SDK table.
        if (mConfig == null) {
            ConfigInfo defaults = new ConfigInfo();
            defaults.loadSdkList();
            return defaults.getSdkInfoList();
        }
        return mConfig.getSdkInfoList();
    }
}
