/*
 * Supplies device and advertising identifiers, each held in a CachedValue that limits how often
 * and how many times its real lookup runs. The constructor builds an IdentifierStore of saved
 * values and then an IdentifierSet. Most of the set's fetchers read the store first, fall back to
 * a vendor provider picked by IdentifierSourceFactory, and commit any new non-empty answer back to
 * the store. The gaid takes a different path: GaidCache fetches it through an AsyncTask2 with a
 * time limit, and when isEnabled holds, syncGaid copies the result into the store. Public getters
 * call fetch on the matching CachedValue, while shouldIntercept and selectIdentifier test several
 * identifiers at once through a bit mask whose bits are the CachedValue type codes.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.config.Identifier;
import com.vivo.analytics.core.threading.AsyncTask2;
import com.vivo.analytics.core.cache.FeatureSwitch;
import com.vivo.analytics.core.cache.PreferenceCache;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.util.DeviceIdUtil;
import com.vivo.analytics.core.util.DeviceProperties;
import com.vivo.analytics.core.util.DeviceType;
import com.vivo.analytics.core.util.ProcessInfo;
import com.vivo.analytics.core.util.VersionUtil;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Implements both Identifier and IdentifierProvider, so the same getter methods serve either
 * interface. The vendor provider inside IdentifierSet is a separate IdentifierProvider.
 */
public final class IdentifierProvider2 implements Identifier, IdentifierProvider {

    public static final String TAG = "Identifiers";
    /**
     * Set from VersionUtil.isSystemApp at construction. Only when it is true do getGaid,
     * isGaidLimited and the gaid fetcher pull fresh info from GaidCache into the store.
     */
    private final boolean isEnabled;
    /**
     * Serves as the time limit, in seconds, for the gaid lookup, and is passed on to the vendor
     * provider factory.
     */
    private final int timeoutSeconds;
    private final Context context;
    private final GaidCache gaidCache;
    private final ProcessInfo appConfig;

    private boolean initialized;
    private IdentifierSet identifierSet;
    private IdentifierStore identifierStore;

    public IdentifierProvider2(Context context, Config config, ProcessInfo appConfig, int timeoutSeconds) {
        this.context = context;
        this.isEnabled = VersionUtil.isSystemApp(context);
        this.timeoutSeconds = timeoutSeconds;
        this.gaidCache = new GaidCache();
        this.appConfig = appConfig;
        initialize(context, timeoutSeconds);
    }

    /**
     * Builds the store before the set, so identifierStore is in place before any fetcher in the
     * set can read or write it. The set's constructor also creates and initializes the vendor
     * provider.
     */
    private void initialize(Context context, int timeoutSeconds) {
        this.identifierStore = new IdentifierStore(context, this.appConfig);
        this.identifierSet = new IdentifierSet(context, timeoutSeconds);
    }

    /**
     * Does no work and ignores its argument; all setup happens in the constructor.
     */
    @Override
    public boolean init(Context context) {
        return true;
    }

    /**
     * Reports the vendor provider's support, not this object's. When it is false, shouldIntercept
     * skips every vendor-backed identifier.
     */
    @Override
    public boolean isSupported() {
        return this.identifierSet.isSupported2();
    }

    /**
     * Each interface getter goes through CachedValue.fetch. A value already found comes back at
     * once, and a missing one is looked up at most once per five seconds and only a bounded number
     * of times. Between lookups the last result, which may be empty or null, is returned.
     */
    @Override
    public String getOAID() {
        return this.identifierSet.getOaid().fetch();
    }

    @Override
    public String getVAID() {
        return this.identifierSet.getVaid().fetch();
    }

    @Override
    public String getAAID() {
        return this.identifierSet.getAaid().fetch();
    }

    @Override
    public String getUDID() {
        return this.identifierSet.getUdid().fetch();
    }

    @Override
    public String getGUID() {
        return this.identifierSet.getGuid().fetch();
    }

    /**
     * Syncs the store from GaidCache first. However, once the gaid CachedValue holds a valid
     * value, its fetch returns that value without rereading the store, so a newer gaid is only
     * picked up while the cached one is empty.
     */
    public String getGaid() {
        if (this.isEnabled) {
            syncGaid();
        }
        return this.identifierSet.getGaid().fetch();
    }

    /**
     * Reads the limited flag straight from the store after the optional sync, so unlike the id
     * getters it is not throttled by CachedValue.
     */
    public boolean isGaidLimited() {
        if (this.isEnabled) {
            syncGaid();
        }
        return this.identifierSet.isGaidLimited();
    }

    /**
     * Copies both the gaid and its limited flag into the store without committing; the gaid
     * fetcher commits when it sees a changed non-empty gaid. Returns whether GaidCache had any
     * info.
     */
    private boolean syncGaid() {
        GaidInfoProvider.GaidInfo info = this.gaidCache.getGaidInfo();
        if (info != null) {
            this.identifierStore.setGaid(info.getGaid());
            this.identifierStore.setGaidLimited(info.isGaidLimited());
        }
        return info != null;
    }

    public String getSecondaryDeviceId() {
        return this.identifierSet.getSecondaryDeviceId().fetch();
    }

    public String getPrimaryDeviceId() {
        return this.identifierSet.getPrimaryDeviceId().fetch();
    }

    public String getDeviceSerial() {
        return this.identifierSet.getDeviceSerial().fetch();
    }

    public String getSystemId() {
        return this.identifierSet.getSystemId().fetch();
    }

    /**
     * Bypasses the throttle and retry count of fetch by calling the fetcher directly under the
     * value's lock, so every call does a real lookup. It can reach the private fields because
     * CachedValue is nested in this class.
     */
    public boolean hasPrimaryDeviceId() {
        CachedValue value = this.identifierSet.getPrimaryDeviceId();
        synchronized (value.lock) {
            value.value = value.fetcher.fetchValue();
        }
        return value.isAvailable();
    }

    /**
     * Saved copies of the vendor identifiers and the gaid, each under the key in its Preference
     * annotation. Every string starts empty so fetchers can test it with TextUtils.isEmpty.
     * Setters only change the field and return the store, so callers chain commit() to save.
     */
    @PreferenceCache.CacheName(name = "identifier_ids")
    public static class IdentifierStore extends PreferenceCache {
        @Preference(key = "oaid", encrypted = true)
        public String oaid = "";
        @Preference(key = "vaid", encrypted = true)
        public String vaid = "";
        @Preference(key = "aaid", encrypted = true)
        public String aaid = "";
        @Preference(key = "udid", encrypted = true)
        public String udid = "";
        @Preference(key = "guid", encrypted = true)
        public String guid = "";
        @Preference(key = "gaid", encrypted = true)
        public String gaid = "";
        @Preference(key = "gaid_limited")
        public boolean gaidLimited = false;

        /**
         * A null ProcessInfo gives an empty process suffix instead of failing.
         */
        public IdentifierStore(Context context, ProcessInfo processInfo) {
            super(context, processInfo == null ? "" : processInfo.getProcessSuffix(), "", 1);
            loadFields(true);
        }

        public String getUdid() { return udid; }
        public String getGuid() { return guid; }
        public String getGaid() { return gaid; }
        public boolean isGaidLimited() { return gaidLimited; }
        public String getOaid() { return oaid; }
        public String getVaid() { return vaid; }
        public String getAaid() { return aaid; }

        public IdentifierStore setGaidLimited(boolean limited) { this.gaidLimited = limited; return this; }
        public IdentifierStore setGaid(String gaid) { this.gaid = gaid; return this; }
        public IdentifierStore setGuid(String guid) { this.guid = guid; return this; }
        public IdentifierStore setUdid(String udid) { this.udid = udid; return this; }
        public IdentifierStore setAaid(String aaid) { this.aaid = aaid; return this; }
        public IdentifierStore setVaid(String vaid) { this.vaid = vaid; return this; }
        public IdentifierStore setOaid(String oaid) { this.oaid = oaid; return this; }
    }

    /**
     * Returns the type code of the first usable identifier in the mask, or 0 if none is usable;
     * IdentifierSet.selectAvailableId fixes the order.
     */
    public int selectIdentifier(int identifierFlags, boolean preferGaid) {
        return this.identifierSet.selectAvailableId(identifierFlags, preferGaid);
    }

    private boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }

    // Intercepts only when none of the requested identifiers is available and retries are not yet exhausted.
    public boolean shouldIntercept(int identifierFlags) {
        // A zero mask asks for nothing, so it never intercepts and only logs when verbose logging
        // is on.
        if (identifierFlags == 0) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "intercept() of identifiers is 0!!");
            }
            return false;
        }
        boolean canFetch = false;
        // allFailed starts true, so when bit 1 is not requested only the identifiers actually
        // checked can make it false. canFetch turns true as soon as any requested identifier is
        // usable.
        boolean allFailed = true;
        if (hasFlag(identifierFlags, 1)) {
            CachedValue value = this.identifierSet.getPrimaryDeviceId();
            // Bit 1 maps to the primary device id and is checked even when the vendor provider is
            // unsupported. refresh may run a real lookup, subject to the five-second throttle.
            canFetch = value.refresh().isAvailable();
            allFailed = value.isRetryLimitReached();
        }
        // Vendor and gaid identifiers are only examined when the vendor provider is supported;
        // otherwise their bits are ignored, and a mask holding only such bits yields false.
        // Example: mask 144 (gaid 128 plus oaid 16), provider supported, neither value usable, and
        // three oaid lookups so far. canFetch stays false and allFailed becomes false, so the
        // result is true. Once both values have had ten lookups, the result turns false.
        if (isSupported()) {
            if (hasFlag(identifierFlags, 128)) {
                CachedValue value = this.identifierSet.getGaid();
                canFetch = canFetch || value.refresh().isAvailable();
                allFailed = allFailed && value.isRetryLimitReached();
            }
            if (hasFlag(identifierFlags, 256)) {
                CachedValue value = this.identifierSet.getGuid();
                canFetch = canFetch || value.refresh().isAvailable();
                allFailed = allFailed && value.isRetryLimitReached();
            }
            if (hasFlag(identifierFlags, 32)) {
                CachedValue value = this.identifierSet.getVaid();
                canFetch = canFetch || value.refresh().isAvailable();
                allFailed = allFailed && value.isRetryLimitReached();
            }
            if (hasFlag(identifierFlags, 16)) {
                CachedValue value = this.identifierSet.getOaid();
                canFetch = canFetch || value.refresh().isAvailable();
                allFailed = allFailed && value.isRetryLimitReached();
            }
            if (hasFlag(identifierFlags, 8)) {
                CachedValue value = this.identifierSet.getAaid();
                canFetch = canFetch || value.refresh().isAvailable();
                allFailed = allFailed && value.isRetryLimitReached();
            }
        }
        if (!canFetch && allFailed && DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "intercept() identifiers: " + identifierFlags + ", enable: " + canFetch + ", finished: " + allFailed);
        }
        // True means wait: nothing requested is usable yet, but at least one checked identifier
        // still has lookups left.
        return !canFetch && !allFailed;
    }

    /**
     * On special device types the primary argument is ignored and the non-primary id is always
     * returned.
     */
    public String getDeviceId(boolean primary) {
        if (!DeviceType.isSpecial()) {
            return DeviceIdUtil.getDeviceId(primary);
        }
        return DeviceIdUtil.getDeviceId(false);
    }

    /**
     * fetchValue does the real lookup and records its result. isValid judges the last recorded
     * result, and CachedValue relies on it to decide whether to look up again.
     */
    public interface ValueFetcher {
        String fetchValue();
        boolean isValid();
    }

    public static final class CachedValue {
        public static final long MIN_INTERVAL_MS = 5 * 1000L;
        public static final int MAX_RETRIES = 10;

        /**
         * Flag bit that identifies this value in identifier masks and in log lines; the primary
         * and secondary device ids share type 1.
         */
        private final int type;
        private final ValueFetcher fetcher;
        /**
         * Starts as null, so fetch can return null while it is throttled before the first lookup.
         */
        private volatile String value;
        /**
         * Counts real lookups and is never reset, so once exhausted a value stays as it is for the
         * life of this object.
         */
        private volatile int retryCount;
        /**
         * Elapsed-realtime stamp of the last attempt, read and written only under lock.
         */
        private long lastCallTime = 0L;
        private final Object lock = new Object();

        public CachedValue(int type, ValueFetcher fetcher) {
            this.type = type;
            this.fetcher = fetcher;
        }

        public String fetch() {
            // Fast path without the lock: once the fetcher reports a valid value, the stored one
            // is returned with no further lookups.
            if (fetcher.isValid()) {
                return value;
            }
            // At most one real lookup per interval, and only a bounded number of lookups overall.
            synchronized (lock) {
                long now = SystemClock.elapsedRealtime();
                // Math.abs makes the gap check hold whichever reading is larger. A call within
                // 5000 ms of the last attempt returns the previous value unchanged.
                if (Math.abs(now - lastCallTime) < MIN_INTERVAL_MS) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "get identifier: 0x" + Integer.toHexString(type) + " is frequently, don't real call!!!");
                    }
                    return value;
                }
                // The stamp is updated before the retry check, so even a refused call restarts the
                // five-second window.
                lastCallTime = now;
                // retryCount is increased before each lookup, so this check allows lookups at
                // counts 0 through 10, eleven in all. isRetryLimitReached already reports true
                // after the tenth.
                if (retryCount > MAX_RETRIES) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "get identifier: 0x" + Integer.toHexString(type) + " retry count is finished(" + retryCount + "), don't real call!!!");
                    }
                    return value;
                }
                retryCount++;
                value = fetcher.fetchValue();
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "real call identifier: 0x" + Integer.toHexString(type) + ", count: " + retryCount + ", result: " + fetcher.isValid());
                }
                return value;
            }
        }

        /**
         * Runs fetch for its side effect and returns this so callers can chain isAvailable().
         */
        public CachedValue refresh() {
            fetch();
            return this;
        }

        public boolean isAvailable() {
            return fetcher.isValid();
        }

        public boolean isRetryLimitReached() {
            return retryCount >= MAX_RETRIES;
        }
    }

    public static class IdentifierSourceFactory {
        public static IdentifierProvider create(Context context, int timeoutSeconds) {
            return createSource(context, timeoutSeconds);
        }

        /**
         * Chooses the vendor provider by FeatureSwitch. With the switch off it tries
         * VivoIdentifierSource, then MSAIdentifier, then EmptyIdentifier; with it on, it picks
         * only VivoIdentifierSource or EmptyIdentifier.
         */
        public static IdentifierProvider createSource(Context context, int timeoutSeconds) {
            if (!FeatureSwitch.isEnabled()) {
                // Here availability means the reflective isSupported(Context) call returned true,
                // so the source is built with sdkDisabled clear.
                if (isVivoSdkAvailable(context, false)) {
                    return new VivoIdentifierSource(false);
                } else if (isMsaAvailable()) {
                    return new MSAIdentifier(timeoutSeconds);
                } else {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.error(TAG, "identifier sdk is not found");
                    }
                    return new EmptyIdentifier();
                }
            } else {
                // Here the presence of the class is enough, and the source is built with
                // sdkDisabled set, so getGUID is the only one of its getters that queries the
                // manager.
                if (isVivoSdkAvailable(context, true)) {
                    return new VivoIdentifierSource(true);
                } else {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.error(TAG, "identifier sdk is not found");
                    }
                    return new EmptyIdentifier();
                }
            }
        }

        public static boolean isMsaAvailable() {
            Class<?> clazz = null;
            try {
                // Presence of the class is the whole test; any Throwable, including linkage
                // errors, counts as absent.
                clazz = Class.forName("com.bun.miitmdid.core.JLibrary");
            } catch (Throwable e) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "JLibrary class not found");
                }
            }
            return clazz != null;
        }

        public static boolean isVivoSdkAvailable(Context context, boolean custom) {
            try {
                Class<?> clazz = Class.forName("com.vivo.identifier.IdentifierManager");
                if (custom) {
                    return clazz != null;
                }
                if (clazz != null) {
                    Method method = clazz.getMethod("isSupported", Context.class);
                    // Calls the static isSupported(Context) by reflection. A missing method, a
                    // thrown exception or a null result (which fails unboxing) all land in the
                    // catch and give false.
                    return (Boolean) method.invoke(null, context);
                }
                return false;
            } catch (Exception e) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "IdentifierManager class not found");
                }
                return false;
            }
        }
    }

    /**
     * Keeps the last gaid info for an hour and caps back-to-back failed fetches. It is an inner
     * class so its task can read the provider's context and timeoutSeconds.
     */
    public final class GaidCache {
        private final long cacheDurationMs = TimeUnit.HOURS.toMillis(1);
        private final int maxFetchAttempts = 2;
        private GaidInfoProvider.GaidInfo cachedInfo = null;
        private long lastFetchTime = 0;
        private int failedAttempts = 0;

        public GaidInfoProvider.GaidInfo getGaidInfo() {
            // With FeatureSwitch off nothing is fetched, and the earlier cached info is returned,
            // or null if there is none.
            if (!FeatureSwitch.isEnabled()) {
                return this.cachedInfo;
            }
            // Example: a first fetch that returns null sets failedAttempts to 1, and a second null
            // makes it 2. After that, calls return null without fetching until an hour after the
            // last attempt. A successful fetch resets the count, and a failed refetch after expiry
            // replaces a good value with null.
            long now = SystemClock.elapsedRealtime();
            // Refetch after the cache expires, or retry a limited number of times while nothing is cached.
            if (this.lastFetchTime <= 0 || Math.abs(now - this.lastFetchTime) > this.cacheDurationMs || (this.cachedInfo == null && this.failedAttempts < this.maxFetchAttempts)) {
                // The task's doWork performs the lookup, and getTimeoutMillis supplies
                // timeoutSeconds in milliseconds. Whatever call() returns is cast to GaidInfo, and
                // null counts as a failure.
                this.cachedInfo = (GaidInfoProvider.GaidInfo) new AsyncTask2("v-vivo-data-gaid") {
                    @Override
                    public Object doWork() {
                        return fetchGaidInfo();
                    }

                    @Override
                    public long getTimeoutMillis() {
                        return TimeUnit.SECONDS.toMillis(IdentifierProvider2.this.timeoutSeconds);
                    }

                    private GaidInfoProvider.GaidInfo fetchGaidInfo() {
                        return GaidInfoProvider.getGaidInfo(IdentifierProvider2.this.context);
                    }
                }.call();
                // The stamp was read before the fetch began, so the hour is counted from the start
                // of the attempt.
                this.lastFetchTime = now;
                if (this.cachedInfo == null) {
                    this.failedAttempts++;
                } else {
                    this.failedAttempts = 0;
                }
            }
            return this.cachedInfo;
        }
    }

    /**
     * Builds one CachedValue per identifier, each with its own ValueFetcher. It is an inner class
     * so the fetchers can use the provider's context, store and isEnabled flag.
     */
    public final class IdentifierSet {
        private final IdentifierProvider vendorSupplier;

        private final CachedValue primaryDeviceId;
        private final CachedValue secondaryDeviceId;
        private final CachedValue systemId;
        private final CachedValue deviceSerial;
        private final CachedValue oaid;
        private final CachedValue aaid;
        private final CachedValue vaid;
        private final CachedValue udid;
        private final CachedValue guid;
        private final CachedValue gaid;

        public IdentifierSet(Context context, int timeoutSeconds) {
            this.primaryDeviceId = new CachedValue(1, new ValueFetcher() {
                private String value = "";
                private boolean fallback = false;
                @Override
                public String fetchValue() {
                    // On ordinary devices the context-based lookup is used. On special device
                    // types it falls back to the context-free non-primary id and sets fallback,
                    // which alone makes isValid true even if that id is empty.
                    if (!DeviceType.isSpecial()) {
                        this.value = DeviceIdUtil.getDeviceId(IdentifierProvider2.this.context, true);
                    } else {
                        this.value = DeviceIdUtil.getDeviceId(false);
                        this.fallback = true;
                    }
                    return this.value;
                }
                @Override
                public boolean isValid() {
                    if (!DeviceType.isSpecial()) {
                        // A value is accepted only when it is non-empty and differs from the
                        // context-free getDeviceId(true) result. A lookup that returns that same
                        // value is treated as not found and will be retried.
                        return !TextUtils.isEmpty(this.value) && !this.value.equals(DeviceIdUtil.getDeviceId(true));
                    }
                    return this.fallback;
                }
            });

            this.secondaryDeviceId = new CachedValue(1, new ValueFetcher() {
                private String value = "";
                private boolean fallback = false;
                @Override
                public String fetchValue() {
                    // Same scheme as the primary id, with primary set to false; validity is judged
                    // against the context-free getDeviceId(false).
                    if (!DeviceType.isSpecial()) {
                        this.value = DeviceIdUtil.getDeviceId(IdentifierProvider2.this.context, false);
                    } else {
                        this.value = DeviceIdUtil.getDeviceId(false);
                        this.fallback = true;
                    }
                    return this.value;
                }
                @Override
                public boolean isValid() {
                    if (!DeviceType.isSpecial()) {
                        return !TextUtils.isEmpty(this.value) && !this.value.equals(DeviceIdUtil.getDeviceId(false));
                    }
                    return this.fallback;
                }
            });

            // Valid as soon as DeviceProperties returns a non-empty serial number; deviceSerial
            // below asks DeviceIdUtil with the context instead.
            this.systemId = new CachedValue(512, new ValueFetcher() {
                private String value = "";
                @Override
                public String fetchValue() {
                    this.value = DeviceProperties.getSerialNumber();
                    return this.value;
                }
                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(this.value);
                }
            });

            this.deviceSerial = new CachedValue(2, new ValueFetcher() {
                private String value = "";
                @Override
                public String fetchValue() {
                    this.value = DeviceIdUtil.getDeviceSerial(IdentifierProvider2.this.context);
                    return this.value;
                }
                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(this.value);
                }
            });

            // Store first: a saved oaid is reused without asking the vendor. Only a non-empty
            // vendor answer is committed, so an empty answer leaves the store untouched and the
            // value invalid for the next lookup. The aaid, vaid, udid and guid fetchers below
            // follow the same pattern.
            this.oaid = new CachedValue(16, new ValueFetcher() {
                private String value = "";
                @Override
                public String fetchValue() {
                    this.value = identifierStore.getOaid();
                    if (!TextUtils.isEmpty(this.value)) {
                        return this.value;
                    }
                    this.value = vendorSupplier.getOAID();
                    if (!TextUtils.isEmpty(this.value)) {
                        identifierStore.setOaid(this.value).commit();
                    }
                    return this.value;
                }
                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(this.value);
                }
            });

            this.aaid = new CachedValue(8, new ValueFetcher() {
                private String value = "";
                @Override
                public String fetchValue() {
                    this.value = identifierStore.getAaid();
                    if (!TextUtils.isEmpty(this.value)) {
                        return this.value;
                    }
                    this.value = vendorSupplier.getAAID();
                    if (!TextUtils.isEmpty(this.value)) {
                        identifierStore.setAaid(this.value).commit();
                    }
                    return this.value;
                }
                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(this.value);
                }
            });

            this.vaid = new CachedValue(32, new ValueFetcher() {
                private String value = "";
                @Override
                public String fetchValue() {
                    this.value = identifierStore.getVaid();
                    if (!TextUtils.isEmpty(this.value)) {
                        return this.value;
                    }
                    this.value = vendorSupplier.getVAID();
                    if (!TextUtils.isEmpty(this.value)) {
                        identifierStore.setVaid(this.value).commit();
                    }
                    return this.value;
                }
                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(this.value);
                }
            });

            // When the vendor is VivoIdentifierSource, its getUDID queries the manager at most
            // once, so later lookups here keep getting that first answer.
            this.udid = new CachedValue(64, new ValueFetcher() {
                private String value = "";
                @Override
                public String fetchValue() {
                    this.value = identifierStore.getUdid();
                    if (!TextUtils.isEmpty(this.value)) {
                        return this.value;
                    }
                    this.value = vendorSupplier.getUDID();
                    if (!TextUtils.isEmpty(this.value)) {
                        identifierStore.setUdid(this.value).commit();
                    }
                    return this.value;
                }
                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(this.value);
                }
            });

            this.guid = new CachedValue(256, new ValueFetcher() {
                private String value = "";
                @Override
                public String fetchValue() {
                    this.value = identifierStore.getGuid();
                    if (!TextUtils.isEmpty(this.value)) {
                        return this.value;
                    }
                    this.value = vendorSupplier.getGUID();
                    if (!TextUtils.isEmpty(this.value)) {
                        identifierStore.setGuid(this.value).commit();
                    }
                    return this.value;
                }
                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(this.value);
                }
            });

            this.gaid = new CachedValue(128, new ValueFetcher() {
                private String value = "";
                @Override
                public String fetchValue() {
                    // Remembers the previous value so the store is committed only when a non-empty
                    // gaid differs from it; syncGaid has already set both the gaid and the limited
                    // flag before this commit.
                    String before = this.value;
                    // Without isEnabled nothing refreshes the store, and its current gaid is read
                    // as is.
                    if (isEnabled) {
                        syncGaid();
                    }
                    this.value = identifierStore.getGaid();
                    if (!TextUtils.isEmpty(this.value) && !this.value.equals(before)) {
                        identifierStore.commit();
                    }
                    return this.value;
                }
                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(this.value);
                }
            });

            // Created last; the fetchers reach vendorSupplier only when a lookup runs, and nothing
            // in this constructor runs one. init is called here once, giving the provider the
            // context it needs.
            this.vendorSupplier = IdentifierSourceFactory.create(context, timeoutSeconds);
            this.vendorSupplier.init(context);
        }

        public CachedValue getOaid() { return oaid; }
        public CachedValue getVaid() { return vaid; }
        public CachedValue getAaid() { return aaid; }
        public CachedValue getUdid() { return udid; }
        public CachedValue getGuid() { return guid; }
        public CachedValue getGaid() { return gaid; }
        public boolean isGaidLimited() { return identifierStore.isGaidLimited(); }
        public boolean isSupported2() { return this.vendorSupplier.isSupported(); }
        public CachedValue getPrimaryDeviceId() { return this.primaryDeviceId; }
        public CachedValue getSecondaryDeviceId() { return this.secondaryDeviceId; }
        public CachedValue getDeviceSerial() { return this.deviceSerial; }
        public CachedValue getSystemId() { return this.systemId; }

        /**
         * Tries candidates in a fixed order and returns the type code of the first one that has
         * its bit in flags and is usable after a refresh, or 0 when none is. With preferGaid the
         * order is gaid, systemId, secondary device id, guid; otherwise it is vaid, systemId,
         * secondary device id, oaid, aaid, udid. Because of the && order, only requested
         * candidates trigger a lookup. Example: flags 560 (512, 32 and 16), preferGaid false, vaid
         * empty and serial found. vaid is refreshed and fails, systemId succeeds, 512 is returned,
         * and oaid is never touched.
         */
        public int selectAvailableId(int flags, boolean preferGaid) {
            if (preferGaid) {
                if ((this.gaid.type & flags) != 0 && this.gaid.refresh().isAvailable()) {
                    return this.gaid.type;
                }
                if ((this.systemId.type & flags) != 0 && this.systemId.refresh().isAvailable()) {
                    return this.systemId.type;
                }
                // Bit 1 selects the secondary id here because it shares type 1 with the primary;
                // the primary id and deviceSerial are never returned by this method.
                if ((this.secondaryDeviceId.type & flags) != 0 && !DeviceType.isSpecial() && this.secondaryDeviceId.refresh().isAvailable()) {
                    return this.secondaryDeviceId.type;
                }
                if ((flags & this.guid.type) != 0 && this.guid.refresh().isAvailable()) {
                    return this.guid.type;
                }
            } else {
                if ((this.vaid.type & flags) != 0 && this.vaid.refresh().isAvailable()) {
                    return this.vaid.type;
                }
                if ((this.systemId.type & flags) != 0 && this.systemId.refresh().isAvailable()) {
                    return this.systemId.type;
                }
                if ((this.secondaryDeviceId.type & flags) != 0 && !DeviceType.isSpecial() && this.secondaryDeviceId.refresh().isAvailable()) {
                    return this.secondaryDeviceId.type;
                }
                if ((this.oaid.type & flags) != 0 && this.oaid.refresh().isAvailable()) {
                    return this.oaid.type;
                }
                if ((this.aaid.type & flags) != 0 && this.aaid.refresh().isAvailable()) {
                    return this.aaid.type;
                }
                if ((flags & this.udid.type) != 0 && this.udid.refresh().isAvailable()) {
                    return this.udid.type;
                }
            }
            return 0;
        }
    }
}
