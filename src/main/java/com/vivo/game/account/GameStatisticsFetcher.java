/*
 * Sends a getGameStatisticsData request through the Hybrid SDK for one package and reports the
 * first returned entry's duration to a callback. The result string is parsed as a JSON array
 * inside the Hybrid callback, and every failure path reports null.
 */
package com.vivo.game.account;

import android.content.Context;

import com.vivo.hybrid.sdk.Hybrid;
import com.vivo.hybrid.sdk.Request;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GameStatisticsFetcher {
    public static final String DURATION_KEY = "duration";
    public static final String PACKAGE_NAME_KEY = "package_name";
    public final Context context;

    public interface DurationCallback {
        void onDuration(Long duration);
    }

    public GameStatisticsFetcher(Context context) {
        this.context = context;
    }

    /**
     * Nothing is sent when durationCallback is null; otherwise each Hybrid callback leads to
     * exactly one onDuration call, with a Long or null.
     */
    public void fetchDuration(String packageName, final DurationCallback durationCallback) {
        if (durationCallback != null) {
            Request request = new Request("getGameStatisticsData");
            request.addParam("packageName", packageName);
            // The fixed yyyyMMdd bounds ask for data across the whole span between them.
            request.addParam("startDate", "19700101");
            request.addParam("endDate", "20500101");
            Hybrid.execute(this.context, request, new Hybrid.Callback() {

                @Override // com.vivo.hybrid.sdk.Hybrid.Callback
                public void callback(int code, String result) {
                    new HashMap<>();
                    if (result != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            if (jsonArray.length() > 0) {
                                // optString gives an empty string when duration is absent, which
                                // parseLong rejects, ending in onDuration(null); for example
                                // [{"duration":"3600"}] yields 3600L.
                                String duration = jsonArray.getJSONObject(0).optString(GameStatisticsFetcher.DURATION_KEY);
                                durationCallback.onDuration(Long.valueOf(Long.parseLong(duration)));
                                return;
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    durationCallback.onDuration(null);
                }
            });
        }
    }
}
