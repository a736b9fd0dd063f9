/*
 * Fetches the remote upload configuration over HTTP and writes it into a ConfigImpl. execute
 * builds an anonymous HttpRequestTask and starts it with run(). A usable JSON response goes to the
 * nested ConfigParseTask, also started with run(). That task reads the data and conf objects and
 * sets each field through one chained call that ends in commit(). A missing or empty payload falls
 * back to the ConfigConstants defaults. Failed lookups are reported through ConfigWarns sinks
 * bound to the core's current task manager.
 */
package com.vivo.analytics.core.config;

import android.text.TextUtils;

import com.vivo.analytics.net.HttpCall;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.threading.HttpRequestTask;
import com.vivo.analytics.core.threading.Task;
import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.http.HttpResponse;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.util.JsonUtil;
import com.vivo.analytics.core.warn.WarnEmitter;
import com.vivo.analytics.core.warn2.ConfigWarns;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigRequestTask extends Task {
    /**
     * Log tag for the debug output of both classes; the output is written only when verbose
     * logging is on.
     */
    private static final String TAG = "ConfigImplTask";
    private final ConfigImpl config;
    /**
     * Passed to ConfigParseTask as its cacheTime; a value of zero or less makes the parser keep
     * the config's current vid.
     */
    private final long refreshInterval;
    private final AnalyticsCore manager;
    public ConfigRequestTask(ConfigImpl cfg, long rInterval, AnalyticsCore mgr) {
        super("v-cfg-request");
        config = cfg;
        refreshInterval = rInterval;
        manager = mgr;
    }

    /**
     * 配置请求
     */
    @Override
    public void execute() {
        // checkSplMatch() is evaluated once, when the request task is constructed, while
        // buildRequest is consulted separately for the request itself.
        new HttpRequestTask(manager.getDeviceInfo(), "v-cfg-request", true,
            config.checkSplMatch()) {
            @Override
            public HttpRequest buildRequest() {
                // The request is built from the current config and core each time this is called,
                // not cached in the task.
                return manager.getDeviceInfo().buildConfigRequest(config, manager);
            }

            @Override
            public long getTimeoutMillis() {
                // A fixed five-second limit, i.e. 5000 ms.
                return TimeUnit.SECONDS.toMillis(5L);
            }

            @Override
            public boolean handleResponse(HttpCall<HttpResponse> callback, HttpResponse response) {
                JSONObject json;
                // The body is parsed only if the response exists, reports success and is
                // non-empty; a body that is not valid JSON is folded into the same null case, so
                // an HTML error page behaves like a failed request.
                if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.body)) {
                    try {
                        json = new JSONObject(response.body);
                    } catch (Exception e) {
                        json = null;
                    }
                } else {
                    json = null;
                }
                // A body of {} still counts as JSON here; the parse task then sees length 0 and
                // writes the full default set.
                if (json != null) {
                    // The parse task gets the core's current task manager as its warn emitter and
                    // the refresh interval as its cacheTime; handleResponse returns true after it
                    // runs.
                    new ConfigParseTask(manager.getCurrentTaskManager(), config, refreshInterval, json).run();
                    return true;
                }
                // Without usable JSON, this call stamps and commits only the last update time and
                // touches no other field, then returns false.
                config.setLastUpdateTime(System.currentTimeMillis()).commit();
                return false;
            }

            @Override
            public void onRequestError(HttpCall<HttpResponse> callback, Throwable throwable) {
                // Request errors are only logged, and only in verbose mode; the config is not
                // changed on this path.
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "request config failed!!!", throwable);
                }
            }
        }.run();
    }

    /**
     * Turns one response JSON into config values; it also acts as the ParseErrorListener for the
     * integer lookups that pass this.
     */
    private static class ConfigParseTask extends Task
        implements JsonUtil.ParseErrorListener {
        /**
         * Read from the data object, not from conf.
         */
        private static final String FORBID_KEY = "forbid";
        private static final String IMD_MERGE_KEY = "imdMerge";

        private static final String DATA_KEY = "data";
        /**
         * Also read from data; the array is stored as its string form, or as an empty string when
         * it is absent.
         */
        private static final String EVENTS_KEY = "events";
        private static final String CONF_KEY = "conf";
        private static final String DELAY_KEY = "delay";
        private static final String UP_SIZE_KEY = "upSize";
        private static final String MAX_SIZE_KEY = "maxSize";
        private static final String NET_TYPE_KEY = "netType";
        private static final String DELAY_NET_TYPE_KEY = "delayNetType";
        private static final String SINGLE_IMD_KEY = "singleImd";
        private static final String SINGLE_DELAY_KEY = "singleDelay";
        private static final String TRACE_IMD_KEY = "traceImd";
        private static final String TRACE_DELAY_KEY = "traceDelay";
        private static final String REFRESH_KEY = "refresh";
        private static final String PR_KEY = "pr";
        private static final String FT_KEY = "ft";
        private static final String PF_KEY = "pf";
        private static final String PARAM_FORBID_KEY = "paramForbid";
        private static final String IMD_LIMIT_COUNT_KEY = "imdLimitCount";
        private static final String DELAY_LIMIT_COUNT_KEY = "delayLimitCount";
        private static final String IMD_LIMIT_FLOW_KEY = "imdLimitFlow";
        private static final String DELAY_LIMIT_FLOW_KEY = "delayLimitFlow";
        private static final String SPL_KEY = "spl";
        //SessionTicket
        private static final String UST_KEY = "ust";

        private final ConfigImpl config;
        private final JSONObject json;
        /**
         * The outer refresh interval; it becomes the vid only when positive.
         */
        private final long cacheTime;
        /**
         * The emitter for both the sink built in execute and the one-off sinks built for each
         * parse error.
         */
        WarnEmitter tracker;

        public ConfigParseTask(WarnEmitter tracker, ConfigImpl config,
            long cacheTime, JSONObject json) {
            super("v-cfg-parser");
            this.config = config;
            this.cacheTime = cacheTime;
            this.json = json;
            this.tracker = tracker;
        }

        @Override
        public void execute() {
            // One sink collects the exceptions found in this run; it is created before the empty
            // check, so it exists even when defaults are written.
            ConfigWarns.ConfigWarnSink warnSink = ConfigWarns.create(tracker,
                config.getAppId(), json, config.checkSplMatch());
            // A null or empty object writes the full default set and returns; these values match
            // the else branch below, e.g. refresh 1440, push refresh 60 and force time 7200
            // minutes.
            if (json == null || json.length() <= 0) {
                config.setForbid(false)
                    .setImdMerge(2)
                    .setDelay(ConfigConstants.DEFAULT_DELAY)
                    .setUpSize(ConfigConstants.DEFAULT_UP_SIZE)
                    .setMaxSize(ConfigConstants.DEFAULT_MAX_SIZE)
                    .setNetType(ConfigConstants.DEFAULT_NET_TYPE)
                    .setDelayNetType(ConfigConstants.DEFAULT_DELAY_NET_TYPE)
                    .setSingleImdUrl("")
                    .setSingleDelayUrl("")
                    .setTraceImdUrl("")
                    .setTraceDelayUrl("")
                    .setRefreshInterval((int) ConfigConstants.ONE_DAY_MINUTES)
                    .setPushRefreshInterval((int) ConfigConstants.ONE_HOUR_MINUTES)
                    .setForceTime((int) ConfigConstants.FIVE_DAYS_MINUTES)
                    .setPushForbid(true)
                    .setEventConfig("")
                    .setParamForbid("")
                    .setImmediateLimitCount(-1)
                    .setImmediateLimitFlow(-1)
                    .setDelayLimitCount(-1)
                    .setDelayLimitFlow(-1)
                    .setSpl(-1)
                    .setSessionTickets(false)
                    .setLastUpdateTime(System.currentTimeMillis()).commit();
                return;
            }
            JSONObject data = JsonUtil.getJSONObject(json, DATA_KEY);
            // A missing data object is recorded as exception type 1; control then reaches the else
            // branch, which writes the defaults.
            if (data == null) {
                warnSink.addException(1, "config_data", "null");
            }

            if (data != null) {
                boolean forbid = JsonUtil.getBoolean(data, FORBID_KEY, false);
                JSONObject conf = JsonUtil.getJSONObject(data, CONF_KEY);
                // A missing conf is recorded as well, but parsing does not stop and every lookup
                // below still runs.
                if (conf == null) {
                    warnSink.addException(1, "config_conf", "null");
                }
                // Only the lookups that pass this report parse errors: delay, upSize, maxSize,
                // netType, delayNetType and refresh. The other lookups fall back to their defaults
                // without a report.
                int delay = JsonUtil.getInt(conf, DELAY_KEY, ConfigConstants.DEFAULT_DELAY, this);
                int upSize = JsonUtil.getInt(conf, UP_SIZE_KEY, ConfigConstants.DEFAULT_UP_SIZE, this);
                int maxSize = JsonUtil.getInt(conf, MAX_SIZE_KEY, ConfigConstants.DEFAULT_MAX_SIZE, this);
                int netType = JsonUtil.getInt(conf, NET_TYPE_KEY, ConfigConstants.DEFAULT_NET_TYPE, this);
                int delayNetType = JsonUtil.getInt(conf, DELAY_NET_TYPE_KEY,
                        ConfigConstants.DEFAULT_DELAY_NET_TYPE, this);
                // Defaults to 2, the same merge value that both default branches write.
                int imdMerge = JsonUtil.getInt(conf, IMD_MERGE_KEY,
                    2);
                String imdUrl = JsonUtil.getString(conf, SINGLE_IMD_KEY, "");
                String singleDelayUrl = JsonUtil.getString(conf, SINGLE_DELAY_KEY, "");
                String traceImdUrl = JsonUtil.getString(conf, TRACE_IMD_KEY, "");
                String traceDelayUrl = JsonUtil.getString(conf, TRACE_DELAY_KEY, "");
                int refresh = JsonUtil.getInt(conf, REFRESH_KEY, (int) ConfigConstants.ONE_DAY_MINUTES, this);
                int pushRefresh = JsonUtil.getInt(conf, PR_KEY, (int) ConfigConstants.ONE_HOUR_MINUTES);
                int forceTime = JsonUtil.getInt(conf, FT_KEY, (int) ConfigConstants.FIVE_DAYS_MINUTES);
                // Push forbid defaults to true, matching the default branches.
                boolean pf = JsonUtil.getBoolean(conf, PF_KEY, true);
                // events comes from data, so it is still read when conf is missing.
                JSONArray event = JsonUtil.getJSONArray(data, EVENTS_KEY);

                String paramForbid = JsonUtil.getString(conf, PARAM_FORBID_KEY, "");
                //流控和数量控制使用负数作为配置不生效的标记
                int immediateLimitCount = JsonUtil.getInt(conf, IMD_LIMIT_COUNT_KEY, -1);
                int delayLimitCount = JsonUtil.getInt(conf, DELAY_LIMIT_COUNT_KEY, -1);
                int immediateLimitFlow = JsonUtil.getInt(conf, IMD_LIMIT_FLOW_KEY, -1);
                int delayLimitFlow = JsonUtil.getInt(conf, DELAY_LIMIT_FLOW_KEY, -1);
                //分片上传
                int spl = JsonUtil.getInt(conf, SPL_KEY, -1);
                //SessionTicket
                boolean ust = JsonUtil.getBoolean(conf, UST_KEY, false);
                // This chain sets every parsed value. Unlike the default branches, it also sets
                // vid and the last push update time, and it calls fillConfigParams with the sink
                // before commit(). vid becomes cacheTime when that is positive, e.g. 60 gives vid
                // 60; otherwise the current vid is written back unchanged.
                config.setForbid(forbid)
                    .setImdMerge(imdMerge)
                    .setDelay(delay)
                    .setUpSize(upSize)
                    .setMaxSize(maxSize)
                    .setNetType(netType)
                    .setDelayNetType(delayNetType)
                    .setSingleImdUrl(imdUrl)
                    .setSingleDelayUrl(singleDelayUrl)
                    .setTraceImdUrl(traceImdUrl)
                    .setTraceDelayUrl(traceDelayUrl)
                    .setRefreshInterval(refresh)
                    .setPushRefreshInterval(pushRefresh)
                    .setForceTime(forceTime)
                    .setPushForbid(pf)
                    .setEventConfig(event != null ? event.toString() : "")
                    .setParamForbid(paramForbid)
                    .setImmediateLimitCount(immediateLimitCount)
                    .setImmediateLimitFlow(immediateLimitFlow)
                    .setDelayLimitCount(delayLimitCount)
                    .setDelayLimitFlow(delayLimitFlow)
                    .setVid(cacheTime <= 0
                        ? config.getVid() : cacheTime)
                    .setLastPushUpdateTime(System.currentTimeMillis())
                    .setLastUpdateTime(System.currentTimeMillis())
                    .setSpl(spl)
                    .setSessionTickets(ust)
                    .fillConfigParams(warnSink)
                    .commit();
                // commit2 is called only on this branch, after the config itself has been
                // committed.
                warnSink.commit2();
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "update current config: " + config.toString());
                }

            } else {
                // 使用默认值
                config.setForbid(false)
                    .setImdMerge(2)
                    .setDelay(ConfigConstants.DEFAULT_DELAY)
                    .setUpSize(ConfigConstants.DEFAULT_UP_SIZE)
                    .setMaxSize(ConfigConstants.DEFAULT_MAX_SIZE)
                    .setNetType(ConfigConstants.DEFAULT_NET_TYPE)
                    .setDelayNetType(ConfigConstants.DEFAULT_DELAY_NET_TYPE)
                    .setSingleImdUrl("")
                    .setSingleDelayUrl("")
                    .setTraceImdUrl("")
                    .setTraceDelayUrl("")
                    .setRefreshInterval((int) ConfigConstants.ONE_DAY_MINUTES)
                    .setPushRefreshInterval((int) ConfigConstants.ONE_HOUR_MINUTES)
                    .setForceTime((int) ConfigConstants.FIVE_DAYS_MINUTES)
                    .setPushForbid(true)
                    .setEventConfig("")
                    .setParamForbid("")
                    .setImmediateLimitCount(-1)
                    .setImmediateLimitFlow(-1)
                    .setDelayLimitCount(-1)
                    .setDelayLimitFlow(-1)
                    .setSpl(-1)
                    .setSessionTickets(false)
                    .setLastUpdateTime(System.currentTimeMillis()).commit();
            }
        }

        /**
         * Each parse error builds its own sink, with exception type 2 and the failing key,
         * separate from the sink used in execute; the raw value appears only in the verbose log.
         */
        @Override
        public void onParseError(String key, Object value) {
            ConfigWarns.create(tracker, config.getAppId(), json, config.checkSplMatch())
                .addException(2,
                    key, "json_exception");
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "json parse failed: key: " + key + ", value: " + value);
            }
        }
    }
}
