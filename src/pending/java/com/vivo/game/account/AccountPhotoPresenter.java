/*
 * Fetches the logged-in account's avatar URL on a background thread and reports the outcome to a
 * ResultCallback on the handler from HandlerHolder. requestPhoto stores the callback and starts an
 * AccountPhotoRequest, whose onResponse parses the reply and routes it through notifySuccess or
 * notifyFailure to deliverResult or deliverError. detach clears the shared callback field, and
 * every delivery rechecks it when the posted task runs.
 */
package com.vivo.game.account;

import android.graphics.Bitmap;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求帐号头像url并回调结果
 */
public class AccountPhotoPresenter extends BasePresenter {
	public static final String TAG = "GetAccountPhotoPresenter";
	public ResultCallback callback;

	public AccountPhotoPresenter() {
	}

	@Override
	public void requestPhoto(ResultCallback callback) {
		// With no login the call returns at once; the callback is not stored and is never invoked.
		if (!AccountManager.getInstance().isLogin()) {
			LogUtils.e(TAG, "GetAccountPhotoPresenter, account not login return");
			return;
		}
		LogUtils.d(TAG, "GetAccountPhotoPresenter, account is login");

		// One shared field: each posted result goes to whatever callback it holds when the task
		// runs.
		this.callback = callback;
		AccountPhotoRequest request = new AccountPhotoRequest();
		request.start();
	}

	@Override
	public void detach() {
		callback = null;
	}

	private void deliverResult(final int responseCode, final String result) {
		HandlerHolder.getHandler().post(new Runnable() {

			@Override
			public void run() {
				// Checked inside the task rather than before posting, so a detach between posting
				// and running drops the result.
				if (callback != null) {
					LogUtils.d(TAG, "callBackResult callback");
					callback.onSuccess(responseCode, result);
				}
			}
		});

	}

	private void deliverError(final int errCode, final String errMsg) {
		HandlerHolder.getHandler().post(new Runnable() {

			@Override
			public void run() {
				if (callback != null) {
					LogUtils.d(TAG, "callBackResult callback");
					callback.onFailure(errCode, errMsg);
				}
			}
		});

	}

	private static void notifyFailure(final AccountPhotoPresenter presenter, final int errCode,
	                                  final String errMsg ) {
		presenter.deliverError(errCode, errMsg);
	}

	private static void notifySuccess(final AccountPhotoPresenter presenter, final int responseCode,
	                                  final String result) {
		presenter.deliverResult(responseCode, result);
	}

	public class AccountPhotoRequest extends Thread implements HttpResponseListener {
		@Override
		public void run() {
			super.run();
			LogUtils.d(TAG, "GetAccountPhotoRequest run");
			HashMap<String, String> traceParams = new HashMap<String, String>();
			traceParams.put("uuid", AccountManager.getInstance().getUuid());
			new HttpConnect(ContextHolder.getContext(), null, null).connect(RequestUrls.ACCOUNT_PHOTO_URL, null, traceParams, 4, 1, null, this);
		}

		@Override
		public void onResponse(HttpConnect req, Object reqCode, int connStatus, String respond) {
			req.disconnect();
			LogUtils.d(TAG, "GetAccountPhotoRequest respond connStatus:" + connStatus);
			// Status 300 leads to JSON parsing; there a stat of 200 yields avatarURL as the
			// success result, and any other stat, including 0 when the key is missing, is reported
			// with the server's msg.
			if (connStatus == 300) {
				LogUtils.d(TAG, "GetAccountPhotoRequest respond success");
				try {
					JSONObject jsonObject = new JSONObject(respond);
					int methodResponseCode = jsonObject.optInt("stat");
					if (methodResponseCode != 200) {
						String description = jsonObject.optString("msg");
						notifyFailure(AccountPhotoPresenter.this, methodResponseCode, description);
					} else {
						String urlResponse = jsonObject.optString("avatarURL");
						notifySuccess(AccountPhotoPresenter.this, methodResponseCode, urlResponse);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "", e);
					notifyFailure(AccountPhotoPresenter.this, 13, "网络连接错误");
				}

			} else if(connStatus == 202){
				notifyFailure(AccountPhotoPresenter.this, 13, "网络连接错误");
			}else {
				notifyFailure(AccountPhotoPresenter.this, 1, "未知异常");
			}

		}

		@Override
		public void onImageResponse(HttpConnect req, Object reqCode, int connStatus, Bitmap bitmap) {

		}

	}

}
