/*
 * Stand-in: the MSA (MIIT mdid) OAID SDK's entry. The OAID service is part of a phone's system;
 * this machine is not such a device, so InitSdk answers as the SDK does on an unsupported device
 * (code 1008612) and never calls the listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
