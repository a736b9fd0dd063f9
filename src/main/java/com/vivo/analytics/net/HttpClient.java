/*
 * Runs enqueued calls in order on one daemon thread named v-http and passes either the result or
 * the throwable to the callback.
 */
package com.vivo.analytics.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs enqueued calls, one at a time, on the SDK's http thread. */
public final class HttpClient {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "v-http");
        thread.setDaemon(true);
        return thread;
    });

    public <T> void enqueue(final HttpCall<T> call, final ResponseCallback<T> callback) {
        executor.execute(() -> {
            T response;
            try {
                response = call.execute();
            } catch (Throwable t) {
                callback.onError(call, t);
                // The return means a failed call gets onError only and never onResponse as well; a
                // throwable from onResponse is not caught here.
                return;
            }
            callback.onResponse(call, response);
        });
    }
}
