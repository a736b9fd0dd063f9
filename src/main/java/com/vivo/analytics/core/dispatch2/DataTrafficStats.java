/*
 * Keeps upload totals, count and flow for immediate type 1 and delay type 0, in a PreferenceCache
 * persisted under the annotated keys and loaded at construction. recordTraffic adds to a type's
 * totals and commits only when the config sets a limit for that type. canUpload and isOverLimit
 * compare the totals with the config's limits, and getEncIndex zeroes all four totals once 24
 * hours have passed since resetTime.
 */
package com.vivo.analytics.core.dispatch2;

import android.content.Context;

import com.vivo.analytics.core.cache.PreferenceCache;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.util.ProcessInfo;

import java.util.concurrent.TimeUnit;

@PreferenceCache.CacheName(name = "traffic-stats")
public class DataTrafficStats extends PreferenceCache {
    public static final String TAG = "DataTrafficStats";
    public static final long RESET_INTERVAL = TimeUnit.HOURS.toMillis(24);
    @PreferenceCache.Preference(key = "immediate-count")
    public volatile int immediateCount = 0;
    @PreferenceCache.Preference(key = "immediate-flow")
    public volatile long immediateFlow = 0;
    @PreferenceCache.Preference(key = "delay-count")
    public volatile int delayCount = 0;
    @PreferenceCache.Preference(key = "delay-flow")
    public volatile long delayFlow = 0;
    @PreferenceCache.Preference(key = "reset-time")
    public volatile long resetTime = 0;
    /**
     * Set only by getEncIndex when it starts or restarts the period; getCacheName returns it.
     */
    public boolean ready = false;
    /**
     * Guards the read-modify-write in addCount and addFlow; volatile alone would not make +=
     * atomic.
     */
    public Object lock2 = new Object();

    public DataTrafficStats(Context context, ProcessInfo processInfo, String str) {
        super(context, processInfo.getProcessSuffix(), str);
        loadFields(true);
    }

    private boolean isAllowed(int i, ConfigImpl configImpl) {
        if (i == 1) {
            return configImpl.hasImmediateLimit();
        }
        if (i == 0) {
            return configImpl.hasDelayLimit();
        }
        return false;
    }

    public boolean canUpload(int i, ConfigImpl config, int i2) {
        // A second flag of 1, or no configured limit for the type, yields false without checking
        // totals; otherwise the config's limit-reached verdict is returned.
        if (i2 == 1 || !isAllowed(i, config)) {
            return false;
        }
        if (i == 1) {
            return config.isImmediateLimitReached(this.immediateCount, this.immediateFlow);
        }
        if (i == 0) {
            return config.isDelayLimitReached(this.delayCount, this.delayFlow);
        }
        return false;
    }

    /**
     * Whether the immediate or the delay totals have reached the config's limit.
     */
    public boolean isOverLimit(ConfigImpl config) {
        // Unlike canUpload, checks both types without consulting hasImmediateLimit, hasDelayLimit
        // or the flag.
        return config.isImmediateLimitReached(this.immediateCount, this.immediateFlow)
                || config.isDelayLimitReached(this.delayCount, this.delayFlow);
    }

    public boolean getCacheName() {
        return this.ready;
    }

    public boolean recordTraffic(int i, int i2, int i3, ConfigImpl configImpl) {
        if (!isAllowed(i, configImpl)) {
            return false;
        }
        // Count and flow are added under lock2, then persisted; the return value is commit's
        // result.
        return addCount(i, i2).addFlow(i, i3).commit();
    }

    public boolean getEncIndex() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean resetSaved = false;
        // Math.abs also treats a resetTime 24 hours or more in the future as expired. Example:
        // resetTime 25 h ago zeroes the totals and commits; 2 h ago changes nothing; 0 only stamps
        // the current time without committing.
        boolean expired = this.resetTime > 0 && Math.abs(currentTimeMillis - this.resetTime) >= RESET_INTERVAL;
        if (expired) {
            this.immediateCount = 0;
            this.immediateFlow = 0;
            this.delayCount = 0;
            this.delayFlow = 0;
        }
        if (expired || this.resetTime <= 0) {
            this.resetTime = currentTimeMillis;
            this.ready = true;
        }
        // true only when the counters were reset and the reset was persisted
        if (expired && commit()) {
            resetSaved = true;
        }
        return resetSaved;
    }

    private DataTrafficStats addCount(int eventType, int count) {
        synchronized (this.lock2) {
            if (eventType == 1) {
                this.immediateCount += count;
            } else if (eventType == 0) {
                this.delayCount += count;
            }
        }
        return this;
    }

    private DataTrafficStats addFlow(int eventType, int flow) {
        synchronized (this.lock2) {
            if (eventType == 1) {
                this.immediateFlow += (long) flow;
            } else if (eventType == 0) {
                this.delayFlow += (long) flow;
            }
        }
        return this;
    }

    /**
     * Returns the stored count for type 1 or 0, and -1 for any other type.
     */
    public int editorFor(int eventType) {
        if (eventType == 1) {
            return this.immediateCount;
        }
        if (eventType == 0) {
            return this.delayCount;
        }
        return -1;
    }
}
