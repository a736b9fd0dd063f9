/*
 * Process-wide holder for the security SDK's setup state. Callers obtain the lazily created
 * singleton, call init with a configuration, and later use checkInited to confirm that setup
 * succeeded. init records the configuration only when SecurityCryptor reports its native library
 * as loaded. freeResource asks the native side to release its resources and logs on success, and
 * getResourceId is a standalone helper that resolves an app resource by name.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.vivo.security.JVQException;
import com.vivo.security.jni.SecurityCryptor;

/**
 * 安全Sdk环境数据
 */
public class SecurityEnv {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile SecurityEnv instance = null;

    public static String TAG = "MobileAgentManager";

    public AntiAddictionConfig config = null;

    public boolean inited = false;

    public static SecurityEnv getInstance() {

        if (instance == null) {
            synchronized (SecurityEnv.class) {
                if (instance == null) {
                    instance = new SecurityEnv();
                }
            }
        }

        return instance;
    }

    /**
     * Defaults checkEnabled to true.
     */
    public boolean init(AntiAddictionConfig config) throws JVQException {
        return init(config, true);
    }

    public void freeResource(){
        if (SecurityCryptor.nativeFreeResource()) {
            SecurityLog.info(TAG, "free resource success!");
        }
    }

    public boolean checkEnabled;

    /**
     * A null config fails with code 501. If the native library is not loaded, this returns false
     * and leaves config, checkEnabled and inited untouched, though initClass has already been set.
     * Any throwable in between is logged and rethrown wrapped with code 520.
     */
    public boolean init(AntiAddictionConfig config, boolean checkEnabled) throws JVQException {
        if (config == null) {
            throw new JVQException("configuration is null!", 501);
        }
        try {
            SecurityCryptor.initClass = true;
            if (SecurityCryptor.isLoadSoOK) {
                this.checkEnabled = checkEnabled;
                this.config = config;
                inited = true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            SecurityLog.error(TAG, "initSecurityData failed! security_data.png not exist?", e);
            throw new JVQException(e, 520);
        }
        return true;
    }

    /**
     * Both a stored config and the inited flag are required; with no config the first warning is
     * logged even if inited were set.
     */
    public boolean checkInited() {
        if (this.config == null) {
            SecurityLog.warn(TAG, "checkInited SecuritySDK is not inited!");
            return false;
        }
        if (!inited) {
            SecurityLog.warn(TAG, "checkInited SecuritySDK init failed!");
            return false;
        }
        return true;
    }


    /**
     * Resolves through the package's own Resources. getIdentifier returns 0 when no resource of
     * that name and type exists, while an unknown package name throws.
     */
    public static int getResourceId(Context context, String name, String defType) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        Resources res = pm.getResourcesForApplication(pkgName);
        return res.getIdentifier(name, defType, pkgName);
    }
}
