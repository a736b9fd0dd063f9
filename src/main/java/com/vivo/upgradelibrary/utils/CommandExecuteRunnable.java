/*
 * Runs a command's compute on a pool thread and passes the value to
 * ContentProviderAppStoreCommand.postResult; if compute throws, the exception is logged, nothing
 * is posted and onResult never runs.
 */
package com.vivo.upgradelibrary.utils;

import com.vivo.upgradelibrary.common.log.Log2;

public final class CommandExecuteRunnable implements Runnable {

    public final ContentProviderAppStoreCommand mCommand;

    public CommandExecuteRunnable(ContentProviderAppStoreCommand command) {
        this.mCommand = command;
    }

    @Override
    public final void run() {
        try {
            Object result = this.mCommand.compute();
            ContentProviderAppStoreCommand.postResult(this.mCommand, result);
        } catch (Exception ex) {
            Log2.warn("ContentProviderAppStoreCommand",
                    "appStore message=Exception:" + ex);
        }
    }
}
