package com.vivo.hybrid.sdk;

import android.content.Context;
import android.os.ParcelFileDescriptor;

/**
 * Entry of the quick-app platform SDK: asks the platform app (bound through {@link HybridManager})
 * to run a request, and reads which platform version is installed.
 */
public class Hybrid {
    /**
     * 5000 ms is the timeout every execute call here hands to HybridManager.
     */
    private static final long DEFAULT_TIMEOUT = 5000;

    /** The platform answered or failed; response codes below 0 are the SDK's own failures. */
    public interface AbsCallback {
    }

    /**
     * Gets the response code and a JSON reply. Codes below 0 are SDK failures, not platform
     * answers.
     */
    public interface Callback extends AbsCallback {
        void callback(int responseCode, String responseJson);
    }

    public interface SingleFileCallback extends AbsCallback {
        void callback(int responseCode, String responseParams, ParcelFileDescriptor fd);
    }

    /**
     * Used when the platform answers with several file descriptors and no JSON.
     */
    public interface MultiFilesCallback extends AbsCallback {
        void callback(int responseCode, ParcelFileDescriptor[] fds);
    }

    /**
     * The timeout is always DEFAULT_TIMEOUT. Request.getTimeout() is not read on this path.
     */
    public static void execute(Context context, Request request, AbsCallback callback) {
        HybridManager.getInstance().execute(context, request, callback, DEFAULT_TIMEOUT);
    }

    public static HybridPlatformInfo getHybridPlatformInfo(Context context) {
        return HybridManager.getInstance().getPlatformInfo(context);
    }

    public static boolean isHybridPlatformInstalled(Context context) {
        return HybridManager.getInstance().isHybridInstalled(context);
    }
}
