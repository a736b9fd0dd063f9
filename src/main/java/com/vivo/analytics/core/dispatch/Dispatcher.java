/*
 * Takes analytics commands from the public API and runs them, as numbered DispatchMessage codes,
 * on a single "v-dispatcher" HandlerThread whose DispatcherHandler switches on each code.
 * Initialisation runs in a fixed order: initInner resolves the "@none@" placeholder appId, and
 * initInnerOnce builds the shared services exactly once. initAppIdInner then gives each appId its
 * own ConfigImpl, DataTrafficStats and warn setup. Event batches and report requests go to one
 * DataDispatcher per event type, and ConfigUpdater refreshes the appId's config before each one.
 * Network, battery and lifecycle listeners post delayed report-all messages, and every code above
 * 4 fails until initialized is true.
 */
package com.vivo.analytics.core.dispatch;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.analytics.Callback;
import com.vivo.analytics.Interceptor;
import com.vivo.analytics.common.Recycler;
import com.vivo.analytics.common.RequestManager;
import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.config.GlobalConfig;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.BaseDispatcher;

import com.vivo.analytics.core.threading.AsyncHandler;
import com.vivo.analytics.core.cache.CacheGroup;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.cache.ExtraDbHelper;
import com.vivo.analytics.core.cache.LogDelegate;
import com.vivo.analytics.core.cache.WarnEntity;
import com.vivo.analytics.core.cache.WarnParamDao;
import com.vivo.analytics.core.config.ManifestParser;
import com.vivo.analytics.core.config.ConfigHelper;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.config.ConfigListener;
import com.vivo.analytics.core.config.ConfigRequestTask;
import com.vivo.analytics.core.config.UnifyConfigFetcher;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.http.DeviceInfo;
import com.vivo.analytics.core.log.CrashHandler;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.monitor.LifecycleMonitor;
import com.vivo.analytics.core.upload.result.UploadResult;
import com.vivo.analytics.core.params.ParamProvider;
import com.vivo.analytics.core.params.ParamProviderFactory;
import com.vivo.analytics.core.dispatch2.DataDispatcher;
import com.vivo.analytics.core.dispatch2.DataTrafficStats;
import com.vivo.analytics.core.pipeline.task.TaskConfig;
import com.vivo.analytics.core.pipeline.task.TaskManager;
import com.vivo.analytics.core.util.DeviceStateMonitor;
import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.analytics.core.util.ProcessInfo;
import com.vivo.analytics.core.util.VersionUtil;
import com.vivo.analytics.core.warn.WarnEmitter;
import com.vivo.analytics.core.warn.WarnWorker;
import com.vivo.analytics.core.warn2.DataWarnFactory;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.p.CallbackManager;
import com.vivo.analytics.p.VisualTransmit;
import com.vivo.game.account.SecurityInitializer;
import com.vivo.security.JVQException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 分发调度类
 */
public final class Dispatcher extends BaseDispatcher.Base implements ComponentCallbacks2, AnalyticsCore {
    public static final String TAG = "Dispatcher";

    /**
     * Holds the application context, set once by initInnerOnce. It stays null until the first
     * successful init, so refreshId and initAppIdInner report context errors (code 104) before
     * then.
     */
    public Context appContext;

    /**
     * Bound to the looper of the thread started in the constructor, so messages can be queued even
     * before init. Every command, trim request and scheduled report is posted here.
     */
    public final Handler handler;

    /**
     * Created in initInnerOnce. Its isMainProcess() result decides traffic-limit checks, config
     * persistence validity and warn upload scheduling.
     */
    public ProcessInfo networkManager;
    /**
     * Created in initInnerOnce. observeChanges registers and unregisters the network, screen and
     * battery listeners on it.
     */
    public DeviceStateMonitor observerManager;
    public DeviceInfo deviceInfo;
    /**
     * Lifecycle monitor created in initInnerOnce with appStateListener attached. isAppActive reads
     * from it.
     */
    public LifecycleMonitor eventQueue;

    /**
     * pierce参数提供
     */
    public ParamProvider pierceParams;

    /**
     * config推送数据更新
     */
    public ConfigUpdater configUpdater;

    /**
     * 用户配置
     */
    public Config globalConfig;
    public ConfigHelper configHelper;

    public ManifestParser appIdProvider;
    /**
     * Set to true as the last setup step of initInnerOnce. It makes later initInnerOnce calls
     * return immediately, and checkInitFailed rejects every handler command above 4 while it is
     * false.
     */
    public boolean initialized = false;
    /**
     * 请求管理
     */
    public RequestManager requestManager;
    /**
     * 事件处理
     */
    public final SparseArray<DataDispatcher> processors = new SparseArray<DataDispatcher>(4);
    /**
     * A key present here is what marks an appId as initialised, as checked by isAppInitialized and
     * checkAppInitialized. Entries are only added, by addAppConfig.
     */
    public final Map<String, ConfigImpl> appConfigs = new ConcurrentHashMap<String, ConfigImpl>(4);
    public final Map<String, Config> pendingConfigs = new HashMap<String, Config>(4);
    /**
     * One stats object per appId, created by initTrafficStats during initAppIdInner. Both
     * dispatchEvents and uploadProcessors read it.
     */
    public final Map<String, DataTrafficStats> trafficStats = new HashMap<String, DataTrafficStats>(4);
    public final Map<String, CallbackManager> appCallbacks = new ConcurrentHashMap<String, CallbackManager>();
    /**
     * One copy-on-write list per appId, created on the first addInterceptor for that appId.
     */
    public final Map<String, CopyOnWriteArrayList<Interceptor>> interceptors = new HashMap<String, CopyOnWriteArrayList<Interceptor>>();
    public WarnWorker taskManager;
    /**
     * Created in initInnerOnce. Message 21 passes it the trim level, and message 22 tells it to
     * release all.
     */
    public TaskManager lifecycle;
    /**
     * Looper of the "v-extra-work" thread started in initInnerOnce. The WarnWorker runs on it.
     */
    public Looper extraLooper;

    /**
     * Report-trigger codes carried by messages 7 and 17. Only TYPE_NETWORK (2) changes behaviour:
     * reportAllAppIds then skips appIds whose config disables reporting on network change.
     */
    public static final class ScheduleType {
        public static final int TYPE_NONE = 0;
        public static final int TYPE_APP_EXIT = 1;
        public static final int TYPE_NETWORK = 2;
        public static final int TYPE_BATTERY = 3;
    }

    /**
     * Runs every queued command on the dispatcher thread. Because all commands go through one
     * looper, commands posted as messages run one at a time, in the order they were sent.
     */
    public class DispatcherHandler extends AsyncHandler<DispatchMessage> {

        private DispatcherHandler(Looper looper) {
            super(looper);
        }

        /**
         * Codes 1 to 4 (register callback, global config, app config, init) are accepted before
         * init. Any higher code first goes through checkInitFailed, which reports code 103 and
         * returns false. Unknown codes return false, and each message that reaches the switch is
         * recycled after it runs.
         */
        @Override
        public boolean onMessage(int what, DispatchMessage message) {
            boolean handled = true;

            if (what > 4 && checkInitFailed(what, "handleMessage:" + what)) { // 先处理一部分无需初始化的
                return false;
            }

            switch (what) {
                case 5: {
                    String appId = getAppIdFromMessage(message);
                    onEvent(appId, message.getEvents());
                    break;
                }
                case 1: {
                    final String appId = getAppIdFromMessage(message);
                    registerAppIdCallback(appId, message.getCallback());
                    break;
                }
                case 6: {
                    String appId = getAppIdFromMessage(message);
                    int eventType = message.getEventType();
                    // An event type of -1 means report every type listed by getEventTypes for that
                    // appId. Any other value reports just that one type.
                    if (eventType == -1) {
                        manualReport(appId);
                    } else {
                        reportEventTypes(appId, new int[]{eventType});
                    }
                    break;
                }
                // Message 7 comes from scheduleSend and message 17 from onAppPause. Both report
                // every appId, but only once processedEvent shows that dispatchEvents has run at
                // least once in this process.
                case 7:
                case 17: {
                    int type = message.getReportType();
                    if (processedEvent) {
                        reportAllAppIds(type);
                    } else {
                        if (DataLog.VERBOSE_LOG) {
                            DataLog.debug(TAG, "auto report failed!!! type: " + type + ", the processedEvent is false.");
                        }
                    }
                    break;
                }
                case 2:
                    setGlobalConfig(message.getConfig());
                    break;
                case 3: {
                    String appId = getAppIdFromMessage(message);
                    setAppConfig(appId, message.getConfig());
                    break;
                }
                // The init call carried as a message. It does the same work as init(), but on the
                // dispatcher thread and with hasAppId taken from the message.
                case 4:
                    initInner(message.getContext(), message.getAppId(), message.getVersion(), message.hasAppId());
                    break;

                case 8: {
                    String appId = getAppIdFromMessage(message);
                    requestCurrentPierceParams(appId, message.getPierceParamsCallback());
                    break;
                }
                case 9: {
                    String appId = getAppIdFromMessage(message);
                    refreshId(appId);
                    break;
                }
                case 10: {
                    String appId = getAppIdFromMessage(message);
                    requestCurrentTraceId(appId, message.getTraceIdCallback());
                    break;
                }
                case 11: {
                    String appId = getAppIdFromMessage(message);
                    setUserTag(appId, message.getUserTag());
                    break;
                }
                case 12: {
                    String appId = getAppIdFromMessage(message);
                    cacheTraceEvent(appId, message.getBehaviorId(), message.getTraceId());
                    break;
                }
                case 13: {
                    String appId = getAppIdFromMessage(message);
                    popTraceEvent(appId, message.getBehaviorId());
                    break;
                }
                // Sent by onAppPause when the app goes to the background. Each processor writes
                // its whole in-memory cache to the database.
                case 14: {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "app enter background");
                    }
                    final int size = processors.size();
                    for (int i = 0; i < size; i++) {
                        final DataDispatcher dp = processors.valueAt(i);
                        dp.flushAllCacheToDb();
                    }
                    break;
                }
                case 15: {
                    String appId = getAppIdFromMessage(message);
                    com.vivo.analytics.Callback callback = message.getCallback();
                    unregisterCallback(appId, callback);
                    break;
                }
                case 16: {
                    String appId = getAppIdFromMessage(message);
                    flushData(appId);
                    break;
                }
                case 18: {
                    String appId = getAppIdFromMessage(message);
                    Interceptor interceptor = message.getInterceptor();
                    addInterceptor(appId, interceptor);
                    break;
                }
                case 19: {
                    String appId = getAppIdFromMessage(message);
                    Interceptor interceptor = message.getInterceptor();
                    removeInterceptor(appId, interceptor);
                    break;
                }
                // Posted by initAppIdInner for every appId except "65". It commits the event-cache
                // index for that appId, using the config's checkSplMatch result as the mask.
                case 20: {
                    String appId = getAppIdFromMessage(message);
                    String version = message.getVersion();
                    Context c = message.getContext();
                    boolean mask = appConfigs.get(appId).checkSplMatch();
                    taskManager.getEventCache(c, appId, version, mask).getEncIndex().commit2();
                    break;
                }
                // Sent by onTrimMemory only for levels above TRIM_MEMORY_UI_HIDDEN. The same level
                // trims the lifecycle manager and each object pool.
                case 21: {
                    final int level = message.getTrimLevel();
                    lifecycle.setLevel(level);
                    DispatchMessage.trimPool(level);
                    UploadResult.trimPool(level);
                    EventEntity.trimPool(level);
                    WarnEntity.recycleById(level);
                    CacheGroup.trimPool(level);
                    TaskConfig.trimPool(level);
                    break;
                }
                // Sent by onLowMemory. Unlike code 21, it empties every pool fully instead of
                // trimming to a level.
                case 22:
                    lifecycle.releaseAll();
                    DispatchMessage.clearPool();
                    UploadResult.clearPool();
                    EventEntity.clearPool();
                    WarnEntity.clearPool();
                    CacheGroup.clearPool();
                    TaskConfig.clearPool();
                    break;
                default:
                    handled = false;
            }

            if (null != message) {
                message.recycle();
            }

            return handled;
        }

        private final String getAppIdFromMessage(DispatchMessage message) {
            String appId = message.getAppId();
            if ("@none@".equals(appId) && null != appIdProvider) {
                appId = appIdProvider.getAppId();
            }
            return appId;
        }

        @Override
        public String getHandlerName() {
            return "DispatcherHandler";
        }
    }

    /**
     * Starts the dispatcher thread at construction, with CrashHandler catching its uncaught
     * exceptions, so the handler can accept messages before any init call.
     */
    public Dispatcher() {
        HandlerThread dispatchThread = new HandlerThread("v-dispatcher");
        dispatchThread.setUncaughtExceptionHandler(CrashHandler.getInstance());
        dispatchThread.start();
        handler = new DispatcherHandler(dispatchThread.getLooper());
    }

    @Override
    public boolean isAppActive() {
        return eventQueue.isActive();
    }

    /**
     * Returns true as soon as any registered ConfigImpl has identifiers. A Throwable thrown while
     * iterating is logged and the result falls back to false.
     */
    @Override
    public boolean hasAnyIdentifiers() {
        try {
            for (ConfigImpl c : appConfigs.values()) {
                if (c.hasIdentifiers()) {
                    return true;
                }
            }
        } catch (Throwable t) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "search any identifiers", t);
            }
        }
        return false;
    }

    @Override
    public TaskManager getLifecycle() {
        return lifecycle;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Only posts message 22, so the pools are cleared on the dispatcher thread rather than on the
     * thread delivering the callback.
     */
    @Override
    public void onLowMemory() {
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "onLowMemory()");
        }
        DispatchMessage.obtain(22).send(handler);
    }

    /**
     * Only levels above TRIM_MEMORY_UI_HIDDEN (20) are forwarded. For example,
     * TRIM_MEMORY_BACKGROUND (40) sends message 21, while TRIM_MEMORY_RUNNING_CRITICAL (15) is
     * ignored.
     */
    @Override
    public void onTrimMemory(int level) {
        if (level > TRIM_MEMORY_UI_HIDDEN) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "onTrimMemory() level: " + level);
            }
            DispatchMessage.obtain(21).setTrimLevel(level).send(handler);
        }
    }

    /**
     * Creates the provider at most once, from the application context. A null context leaves it
     * unset.
     */
    private void initAppIdProvider(Context context) {
        if (null == appIdProvider && null != context) {
            appIdProvider = ManifestParser.getInstance(context.getApplicationContext());
        }
    }

    /**
     * Returns true when the appId already had a config, because addAppConfig reported no creation,
     * or when setup finished. It returns false when the context or appId checks fail. Note that
     * addAppConfig stores the ConfigImpl before those checks run.
     */
    private boolean initAppIdInner(String appId, String version) {
        long beginTimeMills = SystemClock.elapsedRealtime();
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "starting init appId: " + appId + " detail config");
        }

        final boolean enabled = addAppConfig(appContext, appId);

        if (!enabled) {
            return true;
        }

        if (checkContext(appContext, appId)) {
            return false;
        }

        // appId check
        if (checkAppIdEmpty(appId, "init")) {
            return false;
        }

        final boolean init = initTrafficStats(appContext, appId);
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "initTrafficStats() of " + appId + ", result: " + init);
        }

        pierceParams.registerApp(appId, version);

        // The "65" appId is set up here too, but it gets no message 20 cache-index commit.
        if (!"65".equals(appId)) {
            DispatchMessage.obtain(20).setAppId(appId).setContext(appContext).setVersion(version).send(handler);
        }

        // 初始化预警
        taskManager.postWarnEvent(appId);

        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "config initAppId() use time: " + (SystemClock.elapsedRealtime() - beginTimeMills) + " ms");
        }

        return true;
    }

    /**
     * A null or empty appId makes this send code 101 with the error flag set to that appId's
     * callback manager, and return true so the caller stops.
     */
    private boolean checkAppIdEmpty(String appId, String type) {
        if (TextUtils.isEmpty(appId)) {
            final UploadResult uploadResult = UploadResult.obtain().fill(appId, 101, type, " appId is null");
            uploadResult.setError(true);
            getOrCreateAppCallback(appId).dispatch(uploadResult);
            return true;
        }
        return false;
    }

    private boolean isAppInitialized(String appId) {
        ConfigImpl config = appConfigs.get(appId);
        return null != config;
    }

    /**
     * Moves callbacks registered under the placeholder to the real appId. Any manager already
     * stored for that appId is replaced.
     */
    private void moveNoneCallback(String appId) {
        CallbackManager callbackManager = appCallbacks.get("@none@");
        if (null != callbackManager) {
            appCallbacks.remove("@none@");
            appCallbacks.put(appId, callbackManager);
        }
    }

    private CallbackManager getOrCreateAppCallback(String appId) {
        CallbackManager callbackManager = appCallbacks.get(appId);
        if (null == callbackManager) {
            callbackManager = new CallbackManager();
            appCallbacks.put(appId, callbackManager);
        }
        return callbackManager;
    }

    /**
     * The "65" appId reports only type 104. Every other appId reports types 101, 102 and 103.
     */
    private int[] getEventTypes(String appId) {
        return !"65".equals(appId) ? new int[]{101, 102, 103} : new int[]{104};
    }

    /**
     * Picks the identifier mask in order of preference: the appId's own config if it has
     * identifiers, else the main appId's config, else the bitwise OR of every config's mask. Bits
     * in the appId's forbid mask are then cleared. For example, 0b0111 with forbid 0b0010 gives
     * 0b0101. A missing appConfig forbids nothing, and the result is also pushed to the appId's
     * callback manager.
     */
    @Override
    public int resolveIdentifiers(String appId) {
        String mainAppId = appIdProvider.getAppId();
        ConfigImpl mainConfig = appConfigs.get(mainAppId);
        ConfigImpl appConfig = appConfigs.get(appId);
        int identifiers = 0;
        int excluded = appConfig != null ? appConfig.getParamForbidMask() : 0;
        if (appConfig != null && appConfig.hasIdentifiers()) {
            identifiers = appConfig.getIdentifierMask();
        } else if (mainConfig != null && mainConfig.hasIdentifiers()) {
            identifiers = mainConfig.getIdentifierMask();
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "appId: " + appId + " not setIdentifiers() or setOverseaIdentifiers(), use main app(" + mainAppId
                        + ") identifiers: 0x" + Integer.toHexString(identifiers));
            }
        } else {
            try {
                for (ConfigImpl config : appConfigs.values()) {
                    if (config != null) {
                        identifiers = config.getIdentifierMask() | identifiers;
                    }
                }
            } catch (Throwable e) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "union of all configs", e);
                }
            }
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "appId: " + appId
                        + " not setIdentifiers() or setOverseaIdentifiers(), use all appId union identifiers: 0x"
                        + Integer.toHexString(identifiers));
            }
        }
        int result = identifiers & ~excluded;
        getOrCreateAppCallback(appId).onIdentifiersChanged(appId, this, result, appConfig);
        return result;
    }

    @Override
    public ProcessInfo getNetworkManager() {
        return networkManager;
    }

    @Override
    public Looper getExtraLooper() {
        return extraLooper;
    }

    @Override
    public String getAppId() {
        return appIdProvider.getAppId();
    }

    @Override
    public ParamProvider getPierceParams() {
        return pierceParams;
    }

    /**
     * Does nothing for an empty appId. Otherwise each existing processor flushes only that appId's
     * cached events.
     */
    @Override
    public void flushData(String appId) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "flush data to database for appId:" + appId);
        }
        if (!TextUtils.isEmpty(appId)) {
            SparseArray<DataDispatcher> pros = processors;
            final int size = pros.size();
            DataDispatcher dis;
            for (int i = 0; i < size; i++) {
                dis = pros.valueAt(i);
                if (null != dis) {
                    dis.flushCacheNow(appId);
                }
            }
        }
    }

    /**
     * Returns null for an appId that never had an interceptor added.
     */
    @Override
    public List<Interceptor> getInterceptors(String appId) {
        return interceptors.get(appId);
    }

    @Override
    public void init(Context context, String appId, String version) {
        final boolean hasAppId = !"@none@".equals(appId);
        initInner(context, appId, version, hasAppId);
    }

    @Override
    public Looper getLooper() {
        return handler.getLooper();
    }

    /**
     * Checks run before any state changes: context (code 104), then empty appId (code 101). The
     * placeholder is then resolved, and an already-initialised appId stops here. Appid "65" is
     * always set up first with its fixed version, then the caller's appId. If the caller's appId
     * is itself "65", the second initAppIdInner sees an existing config and returns true, so
     * success code 100 is still sent.
     */
    private void initInner(Context context, String appId, String version, boolean hasAppId) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "init(context, appId, version), appId: " + appId + ", version: " + version);
        }

        if (checkContext(context, appId)) {
            return;
        }

        if (checkAppIdEmpty(appId, "init")) {
            return;
        }

        initAppIdProvider(context);

        if ("@none@".equals(appId)) {
            appId = appIdProvider.getAppId();
        }

        if (isAppInitialized(appId)) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "current appId:" + appId + " is initialled!!");
            }
            return;
        }

        // When no explicit appId was given, the manifest appId is recorded. Callbacks and pending
        // config stored under the placeholder are moved to it before the config is built, so
        // addAppConfig can consume them.
        if (!hasAppId) {
            appIdProvider.setAppId(appId);
            moveNoneCallback(appId);
            Config config = pendingConfigs.get("@none@");
            if (null != config) {
                pendingConfigs.remove("@none@");
                pendingConfigs.put(appId, config);
            }
        }

        // 初始化一次
        final boolean result = initInnerOnce(context);
        if (result) {
            // An empty version falls back to the app's version name read from the context.
            final String originVersion = TextUtils.isEmpty(version) ? VersionUtil.getVersionName(context) : version;
            initAppIdInner("65", "3.2.0.2");
            final boolean init = initAppIdInner(appId, originVersion);
            if (init) {
                final String message = "init appId " + appId + " successfully";
                final UploadResult uploadResult = UploadResult.obtain().fill(appId, 100, "init", message);
                getOrCreateAppCallback(appId).dispatch(uploadResult);
            }
        }
    }

    /**
     * Short-circuits: an empty appId reports only code 101. Otherwise an appId with no ConfigImpl
     * reports code 102.
     */
    private boolean checkAppIdInvalid(String appId, String type) {
        return checkAppIdEmpty(appId, type) || checkAppInitialized(appId, type);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public RequestManager getRequestManager() {
        return requestManager;
    }

    /**
     * A null callback removes the appId's whole callback manager. A non-null callback removes just
     * that callback.
     */
    @Override
    public void unregisterCallback(String appId, Callback callback) {
        if (checkAppIdEmpty(appId, "unRegisterCallback")) {
            return;
        }
        if (callback == null) {
            appCallbacks.remove(appId);
        } else {
            final CallbackManager callbackManager = appCallbacks.get(appId);
            if (callbackManager != null) {
                callbackManager.removeCallback(callback);
            }
        }
    }

    /**
     * The network listener is always requested. The screen listener is requested only when the
     * config disallows screen-off reporting, and removed otherwise. The battery listener is
     * removed only when low-power reporting is allowed and charging reporting is not; otherwise it
     * is requested. A null config sets up the network listener alone, and setGlobalConfig calls
     * this again after init.
     */
    private void observeChanges(final Config config) {
        if (observerManager.observeNetwork(new DeviceStateMonitor.Listener<Boolean>() {
            @Override
            public boolean onChanged(Boolean available) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "current network available: " + available);
                }
                // Becoming available triggers a network-type send that is throttled to once per
                // minute and needs any connection, not only Wi-Fi.
                if (available != null && available) {
                    scheduleSend(ScheduleType.TYPE_NETWORK, false, TimeUnit.MINUTES.toMillis(1), "network change");
                    return true;
                }
                return false;
            }
        })) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "observe network change success");
            }
        }

        if (null != config) {
            if (!config.isReportEnableWhenScreenOff()) { // 灭屏不采集
                if (observerManager.observeScreen(new DeviceStateMonitor.Listener<Boolean>() {
                    @Override
                    public boolean onChanged(Boolean aBoolean) {
                        if (DataLog.VERBOSE_LOG) {
                            DataLog.debug(TAG, "current screenOn: " + aBoolean);
                        }
                        return true;
                    }
                })) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "observe screen change success");
                    }
                }
            } else {
                if (observerManager.unobserveScreen()) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "unObserve screen change success");
                    }
                }
            }

            if (config.isReportEnableWhenLowPower() && !config.isReportEnableWhenBatteryCharging()) {
                if (observerManager.unobserveBattery()) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "unObserve battery change success");
                    }
                }
            } else {
                if (observerManager.observeBattery(new DeviceStateMonitor.Listener<DeviceStateMonitor.BatteryInfo>() {
                    @Override
                    public boolean onChanged(DeviceStateMonitor.BatteryInfo batteryInfo) {
                        if (DataLog.VERBOSE_LOG) {
                            DataLog.debug(TAG, "current battery info: " + batteryInfo);
                        }
                        // Only USB charging triggers a send. For example, charging at level 60 or
                        // status FULL gives a 3-minute throttle, while charging at level 40 leaves
                        // the interval at -1 and nothing is sent.
                        if (batteryInfo.plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                            long sendIntervalInMills = -1;
                            if (batteryInfo.status == BatteryManager.BATTERY_STATUS_CHARGING && batteryInfo.level >= 50) {
                                sendIntervalInMills = TimeUnit.MINUTES.toMillis(3);
                            } else if (batteryInfo.status == BatteryManager.BATTERY_STATUS_FULL) {
                                sendIntervalInMills = TimeUnit.MINUTES.toMillis(3);
                            }
                            if (sendIntervalInMills > 0) {
                                boolean reportOnlyWifi = config.isBatteryChargingReportOnlyWifi();
                                scheduleSend(ScheduleType.TYPE_BATTERY, reportOnlyWifi, sendIntervalInMills, "battery charging status change");
                            }
                        }
                        return true;
                    }
                })) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "observe battery change success");
                    }
                }
            }
        }
    }

    /**
     * Returns false only for an empty appId, which reports code 101 tagged "manualReport";
     * otherwise it returns true. The appId's config may be refreshed over HTTP first. The
     * traffic-readiness result only gates a log line, and each processor then reports the appId
     * manually.
     */
    private boolean uploadProcessors(SparseArray<DataDispatcher> dataProcessors, String appId) {
        final int size = dataProcessors.size();
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "upload:" + appId + ", dataProcessor size: " + size);
        }

        if (checkAppIdEmpty(appId, "manualReport")) {
            return false;
        }

        final ConfigImpl appConfig = appConfigs.get(appId);

        final boolean update = configUpdater.updateConfig(appConfig);
        if (update) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "updateConfig() of appId: " + appId + ", result: " + update);
            }
        }

        final DataTrafficStats stats = trafficStats.get(appId);
        boolean ready = isTrafficReady(stats, appConfig);
        if (ready) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "TrafficStats.reset() of appId: " + appId + ", result: " + ready);
            }
        }

        DataDispatcher processor;
        for (int i = 0; i < size; i++) {
            processor = dataProcessors.valueAt(i);
            if (null != processor) {
                processor.reportManually(appId, dataCallback);
            }
        }
        return true;
    }

    /**
     * In a non-main process, an over-limit appId returns false without consulting getEncIndex.
     * Otherwise the result is whatever stats.getEncIndex() returns.
     */
    private boolean isTrafficReady(DataTrafficStats stats, ConfigImpl appConfig) {
        if (!networkManager.isMainProcess() && stats.isOverLimit(appConfig)) {
            return false;
        }
        return stats.getEncIndex();
    }

    /**
     * Set to true the first time dispatchEvents passes its checks, and nothing here resets it.
     * Until then, messages 7 and 17 are only logged.
     */
    public boolean processedEvent;
    /**
     * Rejects a null dispatcher, null or empty events, or an empty appId. Otherwise it refreshes
     * config, checks traffic readiness (for logging only), marks processedEvent, and schedules
     * warn uploads using the main-process flag and the "65" config. It returns the processor's
     * result.
     */
    private boolean dispatchEvents(DataDispatcher dispatcher, String appId, List<Event> events) {
        if (null == dispatcher || events == null || events.isEmpty() || TextUtils.isEmpty(appId)) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "processEvent() failed!! " + "dataDispatcher: " + dispatcher + ", events: " + events.size() + ", appId: " + appId);
            }
            return false;
        }

        final ConfigImpl appConfig = appConfigs.get(appId);
        final boolean update = configUpdater.updateConfig(appConfig);
        if (update) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "updateConfig() of appId: " + appId + " is success!!!");
            }
        }

        final DataTrafficStats stats = trafficStats.get(appId);
        boolean ready = isTrafficReady(stats, appConfig);
        if (ready) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "TrafficStats.reset() of appId: " + appId + ", result: " + ready);
            }
        }

        processedEvent = true;
        taskManager.scheduleUpload(networkManager.isMainProcess(), appConfigs.get("65"));
        return dispatcher.processEvents(appId, dataCallback, events);
    }

    /**
     * Builds a fresh array keyed by event type, creating missing processors on the way. Type -1
     * yields no processor and is left out.
     */
    private SparseArray<DataDispatcher> getProcessorsFor(int[] types) {
        SparseArray<DataDispatcher> array = new SparseArray<DataDispatcher>();
        DataDispatcher dp;
        for (int type : types) {
            dp = getDataProcessor(type);
            if (null != dp) {
                array.put(type, dp);
            }
        }
        return array;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    private boolean checkInitFailed(int cmd, String tag) {
        if (!initialized) {
            final String message = tag + " failed!! must call after init()!!!";
            String appId = "";
            if (null != appIdProvider) {
                appId = appIdProvider.getAppId();
            }
            getOrCreateAppCallback("@none@").dispatch(UploadResult.obtain().fillForCommand(appId, 103, String.valueOf(cmd), message));
            return true;
        }
        return false;
    }

    /**
     * Gives each DataDispatcher per-appId access to configs, traffic stats and callbacks.
     * getCallback creates the callback manager on demand.
     */
    public final DataDispatcher.ProcessorProvider dataCallback = new DataDispatcher.ProcessorProvider() {

        @Override
        public ConfigImpl getAppInfo(String appId) {
            return appConfigs.get(appId);
        }

        @Override
        public DataTrafficStats getTrafficStats(String appId) {
            return trafficStats.get(appId);
        }

        @Override
        public CallbackManager getCallback(String appId) {
            return getOrCreateAppCallback(appId);
        }
    };

    /**
     * All trace, pierce-parameter and delayed-upload requests go through the type 101 processor,
     * whatever the appId's own event types are.
     */
    @Override
    public void cacheTraceEvent(String appId, String behaviorId, String traceId) {
        if (checkAppIdInvalid(appId, "cacheTraceEvent")) {
            return;
        }
        getDataProcessor(101)
                .setExtraParam(appId, dataCallback, behaviorId, traceId);
    }

    @Override
    public void requestCurrentTraceId(String appId, TraceIdCallback callback) {
        if (checkAppIdInvalid(appId, "requestCurrentTraceId")) {
            return;
        }
        if (callback == null) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "requestCurrentTraceId of callback is null!!!");
            }
            return;
        }
        getDataProcessor(101)
                .fetchTraceId(appId, dataCallback, callback);
    }

    @Override
    public void requestCurrentPierceParams(String appId, PierceParamsCallback callback) {
        if (checkAppIdInvalid(appId, "requestCurrentPierceParams")) {
            return;
        }
        if (callback == null) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "requestCurrentPierceParams of callback is null!!!");
            }
            return;
        }
        getDataProcessor(101)
                .fetchPierceParams(appId, dataCallback, callback);
    }

    @Override
    public void popTraceEvent(String appId, String behaviorId) {
        if (checkAppIdInvalid(appId, "popTraceEvent")) {
            return;
        }
        getDataProcessor(101).postUploadDelay(appId, dataCallback, behaviorId);
    }

    /**
     * Duplicates are not filtered, so adding the same interceptor twice stores it twice.
     */
    @Override
    public void addInterceptor(String appId, Interceptor interceptor) {
        if (!interceptors.containsKey(appId)) {
            interceptors.put(appId, new CopyOnWriteArrayList<Interceptor>());
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "add interceptor:" + interceptor);
        }
        interceptors.get(appId).add(interceptor);
    }

    /**
     * Removes one occurrence, as defined by CopyOnWriteArrayList.remove. An appId without a list
     * is ignored.
     */
    @Override
    public void removeInterceptor(String appId, Interceptor interceptor) {
        if (interceptors.containsKey(appId) && interceptors.get(appId) != null) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.info(TAG, "remove interceptor:" + interceptor);
            }
            interceptors.get(appId).remove(interceptor);
        }
    }

    /**
     * 获取事件处理器
     */
    private DataDispatcher getDataProcessor(int eventType) {
        // Type -1 returns null. Any other type gets a single processor, created on first request
        // and cached in processors, so later calls share it.
        DataDispatcher dispatcher = null;
        if (eventType != -1) {
            dispatcher = processors.get(eventType);
            if (null == dispatcher) {
                dispatcher = new DataDispatcher(appContext, this, eventType);
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "getDataProcessor() eventType: " + eventType);
                }
                processors.put(eventType, dispatcher);
            }
        }
        return dispatcher;
    }

    @Override
    public void onEvent(String appId, List<Event> events) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "onEvent:" + appId + ", count: " + (events != null ? events.size() : "-1") + ", events:" + events);
        }

        if (checkAppIdInvalid(appId, "onEvent")) {
            return;
        }

        if (events != null && !events.isEmpty()) {
            // the processor is chosen by the first event's type
            final boolean result = dispatchEvents(getDataProcessor(events.get(0).getEventType()), appId, events);
            if (!result) {
                DataLog.info(TAG, "onEvent() process result is false!");
            }
        } else {
            // An empty or null batch is not an error flag, but still sends code 210 to the appId's
            // callback manager.
            getOrCreateAppCallback(appId).dispatch(UploadResult.obtain().fill(appId, 210, "onEvent", "null event!!!"));
        }
    }

    /**
     * 初始化: 获取上下文，这里只获取一次
     */
    private boolean initInnerOnce(Context context) {
        if (initialized) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "initInner() already init");
            }
            return true;
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "initInner() protocolType: 1");
        }

        appContext = context.getApplicationContext();

        long krt = SystemClock.elapsedRealtime();
        DataLog.init(appContext, false);
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "DLog init() use time: " + (SystemClock.elapsedRealtime() - krt) + " ms");
        }

        networkManager = new ProcessInfo(appContext);
        configUpdater = new ConfigUpdater();
        // globalConfig is passed as it stands and may still be null if setGlobalConfig has not
        // run. setGlobalConfig later calls updateConfig on this provider.
        pierceParams = ParamProviderFactory.create(appContext, globalConfig, networkManager, this, 2);

        configHelper = new ConfigHelper(context);
        eventQueue = new LifecycleMonitor().setListener(appStateListener).init(appContext);

        // 请求管理
        requestManager = new RequestManager.Builder(appContext)
                .setAppId(appIdProvider.getAppId())
                .setLogger(DataLog.VERBOSE_LOG ? new LogDelegate() : null)
                .useDefaultConfig()
                .build();

        // task
        final Recycler.Factory exFactory = new Recycler.Factory() {
            @Override
            public Recycler create() {
                return WarnEntity.obtain();
            }
        };

        final WarnParamDao warnDao = requestManager.create(WarnParamDao.class, new ExtraDbHelper(appContext, networkManager), exFactory);
        HandlerThread extraThread = new HandlerThread("v-extra-work");
        extraThread.setUncaughtExceptionHandler(CrashHandler.getInstance());
        extraThread.start();
        extraLooper = extraThread.getLooper();
        taskManager = new WarnWorker(appContext, warnDao, extraLooper, networkManager);

        // A JVQException from the security initialiser is logged and leaves inited false.
        // DeviceInfo is still built, receiving that result.
        boolean inited = false;
        try {
            inited = SecurityInitializer.init(appContext);
        } catch (JVQException e) {
            DataLog.error(TAG, "SecurityInit.initialize() exception!", e);
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "SecurityInit.initialize() result: " + inited);
        }

        deviceInfo = new DeviceInfo(appContext, inited);

        observerManager = new DeviceStateMonitor(appContext);
        observeChanges(globalConfig);
        lifecycle = new TaskManager();

        appContext.registerComponentCallbacks(this);
        initialized = true;

        VisualTransmit.getInstance().init(appContext);

        return true;
    }

    /**
     * Refreshes IDs only when bit 1 of the config's stored flag is set. For example, a flag of 3
     * refreshes and a flag of 2 does not. A missing config counts as flag 0.
     */
    @Override
    public void refreshId(String appId) {
        if (checkContext(appContext, appId)) {
            return;
        }
        final ConfigImpl config = appConfigs.get(appId);
        boolean result = false;
        if (((null != config ? config.getStoredFlag() : 0) & 1) != 0) {
            result = pierceParams.refreshIds();
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "refresh id result: " + result);
        }
    }

    /**
     * Returns true only when the ConfigImpl is newly created. The manifest config is merged only
     * into the main appId's new config. Any pending config for the appId is removed and merged
     * whether or not the config was new.
     */
    public boolean addAppConfig(Context context, String appId) {
        ConfigImpl config = appConfigs.get(appId);
        boolean created;
        if (config == null) {
            config = new ConfigImpl(context, appId, configHelper, globalConfig, networkManager, pierceParams, this);
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "old config: " + config.toString());
            }
            if (appId.equals(appIdProvider.getAppId())) {
                config.mergeConfig(appIdProvider.getConfig());
            }
            appConfigs.put(appId, config);
            created = true;
        } else {
            created = false;
        }
        config.mergeConfig(pendingConfigs.remove(appId));
        return created;
    }

    /**
     * The first non-null config is copied through its builder; later calls merge into that copy. A
     * null first config leaves globalConfig null. Every existing app config is notified, and the
     * pierce params and device observers are updated only once they exist after init.
     */
    @Override
    public void setGlobalConfig(Config config) {
        if (null != globalConfig) {
            globalConfig.merge(config);
        } else {
            if (config instanceof GlobalConfig) {
                globalConfig = ((GlobalConfig) config).newBuilder().build();
            } else if (null != config) {
                globalConfig = config.newBuilder().build();
            }
        }
        for (ConfigListener listener : appConfigs.values()) {
            listener.onConfigReady(appContext, globalConfig);
        }
        if (null != pierceParams) {
            pierceParams.updateConfig(appContext, globalConfig);
        }

        if (null != observerManager) {
            observeChanges(globalConfig);
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "setGlobalConfig: " + config);
        }
    }

    /**
     * An appId with a ConfigImpl merges the config directly. Otherwise a built copy is kept in
     * pendingConfigs, later calls merge into that copy, and addAppConfig applies it at init.
     */
    @Override
    public void setAppConfig(String appId, Config config) {
        final ConfigImpl appConfig = appConfigs.get(appId);
        if (null != appConfig) {
            appConfig.mergeConfig(config);
        } else {
            final Config old = pendingConfigs.get(appId);
            if (null != old) {
                old.merge(config);
            } else {
                Config newOne;
                if (config instanceof AppIdConfig) {
                    newOne = ((AppIdConfig) config).newBuilder().build();
                    pendingConfigs.put(appId, newOne);
                } else if (null != config) {
                    newOne = config.newBuilder().build();
                    pendingConfigs.put(appId, newOne);
                }
            }
        }
    }

    /**
     * An appId without a ConfigImpl sends code 102 with the error flag set and returns true.
     */
    private boolean checkAppInitialized(String appId, String cmd) {
        final ConfigImpl config = appConfigs.get(appId);
        if (null != config) {
            return false;
        }
        final String message = " failed!! " + appId + " not init!!!";
        final UploadResult result = UploadResult.obtain().fill(appId, 102, cmd, message);
        result.setError(true);
        getOrCreateAppCallback(appId).dispatch(result);
        return true;
    }

    /**
     * A null context, or one whose application context is null, sends code 104 with the error flag
     * set and returns true.
     */
    private boolean checkContext(Context context, String appId) {
        if (null == context || null == context.getApplicationContext()) {
            final UploadResult result = UploadResult.obtain().fill(appId, 104, "init", "context is null!!!");
            result.setError(true);
            getOrCreateAppCallback(appId).dispatch(result);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when stats were created. An existing entry is kept.
     */
    private boolean initTrafficStats(Context context, String appId) {
        if (null == trafficStats.get(appId)) {
            final DataTrafficStats dataTrafficStats = new DataTrafficStats(context, this.networkManager, appId);
            trafficStats.put(appId, dataTrafficStats);
            return true;
        }
        return false;
    }

    @Override
    public WarnEmitter getCurrentTaskManager() {
        if (null != taskManager) {
            return taskManager.getEmitter();
        }
        return null;
    }

    @Override
    public DataWarnFactory.DataWarnSink getWarnSink(String appId, int type, boolean splUser) {
        return taskManager.getTypeCache(appContext, appId, type, splUser);
    }

    @Override
    public void setUserTag(String appId, String tag) {
        this.pierceParams.setUserTag(appId, tag);
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "setUserTag() appId: " + appId);
        }
    }

    @Override
    public void registerAppIdCallback(String appId, Callback callback) {
        if (checkAppIdEmpty(appId, "registerAppIdCallback")) {
            return;
        }

        if (null == callback) {
            return;
        }

        CallbackManager callbackManager = appCallbacks.get(appId);
        if (callbackManager == null) {
            callbackManager = new CallbackManager();
            appCallbacks.put(appId, callbackManager);
        }
        callbackManager.addCallback(callback);
    }

    @Override
    public void manualReport(String appId) {
        reportEventTypes(appId, getEventTypes(appId));
    }

    /**
     * Reports code 101 or 102 and returns false for an empty or uninitialised appId. Otherwise it
     * uploads through processors for just the given types.
     */
    private boolean reportEventTypes(String appId, int[] eventTypes) {
        if (checkAppIdInvalid(appId, "manualReport")) {
            return false;
        }
        final boolean result = uploadProcessors(getProcessorsFor(eventTypes), appId);
        if (!result) {
            DataLog.info(TAG, "manualReport(appId, eventTypes) process result is false!");
        }
        return result;
    }

    /**
     * Iterates every initialised appId. For a network trigger (type 2), appIds whose config
     * disables reporting on network change are skipped.
     */
    private void reportAllAppIds(int type) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "manualReportAllAppId()");
        }
        for (String appId : appConfigs.keySet()) {
            final ConfigImpl config = appConfigs.get(appId);
            if (type == 2 && null != config && !config.isReportOnNetworkChange()) {
                continue;
            }
            manualReport(appId);
        }
    }

    /**
     * Runs only with Wi-Fi when onlyWifi is true, otherwise with any connection. One lastSendTime
     * is shared by the network and battery triggers. For example, a send at 100 s makes a network
     * trigger at 130 s (60 s window) skip, while a battery trigger at 300 s (180 s window)
     * proceeds. Message 7 is then posted after a random 0 to 59 s delay.
     */
    private void scheduleSend(final int type, boolean onlyWifi, long scheduleTime, final String why) {
        if (onlyWifi ? NetworkUtils.isWifi() : NetworkUtils.isNetworkConnected()) {
            if (lastSendTime != -1 && SystemClock.elapsedRealtime() - lastSendTime < scheduleTime) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, why + ", but time is not due!");
                }
                return;
            }

            // The timestamp is taken when the send is scheduled, not when the report runs, so the
            // delay does not count against the throttle window.
            lastSendTime = SystemClock.elapsedRealtime();
            // random delay of 0 to 59 seconds
            final int randomDelay = new Random().nextInt(60);
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, why + ", try send data after " + randomDelay + "s");
            }
            DispatchMessage.obtain(7).setReportType(type).sendDelayed(handler, TimeUnit.SECONDS.toMillis(randomDelay));
        }
    }

    /**
     * Elapsed-realtime milliseconds of the last scheduled send. A value of -1 means none yet,
     * which bypasses the throttle.
     */
    public volatile long lastSendTime = -1L;

    /**
     * Receives app lifecycle events from eventQueue. Pause and resume pair up to schedule and
     * cancel the exit report.
     */
    public final LifecycleMonitor.Listener appStateListener = new LifecycleMonitor.Listener() {
        public static final int PAUSE_DELAY_MS = 30 * 1000;
        public static final int SHORT_DELAY_MS = 3 * 1000;

        @Override
        public void onAppStart() {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "onAppStart()");
            }
        }

        @Override
        public void onAppStop() {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "onAppStop()");
            }
            DataLog.flush();
        }

        // Removes a pending message 17, so returning within 30 s of a pause cancels that pause's
        // exit report. Any pending warn flush is cancelled too.
        @Override
        public void onAppResume() {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "onAppResume()");
            }
            handler.removeMessages(17);

            final WarnEmitter manager = getCurrentTaskManager();
            if (null != manager) {
                manager.cancelFlush();
            }

            VisualTransmit.getInstance().onAppResume();
        }

        // Posts three things: the exit report after 30 s, a warn flush after 5 s, and message 14
        // at once, so cached events reach the database before the delayed report.
        @Override
        public void onAppPause() {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "onAppPause()");
            }
            DispatchMessage.obtain(17).setReportType(ScheduleType.TYPE_APP_EXIT).sendDelayed(handler, PAUSE_DELAY_MS);

            final WarnEmitter manager = getCurrentTaskManager();
            if (null != manager) {
                manager.flushDelayed(5000L);
            }

            handler.sendEmptyMessage(14);

            VisualTransmit.getInstance().onAppPause();
        }
    };

    /**
     * Decides whether an appId's remote config needs refreshing, and runs the request
     * synchronously on the calling thread when it does.
     */
    public class ConfigUpdater {

        public static final int UPDATE_NONE = 0;

        public static final int UPDATE_VERSION_CHANGED = 1;

        public static final int UPDATE_API = 2;

        private ConfigUpdater() {
        }

        /**
         * Returns true only when a ConfigRequestTask actually ran. It skips when reporting is
         * disabled, the network is down, or the persisted config is still valid for this process.
         * Otherwise it chooses between a version-checked refresh and an API refresh, marks the
         * config persistent, and runs the request.
         */
        public boolean updateConfig(ConfigImpl appConfig) {
            if (appConfig.shouldSkipReport()) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "disabled report event, don't update config of http!");
                }
                return false;
            }

            if (!NetworkUtils.isNetworkConnected()) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "network is unavailable, don't update config of http!");
                }
                return false;
            }

            if (appConfig.isPersistentValid(networkManager.isMainProcess())) {
                return false;
            }

            boolean execute = false;
            long versionId = 0;
            int type = UPDATE_NONE;
            // This branch needs Build.BRAND to match the string compared here, push allowed, and
            // the forced time not due. Any other case goes straight to an API request, while this
            // branch queries the unify config only when the push refresh is due.
            if ("vivo".equalsIgnoreCase(Build.BRAND) && !appConfig.isPushForbid() && !appConfig.isForceTimeDue()) {
                if (appConfig.isPushRefreshDue()) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "push refresh expired, request unify config");
                    }
                    final UnifyConfigFetcher task = new UnifyConfigFetcher(appContext, appConfig.getAppId(), appIdProvider.getAppId());
                    // Runs the fetch on the current thread, and a null result counts as version 0.
                    final Long res = task.call();
                    versionId = res != null ? res : 0;

                    final long lastId = appConfig.getVid();
                    execute = versionId != lastId;
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "query unify config versionId: " + versionId + ", last versionId: " + lastId);
                    }
                    appConfig.setLastPushUpdateTime(System.currentTimeMillis()).commitType(1);
                    // For example, with a last id of 5, a fetched id of 7 requests at once as a
                    // version change, and 5 requests nothing. A fetched id of 0 or null takes the
                    // API path and requests only if isRefreshDue.
                    if (versionId <= 0) {
                        execute = true;
                        type = UPDATE_API;
                    } else {
                        type = execute ? UPDATE_VERSION_CHANGED : UPDATE_NONE;
                    }
                }
            } else {
                execute = true;
                type = UPDATE_API;
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "brand: " + Build.BRAND + ", request api config");
                }
            }
            // Marked persistent before any request is made, including when no request follows.
            appConfig.setPersistent(true);

            if (execute) {
                // API-type refreshes also wait for isRefreshDue. Version-changed refreshes skip
                // that wait.
                if (type == UPDATE_API) {
                    if (!appConfig.isRefreshDue()) {
                        return false;
                    }
                }
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "api config real request!");
                }
                (new ConfigRequestTask(appConfig, versionId, Dispatcher.this)).run();
                return true;
            }
            return false;
        }
    }
}
