/*
 * Holds one app id's reporting settings and answers the reporting layer's questions about
 * networks, URLs, limits, identifiers, sampling and refresh timing. Fields marked @Preference are
 * stored values, cloud values arrive through the chained setters, and mergeConfig and
 * onConfigReady supply an app-level Config and a default Config. Most getters resolve a value by
 * precedence (cloud values once lastUpdateTime > 0, then appConfig, then defaultConfig or
 * UrlProvider defaults) and replace out-of-range numbers with fixed fallbacks. Every time-based
 * check goes through isTimeExpired. eventConfigs and paramForbidMask are derived from strings, so
 * setEventConfig and setParamForbid rebuild them whenever their source string changes.
 */
package com.vivo.analytics.core.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.cache.FeatureSwitch;
import com.vivo.analytics.core.cache.PreferenceCache;
import com.vivo.analytics.core.cache.PreferenceCache.CacheName;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTagHelper;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.warn2.ConfigWarns;
import com.vivo.analytics.core.params.ParamProvider;
import com.vivo.analytics.core.util.DeviceType;
import com.vivo.analytics.core.util.JsonUtil;
import com.vivo.analytics.core.util.OsInfo;
import com.vivo.analytics.core.util.ProcessInfo;
import com.vivo.analytics.core.util.SampleUtil;
import com.vivo.analytics.core.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置动态文件
 */
@CacheName(name = "vivo-data-config")
public final class ConfigImpl extends PreferenceCache implements ConfigListener {
    /**
     * Log tag passed to every DataLog call in this class.
     */
    public static final String TAG2 = "ConfigImpl";

    /**
     * These three values are compared against both the local imdMerge field and
     * appConfig.isImdMergeReportEnable() in isImdMergeEnabled.
     */
    public static final int MERGE_OFF = 0;                   // 关闭IMD和DELAY上报合并功能
    public static final int MERGE_ON = 1;                    // 打开IMD和DELAY上报合并功能
    public static final int MERGE_AUTO = 2;                  // 由配置决定IMD和DELAY上报是否合并

    @Preference(key = "forbid")
    public boolean forbid = false;

    /**
     * Supplies the name-to-code table for parseParamForbidMask and the identifier entry that
     * checkSplMatch uses as its sampling key.
     */
    public final ParamProvider paramsProvider;

    /**
     * 是否开启合并
     */
    @Preference(key = "imdMerge")
    public int imdMerge = MERGE_AUTO;
    /**
     * 延时发送时间
     */
    @Preference(key = "delay")
    public long delay = 3;
    /**
     * 每次上报最大数
     */
    @Preference(key = "upSize")
    public int upSize = 100;
    /**
     * 最大缓存大小
     */
    @Preference(key = "maxSize")
    public int maxSize = 3000;

    /**
     * IMD通道上报限制网络
     */
    @Preference(key = "netType")
    public int netType = 0;
    /**
     * DELAY通道上报限制网络
     */
    @Preference(key = "delayNetType")
    public int delayNetType = 0;
    /**
     * imd模式埋点上报地址
     */
    @Preference(key = "singleImdUrl")
    public String singleImdUrl = "";
    /**
     * delay模式埋点上报地址
     */
    @Preference(key = "singleDelayUrl")
    public String singleDelayUrl = "";
    /**
     * imd模式调用链上报地址
     */
    @Preference(key = "traceImdUrl")
    public String traceImdUrl = "";
    /**
     * delay模式调用链上报地址
     */
    @Preference(key = "traceDelayUrl")
    public String traceDelayUrl = "";
    /**
     * 上报加密密钥key
     */
    public String imdCacheKey = "";
    public String delayCacheKey = "";

    /**
     * 接口获取云控时间
     */
    @Preference(key = "last-update-time")
    public long lastUpdateTime = 0;

    /**
     * 上次下发云控更新时间
     */
    @Preference(key = "last-push-update-time", version = 1)
    public long lastPushUpdateTime = 0;

    /**
     * 配置更新间隔(单位分钟)
     */
    @Preference(key = "refresh")
    public long refreshInterval = ConfigConstants.ONE_DAY_MINUTES;
    /**
     * Value in minutes; getPushRefreshMillis replaces anything under 60 with
     * ConfigConstants.ONE_HOUR_MINUTES.
     */
    @Preference(key = "push-refresh")
    public long pushRefreshInterval = ConfigConstants.ONE_HOUR_MINUTES;

    /**
     * 强制更新云控(单位分钟)
     */
    @Preference(key = "force-time")
    public long forceTime = ConfigConstants.FIVE_DAYS_MINUTES;

    /**
     * Defaults to true and is read back unchanged by isPushForbid.
     */
    @Preference(key = "push-forbid")
    public boolean pushForbid = true;

    /**
     * Written by setVid and read by getVid; no other code here interprets it.
     */
    @Preference(key = "vid")
    public long vid = 0;

    /**
     * 数据流控(条数)
     */
    @Preference(key = "immediate-limit-count")
    public int immediateLimitCount = -1;

    /**
     * 数据流控(流量), 单位为字节
     */
    @Preference(key = "immediate-limit-flow")
    public long immediateLimitFlow = -1;
    /**
     * 延时发送事件流控上报限制(条数)
     */
    @Preference(key = "delay-limit-count")
    public int delayLimitCount = -1;

    /**
     * 延时发送流量流控上报限制
     */
    @Preference(key = "delay-limit-flow")
    public long delayLimitFlow = -1;
    /**
     * 采样率
     */
    @Preference(key = "spl")
    public int spl = -1;
    /**
     * ssl session ticket复用配置项
     */
    @Preference(key = "session-tickets")
    public boolean sessionTickets = true;

    public long dataExpiration = ConfigConstants.FIFTEEN_DAYS_MILLIS;


    /**
     * Given in the constructor and replaced by onConfigReady; it may be null, so every reader
     * checks it before use.
     */
    public Config defaultConfig;

    /**
     * Keyed by event id and never null, because parseEventConfigs returns a map even for empty or
     * malformed input; applyEventConfig relies on that.
     */
    public Map<String, EventConfig> eventConfigs;
    /**
     * Raw JSON array text; eventConfigs is rebuilt from it in the constructor and in
     * setEventConfig.
     */
    @Preference(key = "events")
    public String eventsConfig;

    /**
     * 参数屏蔽配置
     */
    @Preference(key = "param-forbid")
    public String paramForbidConfig;

    /**
     * Stays null until the first non-null mergeConfig call, and the getters fall back to other
     * sources while it is null.
     */
    public Config appConfig;

    /**
     * Assigned after loadFields, so the value passed to super is the only app id available during
     * that call.
     */
    public String appId = "";

    /**
     * Supplies default URLs when neither cloud nor app values exist, and turns the stored key
     * names into key values.
     */
    public final UrlProvider urlProvider;

    /**
     * Used only to resolve the stored identifier flag for this appId in getStoredFlag.
     */
    public final AnalyticsCore cacheStore;

    // 持久化缓存有效性.
    public volatile long persistentTime = 0;

    // 参数屏蔽掩码
    public int paramForbidMask = 0;

    // 采样率命中结果
    public int splMatchState = -1;


    public ConfigImpl(Context context, String appId, UrlProvider urlProvider,
                      Config defaultConfig, ProcessInfo processInfo, ParamProvider paramsProvider, AnalyticsCore cacheStore) {
        super(context, "", appId);
        // paramsProvider must be set before parseParamForbidMask runs, because that method calls
        // paramsProvider.getIdentifierCodes.
        this.paramsProvider = paramsProvider;
        // Both parse calls below come after loadFields(true), so they work on whatever
        // eventsConfig and paramForbidConfig hold once that call returns.
        loadFields(true);
        this.appId = appId;
        this.urlProvider = urlProvider;
        // The constructor parses with isDebug false, so building the map at startup logs nothing
        // per entry.
        this.eventConfigs = parseEventConfigs(eventsConfig, false);
        this.paramForbidMask = parseParamForbidMask(paramForbidConfig);
        this.defaultConfig = defaultConfig;
        this.cacheStore = cacheStore;
    }

    /**
     * 是否允许使用复用ssl session
     */
    public boolean isSessionTicketsEnabled() {
        // Any single source set to false disables reuse; a missing defaultConfig or appConfig
        // never vetoes.
        if (!sessionTickets) {
            return false;
        }

        if (defaultConfig != null && !defaultConfig.isUseSessionTickets()) {
            return false;
        }

        if (appConfig != null && !appConfig.isUseSessionTickets()) {
            return false;
        }

        return true;
    }

    /**
     * Only defaultConfig is consulted; with no defaultConfig, reporting is never skipped here.
     */
    public boolean shouldSkipReport() {
        if (defaultConfig != null) {
            if (!defaultConfig.isReportEnable()) {
                return true;
            }

            if (!defaultConfig.isReportEnableWhenScreenOff()) {
                if (!OsInfo.isScreenOn()) {
                    return true;
                }
            }

            if (!defaultConfig.isReportEnableWhenSavePower()) {
                if (OsInfo.isPowerSaveMode(context)) {
                    return true;
                }
            }

            if (!defaultConfig.isReportEnableWhenLowPower()) {
                // The comparison is inclusive: a battery level of 15 with a threshold of 15 skips
                // the report.
                if (OsInfo.getBatteryLevel() <= defaultConfig.getLowPowerThreshold()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取允许的设备标识.
     * 国内包取国内标识, 海外包取海外标识;
     * android 10以下在默认标识开启时追加默认标识.
     * @return 返回标识encode
     */
    public int getIdentifierMask() {
        // Starts from the app's oversea or domestic identifier mask, clears fixed bits that depend
        // on the region, adds default bits on older systems, and removes forbidden bits last.
        int identifierMask = 0;
        if (appConfig != null) {
            // 海外包取海外标识
            if (isOversea()) {
                identifierMask = appConfig.getOverseaIdentifiers();
                identifierMask &= ~0x10;
                identifierMask &= ~0x20;
                identifierMask &= ~8;
                identifierMask &= ~0x40;
            } else {
                identifierMask = appConfig.getIdentifiers();
                identifierMask &= ~0x80;
                identifierMask &= ~0x100;
            }
        }

        // Example: with no appConfig, SDK 28, defaults enabled and paramForbidMask 2, the mask
        // becomes 1|2|0x200 = 0x203, then 0x203 & ~2 = 0x201.
        if (Build.VERSION.SDK_INT < 29 && isDefaultIdentifiersEnabled()) {
            identifierMask |= 1;
            identifierMask |= 2;
            identifierMask |= 0x200;
        }

        // Applied last, so a forbidden bit is removed even when the default step above added it.
        identifierMask &= ~paramForbidMask;
        return identifierMask;
    }

    /**
     * Only appConfig decides encryption; before any mergeConfig this returns false.
     */
    public boolean isEncryptEnabled() {
        if (appConfig != null) {
            return appConfig.isEncryptEnable();
        }
        return false;
    }

    @Deprecated
    public int getStoredFlag() {
        // Delegates to cacheStore with this instance's appId; checkSplMatch uses the result as the
        // identifier flag.
        return cacheStore.resolveIdentifiers(appId);
    }

    /**
     *
     * @return 是否允许获取标识
     */
    public boolean hasIdentifiers() {
        // Uses the same region choice as getIdentifierMask and returns false before any appConfig
        // exists.
        if (appConfig != null) {
            if(isOversea()) {
                // 海外包取海外标识
                return appConfig.hasOverseaIdentifiers();
            } else {
                return appConfig.hasIdentifiers();
            }
        }
        return false;
    }

    /**
     * The region is decided by FeatureSwitch.isEnabled(), and every identifier and sampling method
     * goes through this.
     */
    public boolean isOversea() {
        return FeatureSwitch.isEnabled();
    }

    /**
     * 本次事件是否符合采样率条件
     *
     * @return true 符合，false 不符合
     */
    public boolean checkSplMatch() {
        // 小于0表示未被判断
        if (splMatchState < 0) {
            // 采样率判定使用本次生效的flag计算
            int flag = getStoredFlag();
            // When the flag is 0, splMatchState stays -1, this call returns false, and the check
            // runs again on the next call.
            if (flag != 0) {
                String appId = "";
                // The identifier value becomes the sampling key; if no entry comes back, the key
                // stays the empty string.
                Map.Entry<String, String> param = paramsProvider.getIdentifierEntry(flag, isOversea());
                if (param != null) {
                    appId = param.getValue();
                }
                boolean isSampled = SampleUtil.isSampled(spl, appId);
                // The result is cached as 1 or 0 and is cleared only by setSpl, so later calls
                // skip the lookup.
                splMatchState = isSampled ? 1 : 0;
            }
        }
        return splMatchState == 1 ? true : false;
    }

    public boolean isIdTransformEnabled() {
        // Either source being true is enough, unlike the session-ticket check, where either source
        // being false wins.
        if (defaultConfig != null && defaultConfig.getIdTransformEnable()) {
            return true;
        }

        if (appConfig != null && appConfig.getIdTransformEnable()) {
            return true;
        }

        return false;
    }

    public int getParamForbidMask() {
        return paramForbidMask;
    }

    public boolean isReportOnNetworkChange() {
        // defaultConfig can only veto; otherwise appConfig decides, and the result is true when
        // neither exists.
        if (defaultConfig != null && !defaultConfig.isReportEnableWhenNetWorkChange()) {
            return false;
        }

        if (appConfig != null) {
            return appConfig.isReportEnableWhenNetWorkChange();
        }
        return true;
    }

    public boolean isSharedReport() {
        // Either source being true enables shared reporting; both null gives false.
        if (defaultConfig != null && defaultConfig.isSharedReport()) {
            return true;
        }

        if (appConfig != null && appConfig.isSharedReport()) {
            return true;
        }

        return false;
    }

    public boolean isDefaultIdentifiersEnabled() {
        // Same pattern as isReportOnNetworkChange: defaultConfig can veto, appConfig decides, and
        // the default is true.
        if (defaultConfig != null && !defaultConfig.isDefaultIdentifiersEnable()) {
            return false;
        }

        if (appConfig != null) {
            return appConfig.isDefaultIdentifiersEnable();
        }

        return true;
    }

    public String getCustomPackageName() {
        // Returns the empty string rather than null when no appConfig is set.
        if (appConfig != null) {
            return appConfig.getCustomPackageName();
        }
        return "";
    }

    @Override
    public void onConfigReady(Context ctx, Config config) {
        // Replaces the default config outright, and later getter calls see the new object; nothing
        // derived from it needs rebuilding.
        defaultConfig = config;
    }

    public boolean isForbid() {
        return forbid;
    }

    /**
     * 是否合并IMD和DELAY上报.
     *
     * @return 未设置应用配置时, 以本地设定为准;
     * 本地设定为自动时, 以应用配置为准;
     * 应用配置为自动时, 以本地设定为准;
     * 否则两者均为开启时才合并.
     */
    public boolean isImdMergeEnabled() {
        // Examples: local AUTO with app OFF gives false, local ON with app AUTO gives true, and
        // both AUTO gives false because the app value is not MERGE_ON.
        if (appConfig == null) {
            return imdMerge == MERGE_ON;
        }
        int appMerge = appConfig.isImdMergeReportEnable();
        if (imdMerge == MERGE_AUTO) {
            return appMerge == MERGE_ON;
        } else if (appMerge == MERGE_AUTO) {
            return (imdMerge == MERGE_ON);
        } else {
            return (imdMerge == MERGE_ON && appMerge == MERGE_ON);
        }
    }

    /**
     * 获取毫秒单位的发送延迟
     */
    public long getDelayMillis() {
        long delayValue = delay;
        // Only negative values fall back to 3; a stored 0 passes through and yields 0 ms, while 5
        // yields 300000 ms.
        if (delayValue < 0) {
            delayValue = 3;
        }
        return TimeUnit.MINUTES.toMillis(delayValue);
    }

    /**
     * 获取上报大小
     */
    public int getUpSize() {
        int size = upSize;
        // Zero, negatives and values above 100 all become 100; for example 150 gives 100 and 40
        // stays 40.
        if (size <= 0 || size > 100) {
            size = 100;
        }
        return size;
    }

    /**
     * 获取缓存最大条数
     */
    public int getMaxSize() {
        int size = maxSize;
        // Values outside 1000..10000 become 3000; 500 gives 3000, while 1000 and 10000 are kept.
        if (size < 1000 || size > 10000) {
            size = 3000;
        }
        return size;
    }

    /**
     * 获取网络类型
     */
    public int getNetType() {
        if (lastUpdateTime > 0) { //更新过云控以接口为准
            // Once cloud config has arrived, appConfig and defaultConfig are ignored, and any
            // stored value other than 0 or 1 is treated as 1.
            if (netType == 0 || netType == 1) {
                return netType;
            } else {
                return 1;
            }
        }

        // Before any cloud update, either config asking for wifi-only reporting yields 1.
        if (appConfig != null && appConfig.isOnlyWifiReport()) {
            return 1;
        }

        if (defaultConfig != null && defaultConfig.isOnlyWifiReport()) {
            return 1;
        }

        return 0;
    }

    public int getDelayNetType() {
        // Uses only the stored field, whatever lastUpdateTime or the configs say, and maps unknown
        // values to 1.
        if (delayNetType == 0 || delayNetType == 1) {
            return delayNetType;
        } else {
            return 1;
        }
    }

    /**
     * 获取IMD模式单条上报Url
     */
    public String getSingleImdUrl() {
        // After a cloud update, the stored URL wins and an empty one falls back to the UrlProvider
        // default; before that, the app's region-specific URL is used if it is non-empty.
        if (lastUpdateTime > 0) {
            return !TextUtils.isEmpty(singleImdUrl) ? singleImdUrl : urlProvider.getDefaultSingleImdUrl("");
        }

        if (appConfig != null) {
            // The region code from DeviceType selects the app's URL for the current region.
            String url = appConfig.getSingleImdUrl(DeviceType.getRegionCode());
            if (!TextUtils.isEmpty(url)) {
                return appConfig.getSingleImdUrl(DeviceType.getRegionCode());
            }
        }

        return urlProvider.getDefaultSingleImdUrl("");
    }

    /**
     * 获取DELAY模式单条上报Url
     */
    public String getSingleDelayUrl() {
        // Same precedence as getSingleImdUrl, applied to the delay single-event URL.
        if (lastUpdateTime > 0) {
            return !TextUtils.isEmpty(singleDelayUrl) ? singleDelayUrl : urlProvider.getDefaultSingleDelayUrl("");
        }

        if (appConfig != null) {
            String url = appConfig.getSingleDelayUrl(DeviceType.getRegionCode());
            if (!TextUtils.isEmpty(url)) {
                return appConfig.getSingleDelayUrl(DeviceType.getRegionCode());
            }
        }

        return urlProvider.getDefaultSingleDelayUrl("");
    }

    /**
     * 获取IMD模式调用链上报Url
     */
    public String getTraceImdUrl() {
        // Same precedence as getSingleImdUrl, applied to the imd trace URL.
        if (lastUpdateTime > 0) {
            return !TextUtils.isEmpty(traceImdUrl) ? traceImdUrl : urlProvider.getDefaultTraceImdUrl("");
        }

        if (appConfig != null) {
            String url = appConfig.getTraceImdUrl(DeviceType.getRegionCode());
            if (!TextUtils.isEmpty(url)) {
                return appConfig.getTraceImdUrl(DeviceType.getRegionCode());
            }
        }

        return urlProvider.getDefaultTraceImdUrl("");
    }

    /**
     * 获取DELAY模式调用链上报Url
     */
    public String getTraceDelayUrl() {
        // Same precedence as getSingleImdUrl, applied to the delay trace URL.
        if (lastUpdateTime > 0) {
            return !TextUtils.isEmpty(traceDelayUrl) ? traceDelayUrl : urlProvider.getDefaultTraceDelayUrl("");
        }

        if (appConfig != null) {
            String url = appConfig.getTraceDelayUrl(DeviceType.getRegionCode());
            if (!TextUtils.isEmpty(url)) {
                return appConfig.getTraceDelayUrl(DeviceType.getRegionCode());
            }
        }

        return urlProvider.getDefaultTraceDelayUrl("");
    }

    /**
     * IMD模式加密秘钥
     */
    public String getImdKeyValue() {
        // The stored key name goes to urlProvider, which produces the actual key value.
        return urlProvider.getImdKeyValue(imdCacheKey);
    }

    /**
     * delay模式加密秘钥
     */
    public String getDelayKeyValue() {
        return urlProvider.getDelayKeyValue(delayCacheKey);
    }

    /**
     * 是否存在IMD流控能力(以云端为准)
     */
    public boolean hasImmediateLimit() {
        // Limits of 0 or below, including the default -1, mean no limit; either positive limit
        // counts.
        return immediateLimitCount > 0 || immediateLimitFlow > 0;
    }

    /**
     * 是否存在DELAY流控能力(以云端为准)
     */
    public boolean hasDelayLimit() {
        return delayLimitCount > 0 || delayLimitFlow > 0;
    }

    /**
     * 配置刷新时间(单位毫秒)
     */
    public long getRefreshMillis() {
        // Intervals under 60 minutes fall back to one day; for example 120 minutes gives 7200000
        // ms.
        long interval = refreshInterval < TimeUnit.HOURS.toMinutes(1) ? ConfigConstants.ONE_DAY_MINUTES : refreshInterval;
        return TimeUnit.MINUTES.toMillis(interval);
    }

    /**
     *  contentProvider获取配置时间(单位毫秒)
     */
    public long getPushRefreshMillis() {
        long interval = pushRefreshInterval < TimeUnit.HOURS.toMinutes(1) ? ConfigConstants.ONE_HOUR_MINUTES : pushRefreshInterval;
        return TimeUnit.MINUTES.toMillis(interval);
    }

    /**
     * 强制更新云控时间(单位毫秒)
     *          云控配置在未更新的情况下，强制更新
     */
    public long getForceTimeMillis() {
        // Values under 60 minutes fall back to ConfigConstants.FIVE_DAYS_MINUTES before
        // conversion.
        long interval = forceTime < TimeUnit.HOURS.toMinutes(1) ? ConfigConstants.FIVE_DAYS_MINUTES : forceTime;
        return TimeUnit.MINUTES.toMillis(interval);
    }

    /**
     * 是否禁止contentProvider
     */
    public boolean isPushForbid() {
        return pushForbid;
    }

    /**
     * 获取vid
     */
    public long getVid() {
        return vid;
    }

    /**
     * 获取上次更新云控时间
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * 获取上传数据过期时间(单位毫秒)
     */
    public long getDataExpirationMillis() {
        // The value is already in milliseconds, so no conversion happens; only values under three
        // days are replaced.
        return dataExpiration < TimeUnit.DAYS.toMillis(3) ? ConfigConstants.FIFTEEN_DAYS_MILLIS : dataExpiration;
    }

    /**
     * @return 如果当前时间与上次更新时间的间隔不小于刷新间隔,执行更新
     */
    public boolean isRefreshDue() {
        // A lastUpdateTime of 0 or below counts as expired, so a fresh install always asks for
        // config.
        return isTimeExpired(lastUpdateTime, getRefreshMillis(), "request api config of refresh");
    }

    /**
     * 是否push refresh过期时间
     *
     */
    public boolean isPushRefreshDue() {
        // Tracks lastPushUpdateTime, which is separate from the refresh and force checks that
        // share lastUpdateTime.
        return isTimeExpired(lastPushUpdateTime, getPushRefreshMillis(), "request contentProvider");
    }

    /**
     * 是否强制更新离线时间
     */
    public boolean isForceTimeDue() {
        // Compares the same lastUpdateTime as isRefreshDue but against the longer force interval.
        return isTimeExpired(lastUpdateTime, getForceTimeMillis(), "request api config of force time");
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The argument is in minutes, as getDelayMillis converts it.
     */
    public ConfigImpl setDelay(int delay) {
        this.delay = delay;
        return this;
    }
    public ConfigImpl setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    public ConfigImpl setDelayNetType(int delayChannelNetType) {
        this.delayNetType = delayChannelNetType;
        return this;
    }

    public ConfigImpl setImmediateLimitFlow(int flowMb) {
        // Megabytes become bytes, for example 2 gives 2097152; zero or negative input stores -1,
        // which disables the limit.
        this.immediateLimitFlow = flowMb > 0 ? flowMb * 1024 * 1024L : -1;
        return this;
    }

    public ConfigImpl setForceTime(int minute) {
        this.forceTime = minute;
        return this;
    }

    public ConfigImpl setSpl(int spl) {
        this.spl = spl;
        // Resetting to -1 makes the next checkSplMatch recompute with the new rate instead of
        // reusing the cached result.
        this.splMatchState = -1;
        return this;
    }

    /**
     * The argument is the current network type: -1 or below always blocks, 1 never blocks, and
     * anything else blocks if either stored net field is 1.
     */
    public boolean isImmediateBlocked(int netType) {
        if (netType <= -1) {
            return true;
        }

        if(netType == 1) {
            return false;
        }

        if (delayNetType == 1) {
            return true;
        }

        // Reads the raw field rather than getNetType(), so wifi-only settings from appConfig or
        // defaultConfig play no part here.
        if(this.netType == 1) {
            return true;
        }

        return false;
    }

    public boolean isDelayBlocked(int netType) {
        // Same as isImmediateBlocked, except only delayNetType can block a non-1 network.
        if (netType <= -1) {
            return true;
        }

        if(netType == 1) {
            return false;
        }

        if(delayNetType == 1) {
            return true;
        }

        return false;
    }

    private int parseParamForbidMask(String paramForbidConfig) {
        int paramForbidMask = 0;

        if (TextUtils.isEmpty(paramForbidConfig)) {
            return paramForbidMask;
        }

        // Names are split on commas without trimming, so an entry with a space, such as " b", does
        // not match; unknown names are skipped, and the codes of known names are ORed together.
        String[] params = paramForbidConfig.split(",");
        Map<String, Integer> map = paramsProvider.getIdentifierCodes();
        for (String param : params) {
            if (map.containsKey(param)) {
                Integer value = map.get(param);
                if (value != null) {
                    paramForbidMask = paramForbidMask | value;
                }
            }
        }

        return paramForbidMask;
    }

    public ConfigImpl setForbid(boolean forbid) {
        this.forbid = forbid;
        return this;
    }



    public ConfigImpl setSingleDelayUrl(String singleDelayUrl) {
        this.singleDelayUrl = singleDelayUrl;
        return this;
    }

    public ConfigImpl setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /**
     * Stores the key name that getDelayKeyValue later passes to urlProvider.
     */
    public ConfigImpl setDelayKeyValue(String delayKey) {
        this.delayCacheKey = delayKey;
        return this;
    }

    public ConfigImpl setEventConfig(String eventsConfig) {
        this.eventsConfig = eventsConfig;
        // Parses with isDebug true, so each entry is logged when verbose logging is on.
        this.eventConfigs = parseEventConfigs(eventsConfig, true);
        return this;
    }

    public ConfigImpl setImdMerge(int imdMerge) {
        this.imdMerge = imdMerge;
        return this;
    }

    public boolean isDelayLimitReached(int delayCount, long delayFlow) {
        // Reaching the limit counts as reached: a delay count of 50 against a limit of 50 returns
        // true.
        final boolean countCause = delayLimitCount > 0 && delayCount >= delayLimitCount;
        final boolean flowCause = delayLimitFlow > 0 && delayFlow >= delayLimitFlow;
        return countCause || flowCause;
    }

    public ConfigImpl setUpSize(int upSize) {
        this.upSize = upSize;
        return this;
    }

    public ConfigImpl setTraceDelayUrl(String traceDelayUrl) {
        this.traceDelayUrl = traceDelayUrl;
        return this;
    }

    public ConfigImpl setSessionTickets(boolean sessionTickets) {
        this.sessionTickets = sessionTickets;
        return this;
    }

    public ConfigImpl setSingleImdUrl(String singleImdUrl) {
        this.singleImdUrl = singleImdUrl;
        return this;
    }

    public ConfigImpl setTraceImdUrl(String traceImdUrl) {
        this.traceImdUrl = traceImdUrl;
        return this;
    }

    public boolean isPersistentValid(boolean isPersistentChanged) {
        // When the change flag is set, the setting stays valid for one hour after
        // setPersistent(true); otherwise any non-zero persistentTime is valid.
        // setPersistent(false) writes 0, which isTimeExpired treats as expired.
        return (isPersistentChanged ?
                !isTimeExpired(persistentTime, ConfigConstants.ONE_HOUR_MILLIS, "config of persistent") : persistentTime > 0);
    }

    public ConfigImpl setImmediateLimitCount(int immediateLimitCount) {
        this.immediateLimitCount = immediateLimitCount;
        return this;
    }

    public boolean isImmediateLimitReached(int immediateCount, long immediateFlow) {
        // Same rule as isDelayLimitReached, applied to the immediate-channel limits.
        final boolean countCause = immediateLimitCount > 0 && immediateCount >= immediateLimitCount;
        final boolean flowCause = immediateLimitFlow > 0 && immediateFlow >= immediateLimitFlow;
        return countCause || flowCause;
    }

    public ConfigImpl setPushForbid(boolean pushForbid) {
        this.pushForbid = pushForbid;
        return this;
    }

    /**
     * Writes lastPushUpdateTime, not lastUpdateTime, despite the parameter name.
     */
    public ConfigImpl setLastPushUpdateTime(long lastUpdateTime) {
        this.lastPushUpdateTime = lastUpdateTime;
        return this;
    }

    public ConfigImpl setParamForbid(String paramForbid) {
        this.paramForbidConfig = paramForbid;
        // Re-derives the mask at once so getIdentifierMask reflects the new forbid list.
        this.paramForbidMask = parseParamForbidMask(paramForbid);
        return this;
    }

    public ConfigImpl setLastUpdateTime(long lastUpdateTime) {
        // A positive value switches getNetType and the URL getters to the stored cloud values.
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }

    public ConfigImpl setPersistent(boolean enable) {
        // Stores the current time so isPersistentValid can measure age; the field is volatile.
        persistentTime = enable ? System.currentTimeMillis() : 0;
        return this;
    }

    public ConfigImpl setDataExpiration(long dataExpiration) {
        this.dataExpiration = dataExpiration;
        return this;
    }

    public ConfigImpl setDelayLimitCount(int limit) {
        this.delayLimitCount = limit;
        return this;
    }

    public ConfigImpl setDelayLimitFlow(int flowMb) {
        // Same megabyte-to-byte conversion and -1 fallback as setImmediateLimitFlow.
        this.delayLimitFlow = flowMb > 0 ? flowMb * 1024 * 1024L : -1;
        return this;
    }

    public ConfigImpl setRefreshInterval(int refreshInterval) {
        // Interval in minutes; getRefreshMillis applies the one-hour minimum.
        this.refreshInterval = refreshInterval;
        return this;
    }

    public ConfigImpl setPushRefreshInterval(int pushRefreshInterval) {
        this.pushRefreshInterval = pushRefreshInterval;
        return this;
    }

    public ConfigImpl setVid(long vid) {
        this.vid = vid;
        return this;
    }

    public ConfigImpl mergeConfig(Config target) {
        // The first call stores a copy built through newBuilder().build(), and later calls merge
        // the new config into that copy; a null target changes nothing.
        if (appConfig != null) {
            appConfig.merge(target);
        } else {
            if (target instanceof AppIdConfig) {
                appConfig = ((AppIdConfig) target).newBuilder().build();
            } else if (target != null) {
                appConfig = target.newBuilder().build();
            }
        }

        // Logs only when a target was given, so a null call produces no log.
        if (DataLog.VERBOSE_LOG && target != null) {
            DataLog.debug(TAG2, "setAppIdConfig() appId: " + this.appId + ", result: " + this.appConfig);
        }

        return this;
    }

    private boolean isTimeExpired(long time, long millisInTime, String type) {
        // A time of 0 or below always counts as expired, which makes never-updated values due at
        // once.
        if (time <= 0) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG2, "compareTime: " + type + " compare time, update time <= 0!!!");
            }
            return true;
        }

        long curMills = System.currentTimeMillis();
        // The absolute difference means a clock moved backwards can also trigger expiry; for
        // example, a time one hour off from now with a one-hour interval gives true.
        long diff = Math.abs(curMills - time);

        if (DataLog.VERBOSE_LOG) {
            final String timeStr = TimeUtils.format(time);
            final String currentTimeStr = TimeUtils.format(curMills);
            DataLog.info(TAG2, "compare time of " + type + ", difference: " + (diff / 1000) + "s, last time: " + timeStr + ", current: " + currentTimeStr);
        }

        return diff >= millisInTime;
    }

    /**
     * Returns an empty map for empty text or text that is not a JSON array; a JSONException thrown
     * while building the array leaves the map empty.
     */
    private Map<String, EventConfig> parseEventConfigs(String jsonArr, boolean isDebug) {
        Map<String, EventConfig> map = new HashMap<>();
        if (!TextUtils.isEmpty(jsonArr)) {
            try {
                JSONArray jsons = new JSONArray(jsonArr);
                int length = jsons.length();
                for (int i = 0; i < length; ++i) {
                    // optJSONObject yields null for non-object entries; the JsonUtil defaults
                    // then give an empty id, and later entries with the same id replace earlier
                    // ones.
                    JSONObject json = jsons.optJSONObject(i);
                    // Missing keys default to an empty id, net and up of -1, and both flags false.
                    EventConfig config = new EventConfig.EventConfigBuilder()
                            .setEventId(JsonUtil.getString(json, "id", ""))
                            .setNetLimitType(JsonUtil.getInt(json, "net", -1))
                            .setReportType(JsonUtil.getInt(json, "up", -1))
                            .setForbid(JsonUtil.getBoolean(json, "forbid", false))
                            .setFlowLimitWhite(JsonUtil.getBoolean(json, "fl", false))
                            .build();
                    map.put(config.getEventId(), config);

                    // isDebug keeps per-entry logging off during the constructor parse.
                    if (isDebug && DataLog.VERBOSE_LOG) {
                        DataLog.info(TAG2, "getConfigOfEvent: " + config.toString());
                    }
                }
            } catch (JSONException e) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG2, "parseEventConfig()", e);
                }
            }
        }

        return map;
    }

    public boolean applyEventConfig(Event event) {
        // Looks up the rule by the event's id, attaches it through EventTagHelper, and reports
        // whether a rule existed.
        EventConfig config = eventConfigs.get(event.getEventId());
        if (config != null) {
            EventTagHelper.setEventConfig(event, config);

            if (DataLog.VERBOSE_LOG) {
                DataLog.info(TAG2, "addEventConfig() eventId: " + event.getEventId() + ", config: " + config);
            }
            return true;
        }

        return false;
    }

    /**
     * Only reports suspicious raw field values to the sink with code 3; it changes no field,
     * returns this for chaining, and does nothing when the sink is null.
     */
    public ConfigImpl fillConfigParams(ConfigWarns.ConfigWarnSink sink) {

        if (sink != null) {
            if (dataExpiration < TimeUnit.DAYS.toMillis(3)) {
                sink.addException(3, "data_expiration", String.valueOf(dataExpiration));
            }

            if (delay <= 0) {
                sink.addException(3, "delay", String.valueOf(delay));
            }

            if (upSize <= 0 || upSize > 100) {
                sink.addException(3, "upSize", String.valueOf(upSize));
            }

            // These bounds check the raw field as stored, not the value getMaxSize would return.
            if (maxSize <= 1000 || maxSize >= 10000) {
                sink.addException(3, "maxSize", String.valueOf(maxSize));
            }

            if (netType != 0 && netType != 1) {
                sink.addException(3, "netType", String.valueOf(netType));
            }

            if (delayNetType != 0 && delayNetType != 1) {
                sink.addException(3, "delayNetType", String.valueOf(delayNetType));
            }
        }

        return this;
    }


}
