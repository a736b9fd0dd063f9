/*
 * Sets needUpdate and willShowDialog on a queried result from its stat and level, then always
 * delivers it to the task and continues. Stat 210 marks an update: levels 2, 7, 8 and 9 show the
 * dialog only when a downloaded .apk or .patch exists, and other levels always show it. Stat 200
 * starts background work and unregisters silent timing. Stats 300 and 303 are delivered untouched,
 * with an optional status notice.
 */
package com.vivo.upgradelibrary.common.levelchain;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.net.ParamTransformer;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class PreCallbackChain implements Chain {

    @Override
    public final boolean check(Object object, QueryTask task) {
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) object;
        Log2.debug("PreCallBackChain", "PreCallBackChain work");
        Log2.debug("PreCallBackChain", "doBeforeUpdate");
        // A null info skips all handling and is still passed to notifyResult below.
        if (appUpdateInfo != null) {
            // 303 is the stat QueryRequestChain gives a failed query; 300 and 303 leave needUpdate
            // and willShowDialog as they came.
            if (appUpdateInfo.stat != 300
                    && appUpdateInfo.stat != 303) {
                // Stat 200 also falls into the branch below, so it ends with needUpdate and
                // willShowDialog false.
                if (appUpdateInfo.stat == 200) {
                    boolean reportEnabled = ModuleFlags.hasFlags(ParamTransformer.threadLocalFlag.get(),
                            67108864);
                    ExtendUtils.runBackgroundTask(reportEnabled);
                    BaseUpgrade.unRegisterAllSilentTiming();
                    Log2.debug("PreCallBackChain", "now LATEAST_VERSION , unRegisterAllSilentTiming ");
                }
                // Every stat other than 210, 300 and 303 is treated as "no update".
                if (appUpdateInfo.stat != 210) {
                    appUpdateInfo.needUpdate = false;
                    appUpdateInfo.willShowDialog = false;
                    Log2.debug("PreCallBackChain", "doBeforeUpdate appinfo.needUpdate: "
                            + appUpdateInfo.needUpdate + " appinfo.willShowDialog "
                            + appUpdateInfo.willShowDialog);
                } else {
                    appUpdateInfo.needUpdate = true;
                    // For these levels, the dialog depends on whether a file is already present on
                    // disk.
                    if (appUpdateInfo.level == 2
                            || appUpdateInfo.level == 7
                            || appUpdateInfo.level == 8
                            || appUpdateInfo.level == 9) {
                        StringBuilder sb = new StringBuilder(40);
                        sb.append(PathManager.getInstance().getDownloadPath())
                                .append(appUpdateInfo.filename).append(".apk");
                        String filePath = sb.toString();
                        // Example: download path "/d/" and filename "app" give "/d/app.apk", then
                        // "/d/app.patch" is tried. If either exists, the dialog is shown.
                        appUpdateInfo.willShowDialog =
                                PathManager.getInstance().fileExists(filePath) || PathManager
                                        .getInstance().fileExists(filePath.replace(".apk", ".patch"));
                        Log2.debug("PreCallBackChain", "doBeforeUpdate appinfo.needUpdate: "
                                + appUpdateInfo.needUpdate + " appinfo.willShowDialog "
                                + appUpdateInfo.willShowDialog);
                    } else {
                        appUpdateInfo.willShowDialog = true;
                        Log2.debug("PreCallBackChain", "doBeforeUpdate appinfo.needUpdate: "
                                + appUpdateInfo.needUpdate + " appinfo.willShowDialog "
                                + appUpdateInfo.willShowDialog);
                    }
                }
            } else if (ModuleFlags.hasFlags(ParamTransformer.threadLocalFlag.get(),
                    67108864)) {
                // Same flag bit and notice code 34 as the failed-query path in QueryRequestChain.
                ModuleBridgeManager.getInstance().getStatusHandler().displayNotify(
                        ModuleBridgeManager.getInstance().getAppContext(),
                        34);
            }
        }
        task.notifyResult(appUpdateInfo);
        // Never stops the chain; the task has its result by this point.
        return true;
    }
}
