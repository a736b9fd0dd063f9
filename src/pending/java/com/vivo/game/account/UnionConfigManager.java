/*
 * Loads a remote SDK configuration into ConfigPrefs and tells waiting UpdateListeners when it is
 * ready. requestConfig queues the listener, then either announces the stored config at once or
 * fetches a fresh copy over HTTP and announces after the reply; listeners are called on the main
 * thread and removed after one call. init must run before any other method.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.j;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * @Desc 请求联运配置
 */
public class UnionConfigManager {

    /**
     * Measured in minutes; the stored interval uses the same unit, so 60 becomes 60 * 60000 =
     * 3,600,000 ms.
     */
    public static long DEFAULT_INTERVAL = 60;//默认请求间隔60分钟
    public static long MILLIS_PER_UNIT = 60 * 1000;

    public Handler handler;
    public List<UpdateListener> listeners;
    public ConfigPrefs prefs;
    public Context context;
    public boolean configLoading;

    public interface UpdateListener {
        void onUpdated();
    }

    public static class InstanceHolder {
        public static final UnionConfigManager INSTANCE = new UnionConfigManager();

        public static UnionConfigManager get() {
            return INSTANCE;
        }
    }

    public static UnionConfigManager getInstance() {
        return InstanceHolder.get();
    }

    public UnionConfigManager() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        prefs = new ConfigPrefs(this.context);
        listeners = new Vector<>();
        handler = new Handler(Looper.getMainLooper());
    }

    public String getConfig(String key, String defValue) {
        return prefs.getString(key, defValue);
    }


    /**
     * The fetch is skipped, and listeners are only notified, when shouldRequest ends true: either
     * the package text appears in the stored blacklist, or lastUpdateTime plus the interval is
     * still later than now.
     */
    public void requestConfig(String gamePkg, UpdateListener listener) {
        j.O00000o("UnionConfigManager", "gamePkg:" + gamePkg);
        if (listener != null) {
            listeners.add(listener);
        }

        boolean shouldRequest = false;
        String blackList = prefs.getString("blacklist", "");
        // contains is a substring test, so a gamePkg of com.a matches a blacklist that holds
        // com.ab.
        if (!TextUtils.isEmpty(gamePkg) && blackList.contains(gamePkg)) {
            shouldRequest = true;
            j.O00000o("UnionConfigManager", "blackList app");
        }
        long lastUpdateTime = ConfigTimeStore.getInstance(context).getLastUpdateTime();
        try {
            String intervalString = prefs.getString("interval", String.valueOf(DEFAULT_INTERVAL));
            // A value that is not an int throws NumberFormatException, which is caught and logged;
            // shouldRequest then keeps the value the blacklist check gave it.
            long intervalTime = Integer.parseInt(intervalString) * MILLIS_PER_UNIT;
            j.O00000o("UnionConfigManager", "commonConfig intervalTime : " + intervalTime);
            j.O00000o("UnionConfigManager", "commonConfig lastUpdateTime : " + lastUpdateTime);
            j.O00000o("UnionConfigManager", "commonConfig currentTime : " + System.currentTimeMillis());
            // Example: a last update at 1,000,000 with the default 3,600,000 ms interval stays
            // fresh until now passes 4,600,000; a last update of 0 stopped being fresh long ago,
            // so the config is fetched.
            if (intervalTime + lastUpdateTime > System.currentTimeMillis()) {
                shouldRequest = true;
            }
        } catch (Exception e) {
            j.O00000o0("UnionConfigManager", "requestConfig: interval error " + e);
        }

        if (!shouldRequest) {
            // A zero time means no fetch has succeeded yet, so nothing is announced before
            // fetching. If the posted notify runs before the reply arrives, it clears the queued
            // listeners, so they see the stored values and are not called again after the refresh.
            if (lastUpdateTime != 0) {
                notifyListeners();
            }
            fetchRemoteConfig(gamePkg);
        } else {
            notifyListeners();
        }
    }

    /**
     * Posts to the main looper, so callers on any thread receive callbacks there; clearing after
     * the loop makes each registration fire only once.
     */
    private void notifyListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UpdateListener listener : listeners) {
                    listener.onUpdated();
                }
                listeners.clear();
            }
        });
    }

    private void fetchRemoteConfig(String gamePkg) {
        configLoading = true;

        Map<String, String> params = new HashMap<>();
        params.put("configType", "sdk");
        params.put("packageName", gamePkg);
        params.put("supportDegradeVersion", "true");
        // vaid, oaid and aaid are added only on Android 10 (API 29) and newer, read from a new
        // ConfigPrefs, and sent as empty strings when nothing is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConfigPrefs prefs = new ConfigPrefs(context);
            params.put("vaid", prefs.getString("vaid", ""));
            params.put("oaid", prefs.getString("oaid", ""));
            params.put("aaid", prefs.getString("aaid", ""));
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isLogin = sp.getBoolean("com.vivo.unionsdk.IS_LOGIN", false);
        // The IMEI, encoded with RequestUrls.encode, is sent only when the default preferences
        // mark a login.
        if (isLogin) {
            String imei = DeviceUtil.getImei(context);
            params.put("imei", RequestUrls.encode(imei));
        }
        params.put("openid", LoginManager.getInstance(context).getOpenId());

        HttpRequester.requestAsync(RequestUrls.COMMON_CONFIG_URL,
                params, new RequestCallback() {
                    @Override
                    public void onFailure(RequestError error) {
                        // On failure the last update time is left unchanged, so the next
                        // requestConfig fetches again, and listeners are still notified.
                        j.O00000o("UnionConfigManager", "requestDatas error :" + error.toString());
                        notifyListeners();
                        configLoading = false;
                    }

                    @Override
                    public void onSuccess(ResponseData responseData) {
                        Map<String, String> configMap = (Map<String, String>) responseData.getData();
                        if (configMap != null) {
                            prefs.saveMap(configMap);
                        }

                        notifyListeners();
                        ConfigTimeStore.getInstance(context).setLastUpdateTime(System.currentTimeMillis());
                        configLoading = false;
                    }
                }, new JsonParamsParser(context)
        );
    }

}
