/*
 * Single static entry point that runs one multipart upload and returns only the HTTP status, which
 * is 0 when the request threw.
 */
package com.vivo.ic.crashcollector.upload;

import java.io.File;
import java.util.Map;

@SuppressWarnings({"PMD.EmptyIfStmt", "PMD.ProtectedVisibilityRequired"})
public final class UploadFacade {

    /**
     * 上传文件
     */
    public static int upload(final String httpurl, final File file, final String requestname,
            final String requestfilename, final Map<String, String> property, final int timeout) {
        new UploadDefaults();
        // A fresh uploader on each call means the Range header always starts at "bytes=0-1048576".
        return new HttpUploader().upload(httpurl, file, requestname, requestfilename, property,
                timeout).responseCode;
    }
}
