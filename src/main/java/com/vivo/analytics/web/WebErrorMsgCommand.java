/*
 * Reads a msg string from a JSON command and, on execute, passes it to the callback for display.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.core.util.JsonUtil;

import org.json.JSONObject;

public class WebErrorMsgCommand extends BaseReportCommand {
    public static final String MSG_KEY = "msg";
    public String mMsg;

    public WebErrorMsgCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback) {
        super(context, onCommandExcuteCallback);
    }

    @Override
    public void execute() {
        // Without a callback nothing happens. mMsg is null if execute runs before doParse; after
        // parsing, a missing key gives an empty string.
        if (this.callback != null) {
            this.callback.showWebErrorMsg(this.mMsg);
        }
    }

    @Override
    public void doParse(JSONObject json) {
        this.mMsg = JsonUtil.getString(json, "msg", "");
    }
}
