/*
 * Turns an event JSON string from a web page into a Base64 payload. processEvent drives the
 * pipeline: it can fill in missing parameters, passes the adapted text to VisualTransmit, then
 * UTF-8 encodes it, can compress and encrypt it, and Base64-encodes it. adaptParams parses the
 * event and the extras options. adaptAllParams fills the common block and, depending on pt_v, puts
 * identifiers into common or into each event's v_com block. computeIdentifierFlags and
 * fillIdentifiers choose and write the identifier fields. Every method is static and the class
 * holds only constants.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.params.ParamProvider;
import com.vivo.analytics.core.params.ParamProviderFactory;
import com.vivo.analytics.core.util.DeviceType;
import com.vivo.analytics.core.util.VersionUtil;
import com.vivo.analytics.core.util.ZipUtil;
import com.vivo.analytics.p.VisualTransmit;
import com.vivo.game.account.ReportEncryptor;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsEventProcessor {
    public static final String H5_SDK_VERSION_KEY = "h5_sdk_version";
    public static final String ID_TRANSFORM_KEY = "id_transform";
    public static final int NO_FLAGS = 0;
    public static final String PT_VERSION_KEY = "pt_v";
    public static final String TAG = "JsEventProcessor";

    /**
     * Copies a map entry into target only when the key is missing or its current optString value
     * is empty, so values the page already set win; a null map value is written as the string
     * "null". For example target {"a":"x","b":""} with params {a:"1", b:"2", c:null} becomes
     * {"a":"x","b":"2","c":"null"} and returns true. A null target, null map or empty map returns
     * false untouched, and a failing put is logged so later entries still get their turn.
     */
    public static boolean fillParams(JSONObject target, Map<String, String> params) {
        boolean changed = false;
        if (!(target == null || params == null || params.size() <= 0)) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    String key = entry.getKey();
                    String value = entry.getValue() == null ? "null" : entry.getValue();
                    if (!target.has(key) || TextUtils.isEmpty(target.optString(key, ""))) {
                        target.put(key, value);
                        changed = true;
                    }
                } catch (Throwable th) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.error(TAG, "fill params exception.", th);
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Returns an empty string when the context is null, the event is empty, or the byte stage
     * fails or produces no bytes. Parameters are only added when encryption is requested or
     * verbose logging is on; otherwise the page's text is used as is.
     */
    public static String processEvent(Context context, String event, int eventType, boolean compress, boolean encrypt, String extras) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "processEvent() eventType: " + eventType + ", compress: " + compress + ", encrypt: " + encrypt + ", extras: " + extras);
        }
        if (DataLog.SENSITIVE_LOG_ENABLED) {
            String tag = TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("event size: ");
            sb.append(event != null ? event.length() : -1);
            sb.append(", event: ");
            sb.append(event);
            DataLog.debug(tag, sb.toString());
        }
        if (context == null || TextUtils.isEmpty(event)) {
            return "";
        }
        String result = "";
        String adapted;
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (encrypt || DataLog.VERBOSE_LOG) {
                adapted = adaptParams(context.getApplicationContext(), event, extras);
            } else {
                adapted = event;
            }
            if (DataLog.SENSITIVE_LOG_ENABLED) {
                DataLog.info(TAG, "adapted event: " + adapted);
            }
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "add common params use time: " + (SystemClock.elapsedRealtime() - elapsedRealtime) + " ms, size: " + adapted.length());
            }
            VisualTransmit.getInstance().onJsEvent(adapted);
            // Reassigned only after onJsEvent returns, so an exception anywhere above leaves the
            // original event text for the byte stage.
            event = adapted;
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "add common params exception!", e);
            }
        }
        try {
            byte[] bytes = event.getBytes("UTF-8");
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "origin event size: " + bytes.length);
            }
            long elapsedRealtime2 = SystemClock.elapsedRealtime();
            // The null checks below cover a null result from compression or encryption: encryption
            // is then skipped and the result stays empty.
            bytes = compress ? ZipUtil.compress(bytes) : bytes;
            if (DataLog.VERBOSE_LOG) {
                String compressTag = TAG;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("compress: ");
                sb2.append(compress);
                sb2.append(", use time: ");
                sb2.append(SystemClock.elapsedRealtime() - elapsedRealtime2);
                sb2.append(" ms, size: ");
                sb2.append(bytes != null ? bytes.length : -1);
                DataLog.debug(compressTag, sb2.toString());
            }
            elapsedRealtime2 = SystemClock.elapsedRealtime();
            if (encrypt && bytes != null) {
                bytes = new ReportEncryptor(context.getApplicationContext()).encrypt(bytes);
            }
            if (DataLog.VERBOSE_LOG) {
                String encryptTag = TAG;
                StringBuilder sb3 = new StringBuilder();
                sb3.append("encrypt: ");
                sb3.append(encrypt);
                sb3.append(", use time: ");
                sb3.append(SystemClock.elapsedRealtime() - elapsedRealtime2);
                sb3.append(" ms, size: ");
                sb3.append(bytes != null ? bytes.length : -1);
                DataLog.debug(encryptTag, sb3.toString());
            }
            if (bytes != null && bytes.length > 0) {
                // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks.
                String encodeToString = Base64.encodeToString(bytes, 0);
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "dest string size: " + encodeToString.length() + ", content: " + encodeToString);
                }
                result = encodeToString;
            }
        } catch (Exception e2) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "js handle data error", e2);
            }
        }
        return result;
    }

    /**
     * Returns the event unchanged when the context is null, the event is empty or it is not valid
     * JSON; otherwise it reads the options from extras and delegates to adaptAllParams with the
     * provider for this context. With no extras the defaults are pt_v 1, no id_transform key,
     * transform off and H5 SDK version 0.
     */
    public static String adaptParams(Context context, String event, String extras) {
        if (context == null || TextUtils.isEmpty(event)) {
            return event;
        }
        JSONObject eventJson;
        try {
            eventJson = new JSONObject(event);
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "adaptParams()", e);
            }
            eventJson = null;
        }
        if (eventJson == null) {
            return event;
        }
        int ptVersion = 1;
        boolean idTransform = false;
        boolean hasIdTransform = false;
        int h5SdkVersion = 0;
        // For example extras {"pt_v":2,"h5_sdk_version":3100} gives ptVersion 2, hasIdTransform
        // false, idTransform false and h5SdkVersion 3100.
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject extrasJson = new JSONObject(extras);
                if (extrasJson.has(PT_VERSION_KEY)) {
                    // getInt throws on a non-numeric value, which jumps to the catch with
                    // ptVersion still 1 and hasIdTransform still false.
                    ptVersion = extrasJson.getInt(PT_VERSION_KEY);
                } else {
                    ptVersion = 1;
                }
                hasIdTransform = extrasJson.has(ID_TRANSFORM_KEY);
                if (hasIdTransform) {
                    idTransform = extrasJson.optBoolean(ID_TRANSFORM_KEY);
                }
                if (extrasJson.has(H5_SDK_VERSION_KEY)) {
                    h5SdkVersion = extrasJson.optInt(H5_SDK_VERSION_KEY, 0);
                }
            } catch (Exception e2) {
                // values read before the failure are kept, the transform switch is not
                idTransform = false;
                h5SdkVersion = 0;
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "adaptParams()", e2);
                }
            }
        }
        return adaptAllParams(ParamProviderFactory.getProvider(context), eventJson, ptVersion, idTransform, hasIdTransform, h5SdkVersion);
    }

    /**
     * Serializes the event again whether or not anything was filled, or returns an empty string
     * for a null event; an event without a common key is serialized with no changes. Errors inside
     * are logged and the partly filled JSON is still returned.
     */
    public static String adaptAllParams(ParamProvider paramProvider, JSONObject eventJson, int ptVersion, boolean idTransform, boolean hasIdTransform, int h5SdkVersion) {
        boolean changed = false;
        int identifierFlags;
        if (eventJson != null && eventJson.has("common")) {
            try {
                JSONObject commonJson = eventJson.optJSONObject("common");
                if (commonJson != null) {
                    changed = fillParams(commonJson, paramProvider.getAllParams());
                    // Checked after the provider fill, so the package's version name is only used
                    // when neither the page nor the provider supplied one.
                    if (TextUtils.isEmpty(commonJson.optString("app_version_name", ""))) {
                        commonJson.put("app_version_name", VersionUtil.getVersionName(paramProvider.getContext()));
                        changed = true;
                    }
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.info(TAG, "adaptNormalParams() changed: " + changed);
                    }
                    // If ext_com is absent or is not an object, a new empty object is put in its
                    // place so the extra parameters always have a target.
                    JSONObject extCommonJson = commonJson.optJSONObject("ext_com");
                    if (extCommonJson == null) {
                        extCommonJson = new JSONObject();
                        commonJson.put("ext_com", extCommonJson);
                    }
                    changed = fillParams(extCommonJson, paramProvider.getExtraParams());
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.info(TAG, "adaptExtraParams() changed: " + changed);
                    }
                }
                boolean identifiersChanged;
                // Any pt_v other than 1 or 2 adds no identifiers at all.
                switch (ptVersion) {
                    case 1:
                        // identifiers go into the common block
                        if (commonJson != null) {
                            identifierFlags = computeIdentifierFlags(paramProvider, commonJson, hasIdTransform, h5SdkVersion);
                            identifiersChanged = fillIdentifiers(paramProvider, commonJson, identifierFlags, idTransform);
                            if (DataLog.VERBOSE_LOG) {
                                DataLog.info(TAG, "adaptIdentifiersParams() changed: " + identifiersChanged);
                            }
                        }
                        break;
                    case 2:
                        // identifiers go into each event's v_com block
                        JSONArray eventArray = null;
                        try {
                            eventArray = eventJson.getJSONArray("sen");
                        } catch (Throwable ignored) {
                        }
                        if (eventArray != null) {
                            try {
                                int length = eventArray.length();
                                int index = 0;
                                while (index < length) {
                                    JSONObject valueCommonJson;
                                    try {
                                        JSONObject itemJson = eventArray.getJSONObject(index);
                                        if (itemJson.has("v_com")) {
                                            valueCommonJson = itemJson.getJSONObject("v_com");
                                        } else {
                                            valueCommonJson = null;
                                        }
                                    } catch (Throwable ignored) {
                                        valueCommonJson = null;
                                    }
                                    if (valueCommonJson != null) {
                                        identifierFlags = computeIdentifierFlags(paramProvider, valueCommonJson, hasIdTransform, h5SdkVersion);
                                        identifiersChanged = fillIdentifiers(paramProvider, valueCommonJson, identifierFlags, idTransform);
                                        if (DataLog.VERBOSE_LOG) {
                                            DataLog.info(TAG, "adaptIdentifiersParams() changed: " + identifiersChanged);
                                        }
                                    }
                                    index++;
                                }
                                break;
                            } catch (Throwable th) {
                                if (DataLog.VERBOSE_LOG) {
                                    DataLog.error(TAG, "adaptParams() exception.", th);
                                }
                            }
                        }
                        break;
                }
            } catch (Throwable th2) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "adaptParams() exception.", th2);
                }
            }
        }
        return eventJson != null ? eventJson.toString() : "";
    }

    /**
     * Builds the bit mask that tells the provider which identifiers to produce. If the H5 SDK
     * version is below 3000 and the page sent no id_transform key, the app side decides. The mask
     * is then 1023 when default identifiers are enabled or no config exists; otherwise it is the
     * core's resolved flags for its app id, or 0 without a core. In every other case the mask ORs
     * the codes of the identifier keys already present in target, plus 512 below version 3000 on a
     * supported device with defaults enabled. For example codes {x:1, y:4}, both keys present,
     * version 2000 with id_transform, supported device and defaults on gives 517.
     */
    public static int computeIdentifierFlags(ParamProvider paramProvider, JSONObject target, boolean hasIdTransform, int h5SdkVersion) {
        Config config = paramProvider.getConfig();
        // A missing config counts as defaults enabled.
        boolean isDefaultIdentifiersEnable = config == null || paramProvider.getConfig().isDefaultIdentifiersEnable();
        // older H5 SDKs without id_transform take the flags from the app side
        if (h5SdkVersion < 3000 && !hasIdTransform) {
            if (!isDefaultIdentifiersEnable) {
                int flags = 0;
                AnalyticsCore core = paramProvider.getCore();
                if (core != null) {
                    flags = core.resolveIdentifiers(core.getAppId());
                }
                return flags;
            }
            // all identifier flags
            return 1023;
        } else {
            int flags = 0;
            Map<String, Integer> flagMap = paramProvider.getIdentifierCodes();
            for (String key : flagMap.keySet()) {
                if (target.has(key)) {
                    Integer num = flagMap.get(key);
                    if (num != null) {
                        flags |= num.intValue();
                    }
                }
            }
            if (h5SdkVersion < 3000 && DeviceType.isSupportedDevice() && isDefaultIdentifiersEnable) {
                flags |= 512;
            }
            return flags;
        }
    }

    /**
     * Fills the identifier parameters for the mask first, then adds device entries only under keys
     * that are still absent. On API 29 (Android 10) or later, or when defaults are disabled, one
     * entry from getIdentifierEntry is added. Otherwise up to three are added in order:
     * getImeiBySlot(false) or getImei depending on idTransform, then getEParam, then getDsn.
     * Returns whether anything was written; a null target returns false without calling the
     * provider.
     */
    public static boolean fillIdentifiers(ParamProvider paramProvider, JSONObject target, int flags, boolean idTransform) {
        boolean changed = false;
        if (target == null) {
            return false;
        }
        changed = fillParams(target, paramProvider.getIdentifierParams(flags, idTransform, true));
        boolean isDefaultIdentifiersEnable = paramProvider.getConfig() == null || paramProvider.getConfig().isDefaultIdentifiersEnable();
        if (Build.VERSION.SDK_INT >= 29 || !isDefaultIdentifiersEnable) {
            Map.Entry<String, String> identifierEntry = paramProvider.getIdentifierEntry(flags, idTransform);
            if (!target.has(identifierEntry.getKey())) {
                try {
                    target.put(identifierEntry.getKey(), identifierEntry.getValue());
                    // This is the last write on this branch, so returning here skips nothing.
                    return true;
                } catch (Throwable ignored) {
                    return changed;
                }
            }
        } else {
            Map.Entry<String, String> deviceIdEntry;
            if (idTransform) {
                deviceIdEntry = paramProvider.getImeiBySlot(false);
            } else {
                deviceIdEntry = paramProvider.getImei();
            }
            if (!target.has(deviceIdEntry.getKey())) {
                try {
                    target.put(deviceIdEntry.getKey(), deviceIdEntry.getValue());
                    changed = true;
                } catch (Throwable ignored) {
                }
            }
            Map.Entry<String, String> hardwareIdEntry = paramProvider.getEParam();
            if (!target.has(hardwareIdEntry.getKey())) {
                try {
                    target.put(hardwareIdEntry.getKey(), hardwareIdEntry.getValue());
                    changed = true;
                } catch (Throwable ignored) {
                }
            }
            Map.Entry<String, String> serialIdEntry = paramProvider.getDsn();
            if (!target.has(serialIdEntry.getKey())) {
                try {
                    target.put(serialIdEntry.getKey(), serialIdEntry.getValue());
                    // As the final write of the branch, returning true here matches falling
                    // through with changed set.
                    return true;
                } catch (Throwable ignored) {
                    return changed;
                }
            }
        }
        return changed;
    }
}
