/*
 * Holds one upload's outcome: status, length and streams on success, or only Exception on failure.
 */
package com.vivo.ic.crashcollector.upload;

import java.io.InputStream;

//http upload的返回值
public final class UploadResponse {

    public int responseCode;
    public InputStream inputStream;
    public InputStream errorStream;
    public long contentLength;
    public Exception Exception;
}
