/*
 * Contract for a warning source: commit2 stores it, and buildDescription returns the stored
 * warnings as events and removes them when removeEntry is true. Each EVENT_CODE_n is n padded to
 * five digits, followed by "|065".
 */
package com.vivo.analytics.core.warn;

import com.vivo.analytics.core.event.Event;

import java.util.List;

public interface WarnSource {
    String EVENT_CODE_1 = "00001|065";
    String EVENT_CODE_10 = "00010|065";
    String EVENT_CODE_11 = "00011|065";
    String EVENT_CODE_2 = "00002|065";
    String EVENT_CODE_3 = "00003|065";
    String EVENT_CODE_4 = "00004|065";
    String EVENT_CODE_5 = "00005|065";
    String EVENT_CODE_6 = "00006|065";
    String EVENT_CODE_7 = "00007|065";
    String EVENT_CODE_8 = "00008|065";
    String EVENT_CODE_9 = "00009|065";
    String MODULE_ID = "65";

    List<Event> buildDescription(boolean removeEntry);

    boolean commit2();
}
