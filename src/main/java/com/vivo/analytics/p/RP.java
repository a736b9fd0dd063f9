/*
 * A read-only view over one upload result passed to identifier callbacks. Each getter forwards to
 * the wrapped result, so one built with null throws NullPointerException on any getter.
 */
package com.vivo.analytics.p;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.upload.result.UploadResult;

import java.util.List;

@NoPorGuard
public class RP {
    public UploadResult result;

    public RP(UploadResult uploadResult) {
        this.result = uploadResult;
    }

    public int getCode() {
        return this.result.getCode();
    }

    public String getAppId() {
        return this.result.getAppId();
    }

    public int getEventType() {
        return this.result.getEventType();
    }

    public String getEventIds() {
        return this.result.getEventIds();
    }

    public String getMsg() {
        return this.result.getMsg();
    }

    public List<Event> getEvents() {
        return this.result.getEvents();
    }

    /**
     * Returns the wrapped object itself, not a copy.
     */
    public UploadResult getResult() {
        return this.result;
    }
}
