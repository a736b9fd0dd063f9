/*
 * Collects device, app, country and identifier parameters for analytics and hands them out as
 * key/value entries, maps and JSON. ParamsImpl builds one ParamsStore at construction, which fills
 * most entries from the platform at that moment; identifier entries stay null until a getter such
 * as getImei or getOaid overwrites them from the IdentifierProvider2 on that call. Getters return
 * the store's own mutable ParamsEntry objects, and the map builders pass them through
 * ParamsWriter, which drops any pair whose key or value is empty. Identifiers are chosen by bit
 * flags whose values are listed in the store's identifierCodes map. Per-app version and user tags
 * live in a separate map keyed by app id.
 */
package com.vivo.analytics.core.params;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.params.identifier.IdentifierProvider2;
import com.vivo.analytics.core.util.DeviceProperties;
import com.vivo.analytics.core.util.DeviceType;
import com.vivo.analytics.core.util.OsInfo;
import com.vivo.analytics.core.util.ProcessInfo;
import com.vivo.analytics.core.util.ScreenUtils;
import com.vivo.analytics.core.util.SystemSettingUtils;
import com.vivo.analytics.core.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ParamProvider by delegating fixed values to the ParamsStore, identifier values to the
 * IdentifierProvider2, and map and JSON building to the ParamsWriter held in writer.
 */
public final class ParamsImpl implements ParamProvider {
    public static final String TAG = "ParamsExtImpl";
    public final Context context;
    /**
     * Not final: updateConfig swaps it, and getConfig returns whichever Config was set last.
     */
    public Config config;
    /**
     * Starts as null but the constructor sets it to a ParamsWriter, so getWriter returns non-null
     * once construction has finished.
     */
    public ParamsSink writer = null;
    public final ParamsStore store;
    public final IdentifierProvider2 identifierManager;
    public final AnalyticsCore core;
    /**
     * Outer key is the app id and inner map holds "app_version" and "userid" for that app; both
     * levels are ConcurrentHashMap, so null keys or values throw NullPointerException.
     */
    public final Map<String, Map<String, String>> appParamsById = new ConcurrentHashMap<String, Map<String, String>>(4);

    /**
     * Building the ParamsStore here reads device properties, screen size and system settings right
     * away, so all non-identifier entries hold their values from construction time.
     */
    public ParamsImpl(final Context context, final Config config, final ProcessInfo processInfo, final AnalyticsCore core, int identifierOption) {
        super();
        this.context = context;
        this.config = config;
        this.identifierManager = new IdentifierProvider2(context, config, processInfo, identifierOption);
        this.store = new ParamsStore(context);
        this.writer = new ParamsWriter();
        this.core = core;
    }

    @Override
    public Entry<String, String> getOsType() {
        return ParamsStore.getOsType(this.store);
    }

    @Override
    public Entry<String, String> getPixel() {
        return ParamsStore.getPixel(this.store);
    }

    @Override
    public Entry<String, String> getCm() {
        return ParamsStore.getCm(this.store);
    }

    @Override
    public Entry<String, String> getAndroidVersion() {
        return ParamsStore.getAndroidVersion(this.store);
    }

    @Override
    public Entry<String, String> getModel() {
        return ParamsStore.getModel(this.store);
    }

    @Override
    public Entry<String, String> getProduct() {
        return ParamsStore.getProduct(this.store);
    }

    @Override
    public Entry<String, String> getSysVersion() {
        return ParamsStore.getSysVersion(this.store);
    }

    @Override
    public Entry<String, String> getSn1() {
        return ParamsStore.getSn1(this.store);
    }

    @Override
    public Entry<String, String> getSt1() {
        return ParamsStore.getSt1(this.store);
    }

    @Override
    public Entry<String, String> getSn2() {
        return ParamsStore.getSn2(this.store);
    }

    @Override
    public Entry<String, String> getSt2() {
        return ParamsStore.getSt2(this.store);
    }

    @Override
    public Entry<String, String> getMs() {
        return ParamsStore.getMs(this.store);
    }

    @Override
    public Entry<String, String> getOsName() {
        return ParamsStore.getOsName(this.store);
    }

    @Override
    public Entry<String, String> getSelectedCountry() {
        return ParamsStore.getSelectedCountry(this.store);
    }

    @Override
    public Entry<String, String> getSimCardCountry() {
        return ParamsStore.getSimCardCountry(this.store);
    }

    @Override
    public Entry<String, String> getStationCountry() {
        return ParamsStore.getStationCountry(this.store);
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public Entry<String, String> getIdentifierEntry(final int identifierCode, final boolean slot) {
        // selectIdentifier yields one of the flag codes from identifierCodes, or 0 when nothing is
        // chosen, in which case null is returned.
        int _identifierCode = this.identifierManager.selectIdentifier(identifierCode, slot);
        if(_identifierCode != 0) {
            // primarySlot is false and there is no fallback, so if the imei bit is set the entry
            // comes from getImei2, the secondary device id.
            Map<String, String> map = this.getIdentifierParams(_identifierCode, false, false);
            if(map.size() > 0) {
                // The result map is a HashMap, so when the code has several bits the entry
                // returned follows hash iteration order, not the order of the checks; an empty
                // map, for example when the chosen value is empty and was dropped, also gives
                // null.
                return (Entry)map.entrySet().iterator().next();
            }
        }
        return null;
    }

    @Override
    public boolean isEnabled() {
        // Availability depends only on whether the identifier provider reports a primary device
        // id.
        return this.identifierManager.hasPrimaryDeviceId();
    }

    @Override
    public Config getConfig() {
        return this.config;
    }

    @Override
    public AnalyticsCore getCore() {
        return this.core;
    }

    @Override
    public Map<String, String> getAllParams() {
        // Adds 18 device and app entries; any whose value is null or empty is left out, so "debug"
        // appears only when verbose logging was on when the store was built. Identifiers are not
        // included here; they come from getIdentifierParams.
        HashMap map = new HashMap(32);
        ParamsSink sink = this.getWriter();
        sink.addEntry(map, this.getAppPackage()).addEntry(map, this.getAppVersionCode()).addEntry(map, this.getElapsedTime());
        sink.addEntry(map, this.getSdkVersion()).addEntry(map, this.getDebug()).addEntry(map, this.getOsType());
        sink.addEntry(map, this.getPixel()).addEntry(map, this.getCm()).addEntry(map, this.getAndroidVersion());
        sink.addEntry(map, this.getModel()).addEntry(map, this.getProduct()).addEntry(map, this.getSysVersion());
        sink.addEntry(map, this.getSn1()).addEntry(map, this.getSt1()).addEntry(map, this.getSn2()).addEntry(map, this.getSt2()).addEntry(map, this.getMs()).addEntry(map, this.getDevType());
        return map;
    }

    @Override
    public Map<String, String> getCountryParams() {
        // Holds at most four keys: os_name, selected_country, sim_card_country and
        // station_based_country, each skipped when empty.
        HashMap map = new HashMap(4);
        ParamsSink sink = this.getWriter();
        sink.addEntry(map, this.getOsName()).addEntry(map, this.getSelectedCountry()).addEntry(map, this.getSimCardCountry()).addEntry(map, this.getStationCountry());
        return map;
    }

    @Override
    public Map<String, Integer> getIdentifierCodes() {
        // Returns the store's own HashMap rather than a copy, so changing it changes the flag
        // table for every caller.
        return ParamsStore.getIdentifierCodes(this.store);
    }

    @Override
    public Entry<String, String> getImei() {
        // Each identifier getter overwrites the stored entry with a fresh value and returns that
        // same object, so a caller keeping an earlier reference sees the new value too.
        ParamsStore.getImei1(store).replaceValue(identifierManager.getPrimaryDeviceId());
        return ParamsStore.getImei1(this.store);
    }

    @Override
    public Entry<String, String> getImei2() {
        ParamsStore.getImei2(store).replaceValue(this.identifierManager.getSecondaryDeviceId());
        return ParamsStore.getImei2(this.store);
    }

    @Override
    public Entry<String, String> getOaid() {
        ParamsStore.getOaid(store).replaceValue(identifierManager.getOAID());
        return ParamsStore.getOaid(this.store);
    }

    @Override
    public Entry<String, String> getVaid() {
        ParamsStore.getVaid(store).replaceValue(identifierManager.getVAID());
        return ParamsStore.getVaid(this.store);
    }

    @Override
    public Entry<String, String> getAaid() {
        ParamsStore.getAaid(store).replaceValue(identifierManager.getAAID());
        return ParamsStore.getAaid(this.store);
    }

    @Override
    public Entry<String, String> getUdid() {
        ParamsStore.getUdid(store).replaceValue(identifierManager.getUDID());
        return ParamsStore.getUdid(this.store);
    }

    @Override
    public Entry<String, String> getGuid() {
        ParamsStore.getGuid(store).replaceValue(identifierManager.getGUID());
        return ParamsStore.getGuid(this.store);
    }

    @Override
    public Entry<String, String> getGaid() {
        ParamsStore.getGaid(store).replaceValue(identifierManager.getGaid());
        return ParamsStore.getGaid(this.store);
    }

    @Override
    public Entry<String, String> getEParam() {
        // The "e" entry is filled from the device serial held by the identifier provider.
        ParamsStore.getEParam(store).replaceValue(identifierManager.getDeviceSerial());
        return ParamsStore.getEParam(this.store);
    }

    @Override
    public Entry<String, String> getIdLimited() {
        boolean limited = identifierManager.isGaidLimited();
        // The value is always "true" or "false", never empty, so the sink never drops it.
        ParamsStore.getIdLimited(store).replaceValue(limited ? "true" : "false");
        return ParamsStore.getIdLimited(this.store);
    }

    @Override
    public Entry<String, String> getDsn() {
        // The "dsn" entry takes the provider's system id.
        ParamsStore.getDsn(store).replaceValue(identifierManager.getSystemId());
        return ParamsStore.getDsn(this.store);
    }

    @Override
    public Entry<String, String> getDevType() {
        return ParamsStore.getDevType(this.store);
    }

    @Override
    public Entry<String, String> getAppPackage() {
        return ParamsStore.getAppPackage(this.store);
    }

    @Override
    public Entry<String, String> getAppVersionCode() {
        return ParamsStore.getAppVersionCode(this.store);
    }

    @Override
    public Entry<String, String> getElapsedTime() {
        // The elapsed time was read once in the store constructor and is not refreshed here, so it
        // stays at the construction-time value.
        return ParamsStore.getElapsedTime(this.store);
    }

    @Override
    public Entry<String, String> getSdkVersion() {
        return ParamsStore.getSdkVersion(this.store);
    }

    @Override
    public Entry<String, String> getDebug() {
        return ParamsStore.getDebug(this.store);
    }

    @Override
    public long getStartTime() {
        // Wall-clock milliseconds captured when the store was built.
        return ParamsStore.getStartTime(this.store);
    }

    @Override
    public boolean intercept2(final int flags, final boolean useImei) {
        // udid, e, userid and dsn are not taken into account
        int identifiers = flags & ~64 & ~2 & ~4 & ~512;
        // before Android 10 only the imei is checked when requested
        if(Build.VERSION.SDK_INT < 29 && useImei) {
            // This replaces every other bit, even when bit 1 was not in flags: flags 16 with
            // useImei on API 28 become 1.
            identifiers = 1;
        }
        // The provider decides from the remaining bits; the result is only logged when true and
        // verbose logging is on.
        boolean intercept = this.identifierManager.shouldIntercept(identifiers);
        if(intercept) {
            if(DataLog.VERBOSE_LOG) {
                DataLog.debug("ParamsExtImpl", "intercept() result: " + true + ", identifiers: " + identifiers);
            }
        }
        return intercept;
    }

    @Override
    public String getExtraParam(final String key) {
        return this.store.getExtra(key);
    }

    @Override
    public void updateConfig(final Context context, final Config config) {
        // Only the field is replaced; the identifier provider, built with the constructor's
        // config, is not given the new one here.
        this.config = config;
    }

    @Override
    public boolean putExtraParam(final String key, final String value) {
        // The store's putExtra returns false in every case, so this result does not show whether
        // the pair was stored.
        return this.store.putExtra(key, value);
    }

    /**
     * Checks each flag bit in a fixed order, refreshes the matching identifier and adds it;
     * entries with empty values are dropped. For example flags 17 with primarySlot true give the
     * oaid and the primary imei.
     */
    @Override
    public Map<String, String> getIdentifierParams(final int flags, final boolean primarySlot, final boolean fallbackToSlot) {
        HashMap identifierMap = new HashMap(8);
        ParamsSink sink = this.getWriter();

        if(this.hasFlag(flags, 8)) {
            sink.addEntry(identifierMap, this.getAaid());
        }

        if(this.hasFlag(flags, 16)) {
            sink.addEntry(identifierMap, this.getOaid());
        }

        if(this.hasFlag(flags, 32)) {
            sink.addEntry(identifierMap, this.getVaid());
        }

        if(this.hasFlag(flags, 64)) {
            sink.addEntry(identifierMap, this.getUdid());
        }

        if(this.hasFlag(flags, 128)) {
            // The gaid is added only when it has a value, and id_limited is added only alongside
            // it, never on its own.
            Entry<String, String> gaid = this.getGaid();
            if(!TextUtils.isEmpty(gaid.getValue())) {
                sink.addParam(identifierMap, gaid.getKey(), gaid.getValue());
                sink.addEntry(identifierMap, this.getIdLimited());
            }
        }

        if(this.hasFlag(flags, 256)) {
            sink.addEntry(identifierMap, this.getGuid());
        }

        if(this.hasFlag(flags, 2)) {
            sink.addEntry(identifierMap, this.getEParam());
        }

        // With bit 1 set, primarySlot picks between the primary and secondary device ids.
        if(this.hasFlag(flags, 1)) {
            sink.addEntry(identifierMap, primarySlot ? this.getImei() : this.getImei2());
        } else if(fallbackToSlot) {
            // Without bit 1 an imei is still added when fallbackToSlot is true; all three imei
            // entries share the key "imei", so the result holds at most one.
            sink.addEntry(identifierMap, this.getImeiBySlot(primarySlot));
        }

        if(this.hasFlag(flags, 512)) {
            sink.addEntry(identifierMap, this.getDsn());
        }

        // Logs the flags and the full identifier values whenever the sensitive log switch is on.
        if(DataLog.SENSITIVE_LOG_ENABLED) {
            DataLog.info("ParamsExtImpl", "getIdentifierParams: " + flags + ", result: " + identifierMap);
        }

        return identifierMap;
    }

    @Override
    public ParamsSink getWriter() {
        return this.writer;
    }

    @Override
    public Entry<String, String> getImeiBySlot(final boolean slot) {
        // imei3 serves as the entry for slot-based lookups, kept apart from imei1 and imei2 though
        // it shares their key.
        ParamsStore.getImei3(store).replaceValue(identifierManager.getDeviceId(slot));
        return ParamsStore.getImei3(this.store);
    }

    @Override
    public Entry<String, String> getCachedEntry(final String key) {
        // The entry's key is always "app_version_name", whatever key was asked for; its value is
        // the cached string, or "" when the key is empty or missing.
        ParamsEntry entry = new ParamsEntry(ParamsEntry.keyOf(ParamsStore.getAppVersionName(store)), this.store.getCached(key));
        return entry;
    }

    @Override
    public boolean putCachedParam(final String key, final String value) {
        return this.store.putCached(key, value);
    }

    @Override
    public void registerApp(final String appId, final String version) {
        // A null or empty version is stored as "" so the ConcurrentHashMap never receives null.
        this.appParams(appId).put("app_version", TextUtils.isEmpty(version) ? "" : version);
    }

    @Override
    public void setUserTag(final String appId, final String userTag) {
        // A null or empty tag removes the stored user id instead of storing an empty one.
        if (TextUtils.isEmpty(userTag)) {
            this.appParams(appId).remove("userid");
        } else {
            this.appParams(appId).put("userid", userTag);
        }
    }

    @Override
    public String getIdentifierValue(final String appId) {
        String userTag = this.appParams(appId).get("userid");
        // Returns "" rather than null when no user id was set for the app.
        return userTag != null ? userTag : "";
    }

    @Override
    public Map<String, String> getAppParams(final String appId) {
        // Returns a copy, so the caller can change it without touching the shared per-app map.
        return new HashMap<String, String>(this.appParams(appId));
    }

    @Override
    public Map<String, String> getExtraParams() {
        // Snapshot copy of the extra map; later puts are not reflected in it.
        return new HashMap<String, String>(this.store.extra);
    }

    @Override
    public Map<String, String> getExcludedParams() {
        // Returns a copy of the cache map, the same map that putCachedParam and getCachedEntry
        // use.
        return new HashMap<String, String>(this.store.cache);
    }

    @Override
    public boolean refreshIds() {
        // Refreshes both imei entries as a side effect; an empty string counts as present because
        // only null is tested.
        return this.getImei().getValue() != null || this.getImei2().getValue() != null;
    }

    private Map<String, String> appParams(final String appId) {
        // Creates the per-app map on first use; a null appId throws NullPointerException from
        // ConcurrentHashMap.get.
        Map<String, String> params = this.appParamsById.get(appId);
        if (params == null) {
            params = new ConcurrentHashMap<String, String>(4);
            this.appParamsById.put(appId, params);
        }
        return params;
    }

    private boolean hasFlag(final int flags, final int mask) {
        // True when any bit of mask is set in flags: flags 17 with mask 16 gives true, with mask 8
        // gives false.
        boolean result = (flags & mask) == 0 ? false : true;
        return result;
    }

    /**
     * Inner class with one ParamsEntry per parameter plus the cache, extra and flag maps; its
     * static getters take the store as an argument and return the live entry objects.
     */
    public final class ParamsStore {
        /**
         * The four country entries are created here and filled at the end of the constructor.
         */
        public final ParamsEntry osName = new ParamsEntry("os_name", null);
        public final ParamsEntry selectedCountry = new ParamsEntry("selected_country", null);
        public final ParamsEntry simCardCountry = new ParamsEntry("sim_card_country", null);
        public final ParamsEntry stationCountry = new ParamsEntry("station_based_country", null);

        public final ParamsEntry pixel;
        public final ParamsEntry cm;
        public final ParamsEntry androidVersion;
        public final ParamsEntry model;
        public final ParamsEntry product;
        public final ParamsEntry sysVersion;

        public final ParamsEntry gaid;
        public final ParamsEntry idLimited;

        public final ParamsEntry eParam;
        public final ParamsEntry oaid;
        public final ParamsEntry vaid;
        public final ParamsEntry aaid;
        public final ParamsEntry udid;
        public final ParamsEntry guid;
        public final ParamsEntry dsn;
        public final ParamsEntry imei1;
        public final ParamsEntry imei2;
        public final ParamsEntry imei3;
        public final ParamsEntry sn1;
        public final ParamsEntry st1;
        public final ParamsEntry sn2;
        public final ParamsEntry st2;
        public final ParamsEntry ms;

        public final ParamsEntry devType;
        public final ParamsEntry appPackage;
        public final ParamsEntry appVersionCode;
        public final ParamsEntry appVersionName;
        public final ParamsEntry elapsedTime;
        public final ParamsEntry debug;

        public final ParamsEntry osType;

        public final ParamsEntry sdkVersion;
        /**
         * Holds cached strings written by putCached; values are never null because empty input is
         * stored as "".
         */
        public final Map<String, String> cache;
        /**
         * Holds extra parameters from putExtra, with the same empty-to-"" rule as the cache.
         */
        public final Map<String, String> extra;
        /**
         * Maps identifier names to the bit flags used by getIdentifierParams and intercept2.
         */
        public final Map<String, Integer> identifierCodes;

        public long startTime;

        public static ParamsEntry getProduct(final ParamsStore store) {
            return store.product;
        }

        public static ParamsEntry getSysVersion(final ParamsStore store) {
            return store.sysVersion;
        }

        public static ParamsEntry getSn1(final ParamsStore store) {
            return store.sn1;
        }

        public static ParamsEntry getSt1(final ParamsStore store) {
            return store.st1;
        }

        public static ParamsEntry getSn2(final ParamsStore store) {
            return store.sn2;
        }

        public static ParamsEntry getSt2(final ParamsStore store) {
            return store.st2;
        }

        public static ParamsEntry getMs(final ParamsStore store) {
            return store.ms;
        }

        public static ParamsEntry getOsName(final ParamsStore store) {
            return store.osName;
        }

        public static ParamsEntry getSelectedCountry(final ParamsStore store) {
            return store.selectedCountry;
        }

        public static ParamsEntry getSimCardCountry(final ParamsStore store) {
            return store.simCardCountry;
        }

        public static ParamsEntry getStationCountry(final ParamsStore store) {
            return store.stationCountry;
        }

        /**
         * Raw Map return type, so the caller's typed view relies on an unchecked conversion.
         */
        public static Map getIdentifierCodes(final ParamsStore store) {
            return store.identifierCodes;
        }

        public static ParamsEntry getImei1(final ParamsStore store) {
            return store.imei1;
        }

        public static ParamsEntry getImei2(final ParamsStore store) {
            return store.imei2;
        }

        public static ParamsEntry getImei3(final ParamsStore store) {
            return store.imei3;
        }

        public static ParamsEntry getGaid(final ParamsStore store) {
            return store.gaid;
        }

        public static ParamsEntry getIdLimited(final ParamsStore store) {
            return store.idLimited;
        }

        public static ParamsEntry getOaid(final ParamsStore store) {
            return store.oaid;
        }

        public static ParamsEntry getVaid(final ParamsStore store) {
            return store.vaid;
        }

        public static ParamsEntry getAaid(final ParamsStore store) {
            return store.aaid;
        }

        public static ParamsEntry getUdid(final ParamsStore store) {
            return store.udid;
        }

        public static ParamsEntry getGuid(final ParamsStore store) {
            return store.guid;
        }

        public static ParamsEntry getEParam(final ParamsStore store) {
            return store.eParam;
        }

        public static ParamsEntry getDsn(final ParamsStore store) {
            return store.dsn;
        }

        public static ParamsEntry getDevType(final ParamsStore store) {
            return store.devType;
        }

        public static ParamsEntry getAppPackage(final ParamsStore store) {
            return store.appPackage;
        }

        public static ParamsEntry getAppVersionCode(final ParamsStore store) {
            return store.appVersionCode;
        }

        public static ParamsEntry getAppVersionName(final ParamsStore store) {
            return store.appVersionName;
        }

        public static ParamsEntry getElapsedTime(final ParamsStore store) {
            return store.elapsedTime;
        }

        public static ParamsEntry getSdkVersion(final ParamsStore store) {
            return store.sdkVersion;
        }

        public static ParamsEntry getDebug(final ParamsStore store) {
            return store.debug;
        }

        public static long getStartTime(final ParamsStore store) {
            return store.startTime;
        }

        public static ParamsEntry getOsType(final ParamsStore store) {
            return store.osType;
        }

        public static ParamsEntry getPixel(final ParamsStore store) {
            return store.pixel;
        }

        public static ParamsEntry getCm(final ParamsStore store) {
            return store.cm;
        }

        public static ParamsEntry getAndroidVersion(final ParamsStore store) {
            return store.androidVersion;
        }

        public static ParamsEntry getModel(final ParamsStore store) {
            return store.model;
        }

        /**
         * Every entry starts with a null value; those that are never filled stay null and are
         * dropped when added to a map.
         */
        private ParamsStore(final Context context) {
            this.pixel = new ParamsEntry("pixel", null);
            this.cm = new ParamsEntry("cm", null);
            this.androidVersion = new ParamsEntry("android_version", null);
            this.model = new ParamsEntry("model", null);
            this.product = new ParamsEntry("product", null);
            this.sysVersion = new ParamsEntry("sysversion", null);
            this.imei1 = new ParamsEntry("imei", null);
            // imei1, imei2 and imei3 all use the key "imei", so whichever is added to a map lands
            // under the same key.
            this.imei2 = new ParamsEntry("imei", null);
            this.imei3 = new ParamsEntry("imei", null);
            this.eParam = new ParamsEntry("e", null);
            this.oaid = new ParamsEntry("oaid", null);
            this.vaid = new ParamsEntry("vaid", null);
            this.aaid = new ParamsEntry("aaid", null);
            this.udid = new ParamsEntry("udid", null);
            this.guid = new ParamsEntry("guid", null);
            this.gaid = new ParamsEntry("gaid", null);
            this.idLimited = new ParamsEntry("id_limited", null);
            this.dsn = new ParamsEntry("dsn", null);
            this.devType = new ParamsEntry("dev_type", null);
            this.appPackage = new ParamsEntry("app_package", null);
            this.appVersionCode = new ParamsEntry("app_version_code", null);
            this.appVersionName = new ParamsEntry("app_version_name", null);
            this.elapsedTime = new ParamsEntry("elapsedtime", null);
            this.sdkVersion = new ParamsEntry("sdkversion", null);
            this.debug = new ParamsEntry("debug", null);
            // Reset here and overwritten with the current time once the flag table is filled.
            this.startTime = 0L;
            this.osType = new ParamsEntry("os_type", null);
            this.sn1 = new ParamsEntry("sn1", null);
            this.st1 = new ParamsEntry("st1", null);
            this.sn2 = new ParamsEntry("sn2", null);
            this.st2 = new ParamsEntry("st2", null);
            this.ms = new ParamsEntry("ms", null);
            this.cache = new ConcurrentHashMap(2);
            this.extra = new ConcurrentHashMap(2);
            this.identifierCodes = new HashMap(8);

            // Each code is a distinct power of two, so codes can be OR-ed into one flags value and
            // tested one by one with hasFlag.
            this.identifierCodes.put("imei", 1);
            this.identifierCodes.put("dsn", 512);   // hex 200
            this.identifierCodes.put("e", 2);
            this.identifierCodes.put("oaid", 16);
            this.identifierCodes.put("vaid", 32);
            this.identifierCodes.put("aaid", 8);
            this.identifierCodes.put("udid", 64);
            this.identifierCodes.put("guid", 256);
            this.identifierCodes.put("gaid", 128);
            this.identifierCodes.put("userid", 4);
            this.startTime = System.currentTimeMillis();
            this.appPackage.replaceValue(context.getPackageName());
            this.appVersionCode.replaceValue(VersionUtil.getVersionCode(context));
            this.elapsedTime.replaceValue(String.valueOf(SystemClock.elapsedRealtime()));
            // A fixed number written as text, the same for every instance.
            this.sdkVersion.replaceValue(String.valueOf(3202));
            // Left null unless verbose logging is on, so getAllParams adds "debug" only in that
            // case.
            this.debug.replaceValue((DataLog.VERBOSE_LOG ? "true" : null));
            // Concatenating with "" turns the value into text; a null source would become the
            // string "null".
            this.osType.replaceValue("" + DeviceType.getOsType());
            this.pixel.replaceValue(ScreenUtils.getScreenSize(context));
            this.cm.replaceValue(DeviceProperties.getRegion(context));
            this.androidVersion.replaceValue("" + Build.VERSION.RELEASE);
            this.model.replaceValue("" + DeviceProperties.MARKETING_NAME);
            // When MODEL is empty, product stays null and is omitted from getAllParams.
            if(!TextUtils.isEmpty(DeviceProperties.MODEL)) {
                this.product.replaceValue(DeviceProperties.MODEL);
            }

            if(!TextUtils.isEmpty(DeviceProperties.BUILD_VERSION)) {
                this.sysVersion.replaceValue(DeviceProperties.BUILD_VERSION);
            }

            // stored timestamps are turned into the time elapsed since then
            ContentResolver resolver = context.getContentResolver();
            // A stored value of 0 stays 0; otherwise it is subtracted from elapsedRealtime, for
            // example stored 5000 at elapsedRealtime 65000 gives 60000.
            long st1Delta = SystemSettingUtils.getLong2(resolver, "st1");
            if(st1Delta != 0) {
                st1Delta = SystemClock.elapsedRealtime() - st1Delta;
            }

            // Despite its name, st1Value holds the "sn1" setting; it decides whether both st1 and
            // sn1 are published.
            String st1Value = SystemSettingUtils.getStringOrDefault(resolver, "sn1", null);
            long st2Delta = SystemSettingUtils.getLong2(resolver, "st2");
            if(st2Delta != 0) {
                st2Delta = SystemClock.elapsedRealtime() - st2Delta;
            }

            String st2Value = SystemSettingUtils.getStringOrDefault(resolver, "sn2", null);
            // st1 and sn1 are set together only when sn1 is non-empty and not "null" in any case;
            // otherwise both stay null, even if st1 had a value.
            if(!this.isEmptyOrNull(st1Value)) {
                this.st1.replaceValue(String.valueOf(st1Delta));
                this.sn1.replaceValue(String.valueOf(st1Value));
            }

            if(!this.isEmptyOrNull(st2Value)) {
                this.st2.replaceValue(String.valueOf(st2Delta));
                this.sn2.replaceValue(String.valueOf(st2Value));
            }

            // A null setting becomes the text "null" through concatenation, which is non-empty and
            // so is not skipped by the sink.
            this.ms.replaceValue("" + SystemSettingUtils.getString2(resolver, "ms"));

            this.osName.replaceValue(OsInfo.getOsName());
            this.selectedCountry.replaceValue(DeviceProperties.getCustomization());
            this.simCardCountry.replaceValue(DeviceProperties.getSimCountry());
            this.stationCountry.replaceValue(DeviceProperties.getOperatorCountry());

            // The device type is filled last, after all country entries.
            this.devType.replaceValue(DeviceType.getDevType());
        }

        public String getExtra(final String key) {
            String value = "";
            // An empty or null key, or a key that is absent, yields "" instead of null.
            if(!TextUtils.isEmpty(key) && this.extra.containsKey(key)) {
                value = this.extra.get(key);
            }
            return value;
        }

        public String getCached(final String key) {
            String value = "";
            if(!TextUtils.isEmpty(key) && this.cache.containsKey(key)) {
                value = this.cache.get(key);
            }
            return value;
        }

        public boolean isEmptyOrNull(final String s) {
            boolean result;
            // Treats null, "" and the word null in any letter case as empty: "NULL" gives true,
            // "x" gives false.
            if(!TextUtils.isEmpty(s) && !"null".equals(s.toLowerCase())) {
                result = false;
            } else {
                result = true;
            }
            return result;
        }

        public boolean putExtra(final String key, final String value) {
            boolean result = false;
            if(!TextUtils.isEmpty(key)) {
                // Empty or null values are stored as "", which keeps null out of the
                // ConcurrentHashMap; an empty key is ignored.
                this.extra.put(key, (TextUtils.isEmpty(value) ? "" : value));
            }
            // result is never changed, so the method returns false whether or not the pair was
            // stored.
            return result;
        }

        public boolean putCached(final String key, final String value) {
            boolean result = false;
            if(!TextUtils.isEmpty(key)) {
                this.cache.put(key, (TextUtils.isEmpty(value) ? "" : value));
            }
            return result;
        }
    }

    /**
     * Mutable key/value pair used for every parameter; the key is fixed and the value is replaced
     * in place by refresh calls.
     */
    public static class ParamsEntry implements Entry {

        public final String key;
        public String value;

        public ParamsEntry(final String key, final String value) {
            super();
            this.key = key;
            this.value = value;
        }

        /**
         * Static accessor for the key, used by getCachedEntry to take the key of appVersionName.
         */
        public static String keyOf(final ParamsEntry entry) {
            return entry.key;
        }

        public String getValueText() {
            return this.value;
        }

        @Override
        public final boolean equals(final Object other) {
            boolean result;
            if(other == this) {
                result = true;
            } else if(!(other instanceof Map.Entry)) {
                result = false;
            } else {
                Map.Entry entry = (Map.Entry)other;
                // Equal to any Map.Entry with the same key and value, not only to another
                // ParamsEntry.
                result = equalsNullable(this.key, entry.getKey()) && equalsNullable(this.value, entry.getValue()) ? true : false;
            }

            return result;
        }

        @Override
        public Object getKey() {
            return this.getKeyText();
        }

        @Override
        public Object getValue() {
            return this.getValueText();
        }

        @Override
        public Object setValue(Object object) {
            // Casts the argument to String, so a non-String throws ClassCastException; returns the
            // previous value.
            return this.replaceValue(((String)object));
        }

        public String getKeyText() {
            return this.key;
        }

        public String replaceValue(final String value) {
            String old = this.value;
            // Returns the old value so setValue can honour the Map.Entry contract.
            this.value = value;
            return old;
        }

        public static boolean equalsNullable(final Object first, final Object second) {
            boolean ret = true;
            // Same reference, both null included, counts as equal; otherwise first must be
            // non-null and equal: (null, null) is true, (null, "a") false, ("a", null) false.
            if(first != second) {
                if(first == null || !first.equals(second)) {
                    ret = false;
                }
            }
            return ret;
        }
    }

    /**
     * Every method returns this so calls can be chained, as getAllParams does; the append methods
     * write into a JSONObject and the add methods write into a Map.
     */
    public static class ParamsWriter implements ParamsSink {

        private ParamsWriter() {
            super();
        }

        @Override
        public ParamsSink appendMap(final JSONObject jsonObject, final Map<String, String> map) {
            // A null map is ignored; each entry goes through appendEntry, so empty values are
            // skipped.
            if(map != null) {
                for(Map.Entry<String, String> entry: map.entrySet()) {
                    this.appendEntry(jsonObject, entry);
                }
            }
            return this;
        }

        @Override
        public ParamsSink appendEntry(final JSONObject jsonObject, final Map.Entry<String, String> entry) {
            if(entry != null) {
                return this.appendString(jsonObject, entry.getKey(), entry.getValue());
            }
            return this;
        }

        @Override
        public ParamsSink appendString(final JSONObject jsonObject, final String key, final String value) {
            // Strings with an empty value are skipped, while appendInt and appendLong always
            // write, including 0.
            if(!TextUtils.isEmpty(value)) {
                this.putJsonValue(jsonObject, key, value);
            }
            return this;
        }

        @Override
        public ParamsSink appendInt(final JSONObject jsonObject, final String key, final int value) {
            return this.putJsonValue(jsonObject, key, value);
        }

        @Override
        public ParamsSink appendLong(final JSONObject jsonObject, final String key, final long value) {
            return this.putJsonValue(jsonObject, key, value);
        }

        @Override
        public ParamsSink appendJsonObject(final JSONObject jsonObject, final String key, final JSONObject oValue) {
            return this.putJsonValue(jsonObject, key, oValue);
        }

        private ParamsSink putJsonValue(final JSONObject jsonObject, final String key, final Object oValue) {
            // An empty key or null value is ignored, and a JSONException is swallowed, logged only
            // when verbose, leaving that key unset.
            if(!TextUtils.isEmpty(key) && oValue != null) {
                try {
                    jsonObject.put(key, oValue);
                } catch(JSONException e) {
                    if(DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "append json exception!", e);
                    }
                }
            }
            return this;
        }

        @Override
        public ParamsSink addParam(final Map<String, String> params, final String key, final String value) {
            // Same as a prefixed add with an empty prefix, so the key is stored as given.
            return this.addPrefixedParam(params, key, value, "");
        }

        @Override
        public ParamsSink addEntry(final Map<String, String> params, final Map.Entry<String, String> entry) {
            return this.addEntryWithPrefix(params, entry, "");
        }

        @Override
        public ParamsSink addAll(final Map<String, String> params, final Map<String, String> newMap) {
            if(newMap != null) {
                for(Map.Entry<String, String> entry: newMap.entrySet()) {
                    this.addParam(params, entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        @Override
        public ParamsSink addEntryWithPrefix(final Map<String, String> params, final Map.Entry<String, String> entry, final String prefix) {
            // A null map or entry is ignored here, but addPrefixedParam itself needs a non-null
            // map once key and value are non-empty.
            if(params != null && entry != null) {
                this.addPrefixedParam(params, entry.getKey(), entry.getValue(), prefix);
            }
            return this;
        }

        @Override
        public ParamsSink addPrefixedParam(final Map<String, String> params, final String key, final String value, final String prefix) {
            // Both key and value must be non-empty; with prefix "x_" and key "oaid" the map gets
            // "x_oaid".
            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                params.put(prefix + key, value);
            }
            return this;
        }

        @Override
        public JSONObject toJson2(final Map<String, String> params) {
            // A null map gives null rather than an empty JSONObject.
            if(params == null) {
                return null;
            }

            JSONObject object = new JSONObject();
            for(Map.Entry entry: params.entrySet()) {
                try {
                    // Unlike the add methods, empty strings are kept and null values are written
                    // as "none".
                    object.put(String.valueOf(entry.getKey()), (entry.getValue() == null ? "none" : String.valueOf(entry.getValue())));
                } catch(JSONException ex) {
                    if(DataLog.VERBOSE_LOG) {
                        DataLog.info(TAG, "toJson() key: " + entry, ex);
                    }
                }
            }
            return object;
        }
    }
}
