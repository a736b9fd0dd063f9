/*
 * Stand-in for the vcode tracker SDK: events are kept in memory instead of being sent to the
 * tracking server.
 */
package com.vivo.vcode;

import com.vivo.vcode.bean.SingleEvent;

import java.util.ArrayList;
import java.util.List;

public final class Tracker {
    static final List<SingleEvent> EVENTS = new ArrayList<>();

    public static synchronized void onSingleEvent(SingleEvent event) {
        EVENTS.add(event);
    }
}
