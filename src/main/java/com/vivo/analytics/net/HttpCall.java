package com.vivo.analytics.net;

/** One request, run at once ({@link #execute}) or on the client's thread ({@link #enqueue}). */
public interface HttpCall<T> {
    T execute() throws Exception;

    void enqueue(ResponseCallback<T> callback);
}
