/*
 * Uploads one stored CacheGroup: it builds the upload json, turns it into a delay request, runs
 * that request synchronously through getResult, maps the outcome to a callback code and dispatches
 * the result. The group is returned in every case, marked uploaded only when the server accepted
 * it.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.cache.CacheGroup;
import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.http.HttpResponse;
import com.vivo.analytics.core.upload.result.UploadResult;
import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.analytics.core.util.ObjectPool;

import org.json.JSONObject;

/**
 * Uploads a group of stored events. The group is marked uploaded only when the server accepts
 * it, so a refused or failed upload leaves the rows for the next cycle.
 */
public class DelayUploadTask extends BaseTask<CacheGroup, CacheGroup> {
    public DelayUploadTask(ObjectPool<BaseTask<CacheGroup, CacheGroup>> scheduler) {
        super(scheduler, "v-delay-upload");
    }

    @Override
    public CacheGroup execute(CacheGroup group) {
        JSONObject data = eventManager.getUploadSender().buildUploadJson(group.entities, group.header,
                config.getPierceParams(), eventManager.getAppInfo());
        // With no json there is nothing to send; the group goes back untouched and not uploaded.
        if (data == null) {
            reporter.dispatch(UploadResult.getInstance().createActionResult(appId, Callback.CODE_NO_JSON_DATA, action, "no json data"));
            return group;
        }
        HttpRequest request = config.getDeviceInfo().buildDelayRequest(data.toString(), group.entities.size(),
                eventManager.getEventType(), config, eventManager.getAppInfo(), eventManager.getTrafficStats());
        // getResult waits in this task's thread; a null result means no HTTP response came back.
        HttpResponse response = config.getDeviceInfo().execute(request, eventManager.getAppInfo().isSessionTicketsEnabled()).getResult();
        int code;
        // Accepted means a 2xx status and a server code of 0 in the body.
        if (response != null && response.isAccepted()) {
            group.setUploaded(true);
            code = Callback.CODE_UPLOAD_SUCCEED;
        } else if (response == null) {
            // With no response, the code depends on whether the network is connected at this
            // moment: connected gives an IO error code, otherwise net unavailable.
            code = NetworkUtils.isNetworkConnected() ? Callback.CODE_NET_HTTP_IO_EXCEPTION : Callback.CODE_NET_UNAVAILABLE_EXCEPTION;
        } else {
            // For example, status 200 with {"code":5} gives CODE_NET_SERVER_EXCEPTION, while
            // status 500 gives CODE_NET_HTTP_ERROR_EXCEPTION.
            code = response.isSuccess() ? Callback.CODE_NET_SERVER_EXCEPTION : Callback.CODE_NET_HTTP_ERROR_EXCEPTION;
        }
        // The message includes the response's status and body; with no response, string
        // concatenation writes "null".
        reporter.dispatch(UploadResult.getInstance().createActionResult(appId, code, action,
                "delay upload of " + group.entities.size() + " events: " + response));
        return group;
    }
}
