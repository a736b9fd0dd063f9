/*
 * Ends the chain when no network is available. It reports that by setting the info's stat to 302
 * and notifying the task; if the thread-local flag holds bit 67108864, the status handler is also
 * asked to show notice 1.
 */
package com.vivo.upgradelibrary.common.levelchain;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.net.ParamTransformer;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.common.utils.NetworkHelper;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 网络状态拦截，无可用网络时终止请求
 */
public final class NetworkCheckChain implements Chain {

    /**
     * 判断当前网络是否处于可用
     *
     * @return true 当前网络可用
     */
    @Override
    public final boolean check(Object object, QueryTask task) {
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) object;
        Context context = ModuleBridgeManager.getInstance().getAppContext();
        boolean isConnected = false;
        // A missing app context counts as disconnected.
        if (context != null && NetworkHelper.isNetworkConnected(context)) {
            isConnected = true;
            Log2.info("NetWorkHelperUtils", "Network true");
        } else {
            Log2.info("NetWorkHelperUtils", "Network false");
        }
        if (isConnected) {
            return true;
        }
        Log2.info("CheckNetWorkChain", "net work error , abort request");
        // 标志位允许时上报状态
        if (ModuleFlags.hasFlags(ParamTransformer.threadLocalFlag.get(), 67108864)) {
            ModuleBridgeManager.getInstance().getStatusHandler().displayNotify(
                    ModuleBridgeManager.getInstance().getAppContext(),
                    1);
        }
        // The object passed into the chain is modified in place and sent as the result. A
        // non-AppUpdateInfo argument fails at the cast above, before any network check.
        appUpdateInfo.stat = 302;
        task.notifyResult(appUpdateInfo);
        return false;
    }
}
