/*
 * Asks a remote service, asynchronously, whether a channel string is allowed for an app package.
 * The answer reaches the callback as an integer status. The parser turns the JSON "code",
 * "message" and boolean "data" fields into an ApiResponse, and the success handler maps that
 * response to a status.
 */
package com.vivo.game.account;

import java.util.HashMap;

import org.json.JSONObject;

public class ChannelChecker {

    public static void checkChannel(String appPackage, String channelInfo, final ChannelInfoManager2.ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelInfo", channelInfo);
        params.put("appPackage", appPackage);
        RequestSender.requestAsync("https://channel.example/ops/allowChannelInfo",
                params,
                new RequestCallback() {
                    @Override
                    public void onFailure(ErrorResult2 error) {
                        // A missing error object, or an error code of 0, gives -1. Any other error
                        // code gives -2. No message is passed in either case.
                        if (error == null || error.getErrorCode() == 0) {
                            callback.onResult(-1, null);
                        } else {
                            callback.onResult(-2, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        ApiResponse apiResponse = (ApiResponse) response;
                        // A successful response gives 1 when enabled and 0 when disabled, and a
                        // failed one gives -2. Each of these passes on the server's message.
                        if (apiResponse.isSuccess()) {
                            int status = apiResponse.isEnabled() ? 1 : 0;
                            callback.onResult(status, apiResponse.getMessage());
                        } else {
                            callback.onResult(-2, apiResponse.getMessage());
                        }
                    }
                },
                new ResponseParser2() {
                    @Override
                    public BaseResponse parse(JSONObject object) {
                        ApiResponse response = new ApiResponse();
                        response.setStatusCode(JsonHelper.getInt(object, "code"));
                        response.setMessage(JsonHelper.getString(object, "message"));
                        response.setEnabled(JsonHelper.getBoolean(object, "data").booleanValue());
                        return response;
                    }
                });
    }
}
