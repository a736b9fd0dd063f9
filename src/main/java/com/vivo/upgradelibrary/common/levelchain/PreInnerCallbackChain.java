/*
 * Internal pre-callback step that hands the result to UpgradeManager.startUpdate along with the
 * task's exit callback. Level 9 is lowered to 1 first. Always returns true.
 */
package com.vivo.upgradelibrary.common.levelchain;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManager;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 内部的前置回调
 */
public final class PreInnerCallbackChain implements Chain {

    @Override
    public final boolean check(Object object, QueryTask task) {
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) object;
        Log2.debug("PreInnerCallBackChain", "PreInnerCallBackChain work");
        OnExitApplicationCallback exit = task.getExitCallback();
        // 内部回调模式不支持9级，降为1级
        if (appUpdateInfo.level == 9) {
            Log2.debug("PreInnerCallBackChain", "PreInnerCallBackChain mode can not use level-9, "
                    + "downUpgrade level-1");
            appUpdateInfo.level = 1;
        }
        // The last argument is true and the third is null; the other callers of startUpdate are
        // not in this chain.
        UpgradeManager.getInstance().startUpdate(appUpdateInfo, exit, null, true);
        return true;
    }
}
