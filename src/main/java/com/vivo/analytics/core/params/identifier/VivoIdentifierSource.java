/*
 * Adapts the static IdentifierManager calls to IdentifierProvider, caching each answer in a field
 * and turning exceptions and empty results into an empty string. init must run first, since every
 * manager call passes the stored context, which is null until then. The sdkDisabled flag changes
 * which calls are made: when it is set, isSupported is always true and getGUID is the only getter
 * that queries the manager; otherwise every getter except getGUID does.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.log.DataLog;
import com.vivo.identifier.IdentifierManager;

public class VivoIdentifierSource implements IdentifierProvider {

    public static final String TAG = "VivoIdentifier";

    private boolean supported;
    private Context context;
    private String oaid;
    private String vaid;
    private String aaid;
    private String udid;
    private String guid;
    private final boolean sdkDisabled;

    public VivoIdentifierSource(boolean disableSdk) {
        this.sdkDisabled = disableSdk;
    }

    @Override
    public boolean init(Context context) {
        this.context = context;
        return true;
    }

    @Override
    public boolean isSupported() {
        if (sdkDisabled) {
            return true;
        }
        try {
            // Only a true answer is kept; a false one is asked again on the next call.
            if (!supported) {
                supported = IdentifierManager.isSupported(context);
            }
        } catch (Throwable t) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.info(TAG, "InIdentifier isSupported call exception", t);
            }
        }
        return supported;
    }

    @Override
    public String getOAID() {
        // An empty cached oaid is queried again on each call, so a late answer is still picked up;
        // getVAID and getAAID work the same way.
        if (!sdkDisabled && TextUtils.isEmpty(oaid)) {
            try {
                oaid = IdentifierManager.getOAID(context);
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.info(TAG, "InIdentifier getOAID call exception", t);
                }
            }
        }
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    @Override
    public String getVAID() {
        if (!sdkDisabled && TextUtils.isEmpty(vaid)) {
            try {
                vaid = IdentifierManager.getVAID(context);
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.info(TAG, "InIdentifier getVAID call exception", t);
                }
            }
        }
        return TextUtils.isEmpty(vaid) ? "" : vaid;
    }

    @Override
    public String getAAID() {
        if (!sdkDisabled && TextUtils.isEmpty(aaid)) {
            try {
                aaid = IdentifierManager.getAAID(context);
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.info(TAG, "InIdentifier getAAID call exception", t);
                }
            }
        }
        return TextUtils.isEmpty(aaid) ? "" : aaid;
    }

    @Override
    public String getUDID() {
        if (!sdkDisabled) {
            // Checks for null rather than empty, and the assignment below turns a missing answer
            // into an empty string, so the manager is asked at most once.
            if (udid == null) {
                try {
                    udid = IdentifierManager.getUDID(context);
                } catch (Throwable t) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.info(TAG, "InIdentifier getUDID call exception", t);
                    }
                }
            }
        }
        udid = TextUtils.isEmpty(udid) ? "" : udid;
        return udid;
    }

    @Override
    public String getGUID() {
        // The query runs only when sdkDisabled is set; otherwise guid stays null and an empty
        // string is returned.
        if (sdkDisabled) {
            if (TextUtils.isEmpty(guid)) {
                try {
                    guid = IdentifierManager.getGUID(context);
                } catch (Throwable t) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.info(TAG, "InIdentifier getUDID call exception", t);
                    }
                }
            }
        }
        return TextUtils.isEmpty(guid) ? "" : guid;
    }
}
