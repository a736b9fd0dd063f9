package com.vivo.game.account;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

/** Whether a page url is one of the union's own web hosts, the only pages that get the account cookies. */
public class UrlChecker {
    static final String[] TRUSTED_HOSTS = {".game-portal-asia.example", ".game-portal.example"};

    public static boolean isTrustedUrl(String url) {
        // Only http and https urls pass; an empty or null url, or any other scheme, is refused.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // A url with user info, with no host, or with a backslash in the host is refused before
        // the suffix test.
        if (uri.getUserInfo() != null || host == null || host.contains("\\")) {
            return false;
        }
        for (String trusted : TRUSTED_HOSTS) {
            // Each suffix starts with a dot, so only subdomains match: game-portal.example itself
            // does not.
            if (host.endsWith(trusted)) {
                return true;
            }
        }
        return false;
    }
}
