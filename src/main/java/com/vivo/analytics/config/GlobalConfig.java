/*
 * Holds the options that decide when reports may be sent. Its builder narrows the return types of
 * the report-switch setters and the low-power threshold setter so they chain. build wraps the
 * collected values in a new GlobalConfig. Unset options stay null and are left out by merge.
 */
package com.vivo.analytics.config;

import com.vivo.analytics.NoPorGuard;

/** The options that hold for every appId of the process (when reports may be sent). */
@NoPorGuard
public final class GlobalConfig extends Config {
    GlobalConfig(Config values) {
        super(values);
    }

    @Override
    public Builder newBuilder() {
        // The builder edits a copy of this config, which stays unchanged.
        return new Builder(new GlobalConfig(this));
    }

    @NoPorGuard
    public static final class Builder extends Config.Builder {
        public Builder() {
            super(new Config());
        }

        Builder(Config config) {
            super(config);
        }

        /**
         * Overridden only to return GlobalConfig.Builder, so chained calls can end in this class's
         * build.
         */
        @Override
        public Builder setReportEnable(boolean enable) {
            super.setReportEnable(enable);
            return this;
        }

        @Override
        public Builder setReportEnableWhenScreenOff(boolean enable) {
            super.setReportEnableWhenScreenOff(enable);
            return this;
        }

        @Override
        public Builder setReportEnableWhenSavePower(boolean enable) {
            super.setReportEnableWhenSavePower(enable);
            return this;
        }

        @Override
        public Builder setReportEnableWhenLowPower(boolean enable) {
            super.setReportEnableWhenLowPower(enable);
            return this;
        }

        @Override
        public Builder setLowPowerThreshold(int threshold) {
            super.setLowPowerThreshold(threshold);
            return this;
        }

        @Override
        public GlobalConfig build() {
            // Copies the values, so later builder edits do not change the result.
            return new GlobalConfig(config);
        }
    }
}
