package com.vivo.casualgamecenter.search.data;

import com.vivo.casualgamecenter.core.utils.NotProguard;
import com.vivo.ic.VLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hot search word of the search page; hotFlag 1 marks it hot.
 */
@NotProguard
public class HotWordBean {
    public static final String TAG = "HotWordBean";
    public String hotWord;
    public int hotFlag;

    public String getHotWord() {
        return hotWord;
    }

    public int getHotFlag() {
        return hotFlag;
    }

    /**
     * The word's report payload; position is its index in the shown list.
     */
    public JSONObject getJsonObject(int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("word", hotWord);
            jsonObject.put("position", position);
            // Sent as a string: hotFlag 1 gives "1", any other value "0".
            jsonObject.put("is_hot", hotFlag == 1 ? "1" : "0");
        } catch (JSONException e) {
            // The payload keeps the fields put so far and is still returned.
            VLog.e(TAG, "HotWordBean.getJsonObject JSONException: " + e.getMessage());
        }
        return jsonObject;
    }
}
