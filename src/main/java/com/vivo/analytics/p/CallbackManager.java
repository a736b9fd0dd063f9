/*
 * Routes each upload result to its listeners: first the static identifier callback, wrapped in RP,
 * then the registered callback list, then the failure cache, and last it recycles the result. When
 * that callback accepts an identifier change, it also receives a JSON object of pierce and
 * identifier parameters as a result with code 1003.
 */
package com.vivo.analytics.p;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.upload.callback.CallbackList;
import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.upload.result.UploadResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackManager {
    public static final String TAG = "Callbacks";
    /**
     * Static, so every manager shares one slot: adding a GBC replaces the previous one, and
     * removing any GBC clears it even if it is not the current one.
     */
    public static GBC idsCallback;
    public CallbackList callbackList = new CallbackList();
    public EventCache<Event> eventCache;

    public CallbackManager() {
        this.eventCache = new EventCache<>(null, "callback-failed");
    }

    /**
     * Recycling runs only after all three consumers have received the result, and a null result
     * still reaches all three.
     */
    public void dispatch(UploadResult uploadResult) {
        notifyCallback(uploadResult);
        this.callbackList.dispatch(uploadResult);
        this.eventCache.onResult(uploadResult);
        if (uploadResult != null) {
            uploadResult.recycle();
        }
    }

    public void notifyCallback(UploadResult uploadResult) {
        GBC callback = idsCallback;
        if (callback != null) {
            callback.onCallback(new RP(uploadResult));
        }
    }

    public void removeCallback(Callback callback) {
        if (callback instanceof GBC) {
            idsCallback = null;
        } else {
            this.callbackList.remove(callback);
        }
    }

    /**
     * Builds and sends the identifier JSON only when the callback's onIdsChange returns true for
     * this app id and value.
     */
    public void onIdentifiersChanged(String appId, AnalyticsCore analyticsCore, int identifiers, ConfigImpl config) {
        GBC callback = idsCallback;
        if (callback != null && callback.onIdsChange(appId, identifiers)) {
            JSONObject json = new JSONObject();
            fillJson(json, analyticsCore.getPierceParams().getAllParams());
            // Identifier entries are written after the general ones, so on a shared key the
            // identifier value wins.
            fillJson(json, analyticsCore.getPierceParams().getIdentifierParams(identifiers,
                    config != null && config.isIdTransformEnabled(), true));
            UploadResult result = UploadResult.obtain().set(appId, 1003, json.toString());
            if (DataLog.VERBOSE_LOG) {
                DataLog.info(TAG, "onGBCCommon appId:" + appId + ", identifiers:" + identifiers + ", data:" + json.toString());
            }
            idsCallback.onCallback(new RP(result));
        }
    }

    public void addCallback(Callback callback) {
        if (callback instanceof GBC) {
            idsCallback = (GBC) callback;
        } else {
            this.callbackList.add(callback);
        }
    }

    public void fillJson(JSONObject json, Map<String, String> map) {
        // Does nothing if either argument is null. Null values become the string none, and a
        // JSONException ends the loop, so later entries are not written.
        if (!(map == null || json == null)) {
            try {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    json.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "none" : String.valueOf(entry.getValue()));
                }
            } catch (JSONException e) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.info(TAG, "mapToJson", e);
                }
            }
        }
    }
}
