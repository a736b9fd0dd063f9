package com.vivo.analytics.net;

/** Told of the answer to an enqueued call, or of its failure. */
public interface ResponseCallback<T> {
    /**
     * Gets the answer of the call when it succeeds.
     */
    void onResponse(HttpCall<T> call, T response);

    /**
     * Gets the failure of the call in place of an answer.
     */
    void onError(HttpCall<T> call, Throwable t);
}
