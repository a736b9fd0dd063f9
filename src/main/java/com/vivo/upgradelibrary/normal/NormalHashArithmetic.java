/*
 * Provides SHA-256 based strings through the StringProvider bridge. getPath and getString hash a
 * path with sha256OfPath. getStrings hashes the contents of the first file given and turns the
 * digest into a decimal long. getUrl returns its input unchanged.
 */
package com.vivo.upgradelibrary.normal;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider;
import com.vivo.upgradelibrary.common.utils.Sha256Utils;

import java.io.File;

public final class NormalHashArithmetic implements StringProvider {
    private static final String TAG = "NormalHashArithmetic";

    @Override
    public String getPath(String path) {
        String result;
        if (TextUtils.isEmpty(path)) {
            // An empty or null path gets the fixed "000000" instead of a hash, so the caller
            // always gets a non-null string.
            result = "000000";
        } else {
            result = Sha256Utils.sha256OfPath(path);
        }
        return result;
    }

    @Override
    public String getStrings(final String... path) {

        if (null == path || path.length == 0) {
            return null;
        }
        // Only the first argument is used, and any further paths are ignored.
        String fileRawPath = path[0];
        if (TextUtils.isEmpty(fileRawPath)) {
            return null;
        }
        String result;
        String sha256 = Sha256Utils.sha256OfFile(new File(fileRawPath));
        long data = Sha256Utils.hashToLong(sha256);
        result = Long.toString(data);
        return result;
    }

    @Override
    public String getUrl(String url) {
        return url;
    }

    @Override
    public String getString(String filePath) {
        // Unlike getPath, an empty or null path returns null here.
        String sha256 = null;
        if (!TextUtils.isEmpty(filePath)) {
            Log2.debug(TAG, "getSha256 path: " + filePath);
            sha256 = Sha256Utils.sha256OfPath(filePath);
        }
        return sha256;
    }
}
