/*
 * Holds per-event reporting settings built through EventConfigBuilder: an event id, a report type,
 * a forbid flag, a flow-limit whitelist flag and a network limit type. The private constructor
 * copies the builder's fields once. shouldReport applies the report type to an Event; under the
 * conditional type, only one origin type is reported.
 */
package com.vivo.analytics.core.config;

import com.vivo.analytics.core.event.Event;

/**
 * 开发者自己定义的事件的配置信息，需要从服务器下发，目前只有流量限制的一些参数需要配置
 */
public class EventConfig {
    private static final String TAG = "EventConfig";
    /**
     * 流量相关
     */
    public static final String ID_KEY = "id";
    public static final String NET_KEY = "net";
    public static final String UP_KEY = "up";
    public static final String FORBID_KEY = "forbid";
    public static final String FLOW_KEY = "fl";

    private String eventId;
    /**
     * 只针对自定义的事件
     */
    public static final int REPORT_TYPE_CONDITIONAL = -1;
    public static final int REPORT_TYPE_NONE = 0;//一定不发送，Conditional不会出现这个值
    public static final int REPORT_TYPE_ALWAYS = 1;//一定会发送，Conditional不会出现这个值
    /**
     * Has no getter; only shouldReport and toString read it.
     */
    private int reportType;

    /**
     * 是否禁止上报的相关事件ID：true-禁止上报；false-允许上报
     * 只针对自定义的事件，目前只有一个用
     */
    private boolean forbid = false;

    /**
     * 流量控制字段，是否使用流量白名单，true:使用,false:不使用。
     * 注意：除了自定义的事件，其他事件都会受到流量控制 只针对自定义事件
     */
    private boolean flowLimitWhite = false;

    /**
     * 表示一条或者多条自定义事件是否采用联网上报 默认为是 （0，1）
     * 1.仅WIFI 0.不限制 只针对自定义事件，目前只有一个用
     */
    private int netLimitType;

    public String getEventId() {
        return eventId;
    }

    public boolean isForbid() {
        return forbid;
    }

    public boolean isFlowLimitWhite() {
        return flowLimitWhite;
    }

    public int getNetLimitType() {
        return netLimitType;
    }

    /**
     * Only the value 1 means Wi-Fi only; 0 and the builder default of -1 both give false.
     */
    public boolean isWifiOnly() {
        return netLimitType == 1;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EventConfig:")
                .append("[eventId:").append(eventId).append("]")
                .append("[reportType:").append(reportType).append("]")
                .append("[forbid:").append(forbid).append("]")
                .append("[flowLimitWhite:").append(flowLimitWhite).append("]")
                .append("[netLimitType:").append(netLimitType).append("]");
        return builder.toString();
    }

    /**
     * Copies all five builder fields, so later calls on the builder do not change this instance.
     */
    private EventConfig(EventConfigBuilder builder) {
        this.eventId = builder.eventId;
        this.forbid = builder.forbid;
        this.flowLimitWhite = builder.flowLimitWhite;
        this.netLimitType = builder.netLimitType;
        this.reportType = builder.reportType;
    }

    /**
     * 限额处理
     * @param event
     * @return
     */
    public boolean shouldReport(Event event) {
        // Under the conditional type, only origin type 11 is reported and every other origin type
        // is dropped.
        if(reportType == REPORT_TYPE_CONDITIONAL) {
            if(event.getOriginType() == 11) {//客户端自定义
                return true;
            }
            return false;
        } else if(reportType == REPORT_TYPE_ALWAYS) {
            // The always type reports regardless of origin; any other value, not only 0, falls
            // through to false below.
            return true;
        }
        //reportType == REPORT_TYPE_NONE 不上报
        return false;
    }

    public static final class EventConfigBuilder {
        private String eventId;
        private int netLimitType = -1;//默认网络限制相关的字段，以及与反控类型
        /**
         * Defaults to -1, which is REPORT_TYPE_CONDITIONAL, so a builder without setReportType
         * yields conditional reporting.
         */
        private int reportType = -1;

        private boolean forbid = false;
        //标识此事件是否在流量白名单中，默认为false 不在白名单中，会受流量控制
        private boolean flowLimitWhite = false;

        public EventConfigBuilder() {};

        public EventConfigBuilder setEventId(String id) {
            this.eventId = id;
            return this;
        }

        public EventConfigBuilder setReportType(int reportType) {
            this.reportType = reportType;
            return this;
        }

        public EventConfigBuilder setNetLimitType(int netLimitType) {
            this.netLimitType = netLimitType;
            return this;
        }

        public EventConfigBuilder setFlowLimitWhite(boolean flowLimitWhite) {
            this.flowLimitWhite = flowLimitWhite;
            return this;
        }

        public EventConfigBuilder setForbid(boolean forbid) {
            this.forbid = forbid;
            return this;
        }

        /**
         * Each call returns a new instance from the builder's current values, so one builder can
         * produce several configs.
         */
        public EventConfig build() {
            return new EventConfig(this);
        }
    }
}
