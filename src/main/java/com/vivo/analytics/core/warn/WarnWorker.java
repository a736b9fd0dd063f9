/*
 * Records the app IDs that raised warnings and, at most once per 24 hours, uploads stored warnings
 * as events under module "65". WarnHandler does this work: message 1 adds an app ID to WarnValue,
 * and message 2 runs uploadWarnEvents. The emitter is built on the same looper, so database writes
 * and uploads share one thread. Sinks are cached per app ID, and per type, in concurrent maps, so
 * repeated lookups return the same sink.
 */
package com.vivo.analytics.core.warn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.core.threading.AsyncHandler;
import com.vivo.analytics.core.cache.WarnParamDao;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.dispatch.EventCore;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.util.ProcessInfo;
import com.vivo.analytics.core.warn2.ConfigWarns;
import com.vivo.analytics.core.warn2.DataWarnFactory;
import com.vivo.analytics.core.warn2.DataWarnFactory.DataWarnSink;
import com.vivo.analytics.core.warn2.HttpWarns;
import com.vivo.analytics.core.warn2.InitWarns;
import com.vivo.analytics.core.warn2.InitWarns.InitWarnSink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WarnWorker {
    public static final int MSG_ADD_EVENT = 1;
    public static final int MSG_NONE = 0;
    public static final int MSG_UPLOAD = 2;
    public static final String TAG = "WarnWorker";
    public Context context;
    public final ProcessInfo config;
    public final Handler handler;
    /**
     * One InitWarnSink per app ID, created on first cacheable lookup.
     */
    public Map<String, InitWarnSink> eventCache = new ConcurrentHashMap(4);
    public final WarnEmitter emitter;
    /**
     * Set after the first upload attempt, whether or not anything was sent; after that,
     * scheduleUpload posts only when onStartup is true.
     */
    public boolean initialized = false;
    public final WarnValue warnValue;
    /**
     * App ID to type to sink, two levels deep.
     */
    public Map<String, Map<Integer, DataWarnSink>> warnCache = new ConcurrentHashMap(4);

    public WarnWorker(Context context, WarnParamDao warnDao, Looper looper, ProcessInfo config) {
        this.context = context;
        this.handler = new WarnHandler(looper);
        this.config = config;
        // Must follow the handler's creation, since getLooper reads the handler.
        this.emitter = new WarnEmitter(warnDao, getLooper());
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "warn db emitter init: " + (this.emitter != null));
        }
        this.warnValue = WarnValue.create(this.context, this.config);
    }

    /**
     * Runs on the handler thread. For each recorded app ID it reads and removes the init sink's
     * rows and those of types 101, 102 and 103, then adds the config and HTTP warnings. With two
     * app IDs that is 8 per-app sinks plus 2 shared sources. Events are dispatched only if some
     * exist, but the upload time is reset and the app IDs are cleared in any case.
     */
    private void uploadWarnEvents() {
        boolean canUpload = this.warnValue.canUpload();
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "upload warn event. canUpload: " + canUpload);
        }
        if (canUpload) {
            int[] types = new int[]{101, 102, 103};
            List<String> appIds = this.warnValue.getAppIds();
            List<Event> events = new ArrayList(16);
            for (String appId : appIds) {
                // Cacheable true with an empty token, so a sink is created and cached if this app
                // ID has none yet.
                events.addAll(getEventCache(this.context, appId, "", true).buildDescription(true));
                for (int type : types) {
                    events.addAll(getTypeCache(this.context, appId, type, true).buildDescription(true));
                }
            }
            events.addAll(ConfigWarns.createDefault(this.emitter).buildDescription(true));
            events.addAll(HttpWarns.createDefault(this.emitter).buildDescription(true));
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "WarnEvent upload, size: " + events.size());
            }
            if (events.size() > 0) {
                // Dispatch, then flush the same module so the events are sent.
                EventCore.getInstance().dispatchEvents("65", events);
                EventCore.getInstance().flush("65");
            }
            this.warnValue.updateUploadTime(true).commit();
        }
        this.initialized = true;
    }

    public DataWarnSink getDefaultWarnCache() {
        return DataWarnFactory.getNoop();
    }

    public WarnEmitter getEmitter() {
        return this.emitter;
    }

    public Looper getLooper() {
        return this.handler.getLooper();
    }

    /**
     * Non-cacheable lookups get the no-op sink and cache nothing. Otherwise the first call for an
     * app ID creates the sink, and later calls return it and ignore their token.
     */
    public InitWarnSink getEventCache(Context context, String appId, String token, boolean cacheable) {
        if (!cacheable) {
            return InitWarns.getNoop();
        }
        InitWarnSink cache = this.eventCache.get(appId);
        if (cache != null) {
            return cache;
        }
        cache = InitWarns.create(context, this.config, appId, token);
        this.eventCache.put(appId, cache);
        return cache;
    }

    /**
     * Same rule as getEventCache, keyed by app ID and then by type; the handler is passed to each
     * new sink.
     */
    public DataWarnSink getTypeCache(Context context, String appId, int type, boolean cacheable) {
        if (!cacheable) {
            return DataWarnFactory.getNoop();
        }
        Map<Integer, DataWarnSink> items = (Map) this.warnCache.get(appId);
        if (items == null) {
            items = new ConcurrentHashMap(4);
            this.warnCache.put(appId, items);
        }
        DataWarnSink cache = items.get(Integer.valueOf(type));
        if (cache != null) {
            return cache;
        }
        cache = DataWarnFactory.create(context, this.config, appId, type, this.handler);
        items.put(Integer.valueOf(type), cache);
        return cache;
    }

    /**
     * The app ID is recorded later on the handler thread, not during this call.
     */
    public void postWarnEvent(String appId) {
        WarnMessage.create(1).setEventId(appId).send(this.handler);
    }

    public void scheduleUpload(boolean onStartup, ConfigImpl configImpl) {
        // Posts message 2 at startup or before the first upload, unless the config says to skip
        // reporting. hasMessages keeps at most one upload queued.
        if ((onStartup || !this.initialized) && (configImpl == null || !configImpl.shouldSkipReport())) {
            if (!this.handler.hasMessages(2)) {
                this.handler.sendEmptyMessage(2);
            }
        }
    }

    public class WarnHandler extends AsyncHandler<WarnMessage> {
        public WarnHandler(Looper looper) {
            super(looper);
        }

        @Override
        public boolean onMessage(int type, WarnMessage msg) {
            switch (type) {
                case 1:
                    WarnValue warnValue = WarnWorker.this.warnValue;
                    String eventId = msg.getEventId();
                    // The set drops repeats, and commit stores it at once, so a restart keeps the
                    // recorded IDs.
                    warnValue.addAppId(eventId).commit();
                    return true;
                case 2:
                    WarnWorker.this.uploadWarnEvents();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public boolean isTimingEnabled() {
            return false;
        }

        @Override
        public String getHandlerName() {
            return "WarnHandler";
        }
    }

    /**
     * Carries a message code and an app ID; send attaches the instance as the message object.
     */
    public static class WarnMessage {
        public String eventId;
        public int what;

        public WarnMessage(int what) {
            this.what = what;
        }

        public static WarnMessage create(int what) {
            return new WarnMessage(what);
        }

        public WarnMessage setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public String getEventId() {
            return this.eventId;
        }

        public void send(Handler handler) {
            Message msg = handler.obtainMessage(this.what);
            msg.obj = this;
            msg.sendToTarget();
        }
    }
}
