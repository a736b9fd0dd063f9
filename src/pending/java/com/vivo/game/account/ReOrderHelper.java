/*
 * Reports and recovers order numbers for the host package. reportOrders and postOrderNumbers both
 * cap the numbers and join them with "|", then either send them as a command to the app's own
 * package or post them, with device and account fields, to the report URL. queryOrders asks the
 * server for orders not yet reported; its response parser feeds the returned array to
 * handleOrderList, which builds OrderResultInfo items and hands the batch to the callback given at
 * construction. reportDefaultOrder sends an empty report command.
 */
package com.vivo.game.account;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.utils.j;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReOrderHelper {
    /**
     * Sent under the apkVersion key in both HTTP requests below.
     */
    private static final String REQUEST_SDK_VERSION = "apk_default";
    public Context context;
    public OrderResultCallback resultCallback;

    public ReOrderHelper(Context context, OrderResultCallback resultCallback) {
        this.context = context;
        this.resultCallback = resultCallback;
    }

    /**
     * Joins at most the first 100 entries with "|", skipping null or empty ones; the cap counts
     * positions, so empty entries still use it up. ["A", "", "B"] gives "A|B"; a null or empty
     * list gives null, and a list of only empty entries gives "".
     */
    private String joinOrderNumbers(List<String> orderNumbers) {
        String orderNumbersStr = null;

        if (orderNumbers != null && !orderNumbers.isEmpty()) {
            int count = Math.min(orderNumbers.size(), 100);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; i++) {
                if (!TextUtils.isEmpty(orderNumbers.get(i))) {
                    if (sb.length() > 0) {
                        sb.append("|");
                    }
                    sb.append(orderNumbers.get(i));
                }
            }
            orderNumbersStr = sb.toString();
        }
        return orderNumbersStr;
    }

    /**
     * 上报订单
     * @param orderNumbers
     */
    public void reportOrders(List<String> orderNumbers) {
        String orderNumbersStr = joinOrderNumbers(orderNumbers);
        // Covers both null and "" from the join, so no command is sent when nothing usable
        // remains.
        if (TextUtils.isEmpty(orderNumbersStr)) {
            return;
        }
        OrderListHandler handler = new OrderListHandler();
        handler.setOrderList(orderNumbersStr);
        CommandClient.getInstance().sendCommand(context.getPackageName(), handler);
    }

    /**
     * 上报订单
     * @param orderNumbers 订单号列表
     * @param appId appId
     */
    public void postOrderNumbers(List<String> orderNumbers, String appId) {
        String orderNumbersStr = joinOrderNumbers(orderNumbers);
        if (TextUtils.isEmpty(orderNumbersStr)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        // Device identifiers go in first; the puts that follow overwrite any entry with the same
        // key.
        HandlerFactory.addDeviceIds(params, context);

        params.put("sdkVersion", PriceFormatter.getSdkVersion(context));
        params.put("apkVersion", REQUEST_SDK_VERSION);
        params.put("packageName", context.getPackageName());
        params.put("imei", DeviceIds.getImei(context));
        params.put("model", DeviceIds.getUniqueId());
        params.put("orderNumber", orderNumbersStr);
        // The openid comes from the login info parsed for the joint host and is left out when none
        // is found.
        AccountInfo accountInfo = CookieHelpers.parseLoginInfo(RequestUrls.JOINT_HOST);
        if (accountInfo != null) {
            params.put("openid", accountInfo.getOpenId());
        }
        params.put("appId", appId);
        // Both callbacks only pass a tag and message to j, and the parser ignores the JSON and
        // returns an empty BaseResponse, so no result reaches resultCallback.
        RequestSender.requestAsync(RequestUrls.REPORT_PROP_URL, params,
                new RequestCallback() {

                    @Override
                    public void onError(ErrorResult2 error) {
                        j.O000000o("ReOrderHelper", "post order fail");
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        j.O000000o("ReOrderHelper", "post order success");
                    }
                }, new ResponseParser2() {

                    @Override
                    public BaseResponse parse(JSONObject response) {
                        BaseResponse orderResponse = new BaseResponse();
                        return orderResponse;
                    }
                });
    }

    /**
     * Sends an EmptyReportRequest command, carrying no order numbers, to this app's package.
     */
    public void reportDefaultOrder() {
        EmptyReportRequest emptyReportRequest = new EmptyReportRequest();
        CommandClient.getInstance().sendCommand(context.getPackageName(),
                emptyReportRequest);
    }

    /**
     * 查询未上报的订单
     * @param packageName
     * @param appId
     */
    public void queryOrders(String packageName, String appId) {
        HashMap<String, String> params = new HashMap<>();

        HandlerFactory.addDeviceIds(params, context);

        params.put("sdkVersion", PriceFormatter.getSdkVersion(context));
        params.put("apkVersion", REQUEST_SDK_VERSION);
        params.put("packageName", context.getPackageName());
        params.put("imei", DeviceIds.getImei(context));
        params.put("model", DeviceIds.getUniqueId());
        // Unlike postOrderNumbers, the openid here comes from AppStateManager's stored login info.
        AccountInfo accountInfo = AppStateManager.getInstance().getLoginInfo();
        if (accountInfo != null) {
            params.put("openid", accountInfo.getOpenId());
        }
        params.put("appId", appId);

        // Results do not travel through the callbacks; the parser itself passes the data array to
        // handleOrderList and returns null.
        RequestSender.requestAsync(RequestUrls.QUERY_NOT_REPORT_URL, params,
                new RequestCallback() {

                    @Override
                    public void onError(ErrorResult2 error) {
                        j.O000000o("ReOrderHelper", "query order fail");
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        j.O000000o("ReOrderHelper", "query order success");
                    }
                }, new ResponseParser2() {

                    @Override
                    public BaseResponse parse(JSONObject response)
                            throws JSONException {
                        JSONArray data = response.getJSONArray("data");
                        if (data == null) {
                            j.setCpOrderNumber("ReOrderHelper", "no data response.");
                            return null;
                        }

                        handleOrderList(data.toString());
                        return null;
                    }
                });
    }

    /**
     * Parses a JSON array of objects, each needing string fields cpOrderNumber and orderNumber,
     * into OrderResultInfo items. Nothing happens for empty text or when no callback was given. A
     * JSONException on any entry abandons the whole batch, so the callback then receives none of
     * the orders built so far.
     */
    public void handleOrderList(String orderJson) {
        if (TextUtils.isEmpty(orderJson)) {
            return;
        }
        if (resultCallback != null) {
            List<OrderResultInfo> orderResultInfos;
            try {
                orderResultInfos = new ArrayList<>();
                JSONArray jsonOrders = new JSONArray(orderJson);
                StringBuilder transNo = new StringBuilder();
                for (int i = 0; i < jsonOrders.length(); i++) {
                    JSONObject jsonOrder = (JSONObject) jsonOrders.get(i);
                    OrderResultInfo resultInfo = new OrderResultInfo.OrderResultInfoBuilder()
                            .setCpOrderNumber(
                                    jsonOrder.getString("cpOrderNumber"))
                            .setTransNo(jsonOrder.getString("orderNumber")).build();
                    orderResultInfos.add(resultInfo);
                    // transNo joins the orderNumber values with commas and no trailing comma:
                    // orders T1 and T2 give "T1,T2".
                    transNo.append(jsonOrder.getString("orderNumber"));
                    if (i < jsonOrders.length() - 1) {
                        transNo.append(",");
                    }
                }
                // An empty array reports nothing and skips the callback; otherwise the statistics
                // event is sent before the callback runs.
                if (!orderResultInfos.isEmpty()) {
                    StatisticsReporter.report(context, "9029", new String[] {transNo.toString()});
                    resultCallback.onResult(orderResultInfos);
                }
            } catch (JSONException e) {
                j.setCpOrderNumber("ReOrderHelper", e.getMessage());
            }
        }
    }

}
