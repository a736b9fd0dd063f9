/*
 * Resolves the device's country code, overseas flag and product series once, reading Android
 * system properties through reflection. getInstance creates the shared instance on first use, and
 * its constructor calls getSystemProperty for each key. The getters then return the stored values
 * without reading the properties again.
 */
package com.vivo.game.account;

import java.lang.reflect.Method;

public class AccountSystemProperties {
    public static final String TAG = "AccountSystemProperties";
    public static final String PROP_COUNTRY_REGION = "ro.product.country.region";
    public static final String PROP_SERIES = "ro.vivo.product.series";
    public static final String PROP_OVERSEAS = "ro.vivo.product.overseas";
    public static final String PROP_CUSTOMIZE_BBK = "ro.product.customize.bbk";

    public String countryCode;
    public boolean overseas;
    public String series;

    public static volatile AccountSystemProperties sInstance;

    public AccountSystemProperties() {
        // "N" marks a missing value. The region property wins, then the customize property, then
        // "SG". If the overseas property is anything but "yes", the code is forced to "CN", so
        // region "IN" with overseas "no" ends as "CN".
        final String defaultValue = "N";
        // 获取国家码
        countryCode = getSystemProperty(PROP_COUNTRY_REGION, defaultValue);
        if (defaultValue.equals(countryCode)) {
            countryCode = getSystemProperty(PROP_CUSTOMIZE_BBK, defaultValue);
        }

        if (defaultValue.equals(countryCode)) {
            countryCode = "SG";
        }

        overseas = "yes".equals(getSystemProperty(PROP_OVERSEAS, "no"));

        if (!overseas) {
            countryCode = "CN";
        }

        series = getSystemProperty(PROP_SERIES, "");
    }

    public static synchronized AccountSystemProperties getInstance() {
        if (sInstance == null) {
            synchronized (AccountSystemProperties.class) {
                if (sInstance == null) {
                    sInstance = new AccountSystemProperties();
                }
            }
        }
        return sInstance;
    }

    public String getCountryCode() {
        AccountLog.logVerbose(TAG, "countryCode : " + countryCode);
        return countryCode;
    }

    public String getSeries() {
        return series;
    }

    public boolean isOverseas() {
        return overseas;
    }

    /**
     * Any reflection failure is logged and the default is kept. A null or empty result also
     * becomes the default, so an empty string comes back only when the default itself is empty, as
     * it is for series.
     */
    public static String getSystemProperty(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            value = (String) get.invoke(null, property);
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
        }
        if (value == null || value.length() == 0) {
            value = defaultValue;
        }
        return value;
    }
}
