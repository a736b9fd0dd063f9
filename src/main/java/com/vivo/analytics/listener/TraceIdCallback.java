/*
 * Receives a trace id, as text, through its single method.
 */
package com.vivo.analytics.listener;

import com.vivo.analytics.NoPorGuard;

@NoPorGuard
public interface TraceIdCallback {
    void onTraceId(String traceId);
}
