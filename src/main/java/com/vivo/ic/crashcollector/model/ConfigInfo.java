/*
 * Holds the crash collector's tunable settings as plain int and String fields, plus a list of SDK
 * descriptors. Values arrive through the six-argument constructor or one setter per field, and
 * because the fields are public, code can also write them directly. The SDK list starts empty and
 * only grows: loadSdkList appends the entries parsed from a built-in JSON table, and addSdkList
 * appends entries the caller supplies. Nothing here removes or deduplicates entries.
 */
package com.vivo.ic.crashcollector.model;

import com.vivo.ic.crashcollector.utils.CrashUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * No setter validates its argument, so zero or negative limits are stored unchanged and it is up
 * to the readers of these values to interpret them.
 */
public final class ConfigInfo {
    public int mMaxBackTimes;
    public int mMaxForegroundTimes;
    /**
     * The field is spelled mRequsetBaseTime, but its accessors are getRequestBaseTime and
     * setRequestBaseTime, so searching for the accessor spelling will not find the field.
     */
    public int mRequsetBaseTime;
    public int mHotStartInterval;
    /**
     * Stored as an int rather than a boolean, and nothing in this class restricts it to particular
     * values; the same holds for mAnrCatchEnable.
     */
    public int mHotStartEnable;
    public int mAnrCatchEnable;
    /**
     * Stays null unless setConfigVersion is called, because neither constructor sets it; toString
     * also leaves it out.
     */
    public String configVersion;
    /**
     * Raw List whose element type is not checked here. Both constructors allocate it, so it is
     * non-null unless someone assigns the public field.
     */
    public List mSDKInfoList;
    /**
     * The upload settings from here down are not touched by the six-argument constructor and stay
     * 0 until their setters run.
     */
    public int mNeedUpload;
    public int mMaxUploadSize;
    public int mMaxUploadCount;
    public int mMaxUploadFailedCount;
    public int mMaxUploadTime;
    /**
     * Read and written through getCrashLogUploadLimit and setCrashLogUploadLimit, whose names drop
     * the An suffix.
     */
    public int mCrashLogUploadLimitAn;

    /**
     * Leaves every int at 0 and configVersion null; only the SDK list is allocated.
     */
    public ConfigInfo() {
        mSDKInfoList = new ArrayList();
    }

    public final int getMaxBackTimes() {
        return mMaxBackTimes;
    }

    public final int getNeedUpload() {
        return mNeedUpload;
    }

    public final int getMaxUploadSize() {
        return mMaxUploadSize;
    }

    public final int getMaxUploadCount() {
        return mMaxUploadCount;
    }

    public final int getMaxUploadFailedCount() {
        return mMaxUploadFailedCount;
    }

    public final int getMaxUploadTime() {
        return mMaxUploadTime;
    }

    public final int getCrashLogUploadLimit() {
        return mCrashLogUploadLimitAn;
    }

    public final void setMaxBackTimes(int maxBackTimes) {
        mMaxBackTimes = maxBackTimes;
    }

    public final int getMaxForegroundTimes() {
        return mMaxForegroundTimes;
    }

    public final void setMaxForegroundTimes(int maxForegroundTimes) {
        mMaxForegroundTimes = maxForegroundTimes;
    }

    public final int getRequestBaseTime() {
        return mRequsetBaseTime;
    }

    public final void setRequestBaseTime(int requestBaseTime) {
        mRequsetBaseTime = requestBaseTime;
    }

    public final int getHotStartInterval() {
        return mHotStartInterval;
    }

    public final void setHotStartInterval(int hotStartInterval) {
        mHotStartInterval = hotStartInterval;
    }

    public final int getHotStartEnable() {
        return mHotStartEnable;
    }

    public final void setHotStartEnable(int hotStartEnable) {
        mHotStartEnable = hotStartEnable;
    }

    public final int getAnrCatchEnable() {
        return mAnrCatchEnable;
    }

    public final void setAnrCatchEnable(int anrCatchEnable) {
        mAnrCatchEnable = anrCatchEnable;
    }

    public final String getConfigVersion() {
        return configVersion;
    }

    public final void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    /**
     * Parses the embedded JSON table and appends the result to mSDKInfoList. The table is an
     * object whose sdk_list array holds entries with an sdkname, a pkgname_list of objects that
     * each carry one pkgname, and an sdktype string of "0" or "1". Calling this twice appends the
     * same entries twice, because addAll does not look for items already present.
     */
    public final void loadSdkList() {
        List sdkInfoList = CrashUtils.parseSdkList("{\n  \"sdk_list\": [\n    {\n      \"sdkname\": \"CrashSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.crashcollector\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"UpgradeSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.upgradelibrary\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"WarnSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.warnsdk\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VCardSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.vcard\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"ABTestSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.abtest\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VLogSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"vivo.util.VLog\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"AccountSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.evmerel.account.base\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"DownloadSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.dm\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"AnalyticsSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.analytics\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"SecuritySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.security\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"CommonWebView\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.webview\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"CommonLib\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.imei\"\n        },\n        {\n          \"pkgname\": \"com.vivo.ic.jsonparser\"\n        },\n        {\n          \"pkgname\": \"com.vivo.ic.minidownload\"\n        },\n        {\n          \"pkgname\": \"com.vivo.ic.spmanager\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"SecKeySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.seckeysdk\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"IdentifySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.identifier\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VivoLiveSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.live\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"KxkSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.kxk.vv\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"UnionPaySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.unionsdk\"\n        },\n        {\n          \"pkgname\": \"com.vivo.union\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VivoPlaySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"pushSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.push\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"lottie\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.airbnb.lottie\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Arouter\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.alibaba.android.arouter\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"sohuSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.sohu\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"MGTVSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.mgtv\"\n        },\n        {\n          \"pkgname\": \"com.hunantv\"\n        },\n        {\n          \"pkgname\": \"cn.com.iresearch.mgtv\"\n        },\n        {\n          \"pkgname\": \"com.yunfan.net\"\n        },\n        {\n          \"pkgname\": \"cn.com.mma.mobile\"\n        },\n        {\n          \"pkgname\": \"com.mgmi\"\n        },\n        {\n          \"pkgname\": \"mgadplus.com\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"LeLinkSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.hpplay\"\n        },\n        {\n          \"pkgname\": \"com.dd.plist\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"YYSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.yy\"\n        },\n        {\n          \"pkgname\": \"com.duowan.mobile\"\n        },\n        {\n          \"pkgname\": \"com.medialib.video\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"OKHttp3\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"okhttp3\"\n        },\n        {\n          \"pkgname\": \"okio\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"LuBanSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"top.zibin.luban\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"ImageLoader\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.imageloader.core\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"AspectJ\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"org.aspectj\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"WechatOpenSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.tencent.mm.opensdk\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Glide\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.bumptech.glide\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Reactive\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"io.reactivex.android\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"EventBus\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"org.greenrobot.eventbus\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"MMKV\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.tencent.mmkv\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Retrofit\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"retrofit2.converter.gson\"\n        },\n        {\n          \"pkgname\": \"retrofit2.adapter.rxjava2\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"UltraViewPager\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.tmall.ultraviewpager\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"stickyheadersrecyclerview\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.timehop.stickyheadersrecyclerview\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    }\n  ]\n}");

        // A null or empty parse result leaves the list as it is, so entries already added through
        // addSdkList are not disturbed.
        if (sdkInfoList != null && !sdkInfoList.isEmpty()) {
            mSDKInfoList.addAll(sdkInfoList);
        }
    }

    /**
     * Returns the live list, not a copy: adding to or clearing the returned list changes this
     * config and what toString prints.
     */
    public final List getSdkInfoList() {
        return mSDKInfoList;
    }

    /**
     * Uses the same null-or-empty guard as loadSdkList. Entries go after whatever is already
     * present, so the list order follows the order of the calls.
     */
    public final void addSdkList(List sdkList) {
        if (sdkList != null && !sdkList.isEmpty()) {
            mSDKInfoList.addAll(sdkList);
        }
    }

    public final void setNeedUpload(int needUpload) {
        mNeedUpload = needUpload;
    }

    public final void setMaxUploadSize(int maxUploadSize) {
        mMaxUploadSize = maxUploadSize;
    }

    public final void setMaxUploadCount(int maxUploadCount) {
        mMaxUploadCount = maxUploadCount;
    }

    public final void setMaxUploadFailedCount(int maxUploadFailedCount) {
        mMaxUploadFailedCount = maxUploadFailedCount;
    }

    public final void setMaxUploadTime(int maxUploadTime) {
        mMaxUploadTime = maxUploadTime;
    }

    public final void setCrashLogUploadLimit(int limit) {
        mCrashLogUploadLimitAn = limit;
    }

    /**
     * The parameters take the foreground count first and the back count second, the reverse of the
     * field declarations. For example, ConfigInfo(5, 3, ...) gives mMaxForegroundTimes 5 and
     * mMaxBackTimes 3. Upload settings stay 0 and configVersion stays null.
     */
    public ConfigInfo(int maxForegroundTimes, int maxBackTimes, int requestBaseTime, int hotStartInterval, int hotStartEnable, int anrCatchEnable) {
        mSDKInfoList = new ArrayList();
        mMaxForegroundTimes = maxForegroundTimes;
        mMaxBackTimes = maxBackTimes;
        mRequsetBaseTime = requestBaseTime;
        mHotStartInterval = hotStartInterval;
        mHotStartEnable = hotStartEnable;
        mAnrCatchEnable = anrCatchEnable;
    }

    @Override
    public final String toString() {
        // Prints every int field and the SDK list, whose text comes from ArrayList.toString and so
        // from each element's own toString; configVersion is not printed.
        return "ConfigInfo{mMaxBackTimes=" + mMaxBackTimes + ", mMaxForegroundTimes=" + mMaxForegroundTimes +
                ", mRequsetBaseTime=" + mRequsetBaseTime + ", mHotStartInterval=" + mHotStartInterval +
                ", mHotStartEnable=" + mHotStartEnable + ", mAnrCatchEnable=" + mAnrCatchEnable +
                ", mSDKInfoList=" + mSDKInfoList + ", mNeedUpload=" + mNeedUpload + ", mMaxUploadSize=" + mMaxUploadSize +
                ", mMaxUploadCount=" + mMaxUploadCount + ", mMaxUploadFailedCount=" + mMaxUploadFailedCount +
                ", mMaxUploadTime=" + mMaxUploadTime + ", mCrashLogUploadLimitAn=" + mCrashLogUploadLimitAn + '}';
    }
}
