/*
 * Stand-in for the vcode tracker SDK's configuration (the upgrade library's second report
 * backend): it keeps the component and identifier settings it is given.
 */
package com.vivo.vcode;

import android.app.Application;

import com.vivo.vcode.bean.ModuleInfo;

import java.util.HashMap;
import java.util.Map;

public final class TrackerConfig {
    static final Map<String, ModuleInfo> MODULES = new HashMap<>();
    static final Map<String, Integer> IDENTIFIERS = new HashMap<>();

    public static synchronized void initByComponent(Application app, boolean debug, ModuleInfo info) {
        MODULES.put(info.appId, info);
    }

    public static synchronized void setIdentifier(String appId, int identifiers) {
        IDENTIFIERS.put(appId, identifiers);
    }
}
