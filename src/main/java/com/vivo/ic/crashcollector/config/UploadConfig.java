package com.vivo.ic.crashcollector.config;

/**
 * Where the collector sends its records and logs. The real address is kept encoded
 * (EncodedConstant) and is not used here: the host is the server named by the casual.server
 * setting.
 */
public final class UploadConfig {
    public static final String HOST = System.getProperty("casual.server", "");
    /** Crash and ANR log files (multipart upload). */
    public static final String UPLOAD_URL = HOST + "/crash/file/upload";
    /** One crash or launch record. */
    public static final String REPORT_URL = HOST + "/crash/report";
    /** Recovery-screen and upload-limit events ("origin"). */
    public static final String ORIGIN_URL = HOST + "/crash/origin";
    /** The remote config, fetched once a day. */
    public static final String CONFIG_URL = HOST + "/crash/config";
}
