/*
 * Loads up to 50 stored events for the app as a CacheGroup for the upload step, after checking a
 * connection budget, identifier interception, the app's report switch, network-type blocking and a
 * traffic limit. Each refusal stops the chain with interrupt(), dispatches an action result code
 * to the CallbackManager and returns null. On success it counts one more sending upload and one
 * more connection, and if rows remain it dispatches 1001 with "uploadDelayContinue".
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.cache.CacheGroup;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.upload.result.UploadResult;
import com.vivo.analytics.core.util.CacheConstants;
import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 从本地查询指定数量的事件数据，并进行流量、上报网络类型的校验
 *
 */
public class QueryTask extends BaseTask<Integer, CacheGroup> {
    public static final String TAG4 = "QueryTask";

    public QueryTask(ObjectPool<BaseTask<Integer, CacheGroup>> scheduler) {
        super(scheduler, "v-query");
    }

    @Override
    public CacheGroup execute(Integer count) {
        int eventType = eventManager.getEventType();

        // Once the connection counter reaches MAX_CONNECTION_COUNT it is reset to 0, and the query
        // goes on only if nothing is sending and this run is not a continuation. Example: counter
        // at the max and sending count 1 gives counter 0, interrupt and null; sending count 0 with
        // another action proceeds with the counter at 0.
        AtomicInteger queryCounter = eventManager.getCounter(11);
        int currConnection = queryCounter.get();
        int canUseConnection = CacheConstants.MAX_CONNECTION_COUNT;
        if (currConnection >= canUseConnection) {
            queryCounter.set(0);
            boolean blockByImm = eventManager.getSendingCount().get() != 0 || "uploadDelayContinue".equals(action);
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG4, "no delay connection can use, " + " appId: "
                        + appId + ", eventType: " + eventType + " , action" + action + ", still sending delay " +
                        "count : " + eventManager.getSendingCount().get() + (blockByImm ?
                        " can not send " : ""));
            }
            if (blockByImm) {
                interrupt();
                return null;
            }
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG4, "apply():50, appId: " + appId + ", eventType: " + eventType);
        }
        int networkType = NetworkUtils.getNetworkType();
        // From here each check that refuses returns null, which the next task receives as its
        // params.
        if (config.getPierceParams().intercept2(
                eventManager.getAppInfo().getIdentifierMask(), eventManager.getAppInfo().isDefaultIdentifiersEnabled())) {
            onFailure(appId, eventType, "intercept upload data for invalid identifier: ",
                    404);
            return null;
        }
        if (eventManager.getAppInfo().shouldSkipReport()) {
            interrupt();
            String msg = "intercept upload data for disable report: " + appId + "," + eventType;
            reporter.dispatch(UploadResult.getInstance().createActionResult(appId,
                    406, action, msg));
            return null;
        }
        if (eventManager.getAppInfo().isDelayBlocked(networkType)) {
            interrupt();
            String msg = "limit by netType:" + networkType + "," + appId + "," + eventType;
            reporter.dispatch(UploadResult.getInstance().createActionResult(appId,
                    401, action, msg));
            return null;
        }

        // A true value from canUpload is treated as over the limit and ends with code 407.
        boolean isOutLimit = eventManager.getTrafficStats().canUpload(
                0, eventManager.getAppInfo(), networkType);
        if (isOutLimit) {
            interrupt();
            reporter.dispatch(UploadResult.getInstance().createActionResult(appId,
                    407, action, "upload failed for traffic status limit !"));
            return null;
        }

        // The DbInitTask is started with 50, the same page size loadGroup uses below.
        DbInitTask dbInitTask = listener.obtainDbInitTask(eventManager, taskParams, action);
        dbInitTask.setParam(50);
        dbInitTask.start();

        int total = eventManager.getStorage().count(appId);
        // The total is read before loading so the remainder can be worked out; zero or less ends
        // with code 210 through onNullData.
        if (total <= 0) {
            onNullData(appId, eventType);
            return null;
        }
        //读取数据
        CacheGroup group = eventManager.getStorage().loadGroup(appId, 50);
        // A missing or empty group also ends with 210, yet the group, possibly null, is still
        // returned.
        if (group == null || group.entities == null || group.entities.isEmpty()) {
            onNullData(appId, eventType);
            return group;
        }

        // If the loaded entities conflict with a merge tracked in the cache stats, the group is
        // saved back to storage and the chain stopped, so the rows stay stored.
        if (eventManager.getCacheStats().isConflictWithMerge(group.entities)) {
            interrupt();
            eventManager.getStorage().saveGroup(appId, group);
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG4, " appId: "
                        + appId + ", eventType: " + eventType + " delayUpload interrupt for imm merge");
            }
            return group;
        }

        // Entities are removed from the queried tracking under the header's id; without a header
        // this step is skipped.
        if (group.header != null) {
            eventManager.getCacheStats().removeQueried(group.header.getId(), group.entities);
        }
        int currCount = eventManager.getSendingCount().incrementAndGet();
        queryCounter.getAndIncrement();
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG4, " appId: " + appId + ", eventType: " + eventType + " add one delay " +
                    "connection , current connection : " + queryCounter.get() + " , " + currCount
                    + " is sending");
        }
        // Example: total 120 with 50 loaded leaves 70, so 1001 is dispatched; total 50 with 50
        // loaded leaves 0 and nothing is dispatched.
        int left = total - group.entities.size();
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG4, "query data: "
                    + appId + "," + eventType + "," + group.entities.size() + " , still has " + left);
        }
        if (left > 0) {
            reporter.dispatch(UploadResult.getInstance().createActionResult(appId,
                    1001, "uploadDelayContinue", ""));
        }
        return group;
    }

    private void onNullData(String appId, int eventType) {
        onFailure(appId, eventType, "null data: " + appId + "," + eventType, 210);
    }

    /**
     * Uses BaseTask's interrupt() and reports the code together with the current action.
     */
    private void onFailure(String appId, int eventType, String msg, int result) {
        super.interrupt();
        reporter.dispatch(UploadResult.getInstance().createActionResult(appId,
                result, action, msg));
    }
}
