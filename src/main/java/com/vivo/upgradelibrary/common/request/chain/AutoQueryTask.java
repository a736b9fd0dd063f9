/*
 * Builds the step list for automatic queries, which UpdateQuery uses when neither the user-check
 * flag nor flag 8 is set. Steps run in insertion order and the walk stops at the first failed
 * check, so the three checks guard the cache and request steps, and LevelAdjuster runs after the
 * query step. The query step receives this task's callback.
 */
package com.vivo.upgradelibrary.common.request.chain;

import com.vivo.upgradelibrary.common.levelchain.CacheChain;
import com.vivo.upgradelibrary.common.levelchain.ChainCallback;
import com.vivo.upgradelibrary.common.levelchain.DownloadCheckChain;
import com.vivo.upgradelibrary.common.levelchain.LevelAdjuster;
import com.vivo.upgradelibrary.common.levelchain.NetworkCheckChain;
import com.vivo.upgradelibrary.common.levelchain.NotificationCheckChain;
import com.vivo.upgradelibrary.common.levelchain.PreCallbackChain;
import com.vivo.upgradelibrary.common.levelchain.PreInnerCallbackChain;
import com.vivo.upgradelibrary.common.levelchain.QueryRequestChain;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class AutoQueryTask extends ChainQueryTask {

    public AutoQueryTask(ChainCallback<AppUpdateInfo> callback, boolean silentMode) {
        super(callback, silentMode);
    }

    @Override
    public final void buildChain() {
        //chain 1
        addChain(new NotificationCheckChain());
        //chain 2
        addChain(new DownloadCheckChain());
        //chain 3
        addChain(new NetworkCheckChain());
        addChain(new CacheChain());
        addChain(new QueryRequestChain(callback));
        addChain(new LevelAdjuster());
        // Exactly one final step is added, chosen by the silentMode passed at construction.
        if (silentMode) {
            addChain(new PreInnerCallbackChain());
        } else {
            addChain(new PreCallbackChain());
        }
    }
}
