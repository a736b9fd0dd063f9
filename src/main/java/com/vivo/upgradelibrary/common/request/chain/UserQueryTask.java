/*
 * Builds the step list for a query started under the flag logged as INNER_FLAG_CHECK_BY_USER.
 * Compared with the automatic list, it opens with NotificationGuardChain and ManualDownloadChain
 * and uses ManualCacheChain; the network, request, level and pre-callback steps follow in the same
 * order. While a task of this type runs, UpdateQuery.doQuery refuses to start any other query.
 */
package com.vivo.upgradelibrary.common.request.chain;

import com.vivo.upgradelibrary.common.levelchain.ChainCallback;
import com.vivo.upgradelibrary.common.levelchain.LevelAdjuster;
import com.vivo.upgradelibrary.common.levelchain.ManualCacheChain;
import com.vivo.upgradelibrary.common.levelchain.ManualDownloadChain;
import com.vivo.upgradelibrary.common.levelchain.NetworkCheckChain;
import com.vivo.upgradelibrary.common.levelchain.NotificationGuardChain;
import com.vivo.upgradelibrary.common.levelchain.PreCallbackChain;
import com.vivo.upgradelibrary.common.levelchain.PreInnerCallbackChain;
import com.vivo.upgradelibrary.common.levelchain.QueryRequestChain;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class UserQueryTask extends ChainQueryTask {

    public UserQueryTask(ChainCallback<AppUpdateInfo> callback, boolean silentMode) {
        super(callback, silentMode);
    }

    @Override
    public final void buildChain() {
        //chain 1
        addChain(new NotificationGuardChain());
        //chain 2
        addChain(new ManualDownloadChain());
        addChain(new NetworkCheckChain());
        addChain(new ManualCacheChain());
        addChain(new QueryRequestChain(callback));
        addChain(new LevelAdjuster());
        // As in the other task types, the final step follows silentMode.
        if (silentMode) {
            addChain(new PreInnerCallbackChain());
        } else {
            addChain(new PreCallbackChain());
        }
    }
}
