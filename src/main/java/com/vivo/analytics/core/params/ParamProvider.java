/*
 * Declares the contract the pipeline uses to read every param the SDK attaches to events. Single
 * params come back as key and value Map.Entry pairs, and groups come back as maps keyed by param
 * name. Per-appId state is written with registerApp and setUserTag and read back through
 * getAppParams and getIdentifierValue. Extra and cached params are written and read by key, and
 * their writers return a boolean. getWriter supplies the ParamsSink that puts these params into
 * json objects or maps.
 */
package com.vivo.analytics.core.params;

import android.content.Context;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.AnalyticsCore;

import java.util.Map;
import java.util.Map.Entry;

/**
 * The params the SDK sends with events: the device's and app's common params, the identifiers the
 * app allows, and per appId its version and user tag (ParamsImpl).
 */
public interface ParamProvider {
    /**
     * Each single-param getter returns its key together with its value, so a result can go
     * straight into ParamsSink.appendEntry or addEntry.
     */
    Entry<String, String> getOsType();

    Entry<String, String> getPixel();

    Entry<String, String> getCm();

    Entry<String, String> getAndroidVersion();

    Entry<String, String> getModel();

    Entry<String, String> getProduct();

    Entry<String, String> getSysVersion();

    Entry<String, String> getSn1();

    Entry<String, String> getSt1();

    Entry<String, String> getSn2();

    Entry<String, String> getSt2();

    Entry<String, String> getMs();

    Entry<String, String> getOsName();

    Entry<String, String> getSelectedCountry();

    Entry<String, String> getSimCardCountry();

    Entry<String, String> getStationCountry();

    Context getContext();

    /**
     * The identifier is chosen by an int code; getIdentifierCodes returns a map from names to
     * Integer codes.
     */
    Entry<String, String> getIdentifierEntry(int identifierCode, boolean slot);

    boolean isEnabled();

    Config getConfig();

    AnalyticsCore getCore();

    Map<String, String> getAllParams();

    Map<String, String> getCountryParams();

    Map<String, Integer> getIdentifierCodes();

    Entry<String, String> getImei();

    Entry<String, String> getImei2();

    Entry<String, String> getOaid();

    Entry<String, String> getVaid();

    Entry<String, String> getAaid();

    Entry<String, String> getUdid();

    Entry<String, String> getGuid();

    Entry<String, String> getGaid();

    Entry<String, String> getEParam();

    Entry<String, String> getIdLimited();

    Entry<String, String> getDsn();

    Entry<String, String> getDevType();

    Entry<String, String> getAppPackage();

    Entry<String, String> getAppVersionCode();

    Entry<String, String> getElapsedTime();

    Entry<String, String> getSdkVersion();

    Entry<String, String> getDebug();

    long getStartTime();

    boolean intercept2(int flags, boolean useImei);

    String getExtraParam(String key);

    void updateConfig(Context context, Config config);

    boolean putExtraParam(String key, String value);

    Map<String, String> getIdentifierParams(int flags, boolean primarySlot, boolean fallbackToSlot);

    /**
     * The ParamsSink used to write these params, so all writers share one way of writing them.
     */
    ParamsSink getWriter();

    Entry<String, String> getImeiBySlot(boolean slot);

    Entry<String, String> getCachedEntry(String key);

    boolean putCachedParam(String key, String value);

    /**
     * registerApp, setUserTag, getIdentifierValue and getAppParams are all keyed by the same appId
     * string.
     */
    void registerApp(String appId, String version);

    void setUserTag(String appId, String userTag);

    String getIdentifierValue(String appId);

    Map<String, String> getAppParams(String appId);

    Map<String, String> getExtraParams();

    Map<String, String> getExcludedParams();

    boolean refreshIds();
}
