/*
 * Holds one trace event: its trace type, trace id, standard-mode flag and two parameter maps, one
 * kept only for jump events and one for commit. Setters store copies of incoming maps and getters
 * hand out fresh copies, so callers never share the stored maps. Setting either map after the base
 * reports the event as processed only writes a verbose log line, and the value is still stored.
 * toString prints the maps only when sensitive logging is enabled.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.game.account.Logger;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

@NoPorGuard
public final class TraceEvent extends Event {
    /**
     * unknow trace
     */
    public static final int TYPE_UNKNOW = -1;
    /**
     * common trace
     */
    public static final int TYPE_COMMON = 1;
    /**
     * jump trace
     */
    public static final int TYPE_JUMP = 2;

    /**
     * Starts as TYPE_UNKNOW and is replaced by the constructor's eventType, which is stored as
     * given without checking it against the TYPE_ constants.
     */
    public int mTraceType = -1;
    public boolean isStandardMode = false;
    public String traceId;
    public Map<String, String> pierceParams;
    public Map<String, String> commitPierceParams;
    public boolean isInterceptPierce;

    public TraceEvent(String appId, int eventType, Map<String, String> params) {
        super(appId, params, 101);
        mTraceType = eventType;
    }

    /**
     * get the traceid
     *
     * @return trace id
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * 设置透传参数
     *
     */
    public void setPierceParams(Map<String, String> params) {
        // Only TYPE_JUMP events keep pierce params; for any other type the map is ignored and at
        // most a verbose log line is written.
        if(mTraceType == TYPE_JUMP) {
            // A null or empty map leaves any earlier pierce params in place rather than clearing
            // them.
            if (params != null && !params.isEmpty()) {
                pierceParams = new HashMap<>(params);
            }
            if (isProcessed() && DataLog.VERBOSE_LOG) {
                Logger.d("VivoData.TraceEvent", "该参数已处理完，继续设置可能不会生效");
            }
        } else if(DataLog.VERBOSE_LOG){
            Logger.d("VivoData.TraceEvent", "透传参数只能在跳转事件中使用");
        }
    }

    public void setCommitPierceParams(Map<String, String> params) {
        // Unlike setPierceParams, this works for any trace type, and a null or empty map clears
        // the stored value to null.
        if (params != null && !params.isEmpty()) {
            commitPierceParams = new HashMap<>(params);
        } else {
            commitPierceParams = null;
        }
        if (isProcessed() && DataLog.VERBOSE_LOG) {
            Logger.d("VivoData.TraceEvent", "该参数已处理完，继续设置可能不会生效");
        }
    }

    /**
     * Get the pierce params of this event
     *
     * @return the pierce params
     */
    @SuppressWarnings("deprecation")
    // suppress deprecation for method , only warning when the method is called
    @NonNull
    @Deprecated
    public Map<String, String> getPierceParams() {
        // Returns null when nothing was set, otherwise a new HashMap, so changes made by the
        // caller do not reach the event.
        if (pierceParams == null) {
            return null;
        } else {
            return new HashMap<>(pierceParams);
        }
    }

    public Map<String, String> getCommitPierceParams() {
        if (commitPierceParams == null) {
            return null;
        } else {
            return new HashMap<>(commitPierceParams);
        }
    }

    /**
     * is jump event
     *
     * @return True if the event is jump event
     */
    public boolean isJump() {
        return mTraceType == TYPE_JUMP;
    }

    /**
     * is standard mode
     *
     * @return True if the event in in standard mode.
     */
    public boolean isStandardMode() {
        return isStandardMode;
    }

    /**
     * 设置拦截透传标识
     * @param interceptPierce 是否拦截透传
     */
    public void setInterceptPierce(boolean interceptPierce) {
        isInterceptPierce = interceptPierce;
    }

    public boolean isInterceptPierce() {
        return isInterceptPierce;
    }

    /**
     * set the trace id for event
     *
     * @param traceId the trace id
     */
    public void setTraceId(String traceId) {
        // Null or empty ids are ignored, so once an id is set it cannot be cleared through this
        // method.
        if (!TextUtils.isEmpty(traceId)) {
            this.traceId = traceId;
        }
    }

    public void setStandardMode(boolean standardMode) {
        isStandardMode = standardMode;
    }

    @Override
    public String toString() {
        return "TraceEvent{" +
                super.toString() +
                "[traceId:" + traceId + "]" +
                "[traceType:" + mTraceType + "]" +
                "[standard:" + isStandardMode + "]" +
                "[pierceParams:" + (DataLog.SENSITIVE_LOG_ENABLED ? pierceParams : "-") + "]" +
                "[interceptPierce:" + isInterceptPierce + "]" +
                "[commitPierceParams:" + (DataLog.SENSITIVE_LOG_ENABLED ? commitPierceParams : "-") + "]" +
                '}';
    }
}
