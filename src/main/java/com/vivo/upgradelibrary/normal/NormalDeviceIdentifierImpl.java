/*
 * Adds device identifiers to the parameter map of an upgrade request, choosing the keys by region,
 * country and device type. Values come from the identifier object held by the module bridge.
 * Domestic devices get vaid when the OS version supports it, imei from the identifier, and sn on
 * tablets. Overseas devices get guid, gaid, id_limited and an imei built from a SHA-256 of the
 * device id. Devices in India get no imei key, and most missing values are written as empty
 * strings so that the key is still sent.
 */
package com.vivo.upgradelibrary.normal;

import android.content.Context;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.EventReporter;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.Sha256Utils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.common.utils.VersionUtils;
import com.vivo.upgradelibrary.normal.device.DeviceIdUtils;

import java.util.Map;

public class NormalDeviceIdentifierImpl implements EventReporter {
    private static final String TAG = "NormalDeviceIdentifierImpl";

    @Override
    public void report(Context context, Map<String, String> requestParams) {
        IIdentifierInter identifier = ModuleBridgeManager.getInstance()
                .getIdentifier();
        if (!ExtendUtils.isOverseas()) {
            if (VersionUtils.supportsVaid()) {
                // A null identifier writes no vaid key at all, while a null VAID writes an empty
                // string.
                if (identifier != null) {
                    if (identifier.getVaid() != null) {
                        requestParams.put("vaid", identifier.getVaid());
                    } else {
                        Log2.info(TAG, "VAID is null!");
                        requestParams.put("vaid", "");
                    }
                } else {
                    Log2.info(TAG, "your identifier is null!");
                }
            }
        } else {
            // When the identifier is null overseas, none of guid, gaid or id_limited is added.
            if (identifier != null) {
                if (identifier.getGuid() != null) {
                    requestParams.put("guid", identifier.getGuid());
                } else {
                    Log2.info(TAG, "identifier or GUID is null!");
                    requestParams.put("guid", "");
                }
                if (identifier.getGaid() != null) {
                    requestParams.put("gaid", identifier.getGaid());
                } else {
                    Log2.info(TAG, "identifier or GAID is null!");
                    requestParams.put("gaid", "");
                }
                // The limited-ad-tracking flag is sent as the text form of the identifier's
                // boolean.
                requestParams.put("id_limited", String.valueOf(identifier.getGaidLimited()));
            }
        }
        // For India this whole block is skipped, so the map gets no imei key.
        if (!ExtendUtils.isCountryIndia()) {
            if (ExtendUtils.isOverseas()) {
                String deviceId = DeviceIdUtils.getDeviceId(context);
                // The id is hashed before it is checked, so isValidDeviceId judges the digest, not
                // the raw device id.
                String imEncode = Sha256Utils.sha256WithSuffix(deviceId);
                if (DeviceIdUtils.isValidDeviceId(imEncode)) {
                    requestParams.put("imei", imEncode);
                } else {
                    requestParams.put("imei", "");
                }
            } else {
                // Domestic tablets always send an empty imei; their sn is added further down.
                if ("tablet".equals(SystemUtils.getDeviceType())) {
                    requestParams.put("imei", "");
                } else {
                    // imei stays "" when the identifier is missing, and the validity check then
                    // writes "".
                    String imei = "";
                    IIdentifierInter identifierInter = ModuleBridgeManager
                            .getInstance().getIdentifier();
                    if (identifierInter != null) {
                        imei = identifierInter.getImei();
                    }
                    if (DeviceIdUtils.isValidDeviceId(imei)) {
                        requestParams.put("imei", imei);
                    } else {
                        requestParams.put("imei", "");
                    }
                }
            }
        }

        if (!ExtendUtils.isOverseas()) {
            if ("tablet".equals(SystemUtils.getDeviceType())) {
                IIdentifierInter identifierInter = ModuleBridgeManager
                        .getInstance().getIdentifier();
                if (identifierInter != null) {
                    String sn = identifierInter.getSn();
                    // sn is put in as returned, with no empty-string fallback if it is null.
                    requestParams.put("sn", sn);
                }
            }
        }
    }
}
