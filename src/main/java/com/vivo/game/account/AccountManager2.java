/*
 * Keeps one process-wide login state for a game and hands login results to the activities waiting
 * for them. init stores the application context, package name and app type once, then registers
 * lifecycle callbacks that track the foreground activity and which activity classes are resumed.
 * Activities register a LoginCallback under their class's canonical name. dispatchLoginResult
 * first writes a login flag to default shared preferences, then calls each registered callback and
 * reports a statistics event. Until init has run, appContext is null, so the preference write is
 * skipped and reports receive a null context and zero app type.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AccountManager2 {

    /**
     * Created lazily by getInstance and held for the life of the process.
     */
    public static AccountManager2 instance;

    public Context appContext;

    public String packageName;

    public int appType;

    /**
     * Keyed by canonical class name, so a second activity of the same class replaces the earlier
     * callback; the map is created on the first registration.
     */
    public HashMap<String, LoginCallback> callbacks;

    /**
     * The last resumed activity that passed ActivityFilter; it is cleared only when that same
     * instance is destroyed, and openWebPage prefers it.
     */
    public Activity currentActivity = null;

    public AccountInfo loginInfo;

    /**
     * Set true only when an allowed activity resumes and false on every other lifecycle event of
     * any activity, so it reflects only the latest event.
     */
    public boolean resumed = false;

    /**
     * Entries are flipped between true and false but never removed; a resume records true only for
     * allowed classes, while a pause records false for every class.
     */
    public HashMap<String, Boolean> activityResumedMap = new HashMap<>();

    /**
     * Synchronized so that two threads making the first call still share one instance.
     */
    public static synchronized AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2();
        }
        return instance;
    }

    public boolean hasResumedActivity() {
        // True when the last recorded event of at least one activity class was a resume.
        return activityResumedMap.containsValue(true);
    }

    /**
     * Only the first call takes effect; later calls log a warning and keep the first context.
     * Lifecycle registration casts the application context to Application, so that context must be
     * an Application instance.
     */
    public void init(Context context, String appKey, boolean debugMode, AppTypeProvider provider) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            packageName = appContext.getPackageName();
            appType = provider.getAppType();
            LogUtils.info("WebManager", "CP invoke init, pkg = " + packageName +
                    "  appType = " + appType);
            registerLifecycleCallbacks((Application) appContext);
        } else {
            LogUtils.warn("WebManager", "vivo sdk has initailed!");
        }
    }

    /**
     * A null activity is ignored; a null callback is stored but skipped at dispatch.
     */
    public void registerCallback(Activity activity, LoginCallback callback) {
        if (activity == null) {
            return;
        }

        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(activity.getClass().getCanonicalName(), callback);
    }

    /**
     * Success needs requestCode 0 and a non-null info, error is requestCode 2, and anything else
     * is a cancel. Example: requestCode 0 with null info stores false, calls onLoginCancel on each
     * callback and reports status "1". The status report runs once per callback, so three
     * registered callbacks produce three events.
     */
    public void dispatchLoginResult(int requestCode, AccountInfo info, int errCode) {
        if (appContext != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    appContext);
            // commit writes synchronously before any callback runs, so a callback that reads the
            // flag sees the new value.
            sharedPreferences.edit().putBoolean("com.vivo.unionsdk.IS_LOGIN",
                    requestCode == 0 && info != null).commit();
        }

        if (callbacks != null) {
            Set<Map.Entry<String, LoginCallback>> callbackSet = callbacks.entrySet();

            for (Map.Entry<String, LoginCallback> callbackEntry : callbackSet) {
                LoginCallback callback = callbackEntry.getValue();
                if (callback == null) {
                    continue;
                }

                if (callbackEntry.getKey() != null &&
                        callbackEntry.getKey() instanceof String) {
                    LogUtils.debug("WebManager", "callbackKey = " + callbackEntry.getKey());
                }

                LogUtils.debug("WebManager", "callback = " + callback.toString());

                if (requestCode == 0
                        && info != null) {
                    callback.onLoginSuccess(info.getOpenId(), info.getUserId(),
                            info.getToken());

                    // The account info and user id go to the statistics report as its key and
                    // value.
                    reportStatus(requestCode, info.getAccountInfo(), info.getUserId());
                } else if (requestCode == 2) {
                    // An error notifies the callback but sends no status report.
                    callback.onLoginError(errCode);
                } else {
                    callback.onLoginCancel();
                    reportStatus(requestCode, null, null);
                }
            }
        }
    }

    /**
     * Maps status 0 to "0", 2 to null and any other code to "1"; the event key "197" and custom2
     * "5" are fixed for every report.
     */
    private void reportStatus(int statusCode, String key, String value) {
        String result = null;
        if (statusCode == 0) {
            result = "0";
        } else if (statusCode == 2) {
            result = null;
        } else {
            result = "1";
        }
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("key", "197");
        eventMap.put("custom1", result);
        eventMap.put("custom2", "5");
        StatisticsReporter.report(eventMap, appContext, appType, packageName, key, value);
    }

    public void reportInputState(String accountType) {
        // Reports "1" when the account type is null or empty and "0" otherwise.
        StatisticsReporter.reportEvent(appContext, "9034", new String[]{TextUtils.isEmpty(accountType) ? "1" : "0"});
    }

    public void openWebPage(Activity activity, String url, int pageType) {
        // Non-http and non-https URLs are dropped without routing.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("j_type", String.valueOf(1001));
        params.put("webUrl", url);
        params.put("pageType", String.valueOf(pageType));
        // The route starts from the tracked foreground activity when one exists. The package name
        // always comes from the argument, so the activity must be non-null.
        UnionRouter.route(currentActivity == null ? activity : currentActivity,
                "vivounion://union.vivo.com/openjump", activity.getPackageName(), params);
    }

    /** The account with this open id, when it is the one logged in; null otherwise. */
    public AccountInfo findAccount(String openId) {
        // TextUtils.equals treats two nulls as equal, so a null openId matches a login whose open
        // id is null.
        if (loginInfo != null && TextUtils.equals(loginInfo.getOpenId(), openId)) {
            return loginInfo;
        }
        return null;
    }

    /** The server logged the game's account out: no login is kept and the login flag is cleared. */
    public void logout(String clientPkg, int logoutCode) {
        // The package and code are only logged; the stored login is cleared no matter what they
        // are.
        LogUtils.info("WebManager", "logout, pkg = " + clientPkg + ", code = " + logoutCode);
        loginInfo = null;
        if (appContext != null) {
            PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                    .putBoolean("com.vivo.unionsdk.IS_LOGIN", false).commit();
        }
    }

    public AccountInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(AccountInfo info) {
        loginInfo = info;
    }

    /**
     * Called only from init's first branch, so the callbacks are registered once per process.
     */
    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                resumed = false;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                resumed = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only activities allowed by ActivityFilter become current or are marked resumed.
                if (ActivityFilter.isAllowed(activity.getClass().getCanonicalName())) {
                    currentActivity = activity;
                    resumed = true;
                    activityResumedMap.put(activity.getClass().getCanonicalName(), true);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumed = false;
                activityResumedMap.put(activity.getClass().getCanonicalName(), false);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                resumed = false;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                resumed = false;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                resumed = false;
                // Compared by reference, so destroying another instance of the same class leaves
                // currentActivity alone.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
                if (callbacks != null) {
                    // Removal is by class name, so destroying any instance of a class drops the
                    // callback registered for that class.
                    callbacks.remove(activity.getClass().getCanonicalName());
                }
            }
        });
    }

}
