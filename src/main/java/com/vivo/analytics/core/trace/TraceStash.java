/*
 * Keeps a short history of jump events and uses it to stamp each event with a trace id and pierce
 * parameters. makeTrace and makeTraces first set the event's trace id from the current history,
 * then append an entry if the event is a jump, dropping the oldest entry once the list is over
 * MAX_SIZE. removeTrace drops an entry by event id, while cacheTraceEvent and removeFirstTrace
 * together drop one by a trace id stored earlier under a key.
 */
package com.vivo.analytics.core.trace;

import android.text.TextUtils;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.trace.TraceEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TraceStash implements TraceStasher {
    public static final String TAG = "TraceStash";
    public static final String SEPARATOR = "-";
    public static final int MAX_SIZE = 4;

    /**
     * 穿透参数前缀，相对值
     */
    public static final String PIERCE_PREFIX = "@";

    /**
     * Jump history, oldest first; trimming happens only when the size already exceeds MAX_SIZE
     * before an add, so it holds at most MAX_SIZE + 1 entries.
     */
    public LinkedList<TraceEntry> traces = new LinkedList<>();

    /**
     * Key to trace id, filled by cacheTraceEvent and read by removeFirstTrace; nothing here
     * removes its entries.
     */
    public Map<String, String> cachedTraces = new HashMap<>();

    /**
     * Called before the event's own entry is added, so a jump's trace id and pierce parameters
     * describe only earlier jumps; pierce parameters are set only when the event asks to intercept
     * them.
     */
    private void applyTrace(Event event) {
        String traceId = getTraceId2(false);
        TraceEvent te = (TraceEvent) event;
        te.setTraceId(traceId);

        if (te.isInterceptPierce()) {
            te.setCommitPierceParams(getCommitPierceParams2());
        }
    }

    /**
     * Expects a non-empty list; only the first event's type is checked, after which every event is
     * treated as a TraceEvent.
     */
    public void makeTraces(List<Event> events) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "makeTrace:" + events);
        }
        if (events.get(0).getEventType() != 101) {
            return;
        }

        for (Event event : events) {
            applyTrace(event);
            TraceEvent te = (TraceEvent) event;
            if (!te.isJump()) {
                continue;
            }
            if (traces.size() > MAX_SIZE) {
                traces.removeFirst();
            }

            //跳转事件需要生成traceId，以及记录穿透参数
            //traceId为当前eventId,
            //跳转后对应页面要透传（直接复制）前一次跳转页面的穿透参数。
            TraceEntry traceEntry = new TraceEntry(event.getId(), event.getEventId(), te.getPierceParams());
            traces.add(traceEntry);
        }
    }

    @Override
    public void removeTrace(Event event) {
        if (event.getEventType() != 101) {
            return;
        }
        TraceEvent te = (TraceEvent) event;
        if (!te.isJump()) {
            return;
        }
        // Returning right after remove keeps the for-each iterator from being used on the modified
        // list.
        for (TraceEntry entry : traces) {
            if (entry.getId() == event.getId()) {
                traces.remove(entry);
                return;
            }
        }
    }

    /**
     * 为事件设置当前的traceId；跳转事件会被加入跳转历史队列，队列长度超过{@link #MAX_SIZE}时先移除最早的记录。
     */
    @Override
    public void makeTrace(Event event) {
        if (event.getEventType() != 101) {
            return;
        }

        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "makeTrace:" + event.getEventId());
        }

        applyTrace(event);

        TraceEvent te = (TraceEvent) event;
        if (!te.isJump()) {
            return;
        }
        if (traces.size() > MAX_SIZE) {
            traces.removeFirst();
        }

        //跳转事件需要生成traceId，以及记录穿透参数
        //traceId为当前eventId,
        //跳转后对应页面要透传（直接复制）前一次跳转页面的穿透参数。
        TraceEntry traceEntry = new TraceEntry(event.getId(), event.getEventId(), te.getPierceParams());
        traces.add(traceEntry);
    }

    @Override
    public String getTraceId2(boolean onlyTopTwo) {
        LinkedList<TraceEntry> tList = traces;
        if (onlyTopTwo) {
            tList = new LinkedList<>(traces);
        }
        if (tList.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (TraceEntry entry : tList) {
            sb.append(entry.getTraceId()).append(SEPARATOR);
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        String traceId = sb.toString();
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "getTraceId():" + traceId);
        }
        return traceId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getCommitPierceParams2() {
        // The oldest entry's keys get size '@' characters and the newest one, e.g. with three
        // entries: @@@k, @@k, @k, so equal keys from different jumps stay distinct. Entries
        // without parameters are skipped; an empty history gives an empty map, not null.
        Map<String, String> params = new HashMap<>();
        if (traces == null || traces.isEmpty()) {
            return params;
        }

        int size = traces.size();
        for (int i = 0; i < size; i++) {
            StringBuilder prefixBuilder = new StringBuilder();
            for (int p = 0; p < size - i; p++) {
                prefixBuilder.append(PIERCE_PREFIX);
            }
            String prefix = prefixBuilder.toString();

            Map<String, String> pierceParams = traces.get(i).getPierceParams();
            if (pierceParams == null) {
                continue;
            }

            if (DataLog.SENSITIVE_LOG_ENABLED) {
                DataLog.info(TAG, "getCommitPierceParams: " + pierceParams);
            }

            for (Map.Entry<String, String> entry : pierceParams.entrySet()) {
                params.put(prefix + entry.getKey(), entry.getValue());
            }
        }

        if (DataLog.SENSITIVE_LOG_ENABLED) {
            DataLog.info(TAG, "getCommitPierceParams():" + params);
        }
        return params;
    }

    @Override
    public boolean cacheTraceEvent(String key, String value) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "cacheTraceEvent: " + key + "," + value);
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        cachedTraces.put(key, value);
        return true;
    }

    @Override
    public boolean removeFirstTrace(String key) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "removeFirstTrace: " + key);
        }
        if (traces == null || traces.isEmpty()) {
            return false;
        }
        String value = cachedTraces.get(key);
        if (value == null || value.length() == 0) {
            return false;
        }
        for (TraceEntry traceEntry : traces) {
            if (value.equals(traceEntry.getTraceId())) {
                traces.remove(traceEntry);
                break;
            }
        }
        return true;
    }
}
