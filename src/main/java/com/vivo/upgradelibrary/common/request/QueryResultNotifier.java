/*
 * Carries one query result from a worker thread to the handler's thread, where the result is
 * adjusted and then handed to the listener. QueryTask.notifyResult posts it only after checking
 * that the listener is non-null.
 */
package com.vivo.upgradelibrary.common.request;

import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class QueryResultNotifier implements Runnable {
    public final QueryTask owner;
    public final AppUpdateInfo info;
    public final OnUpgradeQueryListener listener;

    public QueryResultNotifier(QueryTask owner, AppUpdateInfo info, OnUpgradeQueryListener listener) {
        this.owner = owner;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // When silent install is allowed for this result, its level is overwritten with -1 before
        // the listener sees it. A null result skips this step and is delivered as null.
        if(info != null && ExtendUtils.isSilentInstallAllowed(info)){
            Log2.debug("ChainManagerBase", "OverSeaLevelCompliance : " + info.level
                    + " to -1");
            info.level = -1;
        }
        Log2.debug("ChainManagerBase", "callback from upgrade:" + "callback info is " + (info == null ? "null " : info.toString()));
        listener.onUpgradeQueryResult(info);
    }
}
