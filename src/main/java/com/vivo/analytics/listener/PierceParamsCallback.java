/*
 * Receives a map of string parameters through a single callback method.
 */
package com.vivo.analytics.listener;

import com.vivo.analytics.NoPorGuard;

import java.util.Map;

@NoPorGuard
public interface PierceParamsCallback {
    void onPierceParams(Map<String, String> map);
}
