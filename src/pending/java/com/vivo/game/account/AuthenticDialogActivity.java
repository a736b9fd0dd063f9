/*
 * Shows one of two authentication dialogs in a transparent activity, chosen by the "type" param:
 * "1" prompts a version update and "2" prompts buying the game. Button presses, back presses and
 * the purchase flow report statistics events and end the check through AuthManager.onCheckSuccess
 * or onCheckFail with a code. Cancelling a dialog finishes the activity through the listener set
 * in setupWindow. The shown dialog is kept in currentDialog and refreshed on every start, and with
 * type "1" any start after the first counts as failure 102.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.utils.j;

import java.util.Map;

public class AuthenticDialogActivity extends TransparentActivity {
    /**
     * Set only in setupWindow for types "1" and "2"; for any other type it stays null, so onStart
     * skips the refresh and no cancel listener is attached.
     */
    public MessageDialog currentDialog;
    /**
     * False until the first onStart ends, which lets onStart tell the first start from later ones.
     */
    private boolean hasStarted;

    public AuthenticDialogActivity(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public int getThemeType() {
        return 1;
    }

    /**
     * Wraps the single value in a one-element array; the dialogs use it to send an event id with a
     * choice value of "0", "1" or "2".
     */
    public static void reportEvent(Context context, String constant, String value) {
        StatisticsReporter.report(context, constant, new String[]{value});
    }

    @Override
    public void onStart() {
        // With type "1", every call after the first, that is each restart, finishes the activity
        // and reports failure 102, whatever the dialog state.
        super.onStart();
        j.O000000o("Authentic.AuthenticDialogActivity", "onRestart");

        // The refresh runs before the restart check, so the dialog is refreshed even on a start
        // that then finishes the activity.
        if (currentDialog != null) {
            currentDialog.refresh();
        }

        if (hasStarted && TextUtils.equals(params.get("type"), "1")) {
            finishActivity();
            AuthManager.getInstance().onCheckFail(102);
        }
        // Set only after the check, so the first start can never trigger the type "1" failure.
        hasStarted = true;
    }

    @Override
    public boolean shouldInterceptBack() {
        j.O000000o("Authentic.AuthenticDialogActivity", "onBackPressed");
        return super.shouldInterceptBack();
    }

    @Override
    public void setupWindow() {
        super.setupWindow();
        String type = params.get("type");
        j.O000000o("Authentic.AuthenticDialogActivity", "onCreate type = " + type);
        // String.valueOf turns a missing type into the text "null", so the string switch gets no
        // null and the default branch handles it.
        switch (String.valueOf(type)) {
            case "1":// 更新新版本
                StatisticsReporter.report(activity, "288",
                        new String[]{});
                currentDialog = new UpdateVersionDialog(activity);
                break;
            case "2":// 引导购买
                StatisticsReporter.report(activity, "290",
                        new String[]{});
                currentDialog = new GameBuyDialog(activity);
                break;
            // Any other type closes the activity and reports 107 without building a dialog.
            default:
                finishActivity();
                AuthManager.getInstance().onCheckFail(107);
                break;

        }
        if (currentDialog != null) {
            // Ties finishing the host activity to cancellation of the dialog, which the dialogs
            // trigger with cancel() once an outcome is settled.
            currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finishActivity();
                }
            });
            currentDialog.show();
        }
    }

    /**
     * Purchase prompt: buy, cancel and back report event 291 with "0", "1" and "2". Cancel and
     * back fail with 106, and buying ends in success or a failure code once the order query and
     * cashier answer.
     */
    public static class GameBuyDialog extends MessageDialog {

        public GameBuyDialog(Context context) {
            super(context);
            initViews();
        }

        public void initViews() {
            setTitle("购买此付费游戏");
            setMessage("此游戏为付费游戏，需要购买后才能打开");
            setPositiveButton("立即购买").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent(getContext(), "291",
                            "0");
                    // Dismissed rather than cancelled here, so the activity stays open while the
                    // order query runs; cancel() comes later from the result callbacks.
                    dismiss();
                    QueryPayOrderRequest request = new QueryPayOrderRequest();
                    // The request carries AuthManager's current params, and the app's package name
                    // is passed as the last argument of queryPayOrder.
                    request.setParams(AuthManager.getInstance().getParams());
                    AuthenticResultManager.getInstance().queryPayOrder(request,
                            new PagerEventListener() {
                                @Override
                                public void handleEvent(final PayOrder payOrder) {
                                    // A null order means the query gave nothing usable: the check
                                    // fails with 105 and the dialog is cancelled, which finishes
                                    // the activity.
                                    if (payOrder == null) {
                                        // 异常
                                        AuthManager.getInstance()
                                                .onCheckFail(105);
                                        GameBuyDialog.this.cancel();
                                    } else {
                                        // The cashier is started with the host context cast to
                                        // Activity, so this dialog must be created on an Activity.
                                        Activity activity = (Activity) (GameBuyDialog.this.getHostContext());
                                        j.O000000o("Authentic.AuthenticDialogActivity",
                                                " queryPayGameOrderInfo success and go cashier tab !");
                                        GameSdkManager.getInstance().getPayHandler()
                                                .startCashier(activity, payOrder,
                                                        new OrderResultCallback() {
                                                            @Override
                                                            public void onOrderResult(int code,
                                                                    OrderResultInfo orderResultInfo) {
                                                                // Only code 0 counts as success; any other code from
                                                                // the cashier is passed unchanged to onCheckFail.
                                                                if (code == 0) {
                                                                    AuthManager.getInstance()
                                                                            .onCheckSuccess();
                                                                } else {
                                                                    AuthManager.getInstance()
                                                                            .onCheckFail(code);
                                                                }
                                                                // Cancelled after either outcome, so the activity
                                                                // finishes only once the check result has been
                                                                // reported.
                                                                GameBuyDialog.this.cancel();
                                                            }
                                                        });
                                    }
                                }
                            }, getContext().getPackageName());
                }
            });
            setNegativeButton("取消").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent(getContext(), "291",
                            "1");
                    // Here the dialog is cancelled before failure 106 is reported; the update
                    // dialog's cancel button reports first and cancels after.
                    cancel();
                    AuthManager.getInstance().onCheckFail(106);
                }
            });
            j.O000000o("Authentic.AuthenticDialogActivity", "GameBuyDialog show ");
        }

        /**
         * Back runs the base handling, then reports choice "2" and fails the check with 106.
         */
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            reportEvent(getContext(), "291",
                    "2");
            AuthManager.getInstance().onCheckFail(106);
        }
    }

    /**
     * Update prompt: cancel reports event 289 with "1" and fails with 101, back reports event 291
     * with "2" and also fails with 101.
     */
    public static class UpdateVersionDialog extends MessageDialog {

        public UpdateVersionDialog(Context context) {
            super(context);
            initViews();
        }

        public void initViews() {
            setTitle("发现新版本");
            setMessage("优化游戏付费功能，提升用户体验");
            setPositiveButton("更新").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // buttonClicked makes only the first press open the page. The update button
                    // neither cancels nor reports a check result, so for type "1" the outcome
                    // comes from onStart's rule that a later start finishes with 102.
                    if (buttonClicked == true) {
                        return;
                    }
                    buttonClicked = true;
                    reportEvent(getContext(), "289",
                            "0");
                    String url = "https://topic.example/joint/TP32em3gbsibi0/index.html";
                    PriceFormatter.openUrl((Activity) getHostContext(), url);
                }
            });
            setNegativeButton("取消").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent(getContext(), "289",
                            "1");
                    // The failure is reported before cancel() finishes the activity.
                    AuthManager.getInstance().onCheckFail(101);
                    cancel();
                }
            });
            j.O000000o("Authentic.AuthenticDialogActivity", "UpdateVersionDialog show ");
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            reportEvent(getContext(), "291",
                    "2");
            AuthManager.getInstance().onCheckFail(101);
        }
    }
}
