/*
 * Drives the chain walk shared by the three query task types. It creates one fresh update-info
 * object and passes it, together with this task, to each step's check in list order. A null
 * object, an empty list, or any check returning false calls the callback's reset and stops. A stop
 * request ends the walk quietly between steps, without reset.
 */
package com.vivo.upgradelibrary.common.request.chain;

import com.vivo.upgradelibrary.common.levelchain.Chain;
import com.vivo.upgradelibrary.common.levelchain.ChainCallback;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public abstract class ChainQueryTask extends QueryTask<AppUpdateInfo> {
    public boolean silentMode = false;

    public ChainQueryTask(ChainCallback<AppUpdateInfo> callback, boolean silentMode) {
        super(callback);
        this.silentMode = silentMode;
    }

    @Override
    public final void runChain() {
        UpgradeState.setSelectedIndex(10);
        final AppUpdateInfo info = ModuleBridgeManager.getInstance().newUpgradeInfo();
        if(info == null || chains.size() == 0){
            if (callback != null) {
                callback.reset();
            }
            return;
        }

        for(Chain<AppUpdateInfo> chain : chains){
            if (!isRunning()) return;

            if(!chain.check(info, this)) {
                if (callback != null) {
                    callback.reset();
                }
                return;
            }
        }
    }
}
