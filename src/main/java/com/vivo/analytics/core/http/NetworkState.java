package com.vivo.analytics.core.http;

import android.content.Context;

import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.security.JVQException;
import com.vivo.security.SecurityCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/** The network as an upload sees it, and the body's gzip and encryption. */
public final class NetworkState {
    /** Net type rule of a request: any network. */
    public static final int NET_ANY = 0;
    /** Net type rule of a request: wifi only. */
    public static final int NET_WIFI_ONLY = 1;

    private final Context context;

    public NetworkState(Context context) {
        // Only the application context is held, so an Activity passed in is not kept alive.
        this.context = context.getApplicationContext();
    }

    public boolean isAvailable() {
        return NetworkUtils.isNetworkConnected();
    }

    public int getType() {
        return NetworkUtils.getNetworkType();
    }

    public boolean isMatch(int netType, int networkType) {
        // Only NET_WIFI_ONLY restricts. NET_ANY and any other value match every network type.
        return netType != NET_WIFI_ONLY || networkType == NetworkUtils.NETWORK_WIFI;
    }

    public byte[] compress(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(body.length);
        // Closing the gzip stream writes its trailer, so out is read only after the try block.
        // Reading it earlier would give a cut-off stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(body);
        }
        return out.toByteArray();
    }

    public byte[] encrypt(byte[] body) throws JVQException {
        // A new cipher is made on each call.
        return new SecurityCipher(context).aesEncryptBinary(body);
    }
}
