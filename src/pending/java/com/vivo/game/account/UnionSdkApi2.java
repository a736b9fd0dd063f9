/*
 * Implements the SDK entry points for a game by forwarding login, account and payment calls to
 * AccountManager2, LoginManager and PayManager, and by answering several other calls at once with
 * fixed results. initSdk must come first: it stores the context and game id, builds a main-thread
 * Handler and records the start time that exit later uses to report the session length.
 * registerOrderResultEventHandler then creates the ReOrderHelper, which order completion and order
 * queries post to on the main thread. Statistics events are sent through StatisticsReporter along
 * the way.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.open.VivoConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UnionSdkApi2 implements UnionSdkApi {

    public Context context;
    public String gameId;
    /**
     * Set in initSdk; exit subtracts it from the confirm time to report how long the game ran.
     */
    public long startTimeMillis;
    /**
     * Created only by registerOrderResultEventHandler; while it is null, reportOrderComplete
     * returns early and queryOrderResult throws.
     */
    public ReOrderHelper payHandler;
    /**
     * Bound to the main looper in initSdk; while it is null, runOnMainThread drops any work given
     * to it.
     */
    public Handler mainHandler;

    @Override
    public void initSdk(Context context, String gameId, boolean isDebugMode, AppTypeProvider appTypeProvider) {
        AccountManager2.getInstance().init(context, gameId, isDebugMode, appTypeProvider);
        this.context = context;
        // The Handler is built from the stored context, so a null context throws here.
        mainHandler = new Handler(this.context.getMainLooper());
        this.gameId = gameId;
        startTimeMillis = System.currentTimeMillis();
        // This start report pairs with the one sent when exit is confirmed, which carries key 109
        // and the elapsed time.
        HashMap<String, String> map = new HashMap<>();
        map.put("startTime", String.valueOf(startTimeMillis));
        map.put("key", "108");
        map.put("value", "--");
        StatisticsReporter.report(map, this.context, 1, this.context.getPackageName(), null);

    }

    @Override
    public void release() {

    }

    @Override
    public void setDisplayMode(int mode) {

    }

    @Override
    public void onBlockClosed(int blockId) {

    }

    @Override
    public void reset() {

    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public void jumpToGameCenter(Activity activity) {
        // The deep link extras carry the caller's package both as the source and as the package
        // name, plus fixed origin codes.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("j_type", "1");
        extras.put("t_from", activity.getPackageName());
        extras.put("pkgName", activity.getPackageName());
        extras.put("origin", "841");
        extras.put("union_origin", "118");
        UnionRouter.openDeepLink(activity, "gamecenter://game.example/openjump", activity.getPackageName(), extras);
    }

    @Override
    public void openSubAccountLogin(final Activity activity) {
        // The login check runs on a worker thread; this callback overrides only onLogin, which
        // switches to the UI thread to open the sub-account page and report an event.
        WorkerThreadExecutor.runOnWorker(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance(context).checkLogin(new LoginStateCallback() {
                    @Override
                    public void onLogin() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AccountManager2.getInstance().openWebPage(activity, "https://joint.example/game-subaccount-login", 0);
                                StatisticsReporter.reportEvent(activity, "196", "1");
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public AccountInfo getAccountInfo(String type) {
        return AccountManager2.getInstance().getLoginInfo();
    }

    @Override
    public void login(Activity activity, LoginCallback loginCallback) {
        AccountManager2.getInstance().registerCallback(activity, loginCallback);
    }

    @Override
    public void reportRoleInfo(RoleInfo roleInfo) {

    }

    @Override
    public void exit(Activity activity, final ExitCallback exitCallback) {
        // When the activity or the callback is null, no dialog is shown and neither callback runs.
        if (activity != null && exitCallback != null) {
            // The dialog asks the player to confirm quitting; it cannot be dismissed with the back
            // key or an outside touch, so the player must press one of the two buttons.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("确定要退出游戏吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                            exitCallback.onExitCancel();
                        }
                    }).setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                            exitCallback.onExitConfirm();
                            // On confirm, pending pay state is cleared and the session length is
                            // reported: a start at 1,000 ms and a confirm at 61,000 ms give a
                            // value of 60000, while startTime carries the confirm time.
                            PayManager.getInstance().clear();
                            long duration = System.currentTimeMillis() - startTimeMillis;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("startTime", String.valueOf(System.currentTimeMillis()));
                            map.put("key", "109");
                            map.put("value", String.valueOf(duration));
                            StatisticsReporter.report(map, context, 1, context.getPackageName(), null);
                        }
                    }).setCancelable(false).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void payWithhold(Activity activity, PayOrder payOrder, OrderResultCallback orderResultCallback) {
        com.vivo.unionsdk.utils.LogUtils.w("WebConnector", "payWithhold, unsupport operator");
    }

    @Override
    public void paySign(Activity activity, SignOrder signOrder, SignCallback signCallback) {
        com.vivo.unionsdk.utils.LogUtils.w("WebConnector", "paySign, unsupport operator");
    }

    @Override
    public void payWithChannel(Activity activity, PayOrder payOrder, OrderResultCallback orderResultCallback, int payChannel) {
        PayManager.getInstance().startPayWithChannel(activity, payOrder, orderResultCallback, payChannel);
    }

    @Override
    public void pay(Activity activity, PayOrder payOrder, OrderResultCallback orderResultCallback) {
        PayManager.getInstance().startPay(activity, payOrder, orderResultCallback);

    }

    @Override
    public void withhold(Activity activity, WithholdOrder withholdOrder, OrderResultCallback orderResultCallback) {
        orderResultCallback.onOrderResult(-11, null);
    }

    @Override
    public void reportOrderComplete(final List<String> orderNumbers, final boolean isAutoFetch) {
        // Without a registered handler the method returns before posting anything and before
        // sending any event.
        if (payHandler == null) {
            return;
        }

        // The handler call is posted to the main thread and runs later, while the event below is
        // sent at once.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                payHandler.postOrderNumbers(orderNumbers, gameId);
            }
        });

        // Order numbers are joined with commas, e.g. [A1, B2] gives "A1,B2"; an empty list gives
        // an empty string, so no event is sent.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < orderNumbers.size(); i++) {
            sb.append(orderNumbers.get(i));
            if (i < orderNumbers.size() - 1) {
                sb.append(",");
            }
        }

        if (!TextUtils.isEmpty(sb.toString())) {
            StatisticsReporter.reportEvent(context, "9030", isAutoFetch ? "1" : "0", sb.toString());
        }
    }

    @Override
    public void queryOrderResult(final String orderNumber) {
        // Unlike reportOrderComplete, a query made before a handler is registered is an error.
        if (payHandler == null) {
            throw new RuntimeException("Must call registerOrderResultEventHandler first");
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                payHandler.queryOrders(orderNumber, gameId);
            }
        });

        StatisticsReporter.reportEvent(context, "9028", "1");
    }

    @Override
    public void registerOrderResultEventHandler(Context context, OrderResultEventHandler handler) {
        // Requires initSdk; the helper is built with the context saved there, not with the context
        // argument, and it replaces any earlier helper.
        if (this.context == null) {
            throw new RuntimeException("Must call initSdk first");
        }
        payHandler = new ReOrderHelper(this.context, handler);
        PayManager.getInstance().setAccessLose(true);
    }

    @Override
    public void queryUserState(Context context, String type, String openId, UserStateCallback userStateCallback) {

    }

    @Override
    public void getRealNameInfo(RealNameAuthListener realNameAuthListener) {
        // Answers not authenticated with empty strings, synchronously.
        realNameAuthListener.onResult(false, "", "");
    }

    @Override
    public void payNow(Activity activity, PayOrder payOrder, OrderResultCallback callback) {
        PayManager.getInstance().startPay(activity, payOrder, callback);
    }

    @Override
    public void shortcutSign(Activity activity, ShortcutSignCallback shortcutSignCallback) {
        // The fixed result 5 is both reported as an event and passed to the callback.
        StatisticsReporter.reportEvent(context, "236", String.valueOf(5));
        shortcutSignCallback.onResult(5);
    }

    @Override
    public void getSecretaryUnread(Context context, SecretaryUnreadHandler listener) {
        // A null handler is rejected; any other handler is answered at once with false and 4.
        if (listener == null) {
            throw new RuntimeException("SecretaryUnreadHandler not null");
        }
        listener.onResult(false, 4);

    }

    @Override
    public void queryState(OnIntChangedListener listener) {
        // The listener is answered at once with the fixed value 3.
        listener.onChanged(3);

    }

    /**
     * Posts to the main thread once initSdk has created the handler; before that, the action is
     * dropped without notice.
     */
    private void runOnMainThread(Runnable action) {
        if (mainHandler != null) {
            mainHandler.post(action);
        }
    }

    @Override
    public void jumpTo(VivoConstants.JumpType type) {
        // Shows the same short not-supported toast for every jump type, using the context saved by
        // initSdk.
        Toast.makeText(context, "非Acme手机暂不支持此功能", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void getRealNameStatus(Activity activity, final StatusListener listener) {
        HashMap<String, String> param = new HashMap<>();
        // Login info is read from the cookies of the joint host; when there is none, the request
        // carries only the common parameters.
        AccountInfo accountInfo = CookieHelpers.parseLoginInfo(RequestUrls.jointHost);
        if (accountInfo != null) {
            param.put("openid", accountInfo.getOpenId());
            param.put("vivotoken", accountInfo.getToken());
        }
        MapEntryUtils.addCommonParams(activity, param);
        RequestSender.requestAsync("https://account.example/realNameAuth/isAuthed", param, new RequestCallback() {

            @Override
            public void onFailure(ErrorResult2 error) {
                // A network failure and an unsuccessful response both end in onComplete with no
                // status.
                listener.onComplete();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                StatusResult result = (StatusResult) response;
                int code = result.getErrorCode();
                // On success the listener gets true and the error code, which the parser fills
                // from the "age" field.
                if (result.isSuccess()) {
                    listener.onStatus(true, code);
                } else {
                    listener.onComplete();
                }
            }
        }, new ResponseParser2() {
            @Override
            public boolean shouldParse() {
                return true;
            }

            @Override
            public BaseResponse parse(JSONObject jsonObject) {
                StatusResult result = new StatusResult();
                // The parser stores the "stat" field as the status code and the "age" field as the
                // error code of the StatusResult.
                int stat = JsonHelper.getInt(jsonObject, "stat");
                result.setStatusCode(stat);
                int age = JsonHelper.getInt(jsonObject, "age");
                result.setErrorCode(age);

                return result;
            }
        });
    }

    @Override
    public void sendEvent(Activity activity, String type, String id, String extra, String successMsg) {

    }
}
