package com.vivo.analytics.core.http;

import com.vivo.analytics.net.HttpCall;

/** Makes the call of a request; the call is run at once or enqueued by its user. */
public interface HttpRequester {
    /**
     * useCache goes to the implementation as given.
     */
    HttpCall<HttpResponse> send(HttpRequest request, boolean useCache);
}
