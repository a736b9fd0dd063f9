/*
 * Checks a password against a server on a background thread and hands back a JSON string to a
 * listener through the main handler. verifyPassword stores the listener and the remove-account
 * flag. It rejects empty input locally and fills in a missing openid from the account manager. It
 * then starts a VerifyPasswordTask, which sends the request with an MD5 hex of the password and a
 * fresh nonce. The server reply comes back through onLoadFailed. handleVerifyResponse checks the
 * echoed nonce, stores the token on stat 200 and can remove the local account, then posts the raw
 * reply. unregister clears the listener, so results posted afterwards are dropped.
 */
package com.vivo.game.account;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class VerifyPasswordPresenter extends BasePresenter2 {
    public static final String TAG = "VerifyPasswordPresenter";
    /**
     * The listener is read when a posted result runs, not when the request starts. A later
     * unregister or a new verifyPassword call therefore changes who receives a result already in
     * flight.
     */
    public StringListener callback;
    /**
     * This is read when the reply is handled, so a second call before the reply arrives changes
     * what happens to the first reply.
     */
    public boolean removeAccount;
    public AccountLoginManager accountManager = AccountLoginManager.getInstance();
    public VerifyPasswordTask verifyTask;

    public class VerifyPasswordTask extends Thread implements ImageLoadListener2 {
        public String openId;
        public String password;
        /**
         * This is null until run() sets it; afterwards it is compared with the reply's secretUUID.
         */
        public String secretUuid;
        public String uuid;

        public VerifyPasswordTask(String password,String uuid, String openId) {
            this.password = password;
            this.uuid = uuid;
            this.openId = openId;
        }

        @Override
        public void onLoaded(final HttpConnector connector, Object tag, int status, Bitmap bitmap) {
        }

        @Override
        public void onLoadFailed(final HttpConnector connector, Object tag, final int status, final String result) {
            connector.release();

            // Only status 300 with a non-empty body reaches handleVerifyResult. Status 202, an
            // empty body and every other status all post the stat 13 error.
            if (status == 300) {
                if (AccountUtils.isNotEmpty(result)) {
                    handleVerifyResult(VerifyPasswordPresenter.this, result,
                            isRemoveAccount(VerifyPasswordPresenter.this), secretUuid);
                } else {
                    notifyVerifyFailed(VerifyPasswordPresenter.this);
                }
            } else if (status == 202) {
                notifyVerifyFailed(VerifyPasswordPresenter.this);
            } else {
                notifyVerifyFailed(VerifyPasswordPresenter.this);
            }
        }

        @Override
        public void run() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uuid", uuid);
            params.put("e", "1");
            // The password goes out as its MD5 hex digest; the raw password is not put in the
            // parameters.
            params.put("pwd", HashUtils.md5Hex(password));
            params.put("openid", openId);
            // random nonce that the server echoes back in its response
            secretUuid = UUID.randomUUID().toString().replace("-", "");
            params.put("secretUUID", secretUuid);
            HttpConnector connector = new HttpConnector(AppContextHolder.getContext(), null, null);
            // This task is passed as the listener, so the outcome comes back to onLoaded or
            // onLoadFailed on this object.
            connector.connect(getVerifyPasswordUrl(), null, params, 4, 1, null,
                    this);
        }
    }

    /**
     * These static forwarders let the inner task and the posted Runnable reach the presenter's
     * state through an explicit instance.
     */
    public static StringListener getCallback(VerifyPasswordPresenter presenter) {

        return presenter.callback;
    }

    public static boolean isRemoveAccount(VerifyPasswordPresenter presenter) {
        return presenter.removeAccount;
    }

    public static void notifyVerifyFailed(VerifyPasswordPresenter presenter) {
        presenter.onNetworkError();
    }

    public static void handleVerifyResult(VerifyPasswordPresenter presenter, String response,boolean remove,
                                           String sercetUuid) {

        presenter.handleVerifyResponse(response, remove, sercetUuid);
    }

    private void onPasswordError() {
        AccountLog.logVerbose(TAG, "verify password input error");
        JSONObject json = new JSONObject();
        try {
            // This builds a JSON string with stat 400 and a message, and sends it through the same
            // postResult path as server replies. If json.put throws, the error is logged and
            // nothing is posted.
            json.put("stat", 400);
            json.put("msg", "密码错误，请重新输入");
            postResult(json.toString());
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
        }
    }

    private void onNetworkError() {
        AccountLog.logVerbose(TAG, "verify password input failed");
        JSONObject json = new JSONObject();
        try {
            // This follows the same shape as the password error, but with stat 13; every failed or
            // unexpected network status ends here.
            json.put("stat", 13);
            json.put("msg", "网络连接错误");
            postResult(json.toString());

        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
        }
    }

    public String getVerifyPasswordUrl() {

        return ApiUrls.VERIFY_PASSWORD_URL;
    }

    @Override
    public void verifyPassword(String openid, String password, boolean removeAccount, StringListener listener) {
        AccountLog.logInfo(TAG, "verifyPassword start");

        this.removeAccount = removeAccount;
        this.callback = listener;

        // An empty password fails locally with stat 400 and no request. The listener is already
        // stored, so it still gets that result.
        if (TextUtils.isEmpty(password)) {
            AccountLog.logError(TAG, "verifyPassword, password is empty");
            onPasswordError();
            return;
        }

        String uuid = accountManager.getUuid();
        if (TextUtils.isEmpty(openid)) {
            AccountLog.logVerbose(TAG, "openid is null then getOpenid");
            openid = accountManager.getOpenId();
        }

        // The request goes ahead if either uuid or openid is present. For example, an empty uuid
        // with openid "x" still sends a request.
        if (TextUtils.isEmpty(uuid) && TextUtils.isEmpty(openid)) {
            AccountLog.logError(TAG, "verify password input: no uuid error");
            onPasswordError();
            return;
        }

        AccountLog.logVerbose(TAG, "start verify password input request");
        // Each call starts a new thread and replaces verifyTask. An earlier task still running
        // delivers its result to whichever listener is current then.
        verifyTask = new VerifyPasswordTask(password, uuid, openid);
        verifyTask.start();

        AccountLog.logVerbose(TAG, "verifyPassword end");
    }

    private void handleVerifyResponse(String response,boolean removeAccount, String secretUuid) {
        AccountLog.logVerbose(TAG, "verify password input success");
        try{
            JSONObject jsonObject = new JSONObject(response);
            String uuid = jsonObject.optString("secretUUID");
            // the response must echo the nonce sent with the request
            if (!TextUtils.isEmpty(secretUuid) && !secretUuid.equals(uuid)) {
                onPasswordError();
                return;
            }
            // The token is saved and the account removed only when stat is 200. The raw reply is
            // still posted for any other stat.
            if (jsonObject.optInt("stat") == 200) {
                String token = jsonObject.optString("authtoken");
                if (!TextUtils.isEmpty(token)) {
                    accountManager.setAuthToken(token);
                    accountManager.saveAuthToken(token);
                }
                if (removeAccount) {
                    AccountLog.logVerbose(TAG, "remove local account");
                    accountManager.removeLocalAccount();
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged; the raw reply is still posted below.
            AccountLog.logError(TAG, "", e);
        }

        postResult(response);
    }

    private void postResult(final String result) {
        // The listener runs on the handler's thread and is looked up when the Runnable runs, so a
        // null after unregister means the result is discarded.
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getCallback(VerifyPasswordPresenter.this) != null) {
                    AccountLog.logVerbose(TAG, "callback verify password input result");
                    getCallback(VerifyPasswordPresenter.this).onString(result);
                }
            }
        });
    }

    @Override
    public void unregister() {
        AccountLog.logVerbose(TAG, "unregister verify password input listener");
        this.callback = null;
        // Dropping the reference does not stop a thread that has already started.
        this.verifyTask = null;
    }
}
