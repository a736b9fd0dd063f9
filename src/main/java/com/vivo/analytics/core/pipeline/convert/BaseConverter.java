/*
 * Converts analytics events and session data into EventEntity records, and reads stored records
 * back as JSON. toSessionEntity wraps buildCommonParams output under "common". toEntity takes the
 * event's attached param JSON, or buildEventJson's result when none is attached. Both fill in
 * entity metadata and run encryptEntity, which keeps the cipher index in the entity's pt info.
 * getCommonParams and getEntityJson2 run decryptEntity2, which decrypts only when that index is
 * above zero, and then pass the parsed JSON to the subclass merge hooks. The resolve methods pick
 * an identifier bitmask and fall back to the config's stored flag when it is zero.
 */
package com.vivo.analytics.core.pipeline.convert;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTagHelper;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.params.ParamProvider;
import com.vivo.analytics.core.params.ParamsAware;
import com.vivo.analytics.core.util.EncryptionUtils;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConverter implements Converter, ParamsAware {

    public static final String TAG = "BaseConverter";

    @Override
    public EventEntity toSessionEntity(ParamProvider paramProvider, ConfigImpl config) {
        // Save type 0 makes buildCommonParams skip the v_com identifier params, so the session
        // payload holds only common, app and extra params.
        JSONObject mergedJson = buildCommonParams(paramProvider, config, 0);
        JSONObject topJson = new JSONObject();
        try {
            topJson.put("common", mergedJson);
        } catch (JSONException e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.info(TAG, "getSessionEntity", e);
            }
        }
        String res = topJson.toString();
        if (DataLog.SENSITIVE_LOG_ENABLED) {
            DataLog.debug(TAG, "getSessionEntity(): " + res);
        }
        EventEntity entity = EventEntity.obtain();

        // A fixed event id, save type -1 and data type 2 set this record apart from those toEntity
        // builds, which carry the event's own id, the caller's save type and data type 1.
        entity.setEventId("0000|000");
        entity.setSaveType(-1);
        entity.setContent(res);
        entity.setDataType(2);
        entity.setCreateTime(System.currentTimeMillis());
        // The length is measured on the plaintext in the platform default charset, and it is not
        // updated when encryptEntity swaps in ciphertext.
        entity.setContentLength(res.getBytes(Charset.defaultCharset()).length);
        entity.setOriginType(11);
        entity.setIdentifiers(config.getIdentifierMask());
        try {
            boolean useEncrypt = config.isEncryptEnabled();
            entity = encryptEntity(entity, useEncrypt);
        } catch (Exception e) {
            entity.setContent(res);
            entity.setPtInfo(entity.getPtType(), 0);
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "encryptEntity", e);
            }
        }
        return entity;
    }

    /**
     * Layers, in order: the provider's full param map, then a non-empty custom package name over
     * app_package, then v_com identifiers when saveType is non-zero, then appId and that app's
     * params, before toJson2 converts the map. Extra params go in as a nested ext_com object,
     * which is added only when the extra map is non-empty.
     */
    public JSONObject buildCommonParams(ParamProvider provider, ConfigImpl config, int saveType) {
        Map<String, String> commonParams = provider.getAllParams();

        String customPN = config.getCustomPackageName();
        if (!TextUtils.isEmpty(customPN)) {
            commonParams.put("app_package", customPN);
        }

        // a save type of 0 skips the v_com params
        if (saveType != 0) {
            // Identifiers are fetched for this save type under the config's id-transform switch
            // and merged into the same map before the JSON conversion.
            Map<String, String> vComMap = provider.getIdentifierParams(saveType, config.isIdTransformEnabled(), true);
            provider.getWriter().addAll(commonParams, vComMap);
        }
        JSONObject mergeJson = provider.getWriter().addParam(commonParams, "appId", config.getAppId())
                .addAll(commonParams, provider.getAppParams(config.getAppId())).toJson2(commonParams);

        Map<String, String> extraParams = provider.getExtraParams();
        if (extraParams != null && extraParams.size() > 0) {
            JSONObject extraJson = provider.getWriter().toJson2(extraParams);
            provider.getWriter().appendJsonObject(mergeJson, "ext_com", extraJson);
        }
        return mergeJson;
    }

    /**
     * If the pivot decrypts to a record with a "common" object, that object goes through
     * mergeEventJson; a null pivot, a failed decryption or a missing "common" key rebuilds the
     * params with forType as the save type. A parse failure yields null, while an exception inside
     * mergeEventJson leaves res holding the unmerged common object.
     */
    public JSONObject getCommonParams(EventEntity pivot, ParamProvider provider, ConfigImpl config, int forType) {
        JSONObject res = null;
        EventEntity common = null;
        try {
            // decryptEntity2 works in place, so after this call pivot itself holds plaintext with
            // pt index 0.
            common = decryptEntity2(pivot);
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "decryptEntity()", e);
            }
        }
        if (common != null) {
            try {
                JSONObject data = new JSONObject(common.getContent());
                if (data.has("common")) {
                    res = data.getJSONObject("common");
                    res = mergeEventJson(res, common, provider, config);
                } else {
                    res = buildCommonParams(provider, config, forType);
                }

            } catch (Exception e2) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.info(TAG, "getCommonParams", e2);
                }
            }
        } else {
            // no stored common params could be read, build them from the current data
            res = buildCommonParams(provider, config, forType);
        }
        return res;
    }

    @Override
    public final List<EventEntity> toEntities(List<Event> events, int saveType, ParamProvider provider, ConfigImpl config) {
        // Each event is converted on its own, and those for which toEntity returns null are
        // dropped, so the result can be shorter than events and positions need not match.
        List<EventEntity> res = new ArrayList<>(events.size());
        EventEntity entity = null;
        for (Event each : events) {
            entity = toEntity(each, saveType, provider, config);
            if (entity != null) {
                res.add(entity);
            }
        }
        return res;
    }

    public abstract JSONObject mergeEventJson(JSONObject commonJson, EventEntity data, ParamProvider provider, ConfigImpl config);

    /**
     * Decrypts pivot in place, parses its content and lets mergeEntityJson combine it with the
     * common record. Returns null for a null pivot, a failed decryption, empty content, or any
     * Throwable raised while parsing or merging.
     */
    public JSONObject getEntityJson2(EventEntity pivot, EventEntity common, ParamProvider provider, ConfigImpl config) {
        JSONObject json = null;
        if (pivot != null) {
            EventEntity data = null;
            try {
                data = decryptEntity2(pivot);
            } catch (Exception e) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "decryptEntity()", e);
                }
            }
            if (data != null) {
                String json2 = data.getContent();
                if (!TextUtils.isEmpty(json2)) {
                    try {
                        json = mergeEntityJson(new JSONObject(json2), data, common, provider, config);
                    } catch (Throwable e2) {
                        if (DataLog.VERBOSE_LOG) {
                            DataLog.error(TAG, "getEntityJson()", e2);
                        }
                    }
                }
            }
        }
        return json;
    }

    public abstract JSONObject mergeEntityJson(JSONObject json, EventEntity data, EventEntity common, ParamProvider paramProvider, ConfigImpl config);

    @Override
    public EventEntity toEntity(Event event, int saveType, ParamProvider provider, ConfigImpl config) {
        JSONObject json = null;
        // An attached param JSON is used as is; buildEventJson runs only when none is attached.
        if (EventTagHelper.getParamJson(event) != null) {
            json = EventTagHelper.getParamJson(event);
        } else {
            json = buildEventJson(event, provider, config);
        }

        if (json != null) {
            // Keys listed in the provider's excluded params are removed from the nested v_com
            // object, and v_com is dropped once it is empty; for example, v_com {a, b} with
            // excluded {b} keeps {a}, while excluded {a, b} removes v_com.
            if (json.has("v_com")) {
                try {
                    JSONObject vComJsonObject = json.getJSONObject("v_com");
                    if (vComJsonObject != null) {
                        Map<String, String> removeMap = provider.getExcludedParams();
                        for (String key : removeMap.keySet()) {
                            if (vComJsonObject.has(key)) {
                                vComJsonObject.remove(key);
                            }
                        }
                        if (vComJsonObject.length() <= 0) {
                            json.remove("v_com");
                        }
                    }
                } catch (JSONException e) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.error(TAG, "getEventEntity()", e);
                    }
                }

            }
        }
        EventEntity entity = null;
        if (json != null) {
            entity = EventEntity.obtain();

            String jsonStr = json.toString();

            entity.setContent(jsonStr);
            entity.setEventId(event.getEventId());
            entity.setDataType(1);
            entity.setCreateTime(event.getCreateTime());
            entity.setContentLength(jsonStr.getBytes(Charset.defaultCharset()).length);
            entity.setOriginType(event.getOriginType());
            entity.setSaveType(saveType);
            entity.setIdentifiers(config.isOversea() ? event.getOverseaIdentifiers() : event.getIdentifiers());
            entity.setPtInfo(1, 0);
        }
        EventEntity result = null;
        if (entity != null) {
            try {
                boolean encrypt;
                int encryptedMode = event.getEncryptedMode();
                // Encrypted mode 0 defers to the config, 1 forces encryption, and any other value
                // turns it off.
                if (encryptedMode == 0) {
                    encrypt = config.isEncryptEnabled();
                } else if (encryptedMode == 1) {
                    encrypt = true;
                } else {
                    encrypt = false;
                }
                // For example, mode 2 with a flag of 5 has the value 4 set, so the entity is still
                // encrypted when the provider holds an identifier value for this app; a flag of 0
                // is first replaced by the stored flag.
                int flag = resolveEventIdentifiers(event, config);

                // identifier bit 4 with a non-empty provider value forces encryption
                if (!encrypt && (flag & 4) != 0 && !TextUtils.isEmpty(provider.getIdentifierValue(config.getAppId()))) {
                    encrypt = true;
                }
                result = encryptEntity(entity, encrypt);
            } catch (Exception e) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "encryptEntity", e);
                }
            }
        }
        return result;
    }

    /**
     * With encryption on and non-empty content, a random index from EncryptionUtils drives
     * encryptData; the ciphertext replaces the content and the index is saved in pt info next to
     * the unchanged pt type. With encryption off the index becomes 0. With encryption on but empty
     * content, the entity is left untouched.
     */
    public EventEntity encryptEntity(EventEntity entity, boolean supportEnc) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (supportEnc) {
            String content = entity.getContent();
            if (!TextUtils.isEmpty(content)) {
                long time = 0;
                if (DataLog.VERBOSE_LOG) {
                    time = SystemClock.elapsedRealtime();
                }
                EncryptionUtils enc = EncryptionUtils.getInstance();
                int index = enc.randomIndex();
                if (!TextUtils.isEmpty(content)) {
                    content = enc.encryptData(content, index);
                }
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "encrypt entity use time: " + (SystemClock.elapsedRealtime() - time) + "ms");
                }
                entity.setContent(content);
                entity.setPtInfo(entity.getPtType(), index);
            }
        } else {
            entity.setPtInfo(entity.getPtType(), 0);
        }
        return entity;
    }

    /**
     * Decrypts in place and returns the same object, or null for null. An index of 0 or below, or
     * empty content, leaves the entity as it is; otherwise the index is reset to 0 after
     * decryption, so a second call does nothing.
     */
    public final EventEntity decryptEntity2(EventEntity entity) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (entity != null) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "decrypt() protocol: " + entity.getProtocol() + ", ptType: " + entity.getPtType() + ", ptIndex: " + entity.getPtIndex());
            }
            int type = entity.getPtType();
            int index = entity.getPtIndex();
            if (index > 0) {
                String content = entity.getContent();
                if (!TextUtils.isEmpty(content)) {
                    long time = 0;
                    if (DataLog.VERBOSE_LOG) {
                        time = SystemClock.elapsedRealtime();
                    }
                    EncryptionUtils enc = EncryptionUtils.getInstance();

                    if (!TextUtils.isEmpty(content)) {
                        content = enc.decryptData(content, index);
                    }

                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "decrypt entity use time: " + (SystemClock.elapsedRealtime() - time) + "ms");
                    }
                    entity.setContent(content);
                    entity.setPtInfo(type, 0);
                }
            }
        }
        return entity;
    }

    /**
     * Takes the first non-zero mask among the entity, the common record and the stored flag; for
     * example, an entity with 0 and a common record with 6 gives 6.
     */
    public int resolveIdentifiers(EventEntity entity, EventEntity common, ConfigImpl config) {
        int identifiers = 0;
        if (entity != null) {
            identifiers = entity.getIdentifiers();
        }
        if (identifiers == 0) {
            if (common != null) {
                identifiers = common.getIdentifiers();
            }
        }
        if (identifiers == 0) {
            identifiers = config.getStoredFlag();
        }
        return identifiers;
    }

    /**
     * Reads the event's oversea or regular mask according to the config, and uses the stored flag
     * when that mask is 0 or the event is null.
     */
    public int resolveEventIdentifiers(Event event, ConfigImpl config) {
        int identifiers = 0;
        if (event != null) {
            identifiers = !config.isOversea()
                    ? event.getIdentifiers()
                    : event.getOverseaIdentifiers();
        }
        if (identifiers == 0) {
            identifiers = config.getStoredFlag();
        }
        return identifiers;
    }

}
