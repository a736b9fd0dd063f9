/*
 * Decides deterministically whether a string falls into a sample: it folds the string's hash into
 * a bucket from 0 to 99 and samples when sampleVal is at least that bucket.
 */
package com.vivo.analytics.core.util;

import android.text.TextUtils;

import com.vivo.analytics.core.log.DataLog;

public class SampleUtil {
    public static final String TAG = "SampleUtil";

    public static boolean isSampled(int sampleVal, String origin) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "origin:" + origin);
        }
        if (TextUtils.isEmpty(origin)) {
            return false;
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "sampleVal:" + sampleVal);
        }

        // A zero or negative rate samples nothing, even where the bucket is 0.
        if (sampleVal <= 0) {
            return false;
        }

        int hash = origin.hashCode();
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "hash:" + hash);
        }

        // XOR of the high and low 16 bits gives a value from 0 to 65535.
        int result = (hash & 0xFFFF) ^ ((hash >>> 16) & 0xFFFF);
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "result of ^: " + result);
        }
        String resultStr = String.valueOf(result);
        int value = result;
        // For three or more digits, two digits from the middle are taken: hash 0x12345678 gives
        // 0x5678 ^ 0x1234 = 17484, mid 2, substring "48", so sampleVal 48 or more samples it.
        // Shorter results are used as they stand.
        if (resultStr.length() >= 3) {
            int mid = resultStr.length() / 2;
            int end = mid + 2;
            value = Integer.parseInt(resultStr.substring(mid, end));
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "sample value:" + value);
        }
        if (sampleVal >= value) {
            return true;
        }
        return false;
    }

}
