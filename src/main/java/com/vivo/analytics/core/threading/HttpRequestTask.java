/*
 * Task that builds an HTTP request, hands it to an HttpRequester for asynchronous delivery, and
 * reports the outcome as one of four codes. execute() marks the task running and calls
 * sendRequest(). The per-instance callback sends responses to handleResponse and transport errors
 * to onRequestError; both then reach onRequestFinished, which clears running. In sync mode the
 * sending thread waits on lock until onRequestFinished notifies it or the timeout passes.
 */
package com.vivo.analytics.core.threading;

import android.os.SystemClock;

import com.vivo.analytics.net.HttpCall;
import com.vivo.analytics.net.ResponseCallback;
import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.http.HttpRequester;
import com.vivo.analytics.core.http.HttpResponse;
import com.vivo.analytics.core.log.DataLog;

import java.util.concurrent.TimeUnit;

/**
 * 发请求的Runnable，带回调 {@link ResponseCallback}。
 */
public abstract class HttpRequestTask extends Task {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = 1;
    public static final int CODE_ERROR = 2;
    /**
     * Reported only by execute(), when buildRequest returns null and nothing is sent.
     */
    public static final int CODE_NOT_STARTED = 3;
    public static final String TAG = "HttpRequestRunnable";
    public HttpRequester requester;
    public boolean useCache;
    /**
     * This field hides Task's own running flag. isRunning combines both, so it stays true from
     * execute() until onRequestFinished, even after run() has returned while the response is still
     * pending.
     */
    public volatile boolean running = false;

    public final boolean sync;
    public Object lock = new Object();
    public long timeoutMillis = TimeUnit.SECONDS.toMillis(60);

    public HttpRequestTask(HttpRequester requester, String name, boolean sync, boolean useCache) {
        super(name);
        this.requester = requester;
        this.sync = sync;
        this.useCache = useCache;
    }

    @Override
    public final boolean isRunning() {
        return super.isRunning() || running;
    }

    /**
     * 请求开始
     */
    @Override
    public final void execute() {
        running = true;
        if (!sendRequest()) {
            onRequestFinished(CODE_NOT_STARTED);
        }
    }

    public final boolean sendRequest() {
        HttpRequest request = buildRequest();
        if (null != request) {
            HttpCall<HttpResponse> call = requester.send(request, useCache);
            call.enqueue(callback);
            if (sync) {
                synchronized (this.lock) {
                    long start = 0L;
                    try {
                        // Math.abs turns a negative timeout such as -5000 into a 5000 ms wait,
                        // since wait() would reject a negative value. A timeout of 0 makes wait()
                        // block until notified, with no limit.
                        long waitTimeMillis = Math.abs(getTimeoutMillis());
                        if (DataLog.VERBOSE_LOG) {
                            start = SystemClock.elapsedRealtime();
                            DataLog.debug(TAG, "sync http request wait max time: " + waitTimeMillis + " ms");
                        }
                        // wait() releases lock so the callback thread can enter onRequestFinished
                        // and call notifyAll. An exception such as InterruptedException is only
                        // logged, and the method still returns true.
                        this.lock.wait(waitTimeMillis);
                        if (DataLog.VERBOSE_LOG) {
                            DataLog.debug(TAG, "request use time : " + (SystemClock.elapsedRealtime() - start) + " ms");
                        }
                    } catch (Exception e2) {
                        if (DataLog.VERBOSE_LOG) {
                            DataLog.debug(TAG, "request wait() exception!", e2);
                        }
                    }
                }
            }
            // true means the request was queued, not that it succeeded; the outcome arrives later
            // through callback.
            return true;
        }
        return false;
    }

    /**
     * 构建请求。
     * Build http request.
     * @return {@link HttpRequest}
     */
    public abstract HttpRequest buildRequest();

    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    /**
     * Runs once per request, from the callback or from execute(). In sync mode it wakes the thread
     * waiting in sendRequest. An override that skips super leaves that thread waiting the full
     * timeout and running stuck at true.
     */
    public void onRequestFinished(int code) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "request finished requestCode: " + code);
        }
        if (this.sync) {
            synchronized (this.lock) {
                try {
                    this.lock.notifyAll();
                } catch (Exception e) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "request notifyAll() exception!", e);
                    }
                }
            }
        }
        this.running = false;
    }

    /**
     * 请求回调
     */
    public ResponseCallback<HttpResponse> callback = new ResponseCallback<HttpResponse>() {
        @Override
        public void onResponse(HttpCall<HttpResponse> call, HttpResponse response) {
            // handleResponse's boolean picks CODE_SUCCESS or CODE_FAILURE. A transport error runs
            // onRequestError first and then reports CODE_ERROR.
            boolean success = handleResponse(call, response);
            onRequestFinished(success ? CODE_SUCCESS : CODE_FAILURE);
        };

        @Override
        public void onError(HttpCall<HttpResponse> call, Throwable t) {
            onRequestError(call, t);
            onRequestFinished(CODE_ERROR);
        }
    };

    public abstract void onRequestError(HttpCall<HttpResponse> call, Throwable t);

    public abstract boolean handleResponse(HttpCall<HttpResponse> call, HttpResponse resp);
}
