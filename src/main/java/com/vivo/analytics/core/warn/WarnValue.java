/*
 * Keeps, in preferences named "warn-value" for each process suffix, the set of app IDs that raised
 * warnings and the time of the last upload. canUpload lets uploads happen at most once every 24
 * hours. The mutators change fields and return this, so callers chain commit() to persist them.
 */
package com.vivo.analytics.core.warn;

import android.content.Context;

import com.vivo.analytics.core.cache.PreferenceCache;
import com.vivo.analytics.core.cache.PreferenceCache.CacheName;
import com.vivo.analytics.core.cache.PreferenceCache.Preference;
import com.vivo.analytics.core.util.ProcessInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@CacheName(name = "warn-value")
public class WarnValue extends PreferenceCache {
    /**
     * 24 hours, that is 86,400,000 ms.
     */
    public static final long EXPIRY_MILLIS = TimeUnit.HOURS.toMillis(24);
    public static final String TAG = "WarnValue";
    @Preference(key = "appIds")
    public Set<String> appIdSet = new HashSet();
    @Preference(key = "upload-time")
    public long lastUploadTime = 0;

    public static WarnValue create(Context context, ProcessInfo config) {
        return new WarnValue(context, config);
    }

    public WarnValue(Context context, ProcessInfo config) {
        super(context, config.getProcessSuffix(), "");
        loadFields(true);
    }

    public boolean canUpload() {
        // No upload time stored yet: start the interval from now.
        if (this.lastUploadTime <= 0) {
            updateUploadTime(false).commit();
            return false;
        } else if (Math.abs(System.currentTimeMillis() - this.lastUploadTime) >= EXPIRY_MILLIS) {
            return true;
        } else {
            return false;
        }
    }

    public WarnValue addAppId(String appId) {
        this.appIdSet.add(appId);
        return this;
    }

    /**
     * A copy, so later changes to the set do not affect a caller that is iterating.
     */
    public List<String> getAppIds() {
        return new ArrayList(this.appIdSet);
    }

    /**
     * Changes only the fields; the caller must commit() to store them.
     */
    public WarnValue updateUploadTime(boolean clearAppIds) {
        this.lastUploadTime = System.currentTimeMillis();
        if (clearAppIds) {
            this.appIdSet.clear();
        }
        return this;
    }
}
