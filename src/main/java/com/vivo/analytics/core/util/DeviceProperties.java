/*
 * Reads device and region facts from Android system properties through SystemProperties, falling
 * back to Build fields, the app locale or fixed placeholders such as "N" and "unknown" when a
 * property is unset or unreadable. Model, market name, build version, region, overseas flag and
 * manufacturer check are computed once into static constants when the class loads. getRegion and
 * the country checks read the REGION constant, and fall back to the locale only when the region
 * property was missing.
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class DeviceProperties {
    public static final String TAG = "PropUtls";
    /**
     * Sentinel passed as the default when reading REGION, so getRegion can tell an unset region
     * property from a real value.
     */
    public static final String UNKNOWN_VALUE = "#**#";

    /**
     * Property keys read by readBuildVersion, readModel and readMarketName; UNKNOWN_MARKER is what
     * readMarketName returns when every source is empty.
     */
    public static class PropKeys {
        public static final String KEY_BUILD_VERSION_PERSIST = "persist.vivo.build.version";
        public static final String KEY_BUILD_VERSION_BBK = "ro.build.version.bbk";
        public static final String KEY_PRODUCT_VERSION = "ro.vivo.product.version";
        public static final String KEY_MODEL_BBK = "ro.product.model.bbk";
        public static final String KEY_PRODUCT_MODEL = "ro.vivo.product.model";
        public static final String KEY_INTERNET_NAME = "ro.vivo.internet.name";
        public static final String KEY_MARKET_NAME = "ro.vivo.market.name";
        public static final String UNKNOWN_MARKER = "UNKNOWN";
    }

    /**
     * Vivo 定制
     */
    public static String getCustomization() {
        return SystemProperties.get("persist.sys.vivo.product.cust", "N");
    }

    /**
     * SIM卡所在国家
     */
    public static String getSimCountry() {
        // Yields "N" when the property is unset or can't be read.
        return SystemProperties.get("gsm.sim.operator.iso-country", "N");
    }

    /**
     * 网络运营商所在国家
     */
    public static String getOperatorCountry() {
        return SystemProperties.get("gsm.operator.iso-country", "N");
    }

    /**
     * 返回区域信息
     */
    public static String getRegion(Context ctx) {
        // REGION is read once at class load; only when that read gave UNKNOWN_VALUE does this use
        // the locale country of ctx, so a device with no region property and a US locale returns
        // "US".
        return !UNKNOWN_VALUE.equals(REGION) ? REGION : getLocaleCountry(ctx);
    }

    /**
     * 区域配置
     */
    public static String getRegionProperty(String defValue) {
        // From Android O on, the region is read from a different key than on earlier releases;
        // either way def comes back when the key is unset or unreadable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return SystemProperties.get("ro.product.country.region", defValue);
        }
        return SystemProperties.get("ro.product.customize.bbk", defValue);
    }

    /**
     * 国家默认值
     */
    public static String getLocaleCountry(Context ctx) {
        // Returns "N" for a null context, which isChina counts as mainland China.
        return ctx != null ? ctx.getResources().getConfiguration().locale.getCountry() : "N";
    }

    /**
     * 返回出货版本
     */
    public static String readBuildVersion() {
        // Tries three keys in turn and keeps the first non-empty value, falling back to "unknown".
        String ver = SystemProperties.get(PropKeys.KEY_BUILD_VERSION_PERSIST, "");
        if ("".equals(ver)) {
            ver = SystemProperties.get(PropKeys.KEY_PRODUCT_VERSION, "");
        }
        if ("".equals(ver)) {
            ver = SystemProperties.get(PropKeys.KEY_BUILD_VERSION_BBK, "");
        }
        return "".equals(ver) ? "unknown" : ver;
    }

    public static String readModel() {
        String productModel = SystemProperties.get(PropKeys.KEY_MODEL_BBK, "");
        if ("".equals(productModel)) {
            // Build.MODEL is the default only for this second key, so it is used when both model
            // keys are unset.
            productModel = SystemProperties.get(PropKeys.KEY_PRODUCT_MODEL, Build.MODEL);
        }
        String model = "".equals(productModel) ? "unknown" : productModel;
        // Spaces are stripped from the result, e.g. "AB 12" becomes "AB12".
        return model.replace(" ", "");
    }

    public static String readMarketName() {
        // The internet name takes priority over the market name; either one is prefixed with "vivo
        // " unless it already contains that word in any case, e.g. "X9" becomes "vivo X9" while
        // "VIVO X9" stays as it is.
        String market = SystemProperties.get(PropKeys.KEY_INTERNET_NAME, "unknown");
        if (TextUtils.isEmpty(market) || "unknown".equals(market)) {
            market = SystemProperties.get(PropKeys.KEY_MARKET_NAME, "unknown");
            if ("unknown".equals(market) || TextUtils.isEmpty(market)) {
                // Build.MODEL is used without the prefix.
                market = Build.MODEL;
            } else if (!market.toLowerCase().contains("vivo")) {
                market = "vivo " + market;
            }
        } else if (!market.toLowerCase().contains("vivo")) {
            market = "vivo " + market;
        }
        // Only an empty Build.MODEL can leave the name empty at this point.
        if (TextUtils.isEmpty(market)) {
            market = PropKeys.UNKNOWN_MARKER;
        }
        return market;
    }

    /**
     * 是否是海外版本
     */
    public static boolean isOverseas() {
        return SystemProperties.get("ro.vivo.product.overseas", "no").equals("yes");
    }

    /**
     * 是否是vivo生产的设备
     */
    public static boolean isVivoManufacturer() {
        return SystemProperties.get("ro.product.manufacturer", "none").equals("vivo");
    }

    /**
     * 是否是俄罗斯设备
     */
    public static boolean isRussia(Context ctx) {
        return "RU".equals(getRegion(ctx));
    }

    /**
     * 是否是印度设备
     */
    public static boolean isIndia(Context ctx) {
        return "IN".equals(getRegion(ctx));
    }

    /**
     * 是否是中国内地设备
     */
    public static boolean isChina(Context ctx) {
        String territory = getRegion(ctx);
        // An "N" territory, from a null context with no region property, counts as China.
        return "CN".equals(territory) || "CN-ZH".equals(territory) || "N".equals(territory);
    }

    /**
     * 硬件序列号
     */
    public static String getSerialNumber() {
        return SystemProperties.get("ro.vendor.vivo.serialno", "");
    }

    /**
     * 制造商（厂商）
     */
    public static String getManufacturer() {
        return SystemProperties.get("ro.product.manufacturer", "none");
    }

    /**
     * These constants are computed once in declaration order when the class loads, so property
     * changes made later are not seen.
     */
    public static final String MODEL = readModel();

    public static final String MARKETING_NAME = readMarketName();
    public static final String BUILD_VERSION = readBuildVersion();

    public static final String REGION = getRegionProperty(UNKNOWN_VALUE);
    public static final boolean IS_OVERSEAS = isOverseas();

    public static final boolean IS_VIVO_DEVICE = isVivoManufacturer();
}
