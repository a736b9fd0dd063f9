/*
 * Contract for event reporting: three report calls share one signature of event id, origin, key
 * attribute, type, value and an extra string map, plus flush2 and a post hook that takes a
 * Runnable.
 */
package com.vivo.upgradelibrary.common.report;

import java.util.Map;

public interface EventReporter {

    void reportEvent(String eventId, String eventFrom, String keyAttr, String type, String value, Map<String, String> params);

    void reportImmediate(String eventId, String eventFrom, String keyAttr, String type, String value, Map<String, String> params);

    void reportError(String eventId, String eventFrom, String keyAttr, String type, String value, Map<String, String> params);

    void flush2();

    void post(Runnable runnable);
}
