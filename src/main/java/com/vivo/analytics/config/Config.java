/*
 * Stores SDK options as boxed values where null means unset. merge layers one config over another
 * by copying only the options that are set. The getters resolve an unset option to a fixed
 * default. Builder mutates a private Config, and build hands out a copy, so a config can be
 * derived from another with newBuilder, edited and rebuilt without touching the original.
 */
package com.vivo.analytics.config;

import com.vivo.analytics.NoPorGuard;

/**
 * The options an app hands to the SDK. An option that was never set is null and leaves the
 * SDK's own default (or the config it is merged into) in force.
 */
@NoPorGuard
public class Config {
    /**
     * Boxed types are required: merge and the getters tell an unset option (null) apart from one
     * set to false or 0.
     */
    Integer identifiers;
    Integer overseaIdentifiers;
    Boolean idTransformEnable;
    Boolean encryptEnable;
    Boolean onlyWifiReport;
    Boolean defaultIdentifiersEnable;
    Boolean sharedReport;
    Boolean useSessionTickets;
    Integer imdMergeReportEnable;
    String customPackageName;
    String singleImdUrl;
    String singleDelayUrl;
    String traceImdUrl;
    String traceDelayUrl;
    Boolean reportEnable;
    Boolean reportEnableWhenScreenOff;
    Boolean reportEnableWhenSavePower;
    Boolean reportEnableWhenLowPower;
    Boolean reportEnableWhenBatteryCharging;
    Boolean reportEnableWhenNetWorkChange;
    Boolean batteryChargingReportOnlyWifi;
    Integer lowPowerThreshold;

    /**
     * Every option starts unset, so every getter returns its default.
     */
    Config() {
    }

    /**
     * Copies by merging into an empty config; the String and boxed values it shares are immutable.
     */
    Config(Config other) {
        merge(other);
    }

    /** Takes over every option that the other config has set. */
    public Config merge(Config other) {
        // A null config changes nothing; the method returns this in either case, so merges can be
        // chained.
        if (other == null) {
            return this;
        }
        // For example, this with identifiers 5 and encryptEnable true, merged with other having
        // identifiers 7 and encryptEnable unset, ends with identifiers 7 and encryptEnable true.
        if (other.identifiers != null) identifiers = other.identifiers;
        if (other.overseaIdentifiers != null) overseaIdentifiers = other.overseaIdentifiers;
        if (other.idTransformEnable != null) idTransformEnable = other.idTransformEnable;
        if (other.encryptEnable != null) encryptEnable = other.encryptEnable;
        if (other.onlyWifiReport != null) onlyWifiReport = other.onlyWifiReport;
        if (other.defaultIdentifiersEnable != null) defaultIdentifiersEnable = other.defaultIdentifiersEnable;
        if (other.sharedReport != null) sharedReport = other.sharedReport;
        if (other.useSessionTickets != null) useSessionTickets = other.useSessionTickets;
        if (other.imdMergeReportEnable != null) imdMergeReportEnable = other.imdMergeReportEnable;
        if (other.customPackageName != null) customPackageName = other.customPackageName;
        if (other.singleImdUrl != null) singleImdUrl = other.singleImdUrl;
        if (other.singleDelayUrl != null) singleDelayUrl = other.singleDelayUrl;
        if (other.traceImdUrl != null) traceImdUrl = other.traceImdUrl;
        if (other.traceDelayUrl != null) traceDelayUrl = other.traceDelayUrl;
        if (other.reportEnable != null) reportEnable = other.reportEnable;
        if (other.reportEnableWhenScreenOff != null) reportEnableWhenScreenOff = other.reportEnableWhenScreenOff;
        if (other.reportEnableWhenSavePower != null) reportEnableWhenSavePower = other.reportEnableWhenSavePower;
        if (other.reportEnableWhenLowPower != null) reportEnableWhenLowPower = other.reportEnableWhenLowPower;
        if (other.reportEnableWhenBatteryCharging != null) reportEnableWhenBatteryCharging = other.reportEnableWhenBatteryCharging;
        if (other.reportEnableWhenNetWorkChange != null) reportEnableWhenNetWorkChange = other.reportEnableWhenNetWorkChange;
        if (other.batteryChargingReportOnlyWifi != null) batteryChargingReportOnlyWifi = other.batteryChargingReportOnlyWifi;
        if (other.lowPowerThreshold != null) lowPowerThreshold = other.lowPowerThreshold;
        return this;
    }

    /**
     * The builder works on a copy, so its setters never modify this config.
     */
    public Builder newBuilder() {
        return new Builder(new Config(this));
    }

    /**
     * Resolves an unset option to the given default.
     */
    private static boolean valueOf(Boolean value, boolean def) {
        return value != null ? value : def;
    }

    /**
     * An unset value reads as 0; hasIdentifiers tells an explicit 0 apart from an unset option.
     */
    public int getIdentifiers() {
        return identifiers != null ? identifiers : 0;
    }

    public boolean hasIdentifiers() {
        return identifiers != null;
    }

    public int getOverseaIdentifiers() {
        return overseaIdentifiers != null ? overseaIdentifiers : 0;
    }

    public boolean hasOverseaIdentifiers() {
        return overseaIdentifiers != null;
    }

    public boolean getIdTransformEnable() {
        return valueOf(idTransformEnable, false);
    }

    public boolean isEncryptEnable() {
        return valueOf(encryptEnable, false);
    }

    public boolean isOnlyWifiReport() {
        return valueOf(onlyWifiReport, false);
    }

    /**
     * Unlike most flags this one defaults to true when unset, as does useSessionTickets.
     */
    public boolean isDefaultIdentifiersEnable() {
        return valueOf(defaultIdentifiersEnable, true);
    }

    public boolean isSharedReport() {
        return valueOf(sharedReport, false);
    }

    public boolean isUseSessionTickets() {
        return valueOf(useSessionTickets, true);
    }

    /** 0 auto, 1 on, 2 off (ConfigImpl's MERGE_* values). */
    public int isImdMergeReportEnable() {
        return imdMergeReportEnable != null ? imdMergeReportEnable : 0;
    }

    public String getCustomPackageName() {
        return customPackageName;
    }

    /**
     * The region argument is not consulted: the same url comes back for every region, and null
     * when it is unset, as with the other three url getters.
     */
    public String getSingleImdUrl(String region) {
        return singleImdUrl;
    }

    public String getSingleDelayUrl(String region) {
        return singleDelayUrl;
    }

    public String getTraceImdUrl(String region) {
        return traceImdUrl;
    }

    public String getTraceDelayUrl(String region) {
        return traceDelayUrl;
    }

    /**
     * All report switches from here to isReportEnableWhenNetWorkChange default to true, so an
     * unset switch allows reporting.
     */
    public boolean isReportEnable() {
        return valueOf(reportEnable, true);
    }

    public boolean isReportEnableWhenScreenOff() {
        return valueOf(reportEnableWhenScreenOff, true);
    }

    public boolean isReportEnableWhenSavePower() {
        return valueOf(reportEnableWhenSavePower, true);
    }

    public boolean isReportEnableWhenLowPower() {
        return valueOf(reportEnableWhenLowPower, true);
    }

    public boolean isReportEnableWhenBatteryCharging() {
        return valueOf(reportEnableWhenBatteryCharging, true);
    }

    public boolean isReportEnableWhenNetWorkChange() {
        return valueOf(reportEnableWhenNetWorkChange, true);
    }

    /**
     * Defaults to false, unlike the report switches above it.
     */
    public boolean isBatteryChargingReportOnlyWifi() {
        return valueOf(batteryChargingReportOnlyWifi, false);
    }

    /**
     * 20 when unset.
     */
    public int getLowPowerThreshold() {
        return lowPowerThreshold != null ? lowPowerThreshold : 20;
    }

    @Override
    public String toString() {
        // Lists only a subset of the options.
        return "Config{identifiers=" + identifiers + ", overseaIdentifiers=" + overseaIdentifiers
                + ", idTransform=" + idTransformEnable + ", encrypt=" + encryptEnable
                + ", onlyWifi=" + onlyWifiReport + ", reportEnable=" + reportEnable + "}";
    }

    @NoPorGuard
    public static class Builder {
        /**
         * The setters change this object in place until build copies it.
         */
        final Config config;

        public Builder() {
            this(new Config());
        }

        /**
         * Used by newBuilder to start from a copy of an existing config.
         */
        Builder(Config config) {
            this.config = config;
        }

        /**
         * After a setter call the option counts as set even with its default value:
         * setEncryptEnable(false) still overrides true when the result is merged into another
         * config.
         */
        public Builder setIdentifiers(int identifiers) {
            config.identifiers = identifiers;
            return this;
        }

        public Builder setOverseaIdentifiers(int overseaIdentifiers) {
            config.overseaIdentifiers = overseaIdentifiers;
            return this;
        }

        public Builder setIdTransformEnable(boolean enable) {
            config.idTransformEnable = enable;
            return this;
        }

        public Builder setEncryptEnable(boolean enable) {
            config.encryptEnable = enable;
            return this;
        }

        public Builder setOnlyWifiReport(boolean onlyWifi) {
            config.onlyWifiReport = onlyWifi;
            return this;
        }

        public Builder setSingleImdUrl(String url) {
            config.singleImdUrl = url;
            return this;
        }

        public Builder setSingleDelayUrl(String url) {
            config.singleDelayUrl = url;
            return this;
        }

        public Builder setTraceImdUrl(String url) {
            config.traceImdUrl = url;
            return this;
        }

        public Builder setTraceDelayUrl(String url) {
            config.traceDelayUrl = url;
            return this;
        }

        public Builder setReportEnable(boolean enable) {
            config.reportEnable = enable;
            return this;
        }

        public Builder setReportEnableWhenScreenOff(boolean enable) {
            config.reportEnableWhenScreenOff = enable;
            return this;
        }

        public Builder setReportEnableWhenSavePower(boolean enable) {
            config.reportEnableWhenSavePower = enable;
            return this;
        }

        public Builder setReportEnableWhenLowPower(boolean enable) {
            config.reportEnableWhenLowPower = enable;
            return this;
        }

        public Builder setLowPowerThreshold(int threshold) {
            config.lowPowerThreshold = threshold;
            return this;
        }

        /**
         * Copies the values, so the builder can keep being changed or reused without affecting
         * configs it already built.
         */
        public Config build() {
            return new Config(config);
        }
    }
}
