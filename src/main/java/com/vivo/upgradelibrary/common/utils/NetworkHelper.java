/*
 * Answers connectivity questions from ConnectivityManager: whether a network is connected, its
 * type and a readable name, and whether Wi-Fi is the active transport. Most methods share
 * getConnectionInfo, which gives the active NetworkInfo or null. isWifiConnected instead uses
 * NetworkCapabilities on API 23 and later.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.vivo.upgradelibrary.common.log.Log2;

public final class NetworkHelper {
    public static boolean isNetworkConnected(Context context) {
        // -1 covers a null context, no active network, or a network not yet CONNECTED, for example
        // one still CONNECTING.
        if (getActiveNetworkType(context) == -1) {
            return false;
        }
        return true;
    }

    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return null;
        }
        NetworkInfo networkInfo = getConnectionInfo(context);
        if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return null;
        }
        int type = networkInfo.getType();
        // 1 is TYPE_WIFI and 0 is TYPE_MOBILE. A mobile name joins the extra info and subtype,
        // such as "internet_LTE". Other types, such as ethernet, give null.
        if (type == 1) {
            return networkInfo.getTypeName();
        }
        if (type == 0) {
            return networkInfo.getExtraInfo() + "_" + networkInfo.getSubtypeName();
        }
        return null;
    }

    public static int getActiveNetworkType(Context context) {
        if (context == null) {
            return -1;
        }
        NetworkInfo networkInfo = getConnectionInfo(context);
        if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return -1;
        }
        return networkInfo.getType();
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                return false;
            }

            // getActiveNetwork only exists from API 23. On newer versions, no active network gives
            // null capabilities and so false. Transport 1 is TRANSPORT_WIFI.
            if (Build.VERSION.SDK_INT < 23) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == 1;
            } else {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    return networkCapabilities.hasTransport(1);
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            Log2.warn("NetWorkHelperUtils", "Exception:" + e, e);
            return false;
        }
    }

    public static NetworkInfo getConnectionInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // A missing service throws inside the try; it is logged and null is returned.
            return ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        } catch (Exception e) {
            Log2.info("NetWorkHelperUtils", "getConnectionInfo ", e);
            return null;
        }
    }
}
