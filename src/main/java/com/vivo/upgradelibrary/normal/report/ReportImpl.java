/*
 * Reports upgrade events through the analytics SDK (app id "165", SDK version 6100). reportEvent
 * and reportImmediate wrap their arguments in tasks and queue them on the base executor.
 * reportError sends a delayed event synchronously on the caller's thread and then flushes. Every
 * path initializes the SDK once through initReportSdk before sending, and builds its event through
 * buildSingleEvent.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.common.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public final class ReportImpl extends ReportBase {


    /**
     * Static bridge that lets DelayEventTask and ImmediateEventTask reach the private initializer.
     */
    public static void initializeReporter(ReportImpl prossor) {
        prossor.initReportSdk();
    }

    private void initReportSdk() {
        // Checking again here keeps initialization one-time and skips it while reporting is off,
        // whichever thread calls it.
        if (!reportEnabled || initialized) {
            return;
        }

        VivoDataReport.getInstance().initBySDK(ModuleBridgeManager.getInstance().getAppContext(), "165", Integer.toString(6100));
        if (ExtendUtils.isOverseas()) {
            try {
                // Overseas devices get the fixed identifier mask 385; a Throwable means the SDK
                // lacks this method and is only logged.
                VivoDataReport.getInstance().setOverseaIdentifiers("165", 385);
                Log2.info("ReportImpl", "has setOverseaIdentifiers , this is new sdk , set globe Identifiers");
            } catch (Throwable throwable) {
                Log2.warn("ReportImpl", "has no setOverseaIdentifiers , this is old sdk");
            }
        } else {
            // each available identifier adds its flag to the mask
            int identifiers = 0;
            // With no identifier bridge the mask stays 0. Examples: a phone with IMEI and OAID
            // gives 1 + 0x10 = 17; a tablet with SN and VAID gives 512 + 0x20 = 544.
            if (ModuleBridgeManager.getInstance().getIdentifier() != null) {
                if ("tablet".equals(SystemUtils.getDeviceType())) {
                    try {
                        if (!TextUtils.isEmpty(ModuleBridgeManager.getInstance().getIdentifier().getSn())) {
                            identifiers += 512;
                        }
                    } catch (Exception exception) {
                        Log2.warn("ReportImpl", "has no sn , this is not pad sdk ");
                    }
                } else {
                    try {
                        if (!TextUtils.isEmpty(ModuleBridgeManager.getInstance().getIdentifier().getImei())) {
                            identifiers += 1;
                            Log2.info("ReportImpl", "not oversea report, getImei ok");
                        }
                    } catch (Throwable throwable) {
                        Log2.warn("ReportImpl", "has no imei , this is old sdk");
                    }
                }
                // These three checks share one try, so a throw from getVaid also skips the OAID
                // and AAID flags.
                try {
                    if (!TextUtils.isEmpty(ModuleBridgeManager.getInstance().getIdentifier().getVaid())) {
                        identifiers += 0x20;
                        Log2.info("ReportImpl", "not oversea report, getVaid ok");
                    }
                    if (!TextUtils.isEmpty(ModuleBridgeManager.getInstance().getIdentifier().getOaid())) {
                        identifiers += 0x10;
                        Log2.info("ReportImpl", "not oversea report, getOaid ok");
                    }
                    if (!TextUtils.isEmpty(ModuleBridgeManager.getInstance().getIdentifier().getAaid())) {
                        identifiers += 8;
                        Log2.info("ReportImpl", "not oversea report, getAaid ok");
                    }
                } catch (Throwable throwable) {
                    Log2.warn("ReportImpl", "has no vaid , this is old sdk");
                }
            }
            try {
                VivoDataReport.getInstance().setIdentifiers("165", identifiers);
                Log2.info("ReportImpl", "has setIdentifiers , this is new sdk , set globe Identifiers");
            } catch (Throwable throwable) {
                Log2.warn("ReportImpl", "has no setIdentifiers , this is old sdk");
            }
        }

        // Set even when setIdentifiers failed, so the identifier setup is never retried.
        initialized = true;
    }

    /**
     * Raw-Map entry used by the tasks; it forwards unchanged to buildSingleEvent.
     */
    public static SingleEvent createEvent(String eventname, String targetVerName, String level, String fileMd5, String originLevel, Map params) {
        return buildSingleEvent(eventname, targetVerName, level, fileMd5, originLevel, params);
    }

    /**
     * Adds the common fields to the caller's map in place, creating a new map only for null, and
     * overwrites any existing keys with the same names.
     */
    public static SingleEvent buildSingleEvent(String eventname, String targetVerName, String level, String fileMd5, String originLevel, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("sdkVersion", Integer.toString(6100));
        params.put("targetVerCode", targetVerName == null ? "" : targetVerName);
        params.put("level", level == null ? "" : level);
        params.put("mfr", SystemUtils.getManufacturer());
        // Unlike its neighbours, this value is not replaced with "" when null.
        params.put("install", fileMd5);
        params.put("originLevel", originLevel == null ? "" : originLevel);
        // Domestic events carry deviceType, while overseas events carry osName and osVersion
        // instead.
        if (!ExtendUtils.isOverseas()) {
            params.put("deviceType", SystemUtils.getDeviceType());
        }
        if (ExtendUtils.isOverseas()) {
            params.put("osName", RomInfo.obtainOsName());
            params.put("osVersion", RomInfo.getOsVersionString());
        }
        // The timestamp is the current time in milliseconds as a string, with "0" in the third
        // argument.
        return new SingleEvent(eventname, String.valueOf(System.currentTimeMillis()), "0", params);
    }


    /**
     * Runs on the caller's thread instead of the executor, so the event is queued and flushed
     * before this returns.
     */
    @Override
    public final void reportError(String eventname, String targetVerName, String level, String fileMd5, String originLevel, Map<String, String> params) {
        if (!reportEnabled) {
            return;
        }
        if (TextUtils.isEmpty(eventname)) {
            return;
        }
        if (!initialized) {
            initReportSdk();
        }

        VivoDataReport.getInstance().onSingleDelayEventBySDK("165", buildSingleEvent(eventname, targetVerName, level, fileMd5, originLevel, params));
        try {
            // Older SDKs have no flush; the resulting Throwable is logged and the event stays
            // queued in the SDK.
            VivoDataReport.getInstance().flush("165");
        } catch (Throwable throwable) {
            Log2.warn("ReportImpl", "old version ,do not have flush methord!");
        }
    }

    /**
     * Queued through post, so nothing happens when reporting is off or flush2 has not run yet.
     */
    @Override
    public final void reportEvent(String eventname, String targetVerName, String level, String fileMd5, String originLevel, Map<String, String> params) {
        DelayEventTask task = new DelayEventTask(this, eventname, targetVerName, level, fileMd5, originLevel, params);
        post(task);
    }

    /**
     * Same as reportEvent, but the task uses the SDK's immediate channel.
     */
    @Override
    public final void reportImmediate(String eventname, String targetVerName, String level, String fileMd5, String originLevel, Map<String, String> params) {
        ImmediateEventTask task = new ImmediateEventTask(this, eventname, targetVerName, level, fileMd5, originLevel, params);
        post(task);
    }
}
