/*
 * Performs the update query. It runs the pre-callback, may force full (non-patch) mode through the
 * thread-local flag, transforms the request through a response chain from ModuleBridgeManager, and
 * validates any patch in the reply. Valid and downgraded replies continue the chain. A stopped
 * task or a missing response chain ends it silently, and a null response ends it after notifying a
 * copy with stat 303.
 */
package com.vivo.upgradelibrary.common.levelchain;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager;
import com.vivo.upgradelibrary.common.net.ParamTransformer;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class QueryRequestChain implements Chain {

    /**
     * Called with the task before the request is sent; may be null.
     */
    public ChainCallback<AppUpdateInfo> preCallback;

    public QueryRequestChain(ChainCallback<AppUpdateInfo> preCallback) {
        this.preCallback = preCallback;
    }

    /**
     * 发起请求，并处理结果
     */
    @Override
    public final boolean check(Object t, QueryTask task) {
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) t;
        ParamTransformer<AppUpdateInfo> chain = ModuleBridgeManager.getInstance()
                .newResponseChain();
        if (chain == null) {
            // No response chain means no request and no result to the task.
            return false;
        }
        ChainCallback<AppUpdateInfo> callback = preCallback;
        if (callback != null) {
            callback.process(task);
        }
        // 若支持增量，但patchsdk不存在或者为印度,强制全量升级
        if (!ExtendUtils.checkPatchSdk() || ExtendUtils.isCountryIndia()) {
            if (ParamTransformer.threadLocalFlag.get() != null) {
                // Clears bit value 2 only; for example, a flag of 6 becomes 4. A null flag is left
                // null.
                ParamTransformer.threadLocalFlag.set(ParamTransformer.threadLocalFlag.get() & (~2));
            }
        }
        // Runs on the calling thread and reads the thread-local flag set above.
        AppUpdateInfo result = chain.transform(appUpdateInfo);
        // 先确认查询没有被终止
        if (!task.isRunning()) {
            // The task is not notified here, since the query was stopped.
            Log2.debug("QueryRequestChain", "this app request has been stop " + Thread.currentThread().getId());
            return false;
        }
        // 如果是增量的，需要校验
        if (result != null) {
            boolean isValid = checkUpdateInfo(result);
            if (!isValid) {
                // An invalid patch downgrades the query to full mode for this thread. Only
                // filenames ending in ".patch" also lose their patch field, and the result then
                // continues below.
                ParamTransformer.threadLocalFlag.set(ParamTransformer.threadLocalFlag.get() & (~2));
                if (!TextUtils.isEmpty(result.filename) && result.filename.endsWith(".patch")) {
                    Log2.debug("QueryRequestChain", " patch check error , change to full mode");
                    result.patch = "";
                }
            } else {
                if (result != null) {
                    Log2.debug("QueryRequestChain", " QueryRequestChain response " + result.toString());
                }
                // A valid reply, or one with no patch, continues the chain with the result not yet
                // delivered; later steps such as PreCallbackChain notify the task.
                return true;
            }
        }
        if (result == null) {
            Log2.debug("QueryRequestChain", "response is null  , query fail");
            if (ModuleFlags.hasFlags(ParamTransformer.threadLocalFlag.get(), 67108864)) {
                ModuleBridgeManager.getInstance().getStatusHandler().displayNotify(
                        ModuleBridgeManager.getInstance().getAppContext(),
                        34);
            }
            // A new instance is used so the request object passed in stays unchanged.
            AppUpdateInfo queryFailedInfo = appUpdateInfo.newInstance();
            queryFailedInfo.stat = 303;
            task.notifyResult(queryFailedInfo);
        } else {
            Log2.debug("QueryRequestChain", " QueryRequestChain response " + result.toString());
            // A reply that failed the patch check still continues, now treated as full.
            return true;
        }

        return false;
    }

    /**
     * Returns true when there is no patch. Otherwise the patch needs a positive size, a non-empty
     * SHA-256 and properties whose old code equals the installed versionCode and whose new code
     * exceeds it and equals vercode.
     */
    private boolean checkUpdateInfo(AppUpdateInfo appInfo) {
        // 仅增量使用
        if (appInfo == null || TextUtils.isEmpty(appInfo.patch)) {
            return true;
        }

        boolean checkResult = true;
        long oldVersionCode = PackageInfoManager.getInstance().getVersionCode();
        // Example: installed 100, patch old 100 and new 105, vercode 105, size 2048 and a hash
        // present is valid. Patch old 99 fails the check.
        if (!(appInfo.patchSize > 0
                && !TextUtils.isEmpty(appInfo.getPatchSha256())
                && appInfo.patchProperties != null
                && appInfo.patchProperties.oldVersionCode == oldVersionCode
                && appInfo.patchProperties.newVersionCode > oldVersionCode
                && appInfo.patchProperties.newVersionCode == appInfo.vercode)) {
            checkResult = false;
            Log2.debug("QueryRequestChain", "checkUpdateInfo versionCode:"
                    + oldVersionCode
                    + " appinfo.vercode:  "
                    + appInfo.vercode);
        }
        return checkResult;
    }
}
