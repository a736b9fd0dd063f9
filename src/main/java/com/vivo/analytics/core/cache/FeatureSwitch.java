package com.vivo.analytics.core.cache;

import com.vivo.analytics.BuildConfig;

/**
 * The SDK variant this build is (BuildConfig.PRODUCT_TYPE): 1 mainland, 2 oversea, 3 India.
 * The oversea and India variants use the new host set.
 */
public final class FeatureSwitch {
    private FeatureSwitch() {
    }

    /** Whether this is the oversea variant. */
    public static boolean isEnabled() {
        return BuildConfig.PRODUCT_TYPE == 2;
    }

    /**
     * India variant (3). It and the oversea variant (2) are the only ones for which useNewHost()
     * is true.
     */
    public static boolean isIndiaProduct() {
        return BuildConfig.PRODUCT_TYPE == 3;
    }

    /**
     * The mainland variant (1), or any other PRODUCT_TYPE value, keeps the old host set.
     */
    public static boolean useNewHost() {
        return isEnabled() || isIndiaProduct();
    }
}
