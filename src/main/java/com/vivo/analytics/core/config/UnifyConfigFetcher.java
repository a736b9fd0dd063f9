/*
 * Looks up, through a content provider, the version number published for this app's appId,
 * optionally narrowed by a source appId, and returns it as the result of an asynchronous task.
 * doWork calls requestVersion. That method first runs queryConfigBlob to fetch a JSON blob using
 * fixed selection arguments, then passes the text to parseVersion. buildProviderUri picks the
 * provider authority from the platform level and the installed version of a helper package. Query
 * and parse exceptions are caught and logged, giving an empty string or a version of 0.
 */
package com.vivo.analytics.core.config;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.threading.AsyncTask2;

public final class UnifyConfigFetcher extends AsyncTask2<Long> {

    public static final String TAG = "UnifyConfig";
    //目标串
    public static final String TARGET_IDENTIFIER = "vivodata";
    //TargetType
    public static final String SELECTION_TYPE = "1";
    //目前定100
    public static final String SELECTION_VERSION = "100";
    //与targetIdentifier共同选择
    public static final String SELECTION_ID = "id_vivodata";

    public Context context;
    public String appId;
    /**
     * Narrows the match in parseVersion. When it is empty or equal to appId, only entries without
     * an "s" value can match.
     */
    public String sourceAppId;

    public UnifyConfigFetcher(Context context, String appId, String sourceAppId) {
        super("v-unify-config");
        this.context = context;
        this.appId = appId;
        this.sourceAppId = sourceAppId;
    }

    /**
     * 解析json，获取appId对应的版本
     */
    private long parseVersion(String string) {
        long result = 0;
        if (TextUtils.isEmpty(string)) {
            return result;
        }

        long versionResult = 0;
        try {
            if (TextUtils.isEmpty(appId)) {
                return 0;
            }

            // Both ids go through Integer.parseInt, so an appId of "007" matches an entry id of
            // "7". A non-numeric id throws, the catch block handles it, and the method returns 0.
            String appId2 = String.valueOf(Integer.parseInt(appId));
            String sAppId2 = "";
            if (!TextUtils.isEmpty(sourceAppId)) {
                // A sourceAppId equal to appId is treated as absent, which leaves sAppId2 empty.
                if (!sourceAppId.equals(appId)) {
                    sAppId2 = String.valueOf(Integer.parseInt(sourceAppId));
                }
            }

            JSONObject json = new JSONObject(string);
            // JSON without a "versions" key skips this block and returns 0.
            if (json.has("versions")) {
                JSONArray versions = json.optJSONArray("versions");
                if (versions == null) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "no have versions key of json!");
                    }
                    return 0;
                }

                int len = versions.length();
                for (int i = 0; i < len; i++) {
                    // getJSONObject throws when an element is not an object, which ends the scan
                    // through the catch block with any fallback found so far.
                    JSONObject v = versions.getJSONObject(i);
                    String id2 = "";
                    if (v.has("id")) {
                        id2 = v.optString("id", "").trim();
                    }
                    String sId2 = "";
                    if (v.has("s")) {
                        sId2 = v.optString("s", "").trim();
                    }
                    long version = 0;
                    if (v.has("v")) {
                        version = v.optLong("v", 0);
                    }
                    // An entry whose "s" equals sAppId2 wins at once. Otherwise, when a source id
                    // is set, an entry with the matching id and no "s" is kept as a fallback, and
                    // a later such entry overwrites it. Example: appId "12", sourceAppId "34",
                    // versions [{id:12,v:5},{id:12,s:34,v:7}] keeps 5 as the fallback, then
                    // returns 7. Without the second entry the result is 5.
                    if (appId2.equals(id2)) {
                        if (sAppId2.equals(sId2)) {
                            return version;
                        }
                        if (!TextUtils.isEmpty(sAppId2)) {
                            if (TextUtils.isEmpty(sId2)) {
                                versionResult = version;
                            }
                        }
                    }
                }

                return versionResult;
            }
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "find() exception!", e);
            }
            // 解析中途出错时返回已找到的版本
            result = versionResult;
        }
        return result;
    }

    /**
     * 统一配置，通过provider方式查询Blob数据
     */
    private String queryConfigBlob() {
        // If parsing fails, queryUri stays null, no client or resolver is obtained, and the method
        // returns "".
        Uri queryUri = null;
        try {
            queryUri = Uri.parse(buildProviderUri());
        } catch (Throwable t) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "unify config Uri.parse() exception", t);
            }
        }
        ContentProviderClient client = null;
        ContentResolver cr = null;
        if (queryUri != null) {
            try {
                // Before JELLY_BEAN the resolver is queried directly. From JELLY_BEAN on, an
                // unstable client is acquired, so if the provider process dies the failure shows
                // up on this query instead of ending this process.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    client = context.getContentResolver().acquireUnstableContentProviderClient(queryUri);
                } else {
                    cr = context.getContentResolver();
                }
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "unify config acquireUnstableContentProviderClient() exception", t);
                }
            }
        }
        Cursor cursor = null;
        // Sent as selection arguments with a null selection string; how the four values are
        // interpreted is up to the provider.
        String selectArgs[] = {
                TARGET_IDENTIFIER, SELECTION_TYPE, SELECTION_VERSION, SELECTION_ID
        };
        String json = "";
        try {
            if (client != null) {
                cursor = client.query(queryUri, null, null, selectArgs, null);
            } else if (cr != null) {
                cursor = cr.query(queryUri, null, null, selectArgs, null);
            } else {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "getContentResolver() failed!!");
                }
            }

            // Every row is visited, but json is overwritten each time. The method therefore
            // returns the blob from the last row whose column 3 is not null.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                byte[] blob;
                do {
                    blob = cursor.getBlob(3);
                    if (blob != null) {
                        // new String(byte[]) decodes using the platform default charset.
                        json = new String(blob);
                    }
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(TAG, "id: " + cursor.getInt(0) + ", targetIdentifier: " +
                                cursor.getString(1) + ", fileVersion: " + cursor.getString(2));
                        DataLog.debug(TAG, "file content: " + json);
                    }
                } while (cursor.moveToNext());
            } else {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "unify config no data!!");
                }
            }
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "unify config request exception", e);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            if (client != null) {
                try {
                    // ContentProviderClient.close() exists only from API 24 (N); earlier releases
                    // must call release().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return json;
    }

    /**
     * 拼接Provider URI，根据ABE版本选择新旧URI
     */
    private String buildProviderUri() {
        boolean available = isUnifiedProviderAvailable();
        if (available) {
            return "content://com.vivo.abe.unifiedconfig.provider/configs";
        } else {
            return "content://com.vivo.daemonservice.unifiedconfigprovider/configs";
        }
    }

    /**
     * Uses the ABE unified config provider when SDK > 27 and the ABE versionCode is at least 40700
     */
    private boolean isUnifiedProviderAvailable() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > 27) {
            int abeCode = getAbeVersionCode();
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "sdkVersion = " + sdkVersion + ", abeCode = " + abeCode);
            }
            if (abeCode >= 40700) {
                return true;
            }
        }
        return false;
    }

    private int getAbeVersionCode() {
        int result = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.vivo.abe", 0);
            // A package that is not installed throws NameNotFoundException, which is caught here.
            // The result stays 0, so isUnifiedProviderAvailable falls back to the older authority.
            result = packageInfo.versionCode;
        } catch (Throwable t) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "packageCode exception", t);
            }
        }
        return result;
    }

    @Override
    public Long doWork() {
        return requestVersion();
    }

    @Override
    public long getTimeoutMillis() {
        // Five seconds, which is 5000 ms.
        return TimeUnit.SECONDS.toMillis(5);
    }

    /**
     * 请求、解析json获得appId的版本
     */
    public Long requestVersion() {
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "request unify config appId: " + appId + ", sourceAppId: " + sourceAppId);
        }
        String json = queryConfigBlob();
        // An empty blob makes parseVersion return 0 straight away.
        return parseVersion(json);
    }

}
