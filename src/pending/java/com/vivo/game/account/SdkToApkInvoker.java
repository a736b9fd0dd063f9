/*
 * Connects the host app to a plugin package's account service through a bound service and relays
 * results back. initInvoker may start the plugin's pull activity, then binds after 100 ms. A
 * failed bind goes to connectWithRetry, which makes up to three attempts and then reports 3
 * through resultCallback. On connect, plugins below version 600 get three compat callbacks and
 * newer ones get a single command callback. The first connection reports 0. A connection that
 * follows a disconnect instead replays a ConnectCommand, the saved login and any pendingCommand.
 * The compat Binder callbacks post their work to mainHandler, so account saving and result
 * notification run on the main looper.
 */
package com.vivo.game.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.utils.j;

public class SdkToApkInvoker extends SdkTask {
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected.
     */
    public AccountAidlService aidlService;
    /**
     * Supplied by the caller. It chooses the registration path and answers the isApkVersionBelow
     * checks.
     */
    public int apkVersion = 0;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            aidlService = AccountAidlService.Stub.asInterface(iBinder);
            try {
                // Plugin versions below 600 only understand the compat callbacks
                if (apkVersion < 600) {
                    aidlService.registerCompatCallbacks(context.getPackageName(), accountCallback, payCallback, context.getResources().getConfiguration().orientation, singlePayCallback);
                } else {
                    aidlService.registerCommandCallback(commandCallback, context.getPackageName(), key, code, 4742);
                    // A fresh local Binder is handed over under the package name on every connect.
                    aidlService.registerClientBinder(new Binder(), context.getPackageName());
                }
            } catch (RemoteException e) {
                j.setCpOrderNumber("SdkToApkInvoker", "onServiceConnected, RemoteException reconnectToServer mIsShowPullActivity = " + pullActivityShown + ", mRetryCount = " + retryCount);
                SdkToApkInvoker.this.connectWithRetry();
                e.printStackTrace();
                return;
            }
            j.setProductPrice("SdkToApkInvoker", "onServiceConnected, mIsReconnect = " + reconnecting);
            // The flag is false on the first bind, so the success code goes out. After a
            // disconnect, state is resent instead of reporting.
            if (!reconnecting) {
                SdkToApkInvoker.this.resultCallback.onResult(0);
            } else {
                // The order is connect first, then the login, then any queued command.
                CommandClient.getInstance().sendCommand(context.getPackageName(), new ConnectCommand());
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo(context.getPackageName());
                // With no saved account for this package, no login is resent.
                if (accountInfo != null) {
                    j.O000000o("SdkToApkInvoker", "onServiceConnected, login opid=" + accountInfo.getOpenId());
                    LoginResultHolder loginResultHolder = new LoginResultHolder();
                    loginResultHolder.setAccountInfo(accountInfo);
                    // The parent account is attached only when the lookup returns one.
                    if (accountInfo.hasParentAccount()) {
                        AccountInfo parentAccountInfo = AccountManager.getInstance().getAccountInfoById(accountInfo.getParentId());
                        if (parentAccountInfo != null) {
                            j.O000000o("SdkToApkInvoker", "onServiceConnected, prt opid=" + parentAccountInfo.getOpenId());
                            loginResultHolder.setParentAccountInfo(parentAccountInfo);
                        }
                    }
                    CommandClient.getInstance().sendCommand(context.getPackageName(), loginResultHolder);
                }
                if (pendingCommand != null) {
                    CommandClient.getInstance().sendCommand(context.getPackageName(), pendingCommand);
                    // Cleared after sending, so a queued command is replayed only once.
                    pendingCommand = null;
                }
            }
            // Reset, so the next connect counts as a first connect unless another disconnect
            // happens first.
            reconnecting = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            j.setProductPrice("SdkToApkInvoker", "onServiceDisconnected, name = " + componentName);
            aidlService = null;
            // Makes the next onServiceConnected replay state instead of reporting 0.
            reconnecting = true;
            AuthenticResultManager.getInstance().handleServiceDisconnected();
        }
    };
    public PluginCommandCallback commandCallback = new PluginCommandCallback.PluginCommandCallbackStub() {
        @Override
        public void doCommandCallback(int type, String json) {
            // Every server command goes to CommandClient with the flag set to true.
            CommandClient.getInstance().onReceiveServerCommand(type, json, true);
        }
    };
    public AccountCallback accountCallback = new AccountCallback.AccountCallbackStub() {
        @Override
        public void loginResult(final String t, final String userName, final String authToken) {
            j.setProductPrice("SdkToApkInvoker", "Compat Account Callback: loginResult-------------");
            final AccountInfo loginInfo = new AccountInfo();
            // The first argument, t, becomes the open id.
            loginInfo.setOpenId(t);
            loginInfo.setUserName(userName);
            loginInfo.setAuthToken(authToken);
            // Binder calls arrive on a binder thread. Posting moves the save and the notification
            // onto the main looper, with the save done first.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AccountManager.getInstance().saveAccountInfo(context.getPackageName(), loginInfo, null);
                    AuthenticResultManager.getInstance().notifyLoginSuccess(loginInfo);
                }
            });
        }

        @Override
        public void loginCancel() {
            j.setProductPrice("SdkToApkInvoker", "Compat Account Callback: loginCancel-------------");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AuthenticResultManager.getInstance().notifyLoginCancel("0");
                }
            });
        }

        @Override
        public void updateCancel() {
            j.setProductPrice("SdkToApkInvoker", "Compat Account Callback: updateCancel-------------");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // updateCancel is reported exactly like loginCancel, as a login cancel with
                    // "0".
                    AuthenticResultManager.getInstance().notifyLoginCancel("0");
                }
            });
        }
    };
    public PayCallback payCallback = new PayCallback.PayCallbackStub() {
        @Override
        public void payResult(final String t, final boolean isSuccess, final String resultCode, String cpOrderNumber, String orderAmount) {
            j.setProductPrice("SdkToApkInvoker", "Compat Pay Callback: payResult, t = " + t + ", result_code = " + resultCode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // t becomes the transaction number of the reported order.
                    OrderResultInfo orderResultInfo = new OrderResultInfo.OrderResultInfoBuilder().setTransNo(t).build();
                    if (isSuccess) {
                        AuthenticResultManager.getInstance().notifyPaySuccess(orderResultInfo, false);
                    } else if ("6001".equals(resultCode)) {
                        AuthenticResultManager.getInstance().notifyPayCancel(orderResultInfo, false, false);
                    } else {
                        AuthenticResultManager.getInstance().notifyPayFailed(orderResultInfo, resultCode, false);
                    }
                }
            });
        }

        @Override
        public void rechargeResult(String t, final boolean isSuccess, final String resultCode, String cpOrderNumber, String orderAmount) {
            j.setProductPrice("SdkToApkInvoker", "Compat Recharge Callback: rechargeResult, result_code = " + resultCode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess) {
                        // Recharge results carry no order info. Only the success flag and the
                        // result code matter.
                        AuthenticResultManager.getInstance().notifyPaySuccess((OrderResultInfo) null, false);
                    } else if ("6001".equals(resultCode)) {
                        AuthenticResultManager.getInstance().notifyPayCancel(null, false, false);
                    } else {
                        AuthenticResultManager.getInstance().notifyPayFailed(null, resultCode, false);
                    }
                }
            });
        }
    };
    public SinglePayCallback singlePayCallback = new SinglePayCallback.SinglePayCallbackStub() {
        @Override
        public void payResult(final String t, final boolean isSuccess, final String resultCode, String cpOrderNumber, String orderAmount) {
            j.setProductPrice("SdkToApkInvoker", "Compat Signle Pay Callback: payResult, t = " + t + ", result_code = " + resultCode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the same mapping as payCallback: success, "6001" as cancel, and
                    // anything else as failure.
                    OrderResultInfo orderResultInfo = new OrderResultInfo.OrderResultInfoBuilder().setTransNo(t).build();
                    if (isSuccess) {
                        AuthenticResultManager.getInstance().notifyPaySuccess(orderResultInfo, false);
                    } else if ("6001".equals(resultCode)) {
                        AuthenticResultManager.getInstance().notifyPayCancel(orderResultInfo, false, false);
                    } else {
                        AuthenticResultManager.getInstance().notifyPayFailed(orderResultInfo, resultCode, false);
                    }
                }
            });
        }
    };
    /**
     * Set once the pull activity has started. It stops connectWithRetry from starting it again
     * until a retry cycle ends.
     */
    public boolean pullActivityShown = false;
    /**
     * Sent only by an onServiceConnected that arrives while reconnecting is true.
     */
    public BaseCommand pendingCommand = null;
    public boolean reconnecting = false;
    /**
     * Counts bind attempts within one retry cycle. It returns to 0 on success or after the third
     * failure.
     */
    public int retryCount;
    public Handler mainHandler;

    public SdkToApkInvoker(Context ctx, String key, int code, int apkVersion, ResultCallback callback) {
        super(ctx, key, code, callback);
        this.apkVersion = apkVersion;
        this.mainHandler = new Handler(ctx.getMainLooper());
    }

    // Brings the plugin app to the foreground so that its service can be bound
    private void startPullActivity(Context context) {
        try {
            Intent pullActivityIntent = new Intent();
            pullActivityIntent.setComponent(new ComponentName("com.vivo.sdkplugin", "com.vivo.sdkplugin.core.compunctions.activity.PullActivity"));
            pullActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(pullActivityIntent);
            // Set only if startActivity returns without throwing.
            pullActivityShown = true;
        } catch (Exception e) {
            // The failure is swallowed, and binding is still attempted afterwards.
            j.setCpOrderNumber("SdkToApkInvoker", "antiPullUp is failed");
        }
    }

    @Override
    public void initInvoker() {
        j.O000000o(j.a.SDKTOAPK);
        // The pull activity starts only when PriceFormatter.isAvailable() returns false.
        if (!PriceFormatter.isAvailable()) {
            startPullActivity(context);
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean result = bindPluginService();
                j.setProductPrice("SdkToApkInvoker", "initInvoker, mApkVersion = " + apkVersion + ", result=" + result);
                // retryCount is normally 0 here, so one failed bind starts a full retry cycle.
                if (!result && retryCount < 3) {
                    connectWithRetry();
                }
            }
        }, 100);
    }

    /**
     * The explicit package and component limit the match to that single service. A false return
     * means no binding was made.
     */
    private boolean bindPluginService() {
        Intent service = new Intent("com.vivo.plugin.aidl.service");
        service.setPackage("com.vivo.sdkplugin");
        service.setComponent(new ComponentName("com.vivo.sdkplugin", "com.vivo.plugin.aidl.LoginAccInfoService"));
        return this.context.bindService(service, this.serviceConnection, 1);
    }

    /**
     * Recurses until a bind succeeds or the count reaches 3. Trace: the attempts raise retryCount
     * to 1, 2 and 3; if all three fail, the count resets and resultCallback gets 3 when one is
     * set.
     */
    private void connectWithRetry() {
        if (!pullActivityShown) {
            startPullActivity(context);
        }
        retryCount++;
        boolean result = bindPluginService();
        if (result) {
            pullActivityShown = false;
            retryCount = 0;
        } else if (retryCount < 3) {
            connectWithRetry();
        } else {
            pullActivityShown = false;
            retryCount = 0;
            if (resultCallback != null) {
                resultCallback.onResult(3);
            }
        }
    }

    public boolean isApkVersionBelow600() {
        return apkVersion < 600;
    }

    public boolean isApkVersionBelow5300() {
        return apkVersion < 5300;
    }

    public boolean isApkVersionBelow620() {
        return apkVersion < 620;
    }

    public int getApkVersion() {
        return apkVersion;
    }

    public AccountAidlService getAidlService() {
        return aidlService;
    }

    /**
     * The command waits in pendingCommand and is only sent after a reconnection that follows a
     * disconnect.
     */
    public void reconnect(BaseCommand command) {
        j.setProductPrice("SdkToApkInvoker", "reconnect remote server.. command = " + command);
        pendingCommand = command;
        connectWithRetry();
    }

    public void sendCommand(int command) {
        try {
            // Overwrites the stored code before registering again. Any exception, including one
            // from a missing service, is caught and only passed to j.setCpOrderNumber.
            this.code = command;
            this.aidlService.registerCommandCallback(this.commandCallback, this.context.getPackageName(), this.key, this.code, 4742);
        } catch (Exception e) {
            j.setCpOrderNumber("SdkToApkInvoker", "Exception, e = " + e);
        }
    }
}
