/*
 * Builds the self-upgrade endpoint URL once and caches it. On the first call the host is chosen by
 * region. Domestic builds use the casual.server system property or a default host. Overseas builds
 * pick a default domain by country code (IN, RU, otherwise asia) and let DomainHelper override it
 * under a fixed key. Either way "/appSelfUpgrade" is appended, and later calls return the cached
 * value while it is non-empty.
 */
package com.vivo.upgradelibrary.normal;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.domain.DomainHelper;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ContextStringProvider;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class NormalUrlPathImpl implements ContextStringProvider {
    private static final String TAG = "NormalUrlPathImpl";
    /**
     * This is the cache: any non-empty value here, including one set from outside, is returned
     * as-is with no rebuild.
     */
    public String upgradeUrl;

    @Override
    public String getContextString(final Context context) {
        if (TextUtils.isEmpty(upgradeUrl)) {
            if (!ExtendUtils.isOverseas()) {
                // The stand-in server setting, when present, takes the place of the host.
                String server = System.getProperty("casual.server");
                // A property value S gives S followed by "/appSelfUpgrade", and no scheme is
                // added, so S must carry its own.
                upgradeUrl = (TextUtils.isEmpty(server) ? "https://appupgrade.example" : server) + "/appSelfUpgrade";
            } else {
                String currentCountry = ExtendUtils.getCountryCode();
                Log2.info(TAG, "current country code: " + currentCountry);
                String defaultDomain = "asia-exappupgrade.example";
                // Example: country "IN" gives the default exappupgrade.example, "RU" the ru-
                // domain, and any other code, null included, keeps the asia- domain.
                if ("IN".equals(currentCountry)) {
                    defaultDomain = "exappupgrade.example";
                } else if ("RU".equals(currentCountry)) {
                    defaultDomain = "ru-exappupgrade.example";
                }
                Log2.info(TAG, "before domain helper, self upgrade domain: " + defaultDomain);
                final String domain = new DomainHelper(context)
                        .getDomain("appupgrade_checkupgrade_key", defaultDomain, "com.vivo.upgradelibrary");
                Log2.info(TAG, "after domain helper, self upgrade domain: " + domain);
                // The overseas URL always uses https, whatever domain the helper returns.
                String url = "https://" + domain + "/appSelfUpgrade";
                upgradeUrl = url;
            }
        }
        return upgradeUrl;
    }
}
