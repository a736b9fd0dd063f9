/*
 * Chooses one AccountLoginApi per process. On a brand phone it uses the system presenter; when the
 * account SDK is present it loads a presenter by class name through reflection; otherwise it uses
 * a no-op implementation. getAccountApi creates the single proxy lazily with double-checked
 * locking.
 */
package com.vivo.game.account;

public class AccountLoginProxy {
    public static final String TAG = "AccountLoginProxy";
    public AccountLoginApi accountApi;
    public AccountLoginProxy() {
        if (SystemUtils.isBrandPhone()) {
            AppLog.i(TAG, "isAcmePhone");
            accountApi = SystemAccountPresenter.getInstance();
        } else if (SystemUtils.hasAccountSdk()) {
            AppLog.i(TAG, "not AcmePhone import SDK");
            try {
                accountApi = (AccountLoginApi) Class.forName("com.evmerel.account.base.passport.AccountPassportLoginPresenter").getMethod("getInstance").invoke(null);
            } catch (Exception e) {
                // If the reflective lookup fails, the error is only logged and accountApi stays
                // null, so getAccountApi then returns null.
                AppLog.e(TAG, "", e);
            }
        } else {
            AppLog.e(TAG, "You must import AccountSDK3.0 for other brands of phones!!!!");
            accountApi = new NoOpAccountLogin();
        }
    }

    public static AccountLoginApi getAccountApi(){
        if (instance == null) {
            synchronized (AccountLoginProxy.class) {
                if (instance == null) {
                    instance = new AccountLoginProxy();
                }
            }
        }
        return instance.accountApi;
    }

    /**
     * volatile makes the double-checked locking in getAccountApi publish a fully constructed
     * instance to other threads.
     */
    public static volatile AccountLoginProxy instance;
}
