/*
 * Builds the step list UpdateQuery uses when flag 8, logged as
 * INNER_FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL, is set. It matches the automatic list step for
 * step, except that ManualCacheChain takes the place of CacheChain. Because the walk stops at the
 * first failed check, the order decides which later steps run at all.
 */
package com.vivo.upgradelibrary.common.request.chain;

import com.vivo.upgradelibrary.common.levelchain.ChainCallback;
import com.vivo.upgradelibrary.common.levelchain.DownloadCheckChain;
import com.vivo.upgradelibrary.common.levelchain.LevelAdjuster;
import com.vivo.upgradelibrary.common.levelchain.ManualCacheChain;
import com.vivo.upgradelibrary.common.levelchain.NetworkCheckChain;
import com.vivo.upgradelibrary.common.levelchain.NotificationCheckChain;
import com.vivo.upgradelibrary.common.levelchain.PreCallbackChain;
import com.vivo.upgradelibrary.common.levelchain.PreInnerCallbackChain;
import com.vivo.upgradelibrary.common.levelchain.QueryRequestChain;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class DialogQueryTask extends ChainQueryTask {

    public DialogQueryTask(ChainCallback<AppUpdateInfo> callback, boolean silentMode) {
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
        addChain(new ManualCacheChain());
        addChain(new QueryRequestChain(callback));
        addChain(new LevelAdjuster());
        // silentMode picks the inner pre-callback step instead of the ordinary one; only one of
        // the two is ever added.
        if (silentMode) {
            addChain(new PreInnerCallbackChain());
        } else {
            addChain(new PreCallbackChain());
        }
    }
}
