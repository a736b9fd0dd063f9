/*
 * Picks account-manager implementations using device and region checks. For account-change
 * handling it prefers the built-in singletons, then a class looked up by name when an account
 * provider loads, and otherwise creates a new no-op manager. The info and password-verify managers
 * depend only on the overseas flag.
 */
package com.vivo.game.account;

import java.lang.reflect.Method;

public class AidlManagerFactory {

    public static final String TAG = "AidlManagerFactory";

    public static AccountCallback2 getAccountChangeAidlManager() {
        AccountLog.logVerbose(TAG, "getAccountChangeAidlManager");

        if (AccountUtils.isVivoDevice()) {
            if (AccountSystemProperties.getInstance().isOverseas()) {
                return OverseasAccountChangeManager.getInstance();
            } else {
                return AccountChangeManager.getInstance();
            }
        } else if (AccountUtils.loadAccountProvider()) {
            // A missing class or method, or a result that is not an AccountCallback2, is logged
            // and falls through to the no-op manager.
            try {
                Class<?> cls = Class.forName("com.evmerel.account.base.passport.AccountPassportChangePresenter");
                Method getInstanceMethod = cls.getMethod("getInstance");
                return (AccountCallback2) getInstanceMethod.invoke(null);
            } catch (Exception e) {
                AccountLog.logError(TAG, "", e);
            }
        }
        // Each call that reaches this point creates a fresh instance rather than sharing one.
        return new NoOpAccountChangeManager();
    }

    public static AccountInfoAidlManager getAccountInfoAidlManager() {
        AccountLog.logVerbose(TAG, "getAccountInfoAidlManager");
        if (AccountSystemProperties.getInstance().isOverseas()) {
            return AccountInfoManager.getInstance();
        } else {
            return AccountInfoAidlManager.getInstance();
        }

    }

    public static AccountVerifyManager getVerifyPwdAidlManager() {
        AccountLog.logVerbose(TAG, "getVerifyPwdAidlManager");
        if (AccountSystemProperties.getInstance().isOverseas()) {
            return VerifyPwdAidlManager.getInstance();
        } else {
            return AccountVerifyManager.getInstance();
        }
    }
}
