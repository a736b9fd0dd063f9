/*
 * Runs one HTTP GET or POST over HttpURLConnection and turns the outcome into an HttpResponse or
 * an HttpException. execute checks the network through the optional NetworkState and compresses
 * and encrypts a POST body in encodeBody. It then appends the query, opens and configures the
 * connection, and writes the headers and body. Finally it reads the status, the flattened headers
 * and the body, collecting the body bytes through ConnectionInputStream and readFully with the
 * shared BUFFER_POOL and decoding them with the charset from Content-Type. Failures and oversized
 * or badly encrypted bodies are reported through HttpWarns sinks, and the connection is
 * disconnected in a finally block.
 */
package com.vivo.analytics.core.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.core.dispatch2.DataTrafficStats;
import com.vivo.analytics.core.exception.HttpException;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.warn2.HttpWarns;
import com.vivo.security.JVQException;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class HttpCallImpl {
    public static final String TAG = "HttpCallImpl";
    /**
     * 2 << 20 is 2,097,152 bytes; encodeBody only reports a body above this size as a warning and
     * still sends it.
     */
    public static final long MAX_BODY_SIZE = 2 << 20;

    /**
     * Default charset for HTTP request and response bodies. ISO-8859-1 is the default for HTTP.
     */
    public static final String ISO_8859_1 = "ISO-8859-1";

    /**
     * Lower bound of the 1xx informational range that hasResponseBody treats as having no body.
     */
    public static final int MIN_INFO_STATUS = 100;

    /**
     * Connection details
     */
    public HttpRequest request;
    /**
     * May be null; execute and encodeBody then skip the availability and net-type checks,
     * compression and encryption.
     */
    public NetworkState networkState;
    public final SSLSocketFactory sslSocketFactory;
    public final HostnameVerifier hostnameVerifier;

    /**
     * Passed to each HttpWarns.create call in this class.
     */
    public final boolean reportEnabled;

    /**
     * Reused buffers for reading response bodies.
     */
    public static final ByteArrayPoolOutputStream.ByteArrayPool BUFFER_POOL =
            new ByteArrayPoolOutputStream.ByteArrayPool(1024 << 3);

    public HttpCallImpl(HttpRequest request, NetworkState networkState,
                        SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, boolean reportEnabled) {
        this.request = request;
        this.networkState = networkState;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
        this.reportEnabled = reportEnabled;
    }

    /**
     * Opens an {@link InputStream} for the response or error stream if none.
     *
     * @param connection HttpUrlConnection
     * @return InputStream on success, otherwise the error stream (possibly null)
     */
    public static InputStream openResponseStream(HttpURLConnection connection) {
        return getResponseStream(connection);
    }

    // Falls back to the error stream when the input stream fails.
    public static InputStream getResponseStream(HttpURLConnection connection) {
        // getInputStream throws for error statuses such as 4xx and 5xx, so the error stream is
        // used to still read the server's body; it is null when the server sent none.
        InputStream is;
        try {
            is = connection.getInputStream();
        } catch (IOException e) {
            is = connection.getErrorStream();
        }
        return is;
    }

    /**
     * Propagate request body data.
     */
    private void writeBody(HttpURLConnection connection, HttpRequest request, byte[] body)
            throws IOException {
        // setDoOutput must be set before getOutputStream. The default Content-Type applies only
        // when execute's header loop did not already set one.
        connection.setDoOutput(true);
        if (!connection.getRequestProperties().containsKey("Content-Type")) {
            connection.setRequestProperty("Content-Type", request.getContentType());
        }
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(body);
        out.close();
    }

    /**
     * A non-2xx status that carries a body is returned as a response, not thrown; exceptions come
     * from the network checks, body encoding, and failures while connecting or reading.
     */
    public HttpResponse execute() throws HttpException {
        if (null != networkState) {
            if (!networkState.isAvailable()) {
                throw HttpException.noNetwork(request.getUrl());
            }
        }
        int networkType = -1;
        if (null != networkState) {
            networkType = networkState.getType();
        }
        // skipNetCheck bypasses only the net-type match; the availability check above still
        // applies.
        if (!request.skipNetCheck()) {
            if (null != networkState && !networkState.isMatch(request.getNetType(),
                    networkType)) {
                throw HttpException.noMatchNetType(request.getUrl());
            }
        }
        // The wall-clock start goes into the warn reports, while elapsedRealtime measures the
        // duration so that clock changes do not skew timeCost.
        long startTime = System.currentTimeMillis();
        // ms
        long startTimeForCounting = SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        // Stays -1 until getResponseCode returns, which lets the catch block tell a connection
        // failure from an HTTP error status.
        int statusCode = -1;
        byte[] resultData = null;
        HttpWarns.HttpWarnSink states = HttpWarns.create(request, reportEnabled);
        try {
            byte[] requestBody = null;
            // 1: POST
            if (request.getMethod() == 1) {
                byte[] originBody = request.getBody();
                // Encoding happens before the URL is built, so the len param added below carries
                // the compressed and encrypted size, not the original size.
                requestBody = encodeBody(request, originBody);

                // A non-null body that encodes to null is treated as an encryption length failure
                // with an encoded size of 0.
                if (null != originBody && null == requestBody) {
                    throw HttpException.encryptBodyLengthFailed(request.getUrl(),
                            originBody.length, 0);
                }

                if (null != requestBody) {
                    request.putParam("len", String.valueOf(requestBody.length));
                }
            }
            String url = request.getUrl();
            String params = request.getQuery();
            // For example, /p?a=1 with query len=10 becomes /p?a=1&len=10, and /p becomes
            // /p?len=10.
            if (!TextUtils.isEmpty(params)) {
                // join the query with "&" when the url already has one
                url += (url.contains("?") ? "&" : "?") + params;
            }
            URL parsed = new URL(url);
            connection = createConnection(parsed, request);
            String ip = "";
            // The host lookup runs only in debug mode and only feeds the log line; a failed lookup
            // leaves ip empty.
            if (DataLog.isDebugMode()) {
                InetAddress socketAddress = null;
                try {
                    socketAddress = InetAddress.getByName(parsed.getHost());
                } catch (Exception e) {
                    // the address is only used for logging
                }
                if (null != socketAddress) {
                    ip = socketAddress.getHostAddress();
                }
            }
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "request url: " + url + ", ip: " + ip + ", sequence: " + request.getSequence());
            }
            Map<String, String> headers = request.getHeaders();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "request header: " + header.getKey() + "->" + header.getValue());
                }
            }
            // Must follow the header loop, because writing the body opens the output stream, after
            // which request properties can no longer be changed.
            applyRequestMethod(connection, request, requestBody);
            // getResponseCode connects if needed and reads the status; an IOException here leaves
            // statusCode at -1.
            statusCode = connection.getResponseCode();
            if (statusCode != -1) {

                Map<String, String> responseHeaders = flattenHeaders(connection.getHeaderFields());

                // 1xx, 204 and 304 responses return at once without opening a stream, with an
                // empty body and a received size of 0.
                boolean hasBody = hasResponseBody(request.getMethod(), statusCode);

                if (!hasBody) {
                    return HttpResponse.create(
                            statusCode,
                            "",
                            responseHeaders,
                            networkType,
                            null != requestBody ? requestBody.length : 0,
                            0
                    );
                } else {
                    // The content length is passed as the initial size of the pooled output
                    // stream; it is -1 when the server sends no length.
                    resultData = readFully(new ConnectionInputStream(connection),
                            connection.getContentLength());
                    String result = "";
                    if (resultData != null) {
                        try {
                            // The charset comes from Content-Type and defaults to ISO-8859-1; an
                            // unknown charset name falls back to the platform charset.
                            result = new String(resultData, getCharset(responseHeaders));
                        } catch (UnsupportedEncodingException L) {
                            // Fall back to the platform charset.
                            result = new String(resultData, Charset.defaultCharset());
                        }
                    }
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "http response: " + result);
                    }
                    HttpResponse response = HttpResponse.create(statusCode,
                            result,
                            responseHeaders,
                            networkType,
                            null != requestBody ? requestBody.length : 0,
                            resultData.length
                    );
                    // A failure warning is committed only when the request has a report id and the
                    // response is not a success.
                    boolean conformSample = TextUtils.isEmpty(request.getReportId());
                    if (!conformSample && (response == null || !response.isSuccess())) {
                        states.setResponse(networkType, statusCode, result).commit2();
                    }

                    // report Traffic;
                    if (!TextUtils.isEmpty(result)) {
                        // Traffic is recorded only for a non-empty decoded result, when a stats
                        // collector exists, the net check is not skipped and the network type is
                        // not 1; the recorded size is the encoded request length.
                        DataTrafficStats trafficStats = request.getTrafficStats();
                        if (null != trafficStats) {
                            // 1: wifi
                            if (!request.skipNetCheck() && networkType != 1) {
                                boolean reported = trafficStats.recordTraffic(request.getTrafficModule(),
                                        request.getTrafficEvent(), null != requestBody ? requestBody.length : 0,
                                        request.getTrafficTag());
                                if (DataLog.VERBOSE_LOG) {
                                    DataLog.debug(TAG, "traffic stats count of result: " + reported);
                                }
                            }
                        }
                    }
                    return response;
                }
            } else {
                // Caught just below with statusCode still -1, so it is reported as a network
                // failure.
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
        } catch (IOException e) {
            // With a status already read, a non-2xx code is reported as an HTTP error; a failure
            // before any status, or while reading a 2xx body, is a network error. For example, a
            // timeout while reading a 200 body gives requestHttpFailed, while an IOException while
            // reading a 503 body gives errorHttpCode.
            long finishTime = SystemClock.elapsedRealtime();
            long timeCost = finishTime - startTimeForCounting;
            if (!isSuccessCode(statusCode) && statusCode != -1) {
                states.setHttpError(networkType, statusCode, e, startTime, timeCost).commit2();
                throw HttpException.errorHttpCode(request.getUrl(),
                        statusCode, timeCost, e);
            }
            states.setNetError(networkType, e, startTime, timeCost).commit2();
            throw HttpException.requestHttpFailed(request.getUrl(),
                    timeCost, e);
        } catch (AssertionError | InternalError assertionError) {
            // Errors thrown from the platform stack, such as AssertionError or InternalError, are
            // caught so that they surface as an HttpException instead of propagating.
            long timeCost = SystemClock.elapsedRealtime() - startTimeForCounting;
            states.setNetError(networkType, assertionError, startTime, timeCost).commit2();
            throw HttpException.requestHttpThrowError(request.getUrl(), timeCost, assertionError);
        } catch (Throwable T) {
            // Anything else lands here, including the IllegalStateException that
            // applyRequestMethod throws for an unknown method.
            long timeCost = SystemClock.elapsedRealtime() - startTimeForCounting;
            states.setNetError(networkType, T, startTime, timeCost).commit2();
            throw HttpException.requestHttpThrowError(request.getUrl(), timeCost, T);
        } finally {
            // Runs on every path, including the early return for responses without a body;
            // readFully may already have disconnected through ConnectionInputStream.close.
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    private void writeBodyIfPresent(HttpURLConnection connection,
                                    HttpRequest request,
                                    byte[] body) throws IOException {
        // A POST with a null body writes no output, so Content-Type and doOutput are left unset.
        if (body != null) {
            writeBody(connection, request, body);
        }
    }

    /**
     * Parse charset.
     */
    public static String getCharset(Map<String, String> headers) {
        return parseCharset(headers, ISO_8859_1);
    }

    /**
     * Compression runs before encryption, and each step applies only when the request asks for it
     * and networkState is non-null; a null body is returned unchanged.
     */
    private byte[] encodeBody(HttpRequest request, byte[] body) throws HttpException {
        if (null != body) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "origin size: " + body.length);
            }
            HttpWarns.HttpWarnSink states = HttpWarns.create(request, reportEnabled);
            long start = 0;
            long size = body.length;
            // An oversized body only raises a warning; it is still encoded and sent.
            if (size > MAX_BODY_SIZE) {
                states.setSize(size).commit2();
            }
            if (request.isCompress() && null != networkState) {
                if (DataLog.VERBOSE_LOG) {
                    start = SystemClock.elapsedRealtime();
                }
                try {
                    body = networkState.compress(body);
                } catch (IOException e) {
                    states.setException(e).commit2();
                    throw HttpException.compressBodyFailed(request.getUrl(), e);
                }
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "compress size: " + (null != body ? body.length : -1)
                            + ", use: " + (SystemClock.elapsedRealtime() - start) + " ms");
                }
            }
            // Size after compression, used below to check that encryption did not shrink the data.
            int sourceTextSize = 0;
            if (null != body) {
                sourceTextSize = body.length;
            }
            if (request.isEncrypt() && null != networkState) {
                int encryptedSize = 0;
                if (DataLog.VERBOSE_LOG) {
                    start = SystemClock.elapsedRealtime();
                }
                try {
                    body = networkState.encrypt(body);
                } catch (JVQException e) {
                    states.setException(e).commit2();
                    throw HttpException.encryptBodyFailed(request.getUrl(), e);
                }
                if (null != body) {
                    encryptedSize = body.length;
                }
                // Encryption is rejected when a non-empty input yields no bytes or fewer bytes
                // than it started with. For example, 100 bytes in and 80 out throws, while 100 in
                // and 132 out passes; an empty input skips the check.
                if (sourceTextSize > 0 && (encryptedSize <= 0 || encryptedSize < sourceTextSize)) {
                    states.setSizeChange(sourceTextSize, encryptedSize).commit2();
                    throw HttpException.encryptBodyLengthFailed(request.getUrl(),
                            sourceTextSize, encryptedSize);
                }
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "encrypt size: " + (null != body ? body.length : -1)
                            + ", use: " + (SystemClock.elapsedRealtime() - start) + " ms");
                }
            }
        }
        return body;
    }

    /**
     * Reads the contents of InputStream into a byte[].
     */
    private byte[] readFully(InputStream in, int size) throws IOException {
        ByteArrayPoolOutputStream bytes = new ByteArrayPoolOutputStream(BUFFER_POOL, size);
        byte[] buffer = null;
        try {
            // A 1024-byte chunk from the shared pool; the release in finally returns it even when
            // reading throws.
            buffer = BUFFER_POOL.obtain(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // When the stream is a ConnectionInputStream, closing it also disconnects the
            // connection.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    DataLog.verbose(TAG, "Error occurred when closing InputStream");
                }
            }
            BUFFER_POOL.release(buffer);
            bytes.close();
        }
    }

    // @formatter:off
    private HttpURLConnection createConnection(URL url, HttpRequest request) throws IOException {
        HttpURLConnection connection = openConnection(url);
        // Timeouts are held as long and narrowed to int, the type HttpURLConnection takes, in
        // milliseconds.
        connection.setConnectTimeout((int) request.getConnectTimeout());
        connection.setReadTimeout((int) request.getReadTimeout());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Only HTTPS connections get the custom socket factory and hostname verifier, each only
        // when one was supplied; otherwise the platform defaults stay in place.
        if ("https".equals(url.getProtocol())) {
            if (null != this.sslSocketFactory) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(this.sslSocketFactory);
            }
            if (null != this.hostnameVerifier) {
                ((HttpsURLConnection) connection).setHostnameVerifier(this.hostnameVerifier);
            }
        }
        return connection;
    }
    // @formatter:on
    public HttpURLConnection openConnection(URL url) throws IOException {
        // Copies the process-wide follow-redirects default onto this connection.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection
                .setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    public void applyRequestMethod(HttpURLConnection connection, HttpRequest request, byte[] postParams) throws IOException {
        int method = request.getMethod();
        // 0 is GET and 1 is POST; any other value throws IllegalStateException, which execute
        // reports through its Throwable branch.
        switch (method) {
            // GET
            case 0:
                connection.setRequestMethod("GET");
                break;
            // POST
            case 1:
                connection.setRequestMethod("POST");
                writeBodyIfPresent(connection, request, postParams);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Wraps the response or error stream so that closing it also disconnects the connection;
     * super.close runs first, and disconnect runs even if it throws.
     */
    public static class ConnectionInputStream extends FilterInputStream {

        public final HttpURLConnection connection;

        public ConnectionInputStream(HttpURLConnection connection) {
            super(openResponseStream(connection));
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                connection.disconnect();
            }
        }
    }

    public static Map<String, String> flattenHeaders(Map<String, List<String>> headers) {
        // Keeps one value per header, and for repeated headers the last value in the list wins, so
        // Set-Cookie [a, b] gives b. The null key that HttpURLConnection uses for the status line
        // is skipped.
        Map<String, String> singleValueHeaders = new HashMap<>(headers.size());
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (null != entry.getKey()) {
                for (String v : entry.getValue()) {
                    singleValueHeaders.put(entry.getKey(), v);
                }
            }
        }
        return singleValueHeaders;
    }

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        // The lookup is case-sensitive for both Content-Type and the charset name. For text/html;
        // charset=UTF-8, the part after the first semicolon trims to charset=UTF-8 and splits into
        // charset and UTF-8, so UTF-8 is returned; a missing or malformed parameter falls through
        // to the default.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";", 0);
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=", 0);
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }

        return defaultCharset;
    }

    public static boolean isSuccessCode(int code) {
        // True for 200 through 299.
        return code >= 200 && code < 300;
    }

    public static boolean hasResponseBody(int requestMethod, int responseCode) {
        // Only the status code decides; a body is expected for every code except 100 to 199, 204
        // and 304.
        return !(MIN_INFO_STATUS <= responseCode && responseCode < 200)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }
}
