/*
 * Keeps a process-wide degraded flag. doDegradeAction sets the flag, logs in through the SDK login
 * manager with the package given to init, and reports key 9050. init must run first because the
 * action uses the context and package it stores.
 */
package com.vivo.game.account;

import android.content.Context;

import com.vivo.unionsdk.utils.j;

import java.util.HashMap;
import java.util.Map;

public class ConnectDegradeManager {

    public Context context;
    public String pkgName;
    public boolean degraded = false;
    public AppTypeProvider appTypeProvider;

    public ConnectDegradeManager() {

    }

    public static ConnectDegradeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context, String pkgName, AppTypeProvider appTypeProvider) {
        this.context = context.getApplicationContext();
        this.pkgName = pkgName;
        this.appTypeProvider = appTypeProvider;
    }

    /**
     * 联接降级操作
     */
    public void doDegradeAction() {
        degraded = true;
        j.O000000o("ConnectDegradeManager", "doDegradeAction..");
        UnionAccountManager.getInstance().getSdkLoginManager().loginWithPkg(context, pkgName, false, appTypeProvider);
        Map<String, String> map = new HashMap<>();
        map.put("key", "9050");
        WakeHelper.report(map, context, 1, context.getPackageName(), null);
    }

    /**
     * 是否为降级模式
     */
    public boolean isDegraded(boolean isCheckConnectFail) {
        // Trace: a true argument returns true; a false argument returns false on a new version,
        // and returns the stored flag only on an old one.
        if (!VersionUtil.isNewVersion() && !isCheckConnectFail) {
            return degraded;
        }
        return isCheckConnectFail;
    }

    public static class InstanceHolder {
        public static ConnectDegradeManager INSTANCE = new ConnectDegradeManager();
    }
}
