/*
 * Account-verification manager that registers itself as a listener with AccountManager3 when
 * constructed. It reports support as the result of AccountUtils.isAccountVersionAtLeast5000 and
 * logs that result verbosely.
 */
package com.vivo.game.account;

public class VerifyPwdAidlManager extends AccountVerifyManager {

    /**
     * Creates the shared instance on the first call, under the class lock. Later calls return the
     * same object, so the listener registration in the constructor happens once through this path.
     */
    public static AccountVerifyManager getInstance() {
        if (instance == null) {
            synchronized (VerifyPwdAidlManager.class) {
                if (instance == null) {
                    instance = new VerifyPwdAidlManager();
                }
            }
        }
        return instance;
    }

    public VerifyPwdAidlManager() {
        AccountManager3.getInstance().addListener(this);
    }

    @Override
    public boolean isSupported() {
        boolean isSupport = AccountUtils.isAccountVersionAtLeast5000();
        AccountLog.logVerbose("VerifyPwdAidlManager", "supportaidl " + isSupport);
        return isSupport;
    }
}
