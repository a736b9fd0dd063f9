/*
 * Keeps a process-wide cache of the current network as an integer code plus a name, and offers the
 * platform queries behind it. refreshNetworkState asks ConnectivityManager for the active network,
 * turns it into a name with describeNetwork and a code with classifyNetwork, and stores both in
 * atomic fields. The checks and getters then read only those fields, so they are as fresh as the
 * last refresh. Listeners are kept in a separate list and hear of a change only when a caller
 * passes the old and new codes to notifyNetworkChanged.
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.network.listener.NetworkListener;
import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 访问网络状态的API
 */
public final class NetworkUtils {
    public static final String TAG = "NetworkUtils";
    
    /**
     * 无网络
     */
    public static final int NETWORK_NO = -1;
    /**
     * Codes below NETWORK_NO mark failures set by refreshNetworkState and classifyNetwork; like
     * NETWORK_NO they make isNetworkConnected false.
     */
    public static final int NETWORK_SERVICE_EX = -2;
    public static final int NETWORK_SERVICE_UNAVAILABLE = -3;
    public static final int NETWORK_UNCONNECTED = -4;
    public static final int NETWORK_UNAVAILABLE = -5;
    /**
     * wifi连接
     */
    public static final int NETWORK_WIFI = 1;

    /**
     * 2G连接
     */
    public static final int NETWORK_2G = 2;

    /**
     * 3G连接
     */
    public static final int NETWORK_3G = 3;

    /**
     * 4G连接
     */
    public static final int NETWORK_4G = 4;

    public static final int NETWORK_OTHER = 5;

    public static final int NETWORK_5G = 6;

    /**
     * Raw mobile subtype values that classifyNetwork sorts into its 2G, 3G, 4G and 5G groups
     * alongside the named TelephonyManager constants.
     */
    public final static int SUBTYPE_GROUP_10 = 10;
    public final static int SUBTYPE_GROUP_16 = 16;
    public final static int SUBTYPE_GROUP_17 = 17;
    public final static int SUBTYPE_GROUP_18 = 18;
    public final static int SUBTYPE_GROUP_20 = 20;

    /**
     * Cached state shared by every getter below; only refreshNetworkState writes it, so readers
     * see the last refresh, starting from NETWORK_NO.
     */
    public static AtomicInteger networkState = new AtomicInteger(NetworkUtils.NETWORK_NO);
    /**
     * Name built by describeNetwork; null until a refresh finds a connected wifi or mobile
     * network.
     */
    public static AtomicReference<String> networkName = new AtomicReference<String>(null);

    /**
     * Copy-on-write so notifyNetworkChanged can iterate while listeners are added or removed on
     * other threads; each notification walks a snapshot.
     */
    public static CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();

    @NonNull
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null when the connectivity service is missing, when the query throws, or when no
        // network is active.
        NetworkInfo info = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            try {
                info = manager.getActiveNetworkInfo();
            } catch (Exception e) {
                // 获取失败时返回null
            }
        }
        return info;
    }

    /**
     * 获取网络类型枚举值
     * @return  如果未获取到返回：NETWORK_NO
     */
    public static int getNetworkType(){
        return networkState.get();
    }
    
    /**
     * 当前网络是否为4G
     */
    public static boolean is4G() {
        return (NETWORK_4G == networkState.get());
    }

    public   static boolean is5G(){
        return  (NETWORK_5G == networkState.get());
    }

    public  static String getNetworkName(){
        return networkName.get();
    }

    /**
     * 获取当前网络状态，-1表示无网
     * 
     * @return
     */
    public static int getNetworkState() {
        return networkState.get();
    }

    public static boolean isNetworkConnected() {
        // True for any code from NETWORK_WIFI to NETWORK_5G; the failure codes are all below
        // NETWORK_NO.
        return (networkState.get() > NETWORK_NO);
    }

    public static boolean isWifiConnected() {
        return (networkState.get() == NETWORK_WIFI);
    }

    public static boolean isWifi() {
        return (networkState.get() == NETWORK_WIFI);
    }

    public static boolean isMobile() {
        // Counts every positive state except wifi, so NETWORK_OTHER, which classifyNetwork gives
        // to connections that are neither wifi nor mobile, also reads as mobile.
        return (networkState.get() > NETWORK_NO && networkState.get() != NETWORK_WIFI);
    }

    public static String describeNetworkType(int state) {
        // Codes with no case, including NETWORK_OTHER, are described as NETWORK_UNKNOWN.
        String des = "NETWORK_UNKNOWN";
        switch (state) {
            case NetworkUtils.NETWORK_WIFI: {
                des = "NETWORK_WIFI";
            }
                break;
            case NetworkUtils.NETWORK_2G: {
                des = "NETWORK_2G";
            }
                break;
            case NetworkUtils.NETWORK_3G: {
                des = "NETWORK_3G";
            }
                break;
            case NetworkUtils.NETWORK_4G: {
                des = "NETWORK_4G";
            }
                break;
            case NETWORK_5G: {
                des = "NETWORK_5G";
            }
            break;
            case NETWORK_SERVICE_EX: {
                des = "NETWORK_SERVICE_EX";
            }
                break;
            case NETWORK_SERVICE_UNAVAILABLE: {
                des = "NETWORK_SERVICE_UNAVALIABLE";
            }
                break;
            case NETWORK_UNCONNECTED: {
                des = "NETWORK_UNCONNECTED";
            }
                break;
            case NETWORK_UNAVAILABLE: {
                des = "NETWORK_UNAVALIABLE";
            }
            break;
            case NetworkUtils.NETWORK_NO: {
                des = "NETWORK_NO";
            }
                break;
        }
        return des;
    }

    public static String describeNetwork(NetworkInfo info) {
        // Only connected wifi or mobile networks get a name; for mobile it joins extra info and
        // subtype name with an underscore, and a null extra info appears as the text "null".
        if (info.getState() == NetworkInfo.State.CONNECTED) {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return info.getTypeName();
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                return info.getExtraInfo() + "_" + info.getSubtypeName();
            }
        }
        return null;
    }

    public static int classifyNetwork(NetworkInfo info) {
        // The starting value is replaced on every branch below.
        int networkStateInt = NETWORK_3G;
        // Checks run in order: not connected, not available, wifi or WiMAX, then mobile by
        // subtype; any other type is NETWORK_OTHER.
        if (!info.isConnected()) {
            networkStateInt = NETWORK_UNCONNECTED;
        } else if (!info.isAvailable()) {
            networkStateInt = NETWORK_UNAVAILABLE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_WIMAX) {
            networkStateInt = NETWORK_WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case SUBTYPE_GROUP_16:
                    networkStateInt = NETWORK_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case SUBTYPE_GROUP_17:
                    networkStateInt = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case SUBTYPE_GROUP_18:
                    networkStateInt = NETWORK_4G;
                    break;
                case SUBTYPE_GROUP_20:
                    networkStateInt = NETWORK_5G;
                    break;
                default:
                    // Subtypes with no case are matched by name, e.g. a subtype named "WCDMA"
                    // gives NETWORK_3G and an unrecognised name gives NETWORK_OTHER.
                    String name = info.getSubtypeName();
                    if (name.equalsIgnoreCase("TD-SCDMA")
                            || name.equalsIgnoreCase("WCDMA")
                            || name.equalsIgnoreCase("CDMA2000")) {
                        networkStateInt = NETWORK_3G;
                    } else {
                        networkStateInt = NETWORK_OTHER;
                    }
                    break;
            }
        } else {
            networkStateInt = NETWORK_OTHER;
        }
        return networkStateInt;
    }
    
    /**
     * Reads the active network and stores both name and code. It does not notify listeners;
     * callers pass the old and new states to notifyNetworkChanged.
     */
    public static void refreshNetworkState(Context context) {
        networkState.get();
        ConnectivityManager manager = null;
        try {
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable e) {
            // A throwing getSystemService leaves manager null, which is reported below as
            // NETWORK_SERVICE_UNAVAILABLE.
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "get systemService exception of network", e);
            }
        }
        if (manager != null) {
            NetworkInfo info = null;
            try {
                info = manager.getActiveNetworkInfo();
            } catch (Exception e) {
                networkName.set(null);
                // A throwing query is kept apart from a missing network: NETWORK_SERVICE_EX here
                // versus NETWORK_NO for a null result.
                networkState.set(NETWORK_SERVICE_EX);
                return;
            }
            if (info == null) {
                networkName.set(null);
                networkState.set(NETWORK_NO);
            } else {
                networkName.set(describeNetwork(info));
                networkState.set(classifyNetwork(info));
            }
        } else {
            networkName.set(null);
            networkState.set(NETWORK_SERVICE_UNAVAILABLE);
        }
    }

    /**
     * Null is ignored; the same listener can be added twice and will then be called twice per
     * change.
     */
    public static void addListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }
    
    public static void removeListener(NetworkListener listener) {
        // Removes only one occurrence of the listener.
        listeners.remove(listener);
    }
    
    /**
     * Listeners run on the caller's thread in registration order; an exception thrown by one stops
     * the rest.
     */
    public static void notifyNetworkChanged(int lastState, int thisState) {
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(lastState, thisState);
        }
    }
    
    /**
     * Returns null when there is no telephony service.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = null;
        if (mTelephonyManager != null) {
            operator = mTelephonyManager.getNetworkOperatorName();
        }
        return operator;
    }
    
    public static int getPhoneType(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // -1 is returned when there is no telephony service.
        int phoneType = -1;
        if (mTelephonyManager != null) {
            phoneType = mTelephonyManager.getPhoneType();
        }
        return phoneType;
    }

    public static void openNetworkSettings(Context context) {
        // API 10以上打开系统设置页，否则打开无线设置页
        Intent mIntent = null;
        if (Build.VERSION.SDK_INT > 10) {
            mIntent = new Intent("android.settings.SETTINGS");
        } else {
            mIntent = new Intent("android.settings.WIRELESS_SETTINGS");
        }
        context.startActivity(mIntent);
    }
}
