/*
 * Stand-in for the vcode tracker SDK's component description.
 */
package com.vivo.vcode.bean;

public final class ModuleInfo {
    public final String appId;
    public final String versionCode;
    public final String versionName;
    public final String packageName;
    public final int type;

    public ModuleInfo(String appId, String versionCode, String versionName, String packageName, int type) {
        this.appId = appId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
        this.type = type;
    }
}
