/*
 * Groups the pieces of one upload: the stored entities, the events built from them, the HTTP
 * response and a session id. It has only plain getters and setters with no validation, and the
 * setters store the given lists themselves, so callers and the batch share them.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.http.HttpResponse;

import java.util.List;

public class UploadBatch {
    public List<EventEntity> entities;
    public List<Event> events;
    public HttpResponse uploadParams;
    public String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public List<EventEntity> getEntities() {
        return entities;
    }

    public List<Event> getEvents() {
        return events;
    }

    public HttpResponse getUploadParams() {
        return uploadParams;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void setEntities(List<EventEntity> entities) {
        this.entities = entities;
    }

    public void setUploadParams(HttpResponse uploadParams) {
        this.uploadParams = uploadParams;
    }
}
