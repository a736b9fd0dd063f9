/*
 * Singleton that listens for AccountManager account changes and passes them to registered
 * AccountUpdateListener objects only when an account of type BBKOnLineService appears or
 * disappears. loginState records the last state seen (0 unknown, LOGGED_IN, LOGGED_OFF), so
 * repeated updates that change nothing are dropped. The AccountManager subscription starts when
 * addListener finds no stored listener and ends when removeListener leaves none.
 */
package com.vivo.game.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.os.Build;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountLoginPresenter implements OnAccountsUpdateListener, AccountListenerRegistry {

    public static final String TAG = "AMLoginPresenter";
    /**
     * Copy-on-write, so listeners can be added or removed while onAccountsUpdated is iterating.
     */
    public CopyOnWriteArrayList<AccountUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public static final int LOGGED_IN = 1;
    public static final int LOGGED_OFF = -1;
    public AtomicInteger loginState = new AtomicInteger(0);
    public static volatile AccountLoginPresenter instance;
    /**
     * Double-checked locking; the volatile field makes the finished instance visible to threads
     * that skip the lock.
     */
    public static AccountLoginPresenter getInstance() {
        if (instance == null) {
            synchronized (AccountLoginPresenter.class) {
                if (instance == null) {
                    instance = new AccountLoginPresenter();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        AccountLog.logInfo(TAG, "onAccountsUpdated ...");
        Account currentVivoAccount = null;
        // Only the first matching account counts.
        for (Account account : accounts) {
            if ("BBKOnLineService".equals(account.type)) {
                AccountLog.logVerbose(TAG, "-------currentLogin Type is account-------");
                currentVivoAccount = account;
                break;
            }
        }
        AccountLog.logVerbose(TAG, "lastLogin state is: " + loginState.get());
        if ((loginState.get() == LOGGED_IN)&&(null!=currentVivoAccount)) {
            AccountLog.logVerbose(TAG, "lastLogin is Login && currentAccount is login,do not call back");
            return;
        }

        if (loginState.get() == LOGGED_OFF && null == currentVivoAccount) {
            AccountLog.logVerbose(TAG, "lastLogin is logoff && currentAccount is null,do not call back");
            return;
        }
        // Reached from state 0 or on a real change; listeners receive the whole accounts array,
        // not just the matching account.
        if (null == currentVivoAccount) {
            loginState.set(LOGGED_OFF);
        }else {
            loginState.set(LOGGED_IN);
        }
        AccountLog.logVerbose(TAG, "mListeners size is: " + listeners.size());
        for (AccountUpdateListener accountUpdateListener : listeners) {
            AccountLog.logVerbose(TAG, "----------------accountUpdateListener---------");
            accountUpdateListener.onAccountsUpdated(accounts);
        }
    }

    @Override
    public void addListener(AccountUpdateListener accountUpdateListener, boolean updateAll) {
        AccountLog.logInfo(TAG, "registBBKAccountsUpdateListener");
        // updateAll is passed as AccountManager's updateImmediately flag, which makes it call back
        // at once with the current accounts. From Android O the subscription is limited to the
        // BBKOnLineService type.
        if (listeners.size() == 0) {
            AccountManager am = AccountManager.get(AppContextHolder.getContext());
            try {
                AccountLog.logVerbose(TAG, "registBBKAccountsUpdateListener add accountmanger");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    am.addOnAccountsUpdatedListener(this, null, updateAll, new String[]{"BBKOnLineService"});
                }else {
                    am.addOnAccountsUpdatedListener(this, null, updateAll);
                }
            } catch (Exception e) {
                AccountLog.logDebug(TAG, "", e);
            }
        }
        // Null and duplicate listeners are ignored.
        if (null != accountUpdateListener&&!listeners.contains(accountUpdateListener)) {
            listeners.add(accountUpdateListener);
        }
    }

    @Override
    public void removeListener(AccountUpdateListener accountUpdateListener) {
        AccountLog.logInfo(TAG, "unRegistBBKAccountsUpdateListener");
        if (null != accountUpdateListener) {
            listeners.remove(accountUpdateListener);
        }
        if (listeners.size() == 0) {
            AccountManager am = AccountManager.get(AppContextHolder.getContext());
            try {
                AccountLog.logVerbose(TAG, "unRegistBBKAccountsUpdateListener remove accountmanager");
                // Resetting to 0 makes the first update after a later subscription dispatch
                // whatever the state.
                loginState.set(0);
                am.removeOnAccountsUpdatedListener(this);
            } catch (Exception e) {
                AccountLog.logDebug(TAG, "", e);
            }
        }
    }
}
