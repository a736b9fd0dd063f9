/*
 * Reads an error-handling choice from a JSON command and, when executed, tells the callback to
 * handle errors either natively or through a named web function. doParse has to run before execute
 * for the parsed values to count; without it the defaults send errors to local handling.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.util.JsonUtil;

import org.json.JSONObject;

public class ErrorCatchCommand extends BaseReportCommand {
    public static final String LOCAL_ERROR_CATCH_KEY = "localErrorCatch";
    public static final String TAG = "NotCompatiblityCommond";
    public static final String WEB_ERROR_CATCH_KEY = "webErrorCatch";
    /**
     * Defaults to false, so a command without localErrorCatch leaves the web-function route open.
     */
    public boolean mCatchErrorByLocal = false;
    public String mWebCatchErrorFunc = "";

    public ErrorCatchCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback) {
        super(context, onCommandExcuteCallback, true);
    }

    @Override
    public void execute() {
        if (this.callback != null) {
            // Local handling wins whenever it was asked for or the function name is null, empty or
            // only whitespace; for example localErrorCatch false with webErrorCatch "  " still
            // ends in catchErrorByLocal.
            if (!this.mCatchErrorByLocal) {
                String webCatchErrorFunc = this.mWebCatchErrorFunc;
                if (webCatchErrorFunc != null && webCatchErrorFunc.trim().length() > 0) {
                    this.callback.catchErrorByWeb(this.mWebCatchErrorFunc);
                    return;
                }
            }
            this.callback.catchErrorByLocal();
        }
    }

    @Override
    public void doParse(JSONObject json) {
        // A missing key leaves the field's earlier value in place rather than resetting it.
        if (json.has(LOCAL_ERROR_CATCH_KEY)) {
            this.mCatchErrorByLocal = JsonUtil.getBoolean(json, LOCAL_ERROR_CATCH_KEY, false);
        }
        if (json.has(WEB_ERROR_CATCH_KEY)) {
            this.mWebCatchErrorFunc = JsonUtil.getString(json, WEB_ERROR_CATCH_KEY, "");
        }
        if (DataLog.VERBOSE_LOG) {
            String tag = TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("doParser() ,mCatchErrorByLocal: ");
            sb.append(this.mCatchErrorByLocal);
            sb.append(" mWebCatchErrorFunc: ");
            sb.append(this.mWebCatchErrorFunc);
            DataLog.info(tag, sb.toString());
        }
    }
}
