/*
 * Base for commands driven by JSON from a web page: parse turns the string into a JSONObject,
 * hands it to the subclass's doParse, then posts execute to the main looper. The callback gives a
 * command three ways to report errors back to the web layer. getFlags turns boolean JSON keys into
 * a bit mask of upload flags.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseReportCommand {
    public static final String TAG = "BaseReportCommand";
    public static final String ENCRYPT_TYPE = "encrypt";
    public final OnCommandExcuteCallback callback;
    public final Handler handler;

    @NoPorGuard
    public interface OnCommandExcuteCallback {
        void catchErrorByWeb(String errorFun); //JS异常，调用H5中的错误处理函数

        void catchErrorByLocal(); //SDK异常，在本地进行错误处理

        void showWebErrorMsg(String msg); //WEB异常后进行错误信息提示
    }

    public BaseReportCommand(Context context, OnCommandExcuteCallback callback) {
        this(context, callback, false);
    }

    public BaseReportCommand(Context context, OnCommandExcuteCallback callback, boolean reportFunIsNull) {
        // The handler is bound to the context's main looper, so execute always runs on the main
        // thread, after parse has returned.
        handler = new Handler(context.getMainLooper());
        this.callback = callback;
    }

    public abstract void execute();

    public void parse(String jsonString) throws JSONException {
        if (DataLog.SENSITIVE_LOG_ENABLED) {
            DataLog.debug(TAG, "parse: " + jsonString);
        }
        // Null or empty input skips doParse but still posts execute, so subclasses must cope with
        // state that doParse never filled.
        if (TextUtils.isEmpty(jsonString)) {
            postExecute();
            DataLog.debug(TAG, "doParse, parameters is null");
        } else {
            // Malformed JSON throws JSONException here, before doParse and postExecute run, so
            // execute is not scheduled and the exception goes to the caller.
            JSONObject jsonObject = new JSONObject(jsonString);
            doParse(jsonObject);
            postExecute();
        }
    }

    public abstract void doParse(JSONObject jsonObject);

    private void postExecute() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    public final int getFlags(JSONObject jsonObject) {
        int flags;
        final int COMPONENT_UPLOAD_IMEI = 0x00000001;
        final int COMPONENT_UPLOAD_IMEI_MD5 = 0x00000002;
        final int COMPONENT_UPLOAD_DEBUGID = 0x00000008;
        final int COMPONENT_UPLOAD_DEBOOTID = 0x00000010;
        final int COMPONENT_UPLOAD_VAID = 0x00000020;
        final int COMPONENT_UPLOAD_UDID = 0x00000040;
        final int COMPONENT_UPLOAD_GAID = 0x00000080;
        final int COMPONENT_UPLOAD_GUID = 0x00000100;
        final int COMPONENT_UPLOAD_DSN = 0x00000200;

        // Each key defaults to false when absent, and each key set to true ORs its bit into the
        // mask; with imei, e and oaid all true the result is 0x1 | 0x2 | 0x10 = 0x13.
        if (JsonUtil.getBoolean(jsonObject, "imei", false)) { //如果传入了IMEI
            flags = COMPONENT_UPLOAD_IMEI;
        } else {
            flags = 0;
        }

        //IMEI 是否加密
        if (JsonUtil.getBoolean(jsonObject, "e", false)) {
            // The e key sets its bit even when imei is false, so e alone yields 0x2.
            flags |= COMPONENT_UPLOAD_IMEI_MD5;
        }

        //AAID
        if (JsonUtil.getBoolean(jsonObject, "aaid", false)) {
            flags |= COMPONENT_UPLOAD_DEBUGID;
        }
        //OAID
        if (JsonUtil.getBoolean(jsonObject, "oaid", false)) {
            flags |= COMPONENT_UPLOAD_DEBOOTID;
        }
        //VAID
        if (JsonUtil.getBoolean(jsonObject, "vaid", false)) {
            flags |= COMPONENT_UPLOAD_VAID;
        }
        //UDID
        if (JsonUtil.getBoolean(jsonObject, "udid", false)) {
            flags |= COMPONENT_UPLOAD_UDID;
        }
        //GAID
        if (JsonUtil.getBoolean(jsonObject, "gaid", false)) {
            flags |= COMPONENT_UPLOAD_GAID;
        }

        //GUID
        if ((JsonUtil.getBoolean(jsonObject, "guid", false))) {
            flags |= COMPONENT_UPLOAD_GUID;
        }

        //DSN
        if ((JsonUtil.getBoolean(jsonObject, "dsn", false))) {
            flags |= COMPONENT_UPLOAD_DSN;
        }
        // Returns 0 when none of the nine keys is true.
        return flags;
    }

}
