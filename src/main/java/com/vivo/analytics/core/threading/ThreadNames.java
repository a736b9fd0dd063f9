/*
 * Constants for thread names, each built by putting PREFIX "v-" before a role word; for example,
 * STORAGE is "v-storage". As interface fields they are implicitly public static final, and as
 * compile-time constants their literals are inlined into code that references them.
 */
package com.vivo.analytics.core.threading;

/**
 * 线程统一声明
 */
public interface ThreadNames {
    /**
     * Changing this prefix changes every name below, but code compiled against the old values
     * keeps the old strings until it is recompiled.
     */
    String PREFIX = "v-";
    String DISPATCHER = PREFIX + "dispatcher";
    String MANIFEST = PREFIX + "manifest";
    String CFG_REQUEST = PREFIX + "cfg-request";
    String CFG_PARSER = PREFIX + "cfg-parser";
    String DELAY_UPLOAD = PREFIX + "delay-upload";
    String IMM_UPLOAD = PREFIX + "imm-upload";
    String IMM_RESULT = PREFIX + "imm-result";
    String UPLOAD = PREFIX + "upload";
    String STORAGE = PREFIX + "storage";
    String QUERY = PREFIX + "query";
    String QUERY_RESULT = PREFIX + "query-result";
    String DELETE = PREFIX + "delete";
    String UPDATE = PREFIX + "update";
    String DB_INIT = PREFIX + "db-init";
    String FILTER = PREFIX + "filter";
    String STASH = PREFIX + "stash";
    String HTTP_EXECUTOR = PREFIX + "http-executor";
    String HTTP_REQUEST = PREFIX + "http-request";
    String EXTRA_WORK = PREFIX + "extra-work";
    String EVENT_FORBID = PREFIX + "event-forbid";
    String EVENT_INIT = PREFIX + "event-init";
    String DATA_CHECK = PREFIX + "data-check";
    String UNIFY_CONFIG = PREFIX + "unify-config";
    String IMME_POP = PREFIX + "imme-pop";
    String IMME_MERGE = PREFIX + "imme-merge";
    String POP_ALL = PREFIX + "pop-all";
    String DELAY_POP = PREFIX + "delay-pop";
    String ID_RETRY = PREFIX + "id-retry";
    String VIVO_DATA_GAID = PREFIX + "vivo-data-gaid";
}
