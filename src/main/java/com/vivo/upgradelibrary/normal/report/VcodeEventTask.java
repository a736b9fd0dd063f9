/*
 * Runnable that sends one upgrade event through the vcode Tracker on the VcodeImpl worker thread.
 * On its first run while reporting is enabled, it registers the component with TrackerConfig and
 * sets an identifier mask, then marks the reporter initialized. onSingleEvent fills in the same
 * common fields as ReportImpl.buildSingleEvent and hands a vcode SingleEvent to
 * Tracker.onSingleEvent.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;

import java.util.HashMap;
import java.util.Map;

public final class VcodeEventTask implements Runnable {

    public final VcodeImpl reporter;
    public final String eventname;
    public final String targetVerName;
    public final String level;
    public final String install;
    public final String originLevel;
    public final Map params;

    public VcodeEventTask(VcodeImpl reporter, String eventname, String targetVerName, String level, String install, String originLevel, Map params) {
        this.reporter = reporter;
        this.eventname = eventname;
        this.targetVerName = targetVerName;
        this.level = level;
        this.install = install;
        this.originLevel = originLevel;
        this.params = params;
    }

    @Override
    public final void run() {
        // Only an empty name stops the send here; the enable check covers the initialization block
        // alone.
        if (TextUtils.isEmpty(eventname)) {
            return;
        }
        // Initialization happens once, and only while reporting is enabled; the event below is
        // sent either way.
        if (!reporter.initialized && reporter.reportEnabled && !reporter.initialized) {

            TrackerConfig.initByComponent(ModuleBridgeManager.getInstance().getApplication(), false, new ModuleInfo("165", "6100", "6.1.0.0", "com.vivo.upgradelibrary", 1));
            if (ExtendUtils.isOverseas()) {
                try {
                    // Overseas uses the fixed mask 158; older vcode SDKs that throw here are only
                    // logged.
                    TrackerConfig.setIdentifier("165", 158);
                    Log2.info("VcodeImpl", "has setOverseaIdentifiers , this is new sdk , set globe Identifiers");
                } catch (Throwable throwable) {
                    Log2.warn("VcodeImpl", "has no setOverseaIdentifiers , this is old sdk");
                }
            } else {
                // each available identifier clears its flag from the mask
                int identifiers = 255;
                // With no identifier bridge the mask stays 255. Examples: a phone with IMEI and
                // OAID gives 255 - 1 - 8 = 246; a tablet with SN alone gives 255 - 128 = 127.
                // Unlike ReportImpl, these getters are not wrapped in a try.
                if (ModuleBridgeManager.getInstance().getIdentifier() != null) {
                    if ("tablet".equals(SystemUtils.getDeviceType())) {
                        if (!TextUtils.isEmpty(ModuleBridgeManager.getInstance().getIdentifier().getSn())) {
                            identifiers -= 128;
                        }
                    } else if (!TextUtils.isEmpty(ModuleBridgeManager.getInstance().getIdentifier().getImei())) {
                        identifiers -= 1;
                        Log2.info("VcodeImpl", "not oversea report, getImei ok");
                    }
                    if (!TextUtils.isEmpty(ModuleBridgeManager.getInstance().getIdentifier().getVaid())) {
                        identifiers -= 4;
                        Log2.info("VcodeImpl", "not oversea report, getVaid ok");
                    }
                    if (!TextUtils.isEmpty(ModuleBridgeManager.getInstance().getIdentifier().getOaid())) {
                        identifiers -= 8;
                        Log2.info("VcodeImpl", "not oversea report, getOaid ok");
                    }
                    if (!TextUtils.isEmpty(ModuleBridgeManager.getInstance().getIdentifier().getAaid())) {
                        identifiers -= 16;
                        Log2.info("VcodeImpl", "not oversea report, getAaid ok");
                    }
                }
                try {
                    TrackerConfig.setIdentifier("165", identifiers);
                    Log2.warn("VcodeImpl", "has setIdentifiers , this is new sdk , set globe Identifiers");
                } catch (Throwable throwable) {
                    Log2.warn("VcodeImpl", "has no setIdentifiers , this is old sdk");
                }
            }
            // Set whether or not setIdentifier succeeded, so the block runs only once per
            // reporter.
            reporter.initialized = true;
        }
        // Time is the current epoch milliseconds and the count is 0.
        onSingleEvent("165", this.eventname, params, System.currentTimeMillis(), 0, this.targetVerName, this.level, this.install, this.originLevel);
    }


    /**
     * Mutates the caller's params map in place, or a new map when it is null, in the same way as
     * ReportImpl.buildSingleEvent.
     */
    private void onSingleEvent(String appId, String eventId, Map<String, String> params, long time, int count, String targetVerName, String level, String fileMd5, String originLevel) {
        Log2.debug("VcodeImpl", "onSingleEvent");
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("sdkVersion", Integer.toString(6100));
        params.put("targetVerCode", targetVerName == null ? "" : targetVerName);
        params.put("level", level == null ? "" : level);
        params.put("mfr", SystemUtils.getManufacturer());
        params.put("install", fileMd5);
        params.put("originLevel", originLevel == null ? "" : originLevel);
        if (!ExtendUtils.isOverseas()) {
            params.put("deviceType", SystemUtils.getDeviceType());
        }
        if (ExtendUtils.isOverseas()) {
            params.put("osName", RomInfo.obtainOsName());
            params.put("osVersion", RomInfo.getOsVersionString());
        }
        SingleEvent event = new SingleEvent(appId, eventId, time, count, params);
        Tracker.onSingleEvent(event);

    }
}
