/*
 * Reads a domain string from the system's global settings under a caller-given key.
 */
package com.vivo.upgradelibrary.common.domain;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 域名配置：系统设置中按 key 下发的域名优先，否则用默认域名
 */
public final class DomainHelper {
    public final Context context;

    public DomainHelper(Context context) {
        this.context = context;
    }

    /**
     * A null or empty setting and any exception from the read all give defaultDomain, e.g. an
     * unset key returns defaultDomain unchanged.
     */
    public String getDomain(String key, String defaultDomain, String packageName) {
        String domain = null;
        try {
            domain = Settings.Global.getString(context.getContentResolver(), key);
        } catch (Exception e) {
            domain = null;
        }
        return TextUtils.isEmpty(domain) ? defaultDomain : domain;
    }
}
