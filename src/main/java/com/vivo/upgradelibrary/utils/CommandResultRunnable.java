/*
 * Carries a command and its computed result; once postResult has posted it to the main handler,
 * running it delivers the result to the command's onResult.
 */
package com.vivo.upgradelibrary.utils;

public final class CommandResultRunnable implements Runnable {
    public final ContentProviderAppStoreCommand mCommand;
    public final Object mResult;

    public CommandResultRunnable(ContentProviderAppStoreCommand command, Object result) {
        this.mCommand = command;
        this.mResult = result;
    }

    @Override
    public final void run() {
        this.mCommand.onResult(this.mResult);
    }
}
