/*
 * Turns a JSON command from a page into a single event, and on execute queues it through the
 * tracker's delayed path. doParse must run first; execute on an unparsed command only logs and
 * returns. event_id, start_time and duration are read as strings defaulting to empty, "0" and "0".
 * Every params entry is copied as a string. The encrypt flag is applied only when its key is
 * present, and the identifier flags come from getFlags.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.util.JsonUtil;
import com.vivo.analytics.single.SingleEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SingleDelayCommand extends BaseReportCommand {
    public static final String TAG = "ReportSingleDelayCommand";
    /**
     * Stays null until doParse gets non-null JSON, which is how execute tells that nothing was
     * parsed.
     */
    public SingleEvent mSingleData;

    public SingleDelayCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback) {
        super(context, onCommandExcuteCallback);
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "ReportSingleDelayCommand() enter");
        }
    }

    @Override
    public void doParse(JSONObject json) {
        if (json != null) {
            String eventId = JsonUtil.getString(json, "event_id", "");
            String startTime = JsonUtil.getString(json, "start_time", "0");
            String duration = JsonUtil.getString(json, "duration", "0");
            Map<String, String> params = new HashMap<>();
            Iterator<String> it = null;
            JSONObject paramsJson = JsonUtil.getJSONObject(json, "params");
            if (paramsJson != null) {
                it = paramsJson.keys();
            }
            // A missing or non-object params value leaves the map empty, not null.
            if (it != null) {
                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, JsonUtil.getString(paramsJson, key, ""));
                }
            }
            this.mSingleData = new SingleEvent(eventId, startTime, duration, params);
            // Without the key, the event's own encryption default is left in place.
            if (json.has("encrypt")) {
                this.mSingleData.setEncryptEnable(JsonUtil.getBoolean(json, "encrypt", false));
            }
            this.mSingleData.setIdentifiers(getFlags(json));
        }
    }

    @Override
    public void execute() {
        if (this.mSingleData == null) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "doExcute(),mSingleData is null .....");
            }
            return;
        }
        VivoTracker.onDelayEvent(this.mSingleData);
    }
}
