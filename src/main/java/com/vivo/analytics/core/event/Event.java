/*
 * Carries one analytics event from creation through internal processing. The constructor assigns a
 * process-wide id, a creation time and a private copy of the params, and later stages fill in
 * network, user, foreground and origin data through setters. setIdentifiers and
 * setOverseaIdentifiers only add bits, and tags hold extra objects keyed by string for helpers
 * such as EventTagHelper. Once setProcessed marks the event, getParams hands callers an empty map
 * unless keepParams was set, while getParamsInternal still returns the stored map.
 */
package com.vivo.analytics.core.event;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.DataLog;
import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@NoPorGuard
public abstract class Event {

    public static final int EVENT_TYPE_UN_KNOW = -1;
    public static final int EVENT_TYPE_TRACE = 101;
    public static final int EVENT_TYPE_SINGLE = 102;
    public static final int EVENT_TYPE_MONITOR = 103;
    public static final int EVENT_TYPE_WARN = 104;

    public static final int UPLOAD_TYPE_DELAY = 0;
    public static final int UPLOAD_TYPE_IMMEDIATE = 1;

    public static final int ORIGIN_TYPE_IMMEDIATE = 10;
    public static final int ORIGIN_TYPE_DELAY = 11;

    /**
     * Shared by every Event instance, starting at 1; getAndIncrement keeps ids unique within the
     * process even when events are created on several threads.
     */
    public static final AtomicInteger sIdGenerator = new AtomicInteger(1);
    /**
     * Upper bound in bytes for the summed key and value lengths checked by isParamsIllegal.
     */
    public static final int LIMIT_PARAMS_LENGTH = 25000;

    public final String eventId;
    public final int eventType;

    public boolean isForeground;
    public String netName;
    public String netType;
    public int originType;
    public Map<String, String> params;
    public String userId;

    /**
     * ConcurrentHashMap rejects null keys and values. setTag skips null data, and getTag and
     * removeTag skip a null tag, so these nulls never reach the map.
     */
    public final Map<String, Object> tags = new ConcurrentHashMap<>(4);
    public int identifiers = 0;
    public int overseaIdentifiers = 0;
    /**
     * Volatile, so a processed mark set on one thread is seen by getParams on another.
     */
    public volatile boolean processed = false;
    public boolean keepParams = false;
    public boolean appendSrc = false;
    public int encryptedMode;
    public final Map<String, String> extParams = new HashMap<>();

    public final int id;
    public final long createTime;

    public Event(final String eventId, final Map<String, String> params, final int eventType) {
        id = sIdGenerator.getAndIncrement();
        createTime = System.currentTimeMillis();
        // eventId must not be null, since trim is called on it; surrounding whitespace is dropped
        // from the stored id.
        this.eventId = eventId.trim();
        this.eventType = eventType;
        identifiers = 0;
        overseaIdentifiers = 0;
        encryptedMode = 0;
        assignmentParams(params);
    }

    /**
     * Null or empty input becomes the immutable empty map. Otherwise the map is copied into a new
     * HashMap, so later changes to the caller's map do not reach the event.
     */
    private void assignmentParams(final Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            this.params = Collections.emptyMap();
        } else {
            this.params = new HashMap<>(params);
        }
    }

    public void addExtParams(Map<String, String> params) {
        extParams.putAll(params);
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getEncryptedMode() {
        return encryptedMode;
    }

    /**
     * @return the eventId
     */
    public String getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public Map<String, String> getExtParamsInternal() {
        return extParams;
    }

    public int getId() {
        return id;
    }

    public int getIdentifiers() {
        return identifiers;
    }

    public String getNetName() {
        return netName;
    }

    public String getNetType() {
        return netType;
    }

    public int getOriginType() {
        return originType;
    }

    public int getOverseaIdentifiers() {
        return overseaIdentifiers;
    }

    /**
     * @return 没有{@link #isKeepParams()} 且被内部拦截器修改过，返回空对象，否则，返回副本对象
     */
    @Deprecated
    public Map<String, String> getParams() {
        // Once processed without keepParams, the caller gets a fresh empty map; otherwise it gets
        // a new HashMap copy, so edits by the caller never change the stored params.
        if (!keepParams && processed) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error("VivoData.Event", "该参数已被内部逻辑处理过，参数已被清空");
            }
            return new HashMap<>();
        } else {
            return new HashMap<>(params);
        }
    }

    public Map<String, String> getParamsInternal() {
        return params;
    }

    /**
     * @param tag 利用tag去传递扩展的信息<br/>
     *            值由{@link #setTag(String, Object)}决定<br/>
     * @see #setTag(String, Object)
     * @return tag对应的Object对象
     */
    @NonNull
    public Object getTag(final String tag) {
        if (tag != null) {
            return tags.get(tag);
        }
        return null;
    }

    /**
     * @return 用户当前userId值
     */
    public String getUserId() {
        return userId;
    }

    public boolean isForeground() {
        return isForeground;
    }

    public boolean isKeepParams() {
        return keepParams;
    }

    /**
     * Sums the byte lengths, in the default charset, of every non-empty key and value. For
     * example, a 10-byte key with a 24,991-byte value totals 25,001 and is illegal, while exactly
     * 25,000 passes because the test is strictly greater. Null or empty params give 0.
     */
    public boolean isParamsIllegal() {
        int length = 0;
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> next : params.entrySet()) {
                String key = next.getKey();
                String value = next.getValue();
                if (!TextUtils.isEmpty(key)) {
                    length += key.getBytes(Charset.defaultCharset()).length;
                }

                if (!TextUtils.isEmpty(value)) {
                    length += value.getBytes(Charset.defaultCharset()).length;
                }
            }
        }

        return length > LIMIT_PARAMS_LENGTH;
    }

    /**
     * @return true，参数n已被内部逻辑处理过
     */
    public boolean isProcessed() {
        return processed;
    }

    public boolean isSrcAppend() {
        return appendSrc;
    }

    /**
     * 移除当前事件中和{@link #setTag(String, Object)}关联的字段
     * @param tag 利用tag去传递扩展的信息<br/>
     * @see #getTag(String)
     */
    public void removeTag(final String tag) {
        if (tag != null) {
            tags.remove(tag);
        }
    }

    public void setEncryptEnable(boolean enable) {
        // Encryption is recorded as 1 when enabled and 2 when disabled, leaving the constructor's
        // 0 to mean never set.
        if (enable) {
            this.encryptedMode = EventTagHelper.EventConstants.VALUE_ONE;
        } else {
            this.encryptedMode = EventTagHelper.EventConstants.VALUE_TWO;
        }
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }

    public void setIdentifiers(final int identifiers) {
        // OR-ing only adds bits and never clears them: setting 0x1 and then 0x4 leaves 0x5.
        this.identifiers = this.identifiers | identifiers;
    }

    /**
     * @param keepParams 内部拦截器处理完后返回该实例，原业务模块是否可以继续使用不变
     */
    public void setKeepParams(final boolean keepParams) {
        this.keepParams = keepParams;
    }

    public void setNetName(final String netName) {
        this.netName = netName;
    }

    public void setNetType(final String netType) {
        this.netType = netType;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public void setOverseaIdentifiers(final int overseaIdentifiers) {
        // Same accumulating OR as setIdentifiers, kept in a separate bit field.
        this.overseaIdentifiers = this.overseaIdentifiers | overseaIdentifiers;
    }

    public void setProcessed() {
        processed = true;
    }

    /**
     * @param appendSrc 是否拼接 src
     */
    public void setSrcAppend(final boolean appendSrc) {
        this.appendSrc = appendSrc;
    }

    /**
     * 利用tag去传递扩展的信息<br/>
     * @param tag 标识，全局唯一
     * @param data 扩展的对象
     * @see #getTag(String)
     * @see #removeTag(String)
     */
    public void setTag(final String tag, final Object data) {
        // A null data value is ignored rather than clearing an existing entry, so removeTag is the
        // way to drop one. A null tag reaches the ConcurrentHashMap and throws
        // NullPointerException.
        if (data != null) {
            tags.put(tag, data);
        }
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Flag fields print in hex so single bits are readable, and both param maps print as "-"
        // unless sensitive logging is enabled.
        builder.append("[").append("id:").append(id).append("]")
                .append("[").append("eventId:").append(eventId).append("]")
                .append("[").append("originType:").append(originType).append("]")
                .append("[").append("identifiers:").append("0x").append(Integer.toHexString(identifiers)).append("]")
                .append("[").append("overseaIdentifiers:").append("0x").append(Integer.toHexString(overseaIdentifiers)).append("]")
                .append("[").append("createTime:").append(createTime).append("]")
                .append("[").append("encrypt:").append(encryptedMode).append("]")
                .append("[").append("params:").append(DataLog.SENSITIVE_LOG_ENABLED ? params : "-").append("]")
                .append("[").append("extParams:").append(DataLog.SENSITIVE_LOG_ENABLED ? extParams : "-").append("]");
        return builder.toString();
    }
}
