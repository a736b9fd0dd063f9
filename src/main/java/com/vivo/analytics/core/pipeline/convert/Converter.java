package com.vivo.analytics.core.pipeline.convert;

import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.params.ParamProvider;

import java.util.List;

import org.json.JSONObject;

/**
 * Turns events into stored entities and builds the JSON bodies used for upload.
 */
public interface Converter {

    /**
     * Convert the event to entity.
     */
    EventEntity toEntity(Event event, int saveType, ParamProvider provider, ConfigImpl config);

    /**
     * Builds the entity that carries only the common params, without event content.
     */
    EventEntity toSessionEntity(ParamProvider paramProvider, ConfigImpl config);

    List<EventEntity> toEntities(List<Event> events, int saveType, ParamProvider provider, ConfigImpl config);

    /**
     * Build event json.
     *
     * @param event    The event.
     * @param provider The param provider.
     * @param config   The config impl. {@link ConfigImpl}.
     * @return The event json.
     */
    JSONObject buildEventJson(Event event, ParamProvider provider, ConfigImpl config);

    JSONObject buildUploadJson(List<EventEntity> events, EventEntity common, ParamProvider provider, ConfigImpl config);

    JSONObject buildBatchJson(List<Event> events, List<EventEntity> ignoreList, ParamProvider provider, ConfigImpl config);
}
