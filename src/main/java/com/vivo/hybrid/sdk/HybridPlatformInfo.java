/*
 * Plain mutable holder in which each of the four fields has a getter and a setter with no checks.
 * A value that is set is read back unchanged, and a field that is never set keeps Java's default
 * of 0 or null.
 */
package com.vivo.hybrid.sdk;

/**
 * Versions of the quick-app platform app as its package reports them; all stay 0 or null while the
 * platform is not installed.
 */
public class HybridPlatformInfo {
    private int pkgVersionCode;
    private String pkgVersionName;
    private int platformVersionCode;
    private String platformVersionName;

    public int getPkgVersionCode() {
        return pkgVersionCode;
    }

    public void setPkgVersionCode(int pkgVersionCode) {
        this.pkgVersionCode = pkgVersionCode;
    }

    public String getPkgVersionName() {
        return pkgVersionName;
    }

    public void setPkgVersionName(String pkgVersionName) {
        this.pkgVersionName = pkgVersionName;
    }

    public int getPlatformVersionCode() {
        return platformVersionCode;
    }

    public void setPlatformVersionCode(int platformVersionCode) {
        this.platformVersionCode = platformVersionCode;
    }

    public String getPlatformVersionName() {
        return platformVersionName;
    }

    public void setPlatformVersionName(String platformVersionName) {
        this.platformVersionName = platformVersionName;
    }

    @Override
    public String toString() {
        // String concatenation prints a null version name as the text null, so the string can be
        // built even before any setter has run.
        return "HybridPlatformInfo{pkgVersionCode=" + pkgVersionCode + ", pkgVersionName=" + pkgVersionName
                + ", platformVersionCode=" + platformVersionCode + ", platformVersionName=" + platformVersionName + "}";
    }
}
