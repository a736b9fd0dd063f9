package com.vivo.ic.crashcollector.config;

/**
 * Where the collector sends its records and logs. The real address is kept encoded
 * (EncodedConstant) and is not used here: the host is the server named by the casual.server
 * setting.
 */
public final class UploadConfig {
    /** Read at each request: the setting may be given after this class is loaded. */
    public static String host() {
        // Without the setting the host is empty, the URLs are bare paths, and ReportRequest.post
        // sends nothing because they do not start with http.
        return System.getProperty("casual.server", "");
    }

    /** Crash and ANR log files (multipart upload). */
    public static String uploadUrl() {
        return host() + "/crash/file/upload";
    }

    /** One crash or launch record. */
    public static String reportUrl() {
        return host() + "/crash/report";
    }

    /** Recovery-screen and upload-limit events ("origin"). */
    public static String originUrl() {
        return host() + "/crash/origin";
    }

    /** The remote config, fetched once a day. */
    public static String configUrl() {
        return host() + "/crash/config";
    }
}
