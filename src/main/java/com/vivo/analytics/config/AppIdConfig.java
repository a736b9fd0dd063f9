/*
 * Holds the per-appId options. Its Builder starts empty or from a copy of an existing config, and
 * build wraps the collected values in a new AppIdConfig. Unset options stay null, so merging keeps
 * whatever the target config already had for them.
 */
package com.vivo.analytics.config;

import com.vivo.analytics.NoPorGuard;

/** The options of one appId (identifiers, encryption, urls). */
@NoPorGuard
public final class AppIdConfig extends Config {
    AppIdConfig(Config values) {
        super(values);
    }

    @Override
    public Builder newBuilder() {
        // The builder edits a copy, so this config stays unchanged.
        return new Builder(new AppIdConfig(this));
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
         * These overrides narrow the return type so chained calls keep AppIdConfig.Builder; the
         * setters it inherits without overriding still return Config.Builder.
         */
        @Override
        public Builder setIdentifiers(int identifiers) {
            super.setIdentifiers(identifiers);
            return this;
        }

        @Override
        public Builder setOverseaIdentifiers(int overseaIdentifiers) {
            super.setOverseaIdentifiers(overseaIdentifiers);
            return this;
        }

        @Override
        public Builder setIdTransformEnable(boolean enable) {
            super.setIdTransformEnable(enable);
            return this;
        }

        @Override
        public Builder setEncryptEnable(boolean enable) {
            super.setEncryptEnable(enable);
            return this;
        }

        @Override
        public Builder setOnlyWifiReport(boolean onlyWifi) {
            super.setOnlyWifiReport(onlyWifi);
            return this;
        }

        @Override
        public Builder setSingleImdUrl(String url) {
            super.setSingleImdUrl(url);
            return this;
        }

        @Override
        public Builder setSingleDelayUrl(String url) {
            super.setSingleDelayUrl(url);
            return this;
        }

        @Override
        public Builder setTraceImdUrl(String url) {
            super.setTraceImdUrl(url);
            return this;
        }

        @Override
        public Builder setTraceDelayUrl(String url) {
            super.setTraceDelayUrl(url);
            return this;
        }

        @Override
        public AppIdConfig build() {
            // Copies the collected values, so later setter calls on this builder do not change the
            // returned config.
            return new AppIdConfig(config);
        }
    }
}
