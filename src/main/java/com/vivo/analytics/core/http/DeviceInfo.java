/*
 * Builds HTTP requests for one appId and runs them, either at once or through an HttpClient queue.
 * Config requests are plain GETs with the appId, vid and SDK version as params. Upload requests
 * are POSTs whose url depends on the event type and on whether the upload is immediate or delayed.
 * Their body is the content in UTF-8, compressed, with report and traffic bookkeeping attached.
 * The network state and the securityReady flag are set at construction and shared by every request
 * this instance builds or runs.
 */
package com.vivo.analytics.core.http;

import android.content.Context;

import com.vivo.analytics.BuildConfig;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.dispatch2.DataTrafficStats;
import com.vivo.analytics.core.exception.HttpException;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.net.HttpCall;
import com.vivo.analytics.net.HttpClient;
import com.vivo.analytics.net.ResponseCallback;

import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * The SDK's http side: builds the config and upload requests for an appId (its urls from
 * ConfigImpl) and runs them through HttpCallImpl. The body is gzipped, and encrypted when the
 * appId asks for it and the security library is ready.
 */
public final class DeviceInfo implements HttpRequester {
    public static final String TAG = "DeviceInfo";
    /**
     * Traffic kinds passed to setTraffic: 0 for delayed uploads and 1 for immediate ones.
     */
    public static final int TRAFFIC_DELAY = 0;
    public static final int TRAFFIC_IMMEDIATE = 1;

    private final NetworkState networkState;
    /**
     * Fixed for the life of this instance; an appId's encrypt setting has an effect only while it
     * is true.
     */
    private final boolean securityReady;
    private final HttpClient client = new HttpClient();

    public DeviceInfo(Context context, boolean securityReady) {
        this.networkState = new NetworkState(context);
        this.securityReady = securityReady;
    }

    /** The outcome of a request run at once: the response, or null after the error. */
    public static final class Result {
        private final HttpResponse response;
        private final HttpException error;

        Result(HttpResponse response, HttpException error) {
            this.response = response;
            this.error = error;
        }

        public HttpResponse getResult() {
            return response;
        }

        public HttpException getError() {
            return error;
        }
    }

    @Override
    public HttpCall<HttpResponse> send(final HttpRequest request, boolean useCache) {
        return new HttpCall<HttpResponse>() {
            @Override
            public HttpResponse execute() throws HttpException {
                return new HttpCallImpl(request, networkState, null, null, true).execute();
            }

            @Override
            public void enqueue(ResponseCallback<HttpResponse> callback) {
                client.enqueue(this, callback);
            }
        };
    }

    /**
     * Never throws HttpException. A failure is logged only when verbose logging is on, and it
     * comes back in the Result with a null response.
     */
    public Result execute(HttpRequest request, boolean sessionTickets) {
        try {
            return new Result(new HttpCallImpl(request, networkState, null, null, true).execute(), null);
        } catch (HttpException e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "request failed: " + request.getUrl(), e);
            }
            return new Result(null, e);
        }
    }

    public HttpRequest buildConfigRequest(ConfigImpl config, AnalyticsCore core) {
        // The default config url is requested with an empty url rather than one the app has set.
        HttpRequest request = new HttpRequest(config.urlProvider.getDefaultConfigUrl(""), HttpRequest.METHOD_GET, null);
        // Skips the network check and sets both timeouts to 5000 ms.
        request.putParam("appId", config.getAppId())
                .putParam("vid", String.valueOf(config.getVid()))
                .putParam("sdkVersion", String.valueOf(BuildConfig.VERSION_CODE))
                .setSkipNetCheck(true)
                .setTimeout(5000L, 5000L);
        return request;
    }

    /** An immediate upload of one event type. */
    public HttpRequest buildRequest(String content, int count, int eventType, boolean isTextLog, Set<String> eventIds,
                                    AnalyticsCore core, ConfigImpl config, DataTrafficStats stats) {
        String url;
        // 101 takes the config's trace immediate url and 102 its single immediate url. Any other
        // type, 103 for example, goes to the default monitor url.
        switch (eventType) {
            case 101:
                url = config.getTraceImdUrl();
                break;
            case 102:
                url = config.getSingleImdUrl();
                break;
            default:
                url = config.urlProvider.getDefaultMonitorUrl("");
                break;
        }
        // Immediate uploads use the config's net type and also carry the event ids.
        return upload(url, content, count, config, stats, TRAFFIC_IMMEDIATE, config.getNetType(), core)
                .putParam("eventIds", join(eventIds));
    }

    /** A delayed upload of stored events of one event type. */
    public HttpRequest buildDelayRequest(String content, int count, int eventType, AnalyticsCore core, ConfigImpl config, DataTrafficStats stats) {
        String url;
        switch (eventType) {
            case 101:
                url = config.getTraceDelayUrl();
                break;
            case 102:
                url = config.getSingleDelayUrl();
                break;
            default:
                url = config.urlProvider.getDefaultMonitorUrl("");
                break;
        }
        // Unlike buildRequest, this adds no eventIds param and uses the delayed net type.
        return upload(url, content, count, config, stats, TRAFFIC_DELAY, config.getDelayNetType(), core);
    }

    private HttpRequest upload(String url, String content, int count, ConfigImpl config, DataTrafficStats stats,
                               int trafficType, int netType, AnalyticsCore core) {
        // The content must be non-null; its UTF-8 bytes become the body.
        HttpRequest request = new HttpRequest(url, HttpRequest.METHOD_POST, content.getBytes(StandardCharsets.UTF_8));
        // The report bookkeeping gets the appId a second time only when checkSplMatch() holds, and
        // an empty string otherwise.
        request.putParam("appId", config.getAppId())
                .putParam("count", String.valueOf(count))
                .putParam("sdkVersion", String.valueOf(BuildConfig.VERSION_CODE))
                .setCompress(true)
                .setEncrypt(securityReady && config.isEncryptEnabled())
                .setNetType(netType)
                .setReport(config.getAppId(), count, config.checkSplMatch() ? config.getAppId() : "", core.getCurrentTaskManager())
                .setTraffic(stats, trafficType, count, config);
        // The header matches setCompress(true) on the request.
        request.putHeader("Content-Encoding", "gzip");
        return request;
    }

    /**
     * Joins the ids with commas in the set's iteration order: {"a", "b"} gives "a,b", and a null
     * or empty set gives "".
     */
    private static String join(Set<String> ids) {
        StringBuilder result = new StringBuilder();
        if (ids != null) {
            for (String id : ids) {
                if (result.length() > 0) {
                    result.append(',');
                }
                result.append(id);
            }
        }
        return result.toString();
    }
}
