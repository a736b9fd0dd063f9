/*
 * Callback receiving a report's app id, result, key and flag.
 */
package com.vivo.game.account;

public interface ResultCallback6 {
    void onReport(String appId, String result, String key, boolean vivoIdName);
}
